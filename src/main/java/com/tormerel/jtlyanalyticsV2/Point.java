/*
 * Static entry point of the analytics. init stores the SDK values and installs DataProxy, through
 * which SDKInfoCache pulls device, app and account values, then starts the three plugins.
 * doCustomizeEvent caches role values, sends to the ThinkingAnalytics plugin, notifies the app's
 * callback and forwards sdk_ events to doThirdEventCommit for the Google and Facebook plugins.
 * Account fields from setUserData and role values cached from events are what later events and
 * getGameCommonData read. setUserData should therefore run after login and before events that need
 * the account.
 */
package com.tormerel.jtlyanalyticsV2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.GUtils;
import com.tormerel.jtlyanalyticsV2.plgin.FaceBookAnalytics;
import com.tormerel.jtlyanalyticsV2.plgin.GoogleAnalytics;
import com.tormerel.jtlyanalyticsV2.plugin.AliyunSLSTokenProxy;
import com.tormerel.jtlyanalyticsV2.plugin.CustomizeEventProxy;
import com.tormerel.jtlyanalyticsV2.plugin.PointDataProxy;
import com.tormerel.jtlyanalyticsV2.plugin.SDKInfoCache;
import com.tormerel.jtlyanalyticsV2.plugin.ThinkingAnalytics;
import com.tormerel.jtlyanalyticsV2.plugin.ThinkingData;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;
import com.tormerel.jtlyanalyticsV2.utils.Log;
import com.tormerel.jtlyanalyticsV2.utils.hardware.HardwareInfoTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Entry point of the analytics: custom events go to ThinkingData (doCustomizeEvent) and to
 * Firebase and Facebook (doThirdEventCommit); operation logs go to AliSLS. Device, account and
 * role values attached to events come from SDKInfoCache, fed by the proxy init sets and by
 * setUserData and role events.
 */
public class Point {

    private static final String TAG = "Point";
    /**
     * Preferences file and key holding the per-install UUID written by DataProxy.getLocalUUID.
     */
    private static final String SP_NAME = "BASE_DATA_SP";
    private static final String SP_FIRSTUUID = "BASE_DATA_FIRSTUUID";

    /** The application context, set by init. */
    public static Context mContext;

    private static AliyunSLSTokenProxy aliyunTokenProxy;
    private static CustomizeEventProxy eventCallback;

    /**
     * Empty until init, and DataProxy returns these as they stand, so anything sent before init
     * carries empty SDK values.
     */
    private static String sdkServerType = "";
    private static String sdkVersion = "";
    private static String sdkBuild = "";
    /**
     * Made once when the class loads, with hyphens removed (32 hex characters). Every event and
     * log record of one run shares it, and a new process gets a new one.
     */
    private static final String sessionId = UUID.randomUUID().toString().replace("-", "");

    /**
     * Kept as "" rather than null, so DataProxy never hands null to SDKInfoCache; setUserData maps
     * null inputs to "".
     */
    private static String accountId = "";
    private static String channelAccountId = "";
    private static String accountNum = "";
    private static String phone = "";

    /**
     * Sets the context and the data proxy, then starts the three analytics plugins (each sends only
     * when its SDK is present and switched on). logOn turns on the analytics' debug output.
     */
    public static void init(Context context, String serverType, boolean logOn, String version, String build) {
        // The application context is kept instead of the caller's, so this static field never
        // holds an Activity.
        mContext = context.getApplicationContext();
        sdkServerType = serverType;
        sdkVersion = version;
        sdkBuild = build;
        Log.logOn = logOn;
        // The proxy is installed before the plugins start, so any value they pull through
        // SDKInfoCache during init comes from it.
        SDKInfoCache.getInstance().setPointDataProxy(new DataProxy());
        ThinkingAnalytics.getInstance().init(mContext);
        GoogleAnalytics.getInstance().init(mContext);
        FaceBookAnalytics.getInstance().init(mContext);
    }

    public static void setAliyunTokenProxy(AliyunSLSTokenProxy proxy) {
        aliyunTokenProxy = proxy;
    }

    /**
     * The SLS log token from the app's proxy, null without one. May block.
     */
    public static String getAliyunToken() {
        // With no proxy set, AliSLS gets null, logs that there is no token and still writes its
        // records.
        if (aliyunTokenProxy == null) {
            return null;
        }
        return aliyunTokenProxy.getToken();
    }

    public static void setEventCallback(CustomizeEventProxy proxy) {
        eventCallback = proxy;
    }

    public static void calibrateTime(long timestamp) {
        ThinkingAnalytics.getInstance().calibrateTime(timestamp);
    }

    public static void initHardwareInfo(Activity activity) {
        HardwareInfoTools.initHardwareInfo(activity, null);
    }

    /**
     * First-party event: role values in the params are cached first (so this and later events
     * carry them), then ThinkingData gets it and the app's event callback is told. The SDK's own
     * events (sdk_*) go on to Firebase and Facebook too, but for sdk_push_open, whose caller hands
     * it to doThirdEventCommit itself.
     */
    public static void doCustomizeEvent(Context context, String eventName, Map<String, Object> params) {
        // Works on a copy, so the caller's map is never changed here; null params become an empty
        // map.
        HashMap<String, Object> map = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        cacheRoleData(map);
        ThinkingAnalytics.getInstance().doCustomizeEvent(context, eventName, map);
        if (eventCallback != null) {
            eventCallback.doCustomizeEventNotify(context, eventName, map);
        }
        // eventName must be non-null here. For example, sdk_login goes on to both third-party
        // plugins, game_level stays first-party, and sdk_push_open is held back.
        if (eventName.startsWith("sdk_") && !"sdk_push_open".equals(eventName)) {
            doThirdEventCommit(context, eventName, map);
        }
    }

    /**
     * Third-party event: Firebase and Facebook each map it to their own event.
     */
    public static void doThirdEventCommit(Context context, String eventName, HashMap<String, Object> params) {
        // One fresh copy is made and both plugins receive that same copy; the caller's map stays
        // untouched.
        HashMap<String, Object> map = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        GoogleAnalytics.getInstance().doCustomizeEvent(context, eventName, map);
        FaceBookAnalytics.getInstance().doCustomizeEvent(context, eventName, map);
    }

    /**
     * Goes straight to AliSLS with the caller's type and source, whereas AliSLS's own helpers fix
     * them to "log" and "sdkclient".
     */
    public static void reportCustomLog(Context context, String type, String module, String action, String source, Map<String, Object> values) {
        AliSLS.send(context, type, module, action, source, values);
    }

    /**
     * Keeps the logged-in account for later events and tells Firebase the user id.
     */
    public static void setUserData(String accountId, String channelAccountId, String accountNum, String phone, Map<String, Object> extra) {
        Point.accountId = accountId == null ? "" : accountId;
        Point.channelAccountId = channelAccountId == null ? "" : channelAccountId;
        Point.accountNum = accountNum == null ? "" : accountNum;
        Point.phone = phone == null ? "" : phone;
        HashMap<String, Object> data = new HashMap<>();
        data.put("account_id", Point.accountId);
        data.put("channel_account_id", Point.channelAccountId);
        data.put("account_num", Point.accountNum);
        data.put("phone", Point.phone);
        // extra is added last, so a key in extra such as account_id replaces the value just put
        // for the cache.
        if (extra != null) {
            data.putAll(extra);
        }
        SDKInfoCache.getInstance().addDataToCache(data);
        // Before init there is no context, so the Firebase user id is skipped, though the cache is
        // still fed.
        if (mContext != null) {
            GoogleAnalytics.getInstance().setFirebaseUserId(mContext, Point.accountId);
        }
    }

    public static void setAdExtendId(String adExtendId) {
        SDKInfoCache.setAdExtendId(adExtendId);
    }

    /**
     * A copy of the common event properties (device, app, account and role values), which the
     * caller may change.
     */
    public static HashMap<String, Object> getPublicData(Context context) {
        HashMap<String, Object> data = new HashMap<>();
        // When init hasn't run, the caller's context fills mContext so the cache reads that follow
        // have a context.
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        // A fresh ThinkingData builds the common properties as JSON, and each key is copied with
        // its JSON value, so nested values stay JSONObject rather than Map.
        JSONObject json = new ThinkingData().buildJson();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            data.put(key, json.opt(key));
        }
        return data;
    }

    /**
     * The game values the web pages need: {"account","serverId","roleId"}.
     */
    public static String getGameCommonData() {
        // Missing values become "", so the result always carries all three keys, e.g.
        // {"account":"","serverId":"","roleId":""} before login.
        JSONObject json = new JSONObject();
        try {
            json.put("account", accountId);
            json.put("serverId", cached("server_id"));
            json.put("roleId", cached("role_id"));
        } catch (Exception e) {
            Log.e(TAG, "getGameCommonData", e);
        }
        return json.toString();
    }

    public static String getLocalUUID(Context context) {
        return SDKInfoCache.getInstance().getLocalUUID(context);
    }

    public static String getSessionId(Context context) {
        // The same per-run id DataProxy reports, so log records and events of one run can be
        // matched.
        return sessionId;
    }

    /**
     * The Google advertising id comes from Play services, which this build does not carry, so it
     * is "" and the activation report goes out without it.
     */
    public static String getGoogleADID(Context context) {
        return "";
    }

    /**
     * The Firebase app instance id GoogleAnalytics stored at login, "" before.
     */
    public static String getGoogleAppInstanceId(Context context) {
        return context.getSharedPreferences("ADID", Context.MODE_PRIVATE).getString("GOOGLEAPPINSTANCEID", "");
    }

    /**
     * No AppsFlyer SDK in this build, so there is no AppsFlyer id.
     */
    public static String getAFId(Context context) {
        return "";
    }

    public static String getChannelSortId(Context context) {
        return AssetsUtils.getChannelSortId(context);
    }

    private static String cached(String key) {
        // Without a context the cache isn't read, and "" comes back just as it does for a missing
        // key.
        String value = mContext == null ? null : SDKInfoCache.getInstance().getValueByCache(mContext, key);
        return value == null ? "" : value;
    }

    private static void cacheRoleData(HashMap<String, Object> map) {
        Object roleId = map.get("role_id");
        // Only events with a non-empty role_id update the cache; String.valueOf lets a number
        // count, so role_id 0 becomes "0" and is kept.
        if (roleId == null || TextUtils.isEmpty(String.valueOf(roleId))) {
            return;
        }
        HashMap<String, Object> role = new HashMap<>();
        // Only these four keys are copied, and null ones are skipped rather than stored.
        for (String key : new String[]{"role_id", "role_name", "server_id", "server_name"}) {
            if (map.get(key) != null) {
                role.put(key, map.get(key));
            }
        }
        SDKInfoCache.getInstance().addDataToCache(role);
    }

    /**
     * The values SDKInfoCache asks for: device ids read here, SDK values from init, account values
     * from setUserData. Ids this app can't read (IMEI, IMSI, OAID) are "".
     */
    private static class DataProxy implements PointDataProxy {
        @Override
        public String getCurrentImei(Context context) {
            return "";
        }

        @Override
        public String getOaid(Context context) {
            return "";
        }

        @Override
        public String getAndroidId(Context context) {
            return AndroidSystemUtils.getAndroidId(context);
        }

        @Override
        public String getIMSI(Context context) {
            return "";
        }

        /**
         * Made once per install and kept, so every caller sees the same id.
         */
        @Override
        public String getLocalUUID(Context context) {
            // Unlike sessionId, this id keeps its hyphens (36 characters) and survives restarts
            // until the app's data is cleared.
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            String uuid = sp.getString(SP_FIRSTUUID, "");
            // An empty stored value is treated like none, and a new id is made.
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                // commit writes synchronously, so a caller right after this one reads the same id.
                sp.edit().putString(SP_FIRSTUUID, uuid).commit();
            }
            return uuid;
        }

        @Override
        public String getPhoneMod(Context context) {
            // Brand and model joined by a space.
            return Build.BRAND + " " + Build.MODEL;
        }

        @Override
        public String getWebViewUA(Context context) {
            return GUtils.getWebViewUA(context);
        }

        @Override
        public String getSessionId(Context context) {
            return sessionId;
        }

        @Override
        public String getChannelId(Context context) {
            // The package name is reported as the channel id.
            return context.getPackageName();
        }

        @Override
        public String getSubpackageId(Context context) {
            return "";
        }

        @Override
        public String getSdkUiType(Context context) {
            return "OVERSEA";
        }

        @Override
        public String getAccountId(Context context) {
            // Reads the fields setUserData sets at call time, so the value follows the current
            // account.
            return accountId;
        }

        @Override
        public String getPackageType(Context context) {
            return "STANDARD";
        }

        @Override
        public String getSdkVersion(Context context) {
            return sdkVersion;
        }

        @Override
        public String getSdkBuild(Context context) {
            return sdkBuild;
        }

        @Override
        public String getSdkServerType(Context context) {
            return sdkServerType;
        }

        @Override
        public String getPhone(Context context) {
            return phone;
        }

        @Override
        public String getChannelSortId(Context context) {
            return AssetsUtils.getChannelSortId(context);
        }

        @Override
        public String getAccountNum(Context context) {
            return accountNum;
        }

        @Override
        public String getChannelAccountId(Context context) {
            return channelAccountId;
        }
    }
}
