/*
 * Native side of a DSBridge JavaScript bridge for an in-app web page. Web calls arrive through
 * webCallNativeSyn or webCallNativeAsyn as a JSON command. jsbridgeParse accepts only platform
 * "3", then uses reflection to call the public method named by "method", on this class or a
 * subclass, and passes "content" as its single String argument when content is present. Handlers
 * report tracking events through Point, expose session data from the constructor and setParams,
 * encode or decode strings with SE, and open links or close the host activity. Replies are small
 * JSON strings tagged platform "1".
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.https.bean.CommonBean;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.tormerel.jtlyanalyticsV2.Point;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public abstract class JSBridgeBase {
    /**
     * Set by each async call and used by the two-argument returnString, so that method works only
     * after webCallNativeAsyn has run; each later async call replaces the handler.
     */
    private CompletionHandler<String> mCompletionHandler;
    private final String userToken;
    private final String serverUrl;
    private final String nickName;//角色名称，即昵称
    public String userId;//角色Id
    private final Activity mActivity;
    /**
     * Passed through to getSDKInfo unchanged; it stays null with the five-argument constructor,
     * and getSDKInfo then omits it.
     */
    private String realNameStatus;//-1：用户无防沉迷认证 0：用户未认证 1：未成年人 2：成年人
    private String sdkServerDomainUrl;
    /**
     * Filled by setParams; getSDKInfo reads only the "email" key.
     */
    private final HashMap<String, String> paramsHashMap = new HashMap<>(); // key 为 params 键

    private void parseData(JSONObject dataFromWeb) throws JSONException {
        // optString yields an empty string when eventName is absent, and the event is still
        // reported under that empty name.
        String eventName = dataFromWeb.optString("eventName");
        JSONObject valueObj = dataFromWeb.optJSONObject("values");
        HashMap<String, Object> valueHashMap = new HashMap<>();
        if (valueObj != null) {
            Gson gson = new Gson();
            // Gson fills a raw HashMap here, so JSON numbers arrive as Double and nested objects
            // arrive as maps.
            valueHashMap = gson.fromJson(valueObj.toString(), valueHashMap.getClass());
        }

        // Reporting failures are printed and swallowed, so dataTrack still returns its
        // acknowledgement.
        try { // 自定义事件埋点
            Point.doCustomizeEvent(mActivity, eventName, valueHashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clickEvent(String eventName, JSONObject dataFromWeb) throws JSONException {
        String ext = dataFromWeb.optString("ext");
    }

    private void payEvent(String eventName, JSONObject dataFromWeb) throws JSONException {
        String zfId = dataFromWeb.optString("zfId");
        // optInt gives 0 when zfMn is missing or not numeric.
        int zfMn = dataFromWeb.optInt("zfMn");
        String ext = dataFromWeb.optString("ext");

        // Nothing is reported unless both ConstantUtils.payParams and mActivity are set; the
        // amount unit, merchant order id and product id come from payParams, while the amount and
        // trade id come from the web data.
        if (ConstantUtils.payParams != null && mActivity != null) {
            HashMap<String, Object> valueHashMap = new HashMap<>();
            valueHashMap.put("charging_money", zfMn);//金额
            valueHashMap.put("charging_money_type", ConstantUtils.payParams.getAmountType());//金额单位
            valueHashMap.put("game_order_id", ConstantUtils.payParams.getCpOrderId());//商户订单号
            valueHashMap.put("pay_order_id", zfId);//交易订单号
            // HashMap accepts a null value, so the key is sent with null.
            valueHashMap.put("channel_order_id", null);//支付渠道订单号,没有就上传null
            valueHashMap.put("product_id", ConstantUtils.payParams.getGoodId());//商品id

            try { // 预付订单埋点
                Point.doCustomizeEvent(mActivity, "sdk_initiated_checkout", valueHashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用外部应用打开 shareString 所指的链接
     */
    public String zfShare(String data) throws JSONException {
        JSONObject object = new JSONObject(data);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getString throws JSONException when shareString is missing, and startActivity throws
        // when no app handles the link; when the call comes through jsbridgeParse, both exceptions
        // end in its catch.
        intent.setData(Uri.parse(object.getString("shareString")));
        mActivity.startActivity(intent);
        //返回数据
        return returnString("zfShare");
    }


    public abstract void bottomButtonCall(String data);

    /**
     * Builds the session payload nested as {"content": {...}}. Token, service URL, real-name
     * status and the email param appear only when non-empty, while common, userId and nickname are
     * always put. JSONObject.put with a null value removes the key, so a null userId or nickName
     * is left out.
     */
    public String getSDKInfo() throws JSONException {
        JSONObject object = new JSONObject();
        if (!TextUtils.isEmpty(userToken)) {
            object.put("token", userToken);
        }
        if (!TextUtils.isEmpty(serverUrl)) {
            object.put("customerServiceUrl", serverUrl);
        }
        // The domain is chosen from ConstantUtils.IS_DEBUG on each call, and both choices are
        // non-empty, so serverDomain is always included.
        if (ConstantUtils.IS_DEBUG) {
            sdkServerDomainUrl = "https://sdkapi-test.example";
        } else {
            sdkServerDomainUrl = "https://sdkapi.example";
        }
        if (!TextUtils.isEmpty(sdkServerDomainUrl)) {
            object.put("serverDomain", sdkServerDomainUrl);
        }
        if (!TextUtils.isEmpty(realNameStatus)) {
            object.put("realNameStatus", realNameStatus);
        }

        if (ConstantUtils.isGrayVersion) {//是否灰度版本
            object.put("isGrayVersion", "true");
        }

        CommonBean commonBean = DeviceUtils.getCommonBean();
        // The common block is the Gson serialization of DeviceUtils.getCommonBean, parsed again so
        // that it nests as an object rather than as a string.
        JSONObject jsonObject = new JSONObject(new Gson().toJson(commonBean));
        object.put("common", jsonObject);
        object.put("userId", userId);
        object.put("nickname", nickName);

        LogUtils.i("EDF_SDK", "paramsHashMap get email = " + paramsHashMap.get("email"));
        if (!TextUtils.isEmpty(paramsHashMap.get("email"))) {
            object.put("email", paramsHashMap.get("email"));
        }


        // Content 是一个回调数据，注意JS端获取字符串的方式
        JSONObject content = new JSONObject();
        content.put("content", object);
        return content.toString();
    }

    /**
     * 对应第二类数据
     */
    public void parseTypeTwoData(JSONObject dataFromWeb) throws JSONException {

        String timeConsumeName = dataFromWeb.getString("timeConsumeName");
        long startTime = dataFromWeb.optLong("startTime");
        long endTime = dataFromWeb.optLong("endTime");
    }


    /**
     * 对应第一类数据
     */
    private void parseTypeOneData(JSONObject dataFromWeb) throws JSONException {
        String subType = dataFromWeb.optString("subType");
        String eventName = dataFromWeb.optString("eventName");
        // Only the Click and ZF subtypes are dispatched; any other value, including an empty one,
        // does nothing.
        switch (subType) {
            case "Click"://按钮点击
                clickEvent(eventName, dataFromWeb);
                break;
            case "ZF"://支付
                payEvent(eventName, dataFromWeb);
                break;
        }
    }


    /**
     * sdk数据埋点
     */
    public String dataTrack(String cmd) throws JSONException {
        // Empty input returns null instead of an acknowledgement; malformed JSON throws
        // JSONException.
        if (TextUtils.isEmpty(cmd)) {
            return null;
        }
        JSONObject object = new JSONObject(cmd);
        //解析数据
        parseData(object);
        return returnString("dataTrack");
    }

    /**
     * 页面显示时把 pageCode 交给 bottomButtonCall
     */
    public String uiPageAppear(String cmd) throws JSONException {
        if (TextUtils.isEmpty(cmd)) {
            return null;
        }
        JSONObject object = new JSONObject(cmd);
        String pageCode = object.optString("pageCode");
        // An absent pageCode is passed on as an empty string.
        bottomButtonCall(pageCode);
        return returnString("uiPageAppear");
    }

    /**
     * 关闭当前的WebView
     */
    public String closeWebView() throws JSONException {
        if (mActivity != null) {
            // Finishing the host activity closes the page with it; the acknowledgement is still
            // built and returned.
            mActivity.finish();
        }
        return returnString("closeWebView");
    }

    /**
     * 打开内嵌的WebView
     */
    public String openWebView(String cmd) throws JSONException {
        // Only checks that a command was given before acknowledging it.
        if (TextUtils.isEmpty(cmd)) {
            LogUtils.e("openWebView data null");
            return null;
        }
        return returnString("openWebView");
    }


    /**
     * 获取string 用Json格式返回 不需要参数
     */
    public String invorkWithoutParams(String function) throws NoSuchMethodException
            , IllegalAccessException, InvocationTargetException {
        // getMethod finds only public methods, inherited ones included; a void method yields null,
        // and a non-String return value throws ClassCastException.
        Method method = getClass().getMethod(function);
        return (String) method.invoke(this);
    }


    /**
     * 获取string 用Json格式返回
     */
    public String invorkWithString(String function, String param)
            throws NoSuchMethodException, IllegalAccessException
            , InvocationTargetException {
        // Matches only a public one-argument method whose parameter type is exactly String.
        Method method = getClass().getMethod(function, String.class);
        return (String) method.invoke(this, param);
    }


    /**
     * H5数据解析
     */
    @JavascriptInterface
    public void webCallNativeAsyn(Object data, CompletionHandler<String> handler) {
        LogUtils.e("webCallNativeAsyn ========== " + data);
        if (data == null) {
            return;
        }
        // The handler is stored before dispatch, so a handler method that replies through the
        // two-argument returnString completes this call.
        mCompletionHandler = handler;
        jsbridgeParse(data);
    }

    //获取同步数据
    @JavascriptInterface
    public String webCallNativeSyn(Object data) {
        LogUtils.e("webCallNativeSyn ========== " + data);
        if (data == null) {
            return "";
        }
        return jsbridgeParse(data);
    }

    private String jsbridgeParse(Object data) {
        String returnValue = "";
        try {
            JSONObject cmdObj;
            if (data instanceof JSONObject) {
                cmdObj = (JSONObject) data;
            } else {
                // Any input that is not a JSONObject is cast to String; other types throw
                // ClassCastException, which the catch below turns into the empty result.
                cmdObj = new JSONObject((String) data);
            }
            String method = cmdObj.optString("method");
            String platform = cmdObj.optString("platform");
            String content = cmdObj.optString("content");


            // Commands not tagged platform "3" are ignored and answered with an empty string.
            if (!"3".equals(platform)) {
                return "";
            }
            // An empty content or the literal text null selects the no-argument overload; e.g.
            // {"method":"reportAliLog","platform":"3"} calls reportAliLog(), while adding a
            // non-empty "content" calls reportAliLog(String).
            if (TextUtils.isEmpty(content) || "null".equals(content)) {//在数据为空的时候
                returnValue = invorkWithoutParams(method);
            } else {
                returnValue = invorkWithString(method, content);
            }
            LogUtils.e("EDF", "webCallNative ========== " + method + " ======= returnValue: " + returnValue);
        } catch (Exception e) {
            e.printStackTrace();
            return returnValue;
        }
        return returnValue;
    }

    /**
     * 将Json 传回给H5  给JS 回调方法参数
     */
    public String returnString(String method) throws JSONException {
        // Acknowledgement replies carry only the method name and platform "1", with no content.
        JSONObject o = new JSONObject();
        o.put("method", method);
        o.put("platform", "1");
        return o.toString();
    }

    public String returnStringSync(String method, JSONObject object) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("method", method);
        o.put("platform", "1");
        o.put("content", object);
        return o.toString();
    }

    //回调给异步方法（将返回值结果 字符串封装成一个Json对象）
    public void returnString(String method, JSONObject content)
            throws JSONException {
        JSONObject o = new JSONObject();
        o.put("method", method);
        o.put("platform", "1");
        o.put("content", content);
        // Replies through the handler kept from the latest webCallNativeAsyn; that field is null
        // before any async call.
        mCompletionHandler.complete(o.toString()); //JS中回调返回值
    }

    /**
     * 上报阿里日志的方法
     */
    public String reportAliLog(String data) throws JSONException {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        LogUtils.i("reportAliLog (data) ===> ");
        return returnString("reportAliLog");
    }

    //阿里日志
    public String reportAliLog() throws JSONException {
        LogUtils.i("reportAliLog ===> ");
        return returnString("reportAliLog");
    }

    /**
     * 亲将传递过来的数据编码
     */
    public String encrptData(String data) throws JSONException {
        // sourceData is required; getString throws JSONException when it is missing.
        JSONObject jsonObject = new JSONObject(data);
        String sourceData = jsonObject.getString("sourceData");
        String encryptedData = SE.DO_ENCRYPT_BASE64(SE.MODETYPE.LOCALMODE, sourceData);
        // Line breaks in the Base64 output are removed so the value is a single line.
        String trimData = encryptedData.replaceAll("\\r|\\n", "");
        JSONObject object = new JSONObject();
        object.put("encrptData", trimData);
        // Content 是一个回调数据，注意JS端获取字符串的方式
        JSONObject content = new JSONObject();
        content.put("content", object);
        LogUtils.d("Content==="+content);
        return content.toString();//字符串编码后的base64数据
    }

    /**
     * 亲将传递过来的数据解码
     */
    public String decrptData(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        String sourceData = jsonObject.getString("sourceData");
        // Reverses encrptData with the same SE local mode, taking the Base64 text as input.
        String decryptedData = SE.DO_DECRYPT_BASE64(SE.MODETYPE.LOCALMODE, sourceData);
        JSONObject object = new JSONObject();
        object.put("decrptData", decryptedData);
        // Content 是一个回调数据，注意JS端获取字符串的方式
        JSONObject content = new JSONObject();
        content.put("content", object);
        return content.toString();//返回解析后的原数据
    }

    public interface JSInterface {
        void updataNoticeView(int version);
    }


    /**
     * The six-argument form also sets realNameStatus.
     */
    public JSBridgeBase(Activity activity, String userToken, String serverUrl, String userId, String realNameStatus, String nickName) {
        mActivity = activity;
        this.userToken = userToken;
        this.serverUrl = serverUrl;
        this.userId = userId;
        this.realNameStatus = realNameStatus;
        this.nickName = nickName;
    }

    public JSBridgeBase(Activity activity, String userToken, String serverUrl, String userId, String nickName) {
        mActivity = activity;
        this.userToken = userToken;
        this.serverUrl = serverUrl;
        this.userId = userId;
        this.nickName = nickName;
    }

    public void setParams(String key, String value) {
        // A later value replaces an earlier one under the same key.
        paramsHashMap.put(key, value);
    }

}
