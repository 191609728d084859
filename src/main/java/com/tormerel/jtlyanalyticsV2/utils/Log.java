/*
 * Wraps android.util.Log behind one static switch: d and i check logOn on every call, while both e
 * overloads always print.
 */
package com.tormerel.jtlyanalyticsV2.utils;

/**
 * Logcat output of the analytics code; debug and info lines only when Point.init turned logging
 * on.
 */
public class Log {

    /**
     * Shared by all callers and false at start, so nothing below error level appears until it is
     * set to true.
     */
    public static boolean logOn = false;

    public static void d(String tag, String msg) {
        if (logOn) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (logOn) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
