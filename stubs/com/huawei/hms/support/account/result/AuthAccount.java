/* Stand-in for the HMS Core Account Kit (com.huawei.hms.support.account), which cannot be had here: only the members the code calls. */
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String openId;
    private final String idToken;

    public AuthAccount(String openId, String idToken) {
        this.openId = openId;
        this.idToken = idToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getIdToken() {
        return idToken;
    }
}
