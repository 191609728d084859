/*
 * Static helpers for request parameters: converting JSON text into nested maps, hashing text to an
 * MD5 hex string, and reading the notice app id and key from a properties file in the app's
 * assets. getAppId and getAppKey each reread and reparse that file through getAssetPropConfig on
 * every call.
 */
package com.torrevan.tools.tool;

import android.content.Context;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamsTool {

    public static String getBaseUrl() {
        return CommonSettings.getInstance().getBaseUrl();
    }

    /**
     * 判断是否是Json 转为 Map
     */
    public static Map<String, Object> json2Map(String jsonStr) {
        // The first non-blank character picks the branch, '[' for an array and '{' for an object.
        // Any other start logs an error and returns an empty map.
        jsonStr = jsonStr.trim();
        Map<String, Object> stringObjectMap = new HashMap<>();
        try {
            //是json数组
            if (jsonStr.charAt(0) == '[') {
                // Array elements are keyed by their index as a string, so ["a",{"b":1}] becomes
                // {"0"="a","1"={"b"="1"}}; nested containers recurse.
                JSONArray jsonArray = new JSONArray(jsonStr);
                int size = jsonArray.length();
                for (int index = 0; index < size; index++) {
                    Object element = jsonArray.get(index);
                    if (element instanceof JSONArray || element instanceof JSONObject) {
                        stringObjectMap.put("" + index, json2Map(element.toString().trim()));
                    } else {
                        stringObjectMap.put("" + index, jsonArray.getString(index));
                    }
                }
                //是json对象
            } else if (jsonStr.charAt(0) == '{') {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = jsonObject.get(key);
                    if (value instanceof JSONArray || value instanceof JSONObject) {
                        stringObjectMap.put(key, json2Map(value.toString().trim()));
                    } else {
                        // Leaf values are stored as trimmed strings, as in the array branch, so
                        // numbers and booleans lose their type, for example 1 becomes "1".
                        stringObjectMap.put(key, value.toString().trim());
                    }
                }
            } else {
                LogTool.e("json2Map: 字符串格式错误");
            }
        } catch (JSONException e) {
            LogTool.e("json2Map: " + e);
            return null;
        }
        return stringObjectMap;
    }

    /**
     * 获取字符串的md5值
     */
    public static String getMd5(String text) {
        StringBuilder result = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = digest.digest();
            // Each byte is masked to 0..255 and written as two lowercase hex digits, so -1 becomes
            // "ff" and the 16-byte digest gives 32 characters. Any failure returns "" instead.
            for (byte b : bytes) {
                result.append(String.format("%02x", b & 0xff));
            }
        } catch (Exception e) {
            LogTool.e("MD5出错" + e.getMessage());
            return "";
        }
        return result.toString();
    }

    public static String getAppId(Context context) {
        //获取appid appkey
        return getAssetPropConfig(context).get("NOTICE_APPID");
    }

    public static String getAppKey(Context context) {
        return getAssetPropConfig(context).get("NOTICE_APPKEY");
    }

    private static Map<String, String> getAssetPropConfig(Context context) {

        Map<String, String> map = new HashMap<>();
        // 读取配置文件
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("ly_developer_config.properties"), StandardCharsets.UTF_8)) {
            Properties properties = new Properties();
            // 读取asset文件夹中的配置文件
            properties.load(reader);

            // 循环读取properties文件的键值对并封装到Map集合
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // Trimming can make two keys equal; in that case the first one met in the
                // Properties iteration order is kept.
                if (!map.containsKey(key)) {
                    map.put(key, value);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }
}
