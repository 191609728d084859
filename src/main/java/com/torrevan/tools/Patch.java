/*
 * Asks the server whether a patch applies to this client, stores any returned patch values and
 * reports the outcome to an init listener. checkPatchSituation saves the context and listener in
 * fields, then starts CheckPatchTask on the thread pool. Its background step calls checkPatch,
 * which builds, signs and posts the request, and its main-thread step parses the reply. The task
 * reads mContext and mListener only when it finishes, so it uses whatever the latest call stored.
 */
package com.torrevan.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torrevan.tools.params.PatchParams;
import com.torrevan.tools.tool.CommonSettings;
import com.torrevan.tools.tool.LogTool;
import com.torrevan.tools.tool.ParamsTool;
import com.torrevan.tools.tool.RequestTool;
import com.torrevan.tools.tool.SPTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

// 判断patch在服务端是否有改变
class Patch {

    /**
     * Created by the first getInstance call; the constructor is public, so other instances can
     * still be made directly.
     */
    private static Patch instance = null;
    private Context mContext;
    private GlobalAnnouncement.InitListener mListener;

    public static Patch getInstance() {
        if (instance == null) {
            instance = new Patch();
        }
        return instance;
    }

    public Patch() {    }

    public void checkPatchSituation(Context context, PatchParams patchParams, GlobalAnnouncement.InitListener initListener) {
        this.mContext = context;
        this.mListener = initListener;
        //获取Patch控制信息
        new CheckPatchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, patchParams);
    }

    /**
     * Flattens the fields into one key-sorted map, joins them as key=value pairs each followed by
     * '&', appends key= and the app key, and sends the lowercased ParamsTool.getMd5 result as
     * signature. For example, a sorted map holding only appId=7 and nonce=42 with app key K gives
     * appId=7&nonce=42&key=K. Returns whatever RequestTool.httpPost returns.
     */
    private String checkPatch(PatchParams patchParams) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", patchParams.getAppId());
        params.put("timestamp", System.currentTimeMillis());
        // The nonce is an int from 0 to 99, since Math.random stays below 1.
        params.put("nonce", (int)(Math.random() * 100));

        Map<String, Object> data = new HashMap<>();
        data.put("clientId", patchParams.getData().getClientId());
        params.put("data", new JSONObject(data));

        SortedMap<String, Object> sortMap = new TreeMap<>();
        StringBuilder buffer = new StringBuilder();
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        Map.Entry<String, Object> entry;
        while(iterator.hasNext()) {
            entry = iterator.next();
            // The nested data object is not signed as one value; its entries from
            // ParamsTool.json2Map are merged into the top level of the sort map.
            if (entry.getValue() instanceof JSONObject) {
                sortMap.putAll(ParamsTool.json2Map(entry.getValue().toString()));
            } else {
                sortMap.put(entry.getKey(), entry.getValue());
            }
        }

        for (iterator = sortMap.entrySet().iterator(); iterator.hasNext(); buffer.append("&")) {
            entry = iterator.next();
            String value;
            // Null values and values whose text is null are signed as empty, so the pair still
            // appears as key=.
            if (entry.getValue() != null && !entry.getValue().toString().equals("null")) {
                value = entry.getValue().toString();
            } else {
                value = "";
            }
            buffer.append(entry.getKey()).append("=").append(value);
        }
        buffer.append("key=").append(patchParams.getAppKey());

        // The signature is added only after the string is built, so it never covers itself.
        params.put("signature", ParamsTool.getMd5(buffer.toString()).toLowerCase());
        LogTool.d("checkPatch: " + new JSONObject(params));

        String patchUrl = CommonSettings.getInstance().getBaseUrl() + "/mg/sdk/patch";

        return RequestTool.httpPost(patchUrl, new JSONObject(params).toString());
    }

    class CheckPatchTask extends AsyncTask<Object, Void, String> {
        @Override
        protected String doInBackground(Object... objects) {
            PatchParams patchParams = new PatchParams();
            try {
                // If the first argument is missing or not a PatchParams, the exception is printed
                // and the fresh PatchParams is used.
                patchParams = (PatchParams) objects[0];
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return checkPatch(patchParams);
        }

        @Override
        protected void onPostExecute(String response) {
            LogTool.d("onPostExecute: " + response);
            try {
                JSONObject responseObj = new JSONObject(response);
                switch (responseObj.optInt("code")) {
                    case 200:
                        // 找到patch， 更新用户patch信息
                        JSONObject patchJson = responseObj.optJSONObject("data").optJSONObject("content");

                        Iterator<String> it = patchJson.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            if (!TextUtils.isEmpty(patchJson.optString(key))) {
                                // Empty values are skipped; a non-integer value makes parseInt
                                // throw, which reports code 6 even if earlier keys were already
                                // stored.
                                SPTool.putValue(mContext, key, Integer.parseInt(patchJson.optString(key)));
                            }
                        }
                        mListener.onInitResult(10, "patch check success");
                        break;
                    case 2020:
                        // 不需要补丁
                        LogTool.e("sdk patch not found");
                        mListener.onInitResult(12, "sdk patch not found");
                        break;
                    default:
                        LogTool.e("patch check failed");
                        mListener.onInitResult(6, "patch check failed");
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogTool.e("onPostExecute, exception(" + e.getMessage() + ")");
                mListener.onInitResult(6, "patch check failed");
            }
        }
    }

}
