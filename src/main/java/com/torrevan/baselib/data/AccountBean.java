/*
 * Plain holder filled by AccountHelper.toAccountBean from a DBHelper record; nothing in it is
 * validated.
 */
package com.torrevan.baselib.data;

/**
 * A saved SDK account as the auto login and the tourist login read it.
 */
public class AccountBean {
    public long mUserId;
    public String mUserName;
    public String mUserToken;
    public String mUserPsd;
    public int mLoginType;
}
