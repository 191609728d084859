/*
 * Builds the common property object attached to ThinkingData events and profile updates. It reads
 * a fixed list of keys from SDKInfoCache using the context held in Point.mContext. A key whose
 * cached value is null or empty is left out, except subpackage_id, which is always written. Each
 * call builds a new object, so it reflects the cache at that moment.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingData  implements JsonParseInterface {
    @Override
    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        // The context comes from a static field instead of a parameter, so every caller uses the
        // same one.
        Context context = Point.mContext;
        // A JSONException ends the list at that key, and the fields added so far are returned.
        try {
            addKeyToJson(context, json, "session_id");
            addKeyToJson(context, json, "channel_sort_id");
            addKeyToJson(context, json, "package_name");
            addKeyToJson(context, json, "subpackage_id");
            addKeyToJson(context, json, "ad_extend_id");
            addKeyToJson(context, json, "idfa");
            addKeyToJson(context, json, "idfv");
            addKeyToJson(context, json, "imei");
            addKeyToJson(context, json, "oaid");
            addKeyToJson(context, json, "android_id");
            addKeyToJson(context, json, "imsi");
            addKeyToJson(context, json, "uuid");
            addKeyToJson(context, json, "channel_id");
            addKeyToJson(context, json, "ad_id");
            addKeyToJson(context, json, "app_instance_id");
            addKeyToJson(context, json, "appsflyer_id");
            addKeyToJson(context, json, "sdk_server_type");
            addKeyToJson(context, json, "sdk_package_type");
            addKeyToJson(context, json, "sdk_ui_type");
            addKeyToJson(context, json, "sdk_version");
            addKeyToJson(context, json, "sdk_build");
            addKeyToJson(context, json, "app_version");
            addKeyToJson(context, json, "app_build");
            addKeyToJson(context, json, "os_version");
            addKeyToJson(context, json, "app_version");
            addKeyToJson(context, json, "platform_type");
            addKeyToJson(context, json, "device_model");
            addKeyToJson(context, json, "user_agent");
            addKeyToJson(context, json, "account_id");
            addKeyToJson(context, json, "account_num");
            addKeyToJson(context, json, "channel_account_id");
            addKeyToJson(context, json, "phone");
            addKeyToJson(context, json, "server_id");
            addKeyToJson(context, json, "server_name");
            addKeyToJson(context, json, "role_id");
            addKeyToJson(context, json, "role_name");
            addKeyToJson(context, json, "is_simulator");
            addKeyToJson(context, json, "sdk_analysis_version");
            addKeyToJson(context, json, "sdk_analysis_build");
        } catch (JSONException e) {
            Log.e("egmc", "e.printStackTrace ", e);
        }
        return json;
    }
    /**
     * The cache's key names are used unchanged as the JSON keys.
     */
    private void addKeyToJson(Context context, JSONObject json, String key) throws JSONException {
        String value = SDKInfoCache.getInstance().getValueByCache(context, key);
        // Null or empty values are skipped, so absent fields do not appear in events.
        if (!TextUtils.isEmpty(value)){
            json.put(key, value);
        }
        // subpackage_id is written even when it is empty, so an empty string is kept as "". A null
        // value makes JSONObject.put remove the key instead.
        if ("subpackage_id".equals(key)){
            json.put(key, value);
        }
    }

    @Override
    public void parseJson(JSONObject jsonObject) {

    }

    @Override
    public String getDataType() {
        return null;
    }

    @Override
    public String getShortName() {
        return null;
    }
}
