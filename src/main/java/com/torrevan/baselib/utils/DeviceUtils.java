/*
 * Keeps device and app identity in static fields and packs them into the common request bean. init
 * fills the package name, project id, channel sort id, language, analytics ids, device model and
 * session id. getDeviceMsg fills the device id and builds a separate identifier map, and
 * setClipDataUpload sets the click id. getCommonBean only reads these fields, so any field not yet
 * filled is passed as null.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.core.os.ConfigurationCompat;

import com.torrevan.baselib.https.bean.ClientBean;
import com.torrevan.baselib.https.bean.CommonBean;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceUtils {

    /**
     * Key under which the device id is read from the preference file named by XML_FILE_NAME.
     */
    public static final String DEVICE_ID = "deviceId";

    public static final String XML_FILE_NAME = "edfdeviceids";

    private static String mDeviceId;
    private static String packageName;
    private static String mProjectId;

    private static String mChannelSortId;

    private static String language;
    /**
     * appInstanceId
     */
    private static String appInstanceId;
    /**
     * appsflyerId
     */
    private static String appsflyerId;

    /**
     * click_id
     */
    private static String clickId;

    /**
     * 设备型号
     */
    private static String deviceModel;

    /**
     * sessionId
     */
    private static String sessionId;

    /**
     * The system version comes from AndroidSystemUtils with an "android" prefix. The remaining
     * arguments are either fixed strings or static fields set by init, getDeviceMsg or
     * setClipDataUpload.
     */
    public static CommonBean getCommonBean() {
        ClientBean clientBean = new ClientBean(
                "2.30.0.19.2",
                "202501171549",
                "android" + AndroidSystemUtils.getSystemVersion(), "INLAND",
                language, "OS",
                "STANDARD", "API（无UI风格）", appsflyerId, deviceModel, appInstanceId,
                clickId);
        return new CommonBean(mDeviceId, packageName, "ANDROID", mProjectId, clientBean, ConstantUtils.isGrayVersion,
                mChannelSortId, sessionId);
    }

    public static Map<String, String> getDeviceMsg(Context context,
                                                   Map<String, String> map) {
        // The stored id is read first. When it is empty, Point.getLocalUUID supplies one, which is
        // kept only in the static field and not written back to the preference file here.
        mDeviceId = SharedPreferencesUtils.getStringValueFormXML(context,
                XML_FILE_NAME,
                DEVICE_ID);
        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("imsi", AndroidSystemUtils.getCurrentImsi(context)); //上传imsi
        deviceInfo.put("imei", AndroidSystemUtils.getCurrentImei(context));
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = Point.getLocalUUID(context);
        }
        deviceInfo.put("uuid", mDeviceId);
        deviceInfo.put("androidId", AndroidSystemUtils.getAndroidId(context));
        // These four identifiers are always sent as empty strings.
        deviceInfo.put("oaid", "");
        deviceInfo.put("aaid", "");
        deviceInfo.put("idfa", "");
        deviceInfo.put("idfv", "");
        deviceInfo.put("userAgent", getUserAgent(context));
        String gaid = Point.getGoogleADID(context);
        deviceInfo.put("adid", gaid);

        return deviceInfo;
    }

    private static String getUserAgent(Context context) {
        String userAgent = GUtils.getWebViewUA(context);
        // TextUtils.isEmpty treats null as empty, so the WebView default user agent is used when
        // GUtils returns either null or an empty string.
        if (TextUtils.isEmpty(userAgent)) userAgent = WebSettings.getDefaultUserAgent(context);
        return userAgent;
    }

    public static void init(Context context) {
        //项目包名
        packageName = context.getPackageName();
        mProjectId = GUtils.getProjectId(context);

        mChannelSortId = AssetsUtils.getChannelSortId(context);

        // Reads the system-wide configuration rather than the app's own, and takes its first
        // locale.
        Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);

        // Example: English in the US gives "en-US", while a locale with no country gives "en-".
        language = locale.getLanguage() + "-" + locale.getCountry();
        appInstanceId = Point.getGoogleAppInstanceId(context);
        appsflyerId = Point.getAFId(context);
        deviceModel = GUtils.getPhoneMod(context);
        sessionId = Point.getSessionId(context);
    }

    /**
     * Stores the click id for later getCommonBean calls; it stays null until this method is
     * called.
     */
    public static void setClipDataUpload(String clickId) {
        DeviceUtils.clickId = clickId;
    }
}
