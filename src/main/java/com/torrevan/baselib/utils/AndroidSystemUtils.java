/*
 * Static helpers that read device facts (OS version, network, SIM, ids), convert dp, load asset
 * text and decode a page's display_mode. Reads that are refused or missing end in "" or false
 * instead of throwing, except setDisplayModeValue on an oversized number.
 */
package com.torrevan.baselib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.torrevan.baselib.data.WebViewPositionBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidSystemUtils {

    /**
     * Captures the digits after "display_mode/" or "display_mode="; find() takes the first match
     * anywhere in the URL.
     */
    private static final Pattern DISPLAY_MODE = Pattern.compile("display_mode[/=](\\d+)");

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // True means connected to a network, which does not prove the internet is reachable.
        return info != null && info.isConnected();
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only a ready SIM counts; absent, PIN-locked or unknown states give false.
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The IMEI needs READ_PHONE_STATE (and is closed to apps from Android 10 on): "" when not given.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getCurrentImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE this throws SecurityException, caught below along with any
            // other failure.
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getCurrentImsi(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same rules as the IMEI: no permission, no manager or a null id all give "".
            String imsi = manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The text of an asset file, or "" when it cannot be read.
     */
    public static String getAssetFileToString(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 at end of stream, ending the loop; all bytes are joined and decoded
            // as UTF-8 at once, so characters split across buffers stay whole.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the page layout from a URL's display_mode (".../display_mode/15/..." or "display_mode=15"),
     * a bit mask: 8 page portrait, 4 follow the page's orientation (else keep the game's),
     * 2 tool bar visible, 1 tool bar at the bottom. So 15 is a portrait page and 7 a landscape one,
     * both with the bar at the bottom. Null when the URL has no display_mode.
     */
    public static WebViewPositionBean setDisplayModeValue(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = DISPLAY_MODE.matcher(url);
        if (!matcher.find()) {
            return null;
        }
        // A number beyond int range throws NumberFormatException, which this method does not
        // catch.
        int mode = Integer.parseInt(matcher.group(1));
        WebViewPositionBean bean = new WebViewPositionBean();
        // Each bit becomes 0 or 1: 15 (1111) sets all four, 6 (0110) gives a landscape page that
        // follows its own orientation with the bar shown but not at the bottom, and higher bits
        // are ignored, so 23 reads as 7.
        bean.setScreenOrientation((mode >> 3) & 1);
        bean.setGameScreenOrientation((mode >> 2) & 1);
        bean.setWebUtilsBarVisible((mode >> 1) & 1);
        bean.setWebUtilsBarPosition(mode & 1);
        return bean;
    }
}
