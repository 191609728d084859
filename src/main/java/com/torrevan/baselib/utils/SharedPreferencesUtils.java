/*
 * Each call opens the named file in MODE_PRIVATE; Android caches one instance per name in a
 * process, so repeated lookups are cheap.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in named SharedPreferences files ("XML").
 */
public class SharedPreferencesUtils {

    public static SharedPreferences getSharedPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValueFormXML(Context context, String fileName, String key) {
        // A missing key reads as false here and as "" in the String getter, so an unset value
        // looks like a saved default.
        return getSharedPreferences(context, fileName).getBoolean(key, false);
    }

    public static String getStringValueFormXML(Context context, String fileName, String key) {
        return getSharedPreferences(context, fileName).getString(key, "");
    }

    public static void saveValueToXML(Context context, String fileName, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so an immediate read
        // sees the value.
        getSharedPreferences(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static void saveValueToXML(Context context, String fileName, String key, String value) {
        getSharedPreferences(context, fileName).edit().putString(key, value).apply();
    }
}
