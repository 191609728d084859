/*
 * Lets JavaScript in a web page call native methods of this class by name and get a JSON string
 * back. Both entry points pass the message to jsBridgeParse, which reads method, platform and
 * content, ignores any platform other than 3, and uses reflection to call the public method of
 * that name with the content string or with no argument. Handlers reach the host through
 * OnWebCallListener and mostly answer with the method name and platform 1. The asynchronous entry
 * point keeps its CompletionHandler so the two-argument returnString can reply through it later.
 */
package com.torrevan.tools.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torrevan.tools.tool.LogTool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class JSBridge {

    /**
     * Set by each asynchronous call and replaced by the next; the two-argument returnString needs
     * it, so it fails until an asynchronous call has happened.
     */
    private CompletionHandler<String> mCompletionHandler;
    private final Activity mActivity;

    public interface OnWebCallListener {
        void onOpenWebView(String urlStr);
        void closeWebView();
        JSONArray onWebRequestNoticeList();
        void onDataTrack(JSONObject object);
    }

    private final OnWebCallListener listener;

    public JSBridge(Activity activity, OnWebCallListener listener){
        this.mActivity = activity;
        this.listener = listener;
    }

    @JavascriptInterface
    public String webCallNativeSyn(Object data) {
        LogTool.e("webCallNativeSyn ========== " + data);
        if (data == null) {
            return "";
        }
        return jsBridgeParse(data);
    }

    @JavascriptInterface
    public void webCallNativeAsyn(Object data, CompletionHandler<String> completionHandler) {
        LogTool.e("webCallNativeAsyn ========== " + data);
        if (data == null) {
            return;
        }
        // The handler is completed at once with the result and also kept for later replies.
        mCompletionHandler = completionHandler;
        String returnValue = jsBridgeParse(data);
        completionHandler.complete(returnValue);
    }

    /**
     * For example, {"method":"closeWebView","platform":"3"} has no content, so closeWebView is
     * called with no argument and the result is {"method":"closeWebView","platform":"1"}; the same
     * message with platform 1 returns an empty string without calling anything.
     */
    private String jsBridgeParse(Object data) {
        String returnValue = "";
        try {
            JSONObject json;
            if (data instanceof JSONObject) {
                json = (JSONObject) data;
            } else {
                // Data that is neither a JSONObject nor a String fails this cast and ends in the
                // catch with an empty result.
                json = new JSONObject((String) data);
            }
            LogTool.d(json.toString());
            String method = json.optString("method");
            String platform = json.optString("platform");
            String params = json.optString("content");
            LogTool.d("webCallNative ========== " + method + " ======= params: " + params);
            // 只处理platform为3的请求
            if (!"3".equals(platform)) {
                return "";
            }
            // Content that is missing, empty or the text null selects the no-argument form of the
            // method.
            if (TextUtils.isEmpty(params) || "null".equals(params)) {
                returnValue = invokeWithoutContent(method);
            } else {
                returnValue = invokeWithString(method, params);
            }
            LogTool.d("webCallNative ========== " + method + " ======= returnValue: " + returnValue);
        } catch (Exception e) {
            e.printStackTrace();
            LogTool.e("webCallNativeException ========== " + e.getMessage());
        }
        return returnValue;
    }

    protected String invokeWithString(String methodName, String params)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // getMethod finds only public methods, inherited ones included, here with exactly one
        // String parameter; a mismatch, such as closeWebView sent with content, throws
        // NoSuchMethodException and the caller returns empty. The invoked method must return a
        // String, or the cast throws.
        Method method = getClass().getMethod(methodName, String.class);
        return (String) method.invoke(this, params);
    }

    protected String invokeWithoutContent(String methodName)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = getClass().getMethod(methodName);
        return (String) method.invoke(this);
    }

    protected String returnString(String methodName) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("method", methodName);
        json.put("platform", "1");
        return json.toString();
    }

    /**
     * Unlike the one-argument form, this sends the reply through the saved CompletionHandler
     * instead of returning it, with content embedded as a JSON object.
     */
    public void returnString(String methodName, JSONObject content) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("method", methodName);
        json.put("platform", "1");
        json.put("content", content);
        mCompletionHandler.complete(json.toString());
    }

    /**
     * Clearing the component and selector leaves the system to choose the target from the
     * shareString URI alone; if nothing can view it, startActivity throws and the caller returns
     * empty.
     */
    public String zfShare(String params) throws JSONException {
        JSONObject jsonObject = new JSONObject(params);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setData(Uri.parse(jsonObject.getString("shareString")));
        mActivity.startActivity(intent);
        return returnString("zfShare");
    }

    public String openWebView(String params) throws JSONException {
        JSONObject jsonObject = new JSONObject(params);
        listener.onOpenWebView(jsonObject.getString("url"));
        return returnString("openWebView");
    }

    public String closeWebView() throws JSONException {
        listener.closeWebView();
        return returnString("closeWebView");
    }

    /**
     * Copies fourteen fields of each notice into content.serverReturnData; a notice missing any of
     * them makes get throw, so the whole reply becomes empty. Here platform is the number 1, not
     * the string that returnString uses.
     */
    public String sendNoticeList() throws JSONException {
        JSONArray jsonArray = listener.onWebRequestNoticeList();
        Map<String, Object> returnMap = new HashMap<>();
        returnMap.put("method", "sendNoticeList");
        returnMap.put("platform", 1);

        Map<String, Object> contentMap = new HashMap<>();
        List serverReturnDataList = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject noticeObject = jsonArray.getJSONObject(i);
            Map<String, Object> noticeMap = new HashMap<>();
            noticeMap.put("noticeId", noticeObject.get("noticeId"));
            noticeMap.put("sceneId", noticeObject.get("sceneId"));
            noticeMap.put("language", noticeObject.get("language"));
            noticeMap.put("title", noticeObject.get("title"));
            noticeMap.put("tab", noticeObject.get("tab"));
            noticeMap.put("tabLabel", noticeObject.get("tabLabel"));
            noticeMap.put("image", noticeObject.get("image"));
            noticeMap.put("content", noticeObject.get("content"));
            noticeMap.put("startTime", noticeObject.get("startTime"));
            noticeMap.put("endTime", noticeObject.get("endTime"));
            noticeMap.put("encoding", noticeObject.get("encoding"));
            noticeMap.put("priority", noticeObject.get("priority"));
            noticeMap.put("times", noticeObject.get("times"));
            noticeMap.put("badgeSwitch", noticeObject.get("badgeSwitch"));
            serverReturnDataList.add(noticeMap);
        }
        contentMap.put("serverReturnData", serverReturnDataList);
        returnMap.put("content", contentMap);
        return new JSONObject(returnMap).toString();
    }

    /**
     * Empty params return null, though dispatch only uses this one-argument form when content is
     * non-empty.
     */
    public String dataTrack(String params) throws JSONException {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(params);
        listener.onDataTrack(jsonObject);
        return returnString("dataTrack");
    }

}
