/*
 * Stand-in for the HMS Core Account Kit's AccountAuthManager (com.huawei.hms.support.account).
 * The service's sign-in Intent (action ACTION_SIGN_IN) is the stand-in's sign-in screen and
 * carries how the sign-in ends; the screen answers with that same Intent, so a run hands it back
 * to onActivityResult (under Robolectric: shadowOf(activity).receiveResult(intent, RESULT_OK,
 * intent)). parseAuthResultFromIntent then gives an account whose openId and ID token are derived
 * from the app, or fails when a test set stubOutcome to "cancel" or "error" (or with no Intent).
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.stub.SIGN_IN";

    /** Test switch: how the next sign-ins end: "success", "cancel" or "error". */
    public static volatile String stubOutcome = "success";

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra("app", activity.getPackageName());
        intent.putExtra("idToken", params.isIdTokenRequested());
        intent.putExtra("outcome", stubOutcome);
        Log.i("StubAccountAuthManager", "sign-in screen (" + stubOutcome + ")");
        return new AccountAuthService(intent);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        if (data == null || !ACTION_SIGN_IN.equals(data.getAction())) {
            // Failures here are plain Exceptions with the code in the message; HMS fails the task
            // with an ApiException that carries a status code.
            return Task.forException(new Exception("2002: sign in result is empty"));
        }
        String outcome = data.getStringExtra("outcome");
        if ("cancel".equals(outcome)) {
            return Task.forException(new Exception("2012: sign in cancelled"));
        }
        if ("error".equals(outcome)) {
            return Task.forException(new Exception("2005: sign in failed (stand-in)"));
        }
        String app = data.getStringExtra("app");
        // The openId and ID token are hashes of the package name, the same on every sign-in.
        String openId = "hw" + String.format("%08x", ("openid|" + app).hashCode());
        String idToken = data.getBooleanExtra("idToken", false) ? "hwid." + String.format("%08x", ("idtoken|" + app).hashCode()) : null;
        return Task.forResult(new AuthAccount(openId, idToken));
    }
}
