/*
 * Caches device and app attributes for analytics events in a process-wide singleton. Device
 * identifiers such as IMEI, OAID, Android ID, IMSI, local UUID, phone model and WebView user agent
 * are read first from the private BASE_DATA_SP preferences file. They are asked of a
 * PointDataProxy only when the stored value is empty, so setPointDataProxy must run before these
 * lookups can fill anything. Other event fields go through getValueByCache, which keeps them in a
 * static in-memory map filled by addDataToCache or computed per key on demand. clearValue and
 * setAdExtendId blank entries so that the next lookup computes them again.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.Log;

import java.util.HashMap;
import java.util.Set;

public class SDKInfoCache {

    /**
     * Keys of the msaDeviceIds map, written together by initDeviceIdentity.
     */
    public static final String OAID = "MSA_OAID";
    public static final String VAID = "MSA_VAID";
    public static final String AAID = "MSA_AAID";

    private static final String TAG = "Point";

    public String SDK_BUILD_VERSION; // SDK构建版本
    public String sdkVersion;

    /**
     * Name of the private preferences file that holds the persisted identifiers; the SP_ keys
     * below are entries in it.
     */
    private static String SP_NAME = "BASE_DATA_SP";
    private static String SP_WEBVIEWUA = "BASE_DATA_WEBVIEWUA";
    private static String SP_PHONEMOD = "BASE_DATA_PHONEMOD";
    private static String SP_IMEI = "BASE_DATA_IMEI";
    private static String SP_OAID = "BASE_DATA_OAID";
    private static String SP_ANDROIDID = "BASE_DATA_ANDROIDID";
    private static String SP_LOCALUUID = "BASE_DATA_LOCALUUID";
    private static String SP_IMSI = "BASE_DATA_IMSI";
    private static String SP_FIRSTUUID = "BASE_DATA_FIRSTUUID";

    /**
     * Per-instance map of the three MSA identifiers; getMSADeviceId hands out this map itself, so
     * changes a caller makes to it show up here.
     */
    private HashMap<String, String> msaDeviceIds = new HashMap<>();
    /**
     * Static and therefore shared by all callers; it holds every getValueByCache field and the
     * in-memory session id.
     */
    private static HashMap<String, String> cacheMap = new HashMap<>();


    private static SDKInfoCache instance;

    private SDKInfoCache() {}

    /**
     * The instance is created lazily on the first call and reused afterwards.
     */
    public static SDKInfoCache getInstance() {
        if (instance == null) {
            instance = new SDKInfoCache();
        }
        return instance;
    }

    public HashMap<String, String> getMSADeviceId() {
        return msaDeviceIds;
    }

    /**
     * 初始化 gms id和msa oaid
     */
    public void initDeviceIdentity(String aaid, String oaid, String vaid) {
        // Values are stored as given, null included, and each call replaces all three entries.
        msaDeviceIds.put(OAID, oaid);
        msaDeviceIds.put(VAID, vaid);
        msaDeviceIds.put(AAID, aaid);
    }

    /**
     * Source of every device identifier; while it is null the getters log an error and fall back
     * to whatever is already stored or cached.
     */
    private PointDataProxy pointDataProxy;

    public PointDataProxy getPointDataProxy() {
        return pointDataProxy;
    }

    public void setPointDataProxy(PointDataProxy pointDataProxy) {
        this.pointDataProxy = pointDataProxy;
    }

    /**
     * The "notset" marker means IMEI has not been asked for yet; getImeiFromCache uses it apart
     * from the preferences copy read by getCurrentImei.
     */
    private static String imei = "notset";

    public String getCurrentImei(Context context) {
        // Only logs; the method still goes on to read the stored value.
        if (pointDataProxy == null) {
            Log.e(TAG, "pointDataProxy is null getCurrentImei");
        }
        // Reads the stored value first and asks the proxy, once set, only when it is missing or
        // empty; without a proxy the stored value, or "", is returned. The proxy result is stored
        // even when empty, so an empty result is asked for again on the next call. apply() writes
        // in the background, so the value is returned before it reaches disk.
        String localImei = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_IMEI, "");
        if (TextUtils.isEmpty(localImei) && pointDataProxy != null) {
            localImei = pointDataProxy.getCurrentImei(context);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_IMEI, localImei).apply();
        }
        return localImei;
    }
    /**
     * Follows the same stored-then-proxy steps as getCurrentImei under the SP_OAID key.
     */
    public String getOaid(Context context) {
        if (pointDataProxy == null) {
            Log.e(TAG, "pointDataProxy is null getOaid");
        }
        String localOaid = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_OAID, "");
        if (TextUtils.isEmpty(localOaid) && pointDataProxy != null) {
            localOaid = pointDataProxy.getOaid(context);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_OAID, localOaid).apply();
        }
        return localOaid;
    }

    //ANDROID_ID
    public String getAndroidId(Context context) {
        if (pointDataProxy == null) {
            Log.e(TAG, "pointDataProxy is null getAndroidId");
        }
        String androidId = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_ANDROIDID, "");
        if (TextUtils.isEmpty(androidId) && pointDataProxy != null) {
            androidId = pointDataProxy.getAndroidId(context);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_ANDROIDID, androidId).apply();
        }
        return androidId;
    }
    /**
     * The IMSI saved here in preferences is separate from the static imsi field used by
     * getImsiFromCache, so the two can hold different values.
     */
    public String getIMSI(Context context) {
        if (pointDataProxy == null) {
            Log.e(TAG, "pointDataProxy is null getIMSI");
        }
        String localImsi = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_IMSI, "");
        if (TextUtils.isEmpty(localImsi) && pointDataProxy != null) {
            localImsi = pointDataProxy.getIMSI(context);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_IMSI, localImsi).apply();
        }
        return localImsi;
    }
    public String getLocalUUID(Context context) {
        if (pointDataProxy == null) {
            Log.e(TAG, "pointDataProxy is null getLocalUUID");
        }
        String localUUID = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_LOCALUUID, "");
        if (TextUtils.isEmpty(localUUID) && pointDataProxy != null) {
            localUUID = pointDataProxy.getLocalUUID(context);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_LOCALUUID, localUUID).apply();
        }
        return localUUID;
    }
    public String getPhoneMod(Context context) {
        if (pointDataProxy == null) {
            Log.e(TAG, "pointDataProxy is null getPhoneMod");
        }
        String localPhoneMod = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_PHONEMOD, "");
        if (TextUtils.isEmpty(localPhoneMod) && pointDataProxy != null) {
            localPhoneMod = pointDataProxy.getPhoneMod(context);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_PHONEMOD, localPhoneMod).apply();
        }
        return localPhoneMod;
    }
    public String getWebViewUA(Context context) {
        if (pointDataProxy == null) {
            Log.e(TAG, "pointDataProxy is null getWebViewUA");
        }
        String localWebViewUA = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_WEBVIEWUA, "");
        if (TextUtils.isEmpty(localWebViewUA) && pointDataProxy != null) {
            localWebViewUA = pointDataProxy.getWebViewUA(context);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_WEBVIEWUA, localWebViewUA).apply();
        }
        return localWebViewUA;
    }
    public String getSessionId(Context context) {
        if (pointDataProxy == null) {
            Log.e(TAG, "pointDataProxy is null getSessionId");
        }
        // Same lookup, but kept in memory under the cache's session_id key, not stored, so each new
        // process gets the proxy's new session id.
        String sessionId = cacheMap.get("session_id");
        // Before any value exists and while no proxy is set, the map lookup gives null and null is
        // returned.
        if (TextUtils.isEmpty(sessionId) && pointDataProxy != null) {
            sessionId = pointDataProxy.getSessionId(context);
            cacheMap.put("session_id", sessionId);
        }
        return sessionId;
    }

    /**
     * Copies each entry into the shared cache and overwrites keys already there; String.valueOf
     * turns a null value into the text "null", which is not empty, so getValueByCache returns it
     * instead of computing the key.
     */
    public void addDataToCache(HashMap<String, Object> dataMap) {
        Set<String> set = dataMap.keySet();
        for (String key : set) {
            Object value = dataMap.get(key);
            cacheMap.put(key, String.valueOf(value));
        }
    }

    /**
     * Values live in the static cacheMap, shared by every caller. A missing, null or empty entry
     * is recomputed here and stored back even when still empty, so empty results are looked up
     * again on every call. Unknown keys, and keys the proxy answers while it is unset, are stored
     * and returned as null.
     */
    public String getValueByCache(Context context, String key) {
        String value = cacheMap.get(key);
        if (TextUtils.isEmpty(value)) {
            // Reached only when the cached value is missing or empty; a null key throws
            // NullPointerException here because a switch on a String cannot take null.
            switch (key) {
                case "channel_id":
                    value = pointDataProxy == null ? null : pointDataProxy.getChannelId(context);
                    break;
                case "package_name":
                    value = context.getPackageName();
                    break;
                case "app_instance_id":
                    value = Point.getGoogleAppInstanceId(context);

                    break;
                // An unset ad extend id yields "", which stays empty and is therefore checked
                // again on every lookup, so a value given later through setAdExtendId is picked
                // up.
                case "ad_extend_id":

                    if (TextUtils.isEmpty(getAdExtendId())) {
                        value = "";
                        break;
                    } else {
                        value = getAdExtendId();
                    }

                    break;
                case "subpackage_id":
                    value = pointDataProxy == null ? null : pointDataProxy.getSubpackageId(context);
                    break;
                case "sdk_analysis_version":
                    value = "3.0.2_2.1.7";
                    break;
                case "sdk_ui_type":
                    value = pointDataProxy == null ? null : pointDataProxy.getSdkUiType(context);
                    break;
                case "app_version":
                    value = getVersionName(context);
                    break;
                case "account_id":
                    value = pointDataProxy == null ? null : pointDataProxy.getAccountId(context);
                    break;
                case "device_model":
                    // Brand and model are joined with an underscore, for example brand "Pixel" and
                    // model "7" give "Pixel_7".
                    value = Build.BRAND + "_" + Build.MODEL;
                    break;
                case "sdk_package_type":
                    value = pointDataProxy == null ? null : pointDataProxy.getPackageType(context);
                    break;
                case "sdk_version":
                    value = pointDataProxy == null ? null : pointDataProxy.getSdkVersion(context);
                    break;
                case "sdk_build":
                    value = pointDataProxy == null ? null : pointDataProxy.getSdkBuild(context);
                    break;
                case "sdk_server_type":
                    value = pointDataProxy == null ? null : pointDataProxy.getSdkServerType(context);
                    break;
                // Both keys always yield "", so they are recomputed on each call.
                case "idfa": // idfa
                    value = "";
                    break;
                case "idfv": // idfv
                    value = "";
                    break;
                case "imei":
                    // Goes through the static marker instead of preferences. If the proxy returns
                    // null, imei becomes null, "notset".equals(null) is false, and the proxy is
                    // not asked again in this process.
                    value = getImeiFromCache(context);
                    break;
                case "imsi":
                    value = getImsiFromCache(context);
                    break;
                case "oaid":
                    // Asks the proxy directly and does not use the preferences copy that getOaid
                    // maintains.
                    value = pointDataProxy == null ? null : pointDataProxy.getOaid(context);
                    break;
                case "uuid":
                    value = pointDataProxy == null ? null : pointDataProxy.getLocalUUID(context);
                    break;
                case "ad_id":
                    value = Point.getGoogleADID(context);
                    break;
                case "phone":
                    value = pointDataProxy == null ? null : pointDataProxy.getPhone(context);
                    break;
                case "appsflyer_id":
                    value = Point.getAFId(context);
                    break;
                case "platform_type":
                    value = "Android";
                    break;
                case "os_version":
                    value = Build.VERSION.RELEASE;
                    break;
                case "android_id":
                    value = pointDataProxy == null ? null : pointDataProxy.getAndroidId(context);
                    break;
                case "channel_sort_id":
                    value = pointDataProxy == null ? null : pointDataProxy.getChannelSortId(context);
                    break;
                case "account_num":
                    value = pointDataProxy == null ? null : pointDataProxy.getAccountNum(context);
                    break;
                case "is_simulator":
                    // Always reported as "0"; no check is made here.
                    value = "0";
                    break;
                case "sdk_analysis_build":
                    value = "202405231359";
                    break;
                case "channel_account_id":
                    value = pointDataProxy == null ? null : pointDataProxy.getChannelAccountId(context);
                    break;
                case "session_id":
                    // Shares the "session_id" entry with getSessionId, so whichever fills it first
                    // sets the value the other returns.
                    value = pointDataProxy == null ? null : pointDataProxy.getSessionId(context);
                    break;
                case "app_build":
                    // A missing package gives versionCode 0, which becomes "0". That text is not
                    // empty, so it stays cached.
                    value = getVersionCode(context) + "";
                    break;
                case "user_agent":
                    value = pointDataProxy == null ? null : pointDataProxy.getWebViewUA(context);
                    break;
            }
            // The result is stored even when null or empty. A key not listed above keeps the value
            // read from the map.
            cacheMap.put(key, value);
        }
        return value;
    }

    /**
     * Setting null makes the next getValueByCache call for this column compute it again; it is
     * static, so no instance is needed.
     */
    public static void clearValue(String column) {
        Log.e(TAG, "clearValue == " + column);
        cacheMap.put(column, null);
    }


    /**
     * Returns 0 when the package manager cannot find this app's own package.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("egmc", "e.printStackTrace ", e);
        }
        return versionCode;
    }

    /**
     * Returns "" when the package cannot be found.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // 获取软件版本名，对应AndroidManifest.xml下android:versionName
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("egmc", "e.printStackTrace ", e);
        }
        return versionName;
    }


    /**
     * Read by the "ad_extend_id" case of getValueByCache each time that entry is empty.
     */
    private static String adExtendId;

    public static String getAdExtendId() {
        return adExtendId;
    }

    /**
     * Blanks the cached entry so the next lookup reads the new id. For example, with "a1" cached,
     * setAdExtendId("b2") leaves "" in the cache and "b2" in the field, and the next lookup
     * returns and caches "b2".
     */
    public static void setAdExtendId(String adExtendId) {
        if (!TextUtils.isEmpty(cacheMap.get("ad_extend_id"))) {
            cacheMap.put("ad_extend_id", "");
        }
        SDKInfoCache.adExtendId = adExtendId;
    }

    /**
     * Same "notset" marker scheme as imei, used only by getImsiFromCache.
     */
    private static String imsi = "notset";

    /**
     * Without a proxy it returns null and leaves the marker in place, so a call after
     * setPointDataProxy still fetches the value.
     */
    private String getImeiFromCache(Context context) {
        if (pointDataProxy == null) {
            return null;
        }
        if ("notset".equals(imei)) {
            imei = pointDataProxy.getCurrentImei(context);
        }
        return imei;
    }

    /**
     * Same marker logic as getImeiFromCache, applied to the static imsi field.
     */
    private String getImsiFromCache(Context context) {
        if (pointDataProxy == null) {
            return null;
        }
        if ("notset".equals(imsi)) {
            imsi = pointDataProxy.getIMSI(context);
        }
        return imsi;
    }
}
