/*
 * Abstract base every analytics plugin extends. Subclasses report whether their SDK is present and
 * whether the config switches them on, and they implement the lifecycle and event hooks. isEnable
 * combines the two checks. The static config readers are shared with GoogleConstants.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.utils.AssetsUtils;

import java.util.HashMap;

/**
 * Base of the analytics plugins. A plugin sends only when its SDK is in the app (isSupport) and
 * the SDK config file switches it on (isTurnoff).
 */
public abstract class AbsAnalytics {

    public abstract boolean isSupport();

    /**
     * Despite the name, true means switched on, because isEnable needs it true to send.
     */
    public abstract boolean isTurnoff(Context context);

    public boolean isEnable(Context context) {
        // isSupport is checked first, so the config file is never read when the SDK is absent.
        return isSupport() && isTurnoff(context);
    }

    /**
     * True when the config file holds "true" or "1" for key.
     */
    public static boolean getConfigParamsEnable(Context context, String key) {
        String value = getParams(context, key);
        // "true" is matched in any case, so "TRUE" passes, but "1" must match exactly, so " 1" or
        // "yes" give false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /**
     * The value of key in the SDK config file, "" when it is missing.
     */
    public static String getParams(Context context, String key) {
        // A null context or empty key returns "" without touching the assets, which
        // getConfigParamsEnable then reads as false.
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        return AssetsUtils.getConfigValue(context, key);
    }

    public abstract void init(Context context);

    public abstract void loginPoint(Context context, String accountId);

    public abstract void registPoint(Context context, String accountId);

    public abstract void doPointRole(Context context, String roleId, HashMap<String, Object> roleInfo);

    public abstract void preOrder(Context context, HashMap<String, Object> hashMap);

    public abstract void payPoint(Context context, HashMap<String, Object> params);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> hashMap);

    public abstract String getAnalyticsPluginName();

    protected abstract String getSimpleName();
}
