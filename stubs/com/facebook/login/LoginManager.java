/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login). logInWithReadPermissions
 * starts the stand-in's login screen for result (request code 64206): an Intent with action
 * ACTION_LOGIN whose extras say how the login ends. The screen answers with that same Intent,
 * so a run hands it back: activity.onActivityResult(64206, RESULT_OK, intent) (under Robolectric:
 * shadowOf(activity).receiveResult(intent, RESULT_OK, intent)). The CallbackManager then calls
 * back: onSuccess with a user id derived from the app and the permissions asked for,
 * unless a test set stubOutcome to "cancel" or "error" (RESULT_CANCELED also cancels).
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final int REQUEST_CODE = 64206;
    private static final String EXTRA_APP = "app";
    private static final String EXTRA_PERMISSIONS = "permissions";

    /** Test switch: how the next logins end: "success", "cancel" or "error". */
    public static volatile String stubOutcome = "success";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Does nothing here, whereas in the Facebook SDK logOut clears the current access token and
     * profile.
     */
    public void logOut() {
    }

    /**
     * A CallbackManager not made by CallbackManager.Factory fails here with a ClassCastException,
     * where the Facebook SDK throws a FacebookException.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, callback, "login failed (stand-in)", new CallbackManagerImpl.Result<LoginResult>() {
            @Override
            public LoginResult of(Intent data) {
                String app = data.getStringExtra(EXTRA_APP);
                String seed = app + "|" + data.getStringArrayListExtra(EXTRA_PERMISSIONS);
                String userId = String.valueOf(1000000000L + (seed.hashCode() & 0x7fffffffL));
                return new LoginResult(new AccessToken(app, userId));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_APP, activity.getPackageName());
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        intent.putExtra(CallbackManagerImpl.EXTRA_OUTCOME, stubOutcome);
        Log.i("StubLoginManager", "login screen for " + permissions + " (" + stubOutcome + ")");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
