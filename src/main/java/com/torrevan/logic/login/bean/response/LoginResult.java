/*
 * Filled through setters; only userId and token can be read back by getters, and the other four
 * fields are write-only from code.
 */
package com.torrevan.logic.login.bean.response;

/**
 * The login result handed to the game's login callback.
 */
public class LoginResult {
    /**
     * Public as well as behind its getter and setter; userID is a separate String, so setting one
     * never changes the other.
     */
    public long userId;
    private String userID;
    private String token;
    private String sign;
    private long timestamp;
    private boolean newProductUser;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNewProductUser(boolean newProductUser) {
        this.newProductUser = newProductUser;
    }
}
