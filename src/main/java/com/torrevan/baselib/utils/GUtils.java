/*
 * Small lookups for request and device data: stack trace text, stored device id, WebView user
 * agent, project id and device model.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.io.PrintWriter;
import java.io.StringWriter;

public class GUtils {

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace includes the cause chain, so the string holds every nested exception.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * The device id the SDK init stored (edfdeviceids/deviceId), "" before the first init.
     */
    public static String getDeviceID(Context context) {
        return SharedPreferencesUtils.getStringValueFormXML(context, DeviceUtils.XML_FILE_NAME, DeviceUtils.DEVICE_ID);
    }

    public static String getWebViewUA(Context context) {
        try {
            // Can throw when no WebView provider is usable; any exception gives "".
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getProjectId(Context context) {
        return AssetsUtils.getConfigValue(context, "PROJECT_ID");
    }

    public static String getPhoneMod(Context context) {
        // Only MODEL is checked but both parts are joined, e.g. "Google Pixel 7"; an empty MODEL
        // gives "" even when a manufacturer is set.
        return TextUtils.isEmpty(Build.MODEL) ? "" : Build.MANUFACTURER + " " + Build.MODEL;
    }
}
