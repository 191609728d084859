/*
 * Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents): records the events it
 * is given (in a list a test can read) and logs them; nothing is sent anywhere.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    /**
     * Shared by every logger and never cleared, so getRecords also returns what earlier runs in
     * the same process logged; the Facebook SDK's logger keeps no such list.
     */
    private static final List<String> records = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        record("logEvent " + eventName + " " + toText(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        record("logPurchase " + purchaseAmount + " " + currency + " " + toText(parameters));
    }

    /** What the app gave the logger so far, oldest first. */
    public static List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    private static void record(String text) {
        synchronized (records) {
            records.add(text);
        }
        Log.i("StubAppEventsLogger", text);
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
