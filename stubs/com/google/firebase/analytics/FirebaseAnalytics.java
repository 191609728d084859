/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): records what
 * it is given (in a list a test can read) and logs it; nothing is sent anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class FirebaseAnalytics {
    private static final String TAG = "StubFirebaseAnalytics";
    private static final List<String> records = new ArrayList<>();
    private static FirebaseAnalytics instance;

    private final String appInstanceId;

    private FirebaseAnalytics(Context context) {
        // The id is fixed by the package name, so it stays the same across installs and cleared
        // app data, unlike Firebase, which makes a new id for each install.
        appInstanceId = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context);
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        record("setAnalyticsCollectionEnabled " + enabled);
    }

    public void logEvent(String name, Bundle params) {
        record("logEvent " + name + " " + toText(params));
    }

    public void setUserId(String id) {
        record("setUserId " + id);
    }

    public Task<String> getAppInstanceId() {
        return Task.forResult(appInstanceId);
    }

    /** What the app gave Firebase so far, oldest first. */
    public static List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    private static void record(String text) {
        synchronized (records) {
            records.add(text);
        }
        Log.i(TAG, text);
    }

    private static String toText(Bundle bundle) {
        if (bundle == null) {
            return "{}";
        }
        StringBuilder text = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(bundle.get(key));
        }
        return text.append('}').toString();
    }
}
