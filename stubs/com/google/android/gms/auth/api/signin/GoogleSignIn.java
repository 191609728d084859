/*
 * Stand-in for Google Sign-In's GoogleSignIn (com.google.android.gms.auth.api.signin). The
 * client's sign-in Intent (action ACTION_SIGN_IN) is the stand-in's sign-in screen and carries how
 * the sign-in ends; the screen answers with that same Intent, so a run hands it back to
 * onActivityResult (under Robolectric: shadowOf(activity).receiveResult(intent, RESULT_OK,
 * intent)). getSignedInAccountFromIntent then gives an account whose id is derived
 * from the app, or fails with ApiException 12501 / 12500 when a test set stubOutcome to "cancel"
 * or "error" (and with no Intent). No ID token is given, as none is requested.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.stub.SIGN_IN";

    /** Test switch: how the next sign-ins end: "success", "cancel" or "error". */
    public static volatile String stubOutcome = "success";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra("app", activity.getPackageName());
        intent.putExtra("outcome", stubOutcome);
        Log.i("StubGoogleSignIn", "sign-in screen (" + stubOutcome + ")");
        return new GoogleSignInClient(intent);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !ACTION_SIGN_IN.equals(data.getAction())) {
            return Task.forException(new ApiException(8, "sign in result is empty"));
        }
        String outcome = data.getStringExtra("outcome");
        if ("cancel".equals(outcome)) {
            return Task.forException(new ApiException(12501, "sign in cancelled"));
        }
        if ("error".equals(outcome)) {
            return Task.forException(new ApiException(12500, "sign in failed (stand-in)"));
        }
        String app = data.getStringExtra("app");
        // The id comes from the package name alone, so every sign-in in an app gets the same id,
        // whereas Google Sign-In gives the chosen account's own id.
        String id = String.valueOf(100000000000000000L + (("google|" + app).hashCode() & 0x7fffffffL));
        return Task.forResult(new GoogleSignInAccount(id));
    }
}
