/*
 * Stand-in for the Facebook SDK's FacebookSdk settings (com.facebook): logs the settings it is
 * given.
 */
package com.facebook;

import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "StubFacebookSdk";

    public static void setIsDebugEnabled(boolean enabled) {
        Log.i(TAG, "setIsDebugEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.i(TAG, "addLoggingBehavior " + behavior);
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        Log.i(TAG, "setAutoLogAppEventsEnabled " + enabled);
    }
}
