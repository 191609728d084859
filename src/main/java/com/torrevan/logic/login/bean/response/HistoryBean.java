/*
 * Holds one login history record: account, user id, token, login type, a delete flag and a
 * timestamp.
 */
package com.torrevan.logic.login.bean.response;

public class HistoryBean  {
    /**
     * The fields account, userId, token and time are final and fixed at construction; only id,
     * loginType and isDelete can change afterwards.
     */
    private final String account;
    /**
     * Not set by the constructor, so it stays 0 until setId is called.
     */
    private int id;
    private int loginType;
    private boolean isDelete;
    private final long userId;
    private final String token;


    private final java.sql.Timestamp time;


    public HistoryBean(final String account, final long userId, final String token, final int loginType, final boolean isDelete, final java.sql.Timestamp time) {
        this.account = account;
        this.token = token;
        this.isDelete = isDelete;
        this.time = time;
        this.loginType = loginType;
        this.userId = userId;
    }


    public String getAccount() {
        return account;
    }

    public int getId() {
        return id;
    }

    public int getLoginType() {
        return loginType;
    }

    public java.sql.Timestamp getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isDelete() {
        return isDelete;
    }

    /**
     * Writes the isDelete field; because the parameter is named delete, the bare assignment needs
     * no this qualifier.
     */
    public void setDelete(final boolean delete) {
        isDelete = delete;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setLoginType(final int loginType) {
        this.loginType = loginType;
    }

}
