/*
 * Stand-in for the Facebook SDK's FacebookSdk settings (com.facebook): keeps and logs the
 * settings it is given.
 */
package com.facebook;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class FacebookSdk {
    private static final String TAG = "StubFacebookSdk";
    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<>();
    private static volatile boolean debugEnabled;
    private static volatile boolean autoLogAppEventsEnabled = true;

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        Log.i(TAG, "setIsDebugEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (loggingBehaviors) {
            loggingBehaviors.add(behavior);
        }
        Log.i(TAG, "addLoggingBehavior " + behavior);
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
        Log.i(TAG, "setAutoLogAppEventsEnabled " + enabled);
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return autoLogAppEventsEnabled;
    }
}
