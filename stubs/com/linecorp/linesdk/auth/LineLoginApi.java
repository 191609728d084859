/*
 * Stand-in for the LINE SDK's LineLoginApi (com.linecorp.linesdk.auth). getLoginIntent makes the
 * stand-in's login screen Intent (action ACTION_LOGIN) whose extras say how the login ends; the
 * screen answers with that same Intent, so a run hands it back to onActivityResult (under
 * Robolectric: shadowOf(activity).receiveResult(intent, RESULT_OK, intent)).
 * getLoginResultFromIntent then gives SUCCESS with a user id and access token derived from the
 * channel id and the app, or CANCEL / AUTHENTICATION_AGENT_ERROR when a test set stubOutcome to
 * "cancel" or "error"; no Intent gives INTERNAL_ERROR.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.stub.LOGIN";
    private static final String EXTRA_CHANNEL = "channelId";
    private static final String EXTRA_APP = "app";
    private static final String EXTRA_OUTCOME = "outcome";

    /** Test switch: how the next logins end: "success", "cancel" or "error". */
    public static volatile String stubOutcome = "success";

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_CHANNEL, channelId);
        intent.putExtra(EXTRA_APP, context.getPackageName());
        intent.putExtra(EXTRA_OUTCOME, stubOutcome);
        Log.i("StubLineLoginApi", "login screen for channel " + channelId + " " + params.getScopes() + " (" + stubOutcome + ")");
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || !ACTION_LOGIN.equals(intent.getAction())) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("Callback intent is null"));
        }
        String outcome = intent.getStringExtra(EXTRA_OUTCOME);
        if ("cancel".equals(outcome)) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("User cancelled the login"));
        }
        if ("error".equals(outcome)) {
            return new LineLoginResult(LineApiResponseCode.AUTHENTICATION_AGENT_ERROR, null, null, new LineApiError("Login failed (stand-in)"));
        }
        // The user id and access token are hashes of the channel id and package name, so every
        // login of one app on one channel gives the same pair; LINE issues a fresh access token
        // per login.
        String seed = intent.getStringExtra(EXTRA_CHANNEL) + "|" + intent.getStringExtra(EXTRA_APP);
        String userId = "U" + String.format("%08x", seed.hashCode()) + String.format("%08x", ("user|" + seed).hashCode());
        String token = "line" + String.format("%08x", ("token|" + seed).hashCode());
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(userId),
                new LineCredential(new LineAccessToken(token)), null);
    }
}
