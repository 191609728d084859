/* Stand-in for the HMS Core Account Kit (com.huawei.hms.support.account), which cannot be had here: only the members the code calls. */
package com.huawei.hms.support.account.service;

import android.content.Intent;

public class AccountAuthService {
    private final Intent signInIntent;

    public AccountAuthService(Intent signInIntent) {
        this.signInIntent = signInIntent;
    }

    public Intent getSignInIntent() {
        return signInIntent;
    }
}
