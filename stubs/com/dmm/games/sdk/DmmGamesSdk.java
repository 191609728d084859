/*
 * Stand-in for the DMM GAMES SDK (com.dmm.games.sdk), which cannot be had here: only the members
 * the code calls. login answers on the main thread with a DMM user id derived from the app and a
 * one-time code, or a failure when the SDK was not initialised or a test set stubOutcome to
 * "cancel" or "error". openMenuItem logs the platform menu item asked for.
 */
package com.dmm.games.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class DmmGamesSdk {
    private static final String TAG = "StubDmmGamesSdk";

    /** Test switch: how the next logins end: "success", "cancel" or "error". */
    public static volatile String stubOutcome = "success";

    private static volatile Application application;
    private static int codeCount;

    private DmmGamesSdk() {
    }

    public static void init(Application app) {
        application = app;
        Log.i(TAG, "init " + app.getPackageName());
    }

    public static void login(Activity activity, final LoginListener listener) {
        final String outcome = stubOutcome;
        final String userId;
        final String code;
        synchronized (DmmGamesSdk.class) {
            userId = String.valueOf(10000000L + (("dmm|" + activity.getPackageName()).hashCode() & 0xfffffffL));
            code = "dmm" + userId + "-" + (++codeCount);
        }
        Log.i(TAG, "login (" + outcome + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (application == null) {
                    listener.onFailure(-1, "DMM GAMES SDK is not initialised");
                } else if ("cancel".equals(outcome)) {
                    listener.onFailure(1, "login cancelled");
                } else if ("error".equals(outcome)) {
                    listener.onFailure(2, "login failed (stand-in)");
                } else {
                    listener.onSuccess(userId, code);
                }
            }
        });
    }

    public static void openMenuItem(Application app, String whichTarget) {
        Log.i(TAG, "openMenuItem " + whichTarget);
    }

    public interface LoginListener {
        void onSuccess(String userId, String code);

        void onFailure(int code, String message);
    }
}
