package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the common property set attached to every ThinkingData event from values in SDKInfoCache.
 */
public class ThinkingData  implements JsonParseInterface {
    @Override
    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        // Uses the static context from Point, so this depends on it having been set before any
        // event is built.
        Context mContext = Point.mContext;
        try {
            addKeyToJson(mContext, json, "session_id");
            addKeyToJson(mContext, json, "channel_sort_id");
            addKeyToJson(mContext, json, "package_name");
            addKeyToJson(mContext, json, "subpackage_id");
            addKeyToJson(mContext, json, "ad_extend_id");
            addKeyToJson(mContext, json, "idfa");
            addKeyToJson(mContext, json, "idfv");
            addKeyToJson(mContext, json, "imei");
            addKeyToJson(mContext, json, "oaid");
            addKeyToJson(mContext, json, "android_id");
            addKeyToJson(mContext, json, "imsi");
            addKeyToJson(mContext, json, "uuid");
            addKeyToJson(mContext, json, "channel_id");
            addKeyToJson(mContext, json, "ad_id");
            addKeyToJson(mContext, json, "app_instance_id");
            addKeyToJson(mContext, json, "appsflyer_id");
            addKeyToJson(mContext, json, "sdk_server_type");
            addKeyToJson(mContext, json, "sdk_package_type");
            addKeyToJson(mContext, json, "sdk_ui_type");
            addKeyToJson(mContext, json, "sdk_version");
            addKeyToJson(mContext, json, "sdk_build");
            addKeyToJson(mContext, json, "app_version");
            addKeyToJson(mContext, json, "app_build");
            addKeyToJson(mContext, json, "os_version");
            addKeyToJson(mContext, json, "app_version");
            addKeyToJson(mContext, json, "platform_type");
            addKeyToJson(mContext, json, "device_model");
            addKeyToJson(mContext, json, "user_agent");
            addKeyToJson(mContext, json, "account_id");
            addKeyToJson(mContext, json, "account_num");
            addKeyToJson(mContext, json, "channel_account_id");
            addKeyToJson(mContext, json, "phone");
            addKeyToJson(mContext, json, "server_id");
            addKeyToJson(mContext, json, "server_name");
            addKeyToJson(mContext, json, "role_id");
            addKeyToJson(mContext, json, "role_name");
            addKeyToJson(mContext, json, "is_simulator");
            addKeyToJson(mContext, json, "sdk_analysis_version");
            addKeyToJson(mContext, json, "sdk_analysis_build");
        } catch (JSONException e) {
            Log.e("egmc", "e.printStackTrace ", e);
        }
        return json;
    }
    /**
     * Skips keys whose cached value is empty, so those keys are left out of the event.
     */
    private void addKeyToJson(Context mContext, JSONObject json, String key) throws JSONException {
        String valueByCache = SDKInfoCache.getInstance().getValueByCache(mContext, key);
        if (!TextUtils.isEmpty(valueByCache)){
            json.put(key, valueByCache);
        }
        // subpackage_id is always written. An empty value is sent as "", and under org.json a null
        // value removes the key.
        if ("subpackage_id".equals(key)){
            json.put(key, valueByCache);
        }
    }

    @Override
    public void parseJson(JSONObject jsonObject) {

    }

    /**
     * Always returns null, as does getShortName(). parseJson() does nothing.
     */
    @Override
    public String getDataType() {
        return null;
    }

    @Override
    public String getShortName() {
        return null;
    }
}
