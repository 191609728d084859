/*
 * Static helpers shared by the Google and Facebook plugins, which FBConstants inherits unchanged.
 * They cover class lookup through AssetsUtil, config switches through AbsAnalytics, map-to-Bundle
 * conversion and a warning for dropped events.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.content.Context;
import android.os.Bundle;

import com.tormerel.jtlyanalyticsV2.plugin.AbsAnalytics;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the Firebase events: SDK presence, the config switch, and map-to-Bundle.
 */
public class GoogleConstants {

    public static Class getClass(String className) {
        return AssetsUtil.getClass(className);
    }

    /**
     * Delegates, so the plugins read their switches exactly as AbsAnalytics does: "true" in any
     * case, or "1".
     */
    public static boolean getConfigParamsEnable(Context context, String key) {
        return AbsAnalytics.getConfigParamsEnable(context, key);
    }

    /**
     * null for a null map or a missing key.
     */
    public static Object getHashMapParams(HashMap map, String key) {
        // A null map gives null, so callers cannot tell a null map from a missing key.
        if (map == null) {
            return null;
        }
        return map.get(key);
    }

    /**
     * Numbers and booleans keep their type; anything else goes in as its text. null values are
     * left out.
     */
    public static Bundle getBundle(HashMap<String, Object> map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            // Integer and Long keep their width. Float is widened, so 1.5f arrives as 1.5 through
            // putDouble.
            if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Double || value instanceof Float) {
                bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                // Anything else, such as Short, BigDecimal or a nested map, goes in as text; for
                // example, (short) 3 becomes "3".
                bundle.putString(entry.getKey(), String.valueOf(value));
            }
        }
        return bundle;
    }

    /**
     * Logs an event that was dropped because a needed key was missing.
     */
    public static void logPrint(String eventName, String key) {
        // Logged under the tag egmc, e.g. "purchase not sent: value is missing".
        android.util.Log.w("egmc", eventName + " not sent: " + key + " is missing");
    }
}
