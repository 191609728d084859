/*
 * Translates between DBHelper.SdkAccount records and the AccountBean the login code reads; every
 * call fetches the DBHelper instance for the context, so nothing is cached here. Reads take
 * DBHelper's lists in the order returned, and updateAccount chooses between update and insert
 * itself.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

import com.torrevan.baselib.data.AccountBean;

import java.util.ArrayList;

/**
 * The saved SDK accounts (user id, name, token, login type) kept in {@link DBHelper}, newest
 * login first.
 */
public class AccountHelper {

    /**
     * @return the most recently used account that has an id and a token, or null
     */
    public static AccountBean initAccount(Context context) {
        ArrayList<DBHelper.SdkAccount> accounts = DBHelper.getDatabaseInstance(context).getAllValidAccounts();
        // No valid account, as on a first install, gives null; otherwise index 0 is taken, which
        // is the newest only because DBHelper returns that order.
        if (accounts.isEmpty()) {
            return null;
        }
        return toAccountBean(accounts.get(0));
    }

    /**
     * @return the newest account of that login type, or null when there is none
     */
    public static AccountBean getLastTourist(Context context, int loginType) {
        DBHelper.SdkAccount account = DBHelper.getDatabaseInstance(context).getLastestTouristAccount(loginType);
        // DBHelper may hand back null or an empty record, and both count as no account.
        if (account == null || account.isEmpty()) {
            return null;
        }
        return toAccountBean(account);
    }

    /**
     * Updates the record of that user id, or adds one when there is none.
     */
    public static void updateAccount(Context context, String userName, long userId, String token, int loginType,
                                     boolean isAgreementPrivacy, long lastLoginTime) {
        DBHelper.SdkAccount account = new DBHelper.SdkAccount();
        account.userId = userId;
        // Null name and token are stored as "" so the record never holds null for them.
        account.userName = userName == null ? "" : userName;
        account.userToken = token == null ? "" : token;
        account.loginType = loginType;
        account.isAgreementPrivacy = isAgreementPrivacy;
        account.lastLoginTime = lastLoginTime;
        DBHelper dbHelper = DBHelper.getDatabaseInstance(context);
        // DBHelper decides presence, so a second call for the same user id updates that record
        // instead of adding another.
        if (dbHelper.isAccountPresent(account)) {
            dbHelper.updateAccount(account);
        } else {
            dbHelper.insertNewAccount(account);
        }
    }

    public static ArrayList<DBHelper.SdkAccount> getDbAccountsList(Context context) {
        return DBHelper.getDatabaseInstance(context).getAllAccounts();
    }

    /**
     * @return the saved account of that user id, or null
     */
    public static DBHelper.SdkAccount getAccountByUserId(Context context, String userId) {
        // Scans all accounts, valid or not, and compares the decimal form of userId: "42" finds
        // user 42, but "042" or " 42" does not.
        for (DBHelper.SdkAccount account : getDbAccountsList(context)) {
            if (String.valueOf(account.userId).equals(userId)) {
                return account;
            }
        }
        return null;
    }

    public static void deleteAccountMsg(Context context, String userId) {
        DBHelper.getDatabaseInstance(context).deleteAccountByUserId(userId);
    }

    private static AccountBean toAccountBean(DBHelper.SdkAccount account) {
        AccountBean bean = new AccountBean();
        bean.mUserId = account.userId;
        bean.mUserName = account.userName;
        bean.mUserToken = account.userToken;
        bean.mUserPsd = account.userPassword;
        bean.mLoginType = account.loginType;
        return bean;
    }
}
