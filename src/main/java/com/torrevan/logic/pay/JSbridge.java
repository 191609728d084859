/*
 * Connects an H5 page in a DWebView to native SDK code. Each public handler parses the page's JSON
 * string and then updates something on the native side: global login fields, the local account
 * database, shared preferences, buoy data or payment callbacks. It then answers through
 * returnString or returnStringSync from the base class. The host activity, its launch intent's
 * "loadUrl" and "data" extras and an optional Handler are captured once and shared by all
 * handlers. closeWebView is the common exit: switchAccount calls it before logging out, and the
 * logout listener registered in openWebView routes back into it.
 */
package com.torrevan.logic.pay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.baselib.https.bean.ResultBean;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.floatview.BuoyWebActivity;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.logic.login.bean.response.HistoryBean;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.ApiSDKManager;
import com.torrevan.logic.manager.impl.GameCenterManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.manager.impl.ThirdPartyLoginManager;
import com.torrevan.logic.pay.billing.PayChannel;
import com.tormerel.jtlyanalyticsV2.Point;

import login.AccountHistoryDao;
import login.LoginRequestHelper;
import login.LoginUtils;
import torlavel.ThirdPartyLogin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldaza.OrderIdSetter;

import wendu.dsbridge.DWebView;

/**
 * Description: h5 与 native 的交互桥接 <br>
 * 处理h5的支付通知、账号、悬浮球等回调
 */
public class JSbridge extends JSBridgeBase {
    private final DWebView mDWebView;
    /**
     * Initial page address taken from the launch intent; refreshWebView reloads it and skips the
     * reload when it is null or empty.
     */
    private final String mLoadUrlStr;
    /**
     * Raw query text from the intent's "data" extra, appended after "?" on refresh.
     */
    private final String params;
    private Activity mActivity;
    /**
     * May be null when the four-argument constructor is used; closeWebView then never finishes the
     * activity or posts a message.
     */
    private final Handler mHandler;
    private final JSInterface jsInterface;


    public JSbridge(Activity activity, DWebView webView, JSInterface jsInterface, String userId) {
        // Delegates with a null Handler, so pages opened this way are closed only through the
        // listener and base-class path in closeWebView.
        this(activity, webView, jsInterface,userId, null);
    }

    public JSbridge(Activity activity, DWebView webView, JSInterface jsInterface, String userId, Handler handler) {
        // getName is static so it can run inside the super call before any field is set; it reads
        // the account database and yields "" when no account matches userId.
        super(activity, Global.USER_TOKEN, Global.serviceUrl, userId, getName(activity, userId));
        // Both extras are read once here; if absent they stay null and refreshWebView checks for
        // that.
        mLoadUrlStr = activity.getIntent().getStringExtra("loadUrl");
        params = activity.getIntent().getStringExtra("data");
        this.mActivity = activity;
        this.mDWebView = webView;
        this.mHandler = handler;
        this.jsInterface = jsInterface;
    }

    /**
     * 根据h5传回的状态码更新公告提示
     */
    public String tokenInvalid(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        // getString throws JSONException when "statusCode" is missing, and parseInt below throws
        // NumberFormatException for non-numeric text.
        String statusCode = jsonObject.getString("statusCode");
        jsInterface.updataNoticeView(Integer.parseInt(statusCode));
        return returnString("tokenInvalid");
    }

    /**
     * h5 支付结束通知
     */
    public String zfFinishNotify(String data) throws JSONException {
        String orderId;
        String money;
        // State 1 is the fallback sent to the payment callback when the page sends no data or an
        // empty "state".
        int state = 1;
        if (TextUtils.isEmpty(data)) {
            // With empty data, failure is reported with the no-order message and the activity is
            // left open, unlike the normal path below.
            PayManager.getInstance().payCallbackHandler(mActivity, state, GetResUtils.getString(mActivity, "pay_result_noOrder"));
            return returnString("zfFinishNotify");
        }
        JSONObject jsonObject = new JSONObject(data);
        // "state" is required; orderId and money fall back to "" when missing.
        String orderState = jsonObject.getString("state");
        orderId = jsonObject.optString("orderId");
        money = jsonObject.optString("money");
        LogUtils.e("zfFinish=" + data);
        if (!TextUtils.isEmpty(orderState)) {
            state = Integer.parseInt(orderState);
            // Only state 2 triggers the charge-success report. For example,
            // {"state":"2","orderId":"A1","money":"600"} gives state 2 and amount 600, reports
            // success, and the callback below receives 2.
            if (2 == state) {// 上报支付成功
                LogUtils.d("success orderId=" + orderId + " money= " + money);
                int amount = 0;
                if (!TextUtils.isEmpty(money)) {
                    // parseInt rejects decimal text, so a value like "9.99" throws
                    // NumberFormatException and nothing after this runs.
                    amount = Integer.parseInt(money);
                }
                ParamOrderBean payParams = ConstantUtils.payParams;
                // The success report needs the goods and CP order ids held in
                // ConstantUtils.payParams, so it is skipped when no order parameters are stored.
                if (payParams != null) {
                    CommonUtils.aliYunSls_chargeSuccess(mActivity, ConstantUtils.payParams.getGoodId(), orderId, ConstantUtils.payParams.getCpOrderId());
                }
            }
        }
        // Every non-empty notification reaches the payment callback with the parsed state, or 1
        // when "state" was empty, before the hosting activity is finished.
        PayManager.getInstance().payCallbackHandler(mActivity, state,
                " current web orderState " + orderState);
        this.mActivity.finish();
        return returnString("zfFinishNotify");
    }

    /***更改绑定邮箱*/
    public String changeBindEmail(String data) throws JSONException {
        LogUtils.e("webCallNativeAsyn ==========  " + "changeBindEmail" + " String " + data);
        JSONObject jsonObject = new JSONObject(data);
        String newEmail = jsonObject.getString("newEmail");
        if (!TextUtils.isEmpty(newEmail)) {
            mActivity.getSharedPreferences("AutoLogin", Activity.MODE_PRIVATE).getBoolean("autoLogin", true);
            // These tourist-bind flags are set before the account search, so they change even when
            // no stored account matches the current token.
            Global.isNeedNewTourist = true;
            SharedPreferencesUtils.saveValueToXML(mActivity, "TOURIST_BIND_STATE_FILE", "TOURIST_BIND_EMAIL", true);
            List<DBHelper.SdkAccount> list = AccountHelper.getDbAccountsList(mActivity);
            // Global.USER_EMAIL and the bridge's "email" param are assigned inside the loop, so
            // with an empty account list neither is updated.
            for (DBHelper.SdkAccount account : list) {
                Global.USER_EMAIL = newEmail;
                setParams("email", newEmail);
                // Only the account whose token equals the current USER_TOKEN is written back; the
                // loop stops at the first match.
                if (account.userToken.equals(Global.USER_TOKEN)) {
                    DBHelper.getDatabaseInstance(mActivity).updateAccount(account);
                    LogUtils.i("changeBindEmail update success newEmail==" + newEmail);
                    break;
                }
            }
        }
        return returnString("changeBindEmail");
    }

    /***更改绑定手机号*/
    public String changeBindPhone(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        String newPhone = jsonObject.getString("newPhone");
        if (!TextUtils.isEmpty(newPhone)) {
            List<DBHelper.SdkAccount> list = AccountHelper.getDbAccountsList(mActivity);
            for (DBHelper.SdkAccount account : list) {
                // Only phone-based logins are touched, because for those accounts userName holds
                // the phone number that getNickNameIn masks for display.
                if (account.userToken.equals(Global.USER_TOKEN) &&
                        (account.loginType == LoginType.MOBILE_CODE_LOGIN_TYPE || account.loginType == LoginType.ONE_KEY_MOBILE_LOGIN_TYPE)) {
                    account.userName = newPhone;
                    DBHelper.getDatabaseInstance(mActivity).updateAccount(account);
                    LogUtils.i("changBindPhone update success newPhone==" + newPhone);
                    break;
                }
            }
        }
        return returnString("changeBindPhone");
    }

    /**
     * 注销账号成功回调
     */
    public String cancelAccountSuccess(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        String userId = jsonObject.optString("userId");
        // A userId with no local account is simply acknowledged; nothing else changes.
        DBHelper.SdkAccount sdkAccount = AccountHelper.getAccountByUserId(mActivity, userId);
        if (sdkAccount == null) {
            return returnString("cancelAccountSuccess");
        }
        HistoryBean bean = AccountHistoryDao.getInstance(mActivity).findAccount(sdkAccount.userName, sdkAccount.userId);
        // Both sides go through String.valueOf so the comparison works whatever numeric or string
        // types the ids have. Cleanup only runs when the cancelled account is the one signed in.
        if (String.valueOf(Global.USER_ID).equals(String.valueOf(sdkAccount.getUserId()))) {
            // Local account and history records are removed only when the last login was a tourist
            // login; other account types keep their records.
            if (LoginType.TOURIST_LOGIN_TYPE == ApiSDKManager.getInstance().getLastLoginType(mActivity)) {
                AccountHelper.deleteAccountMsg(mActivity, String.valueOf(Global.USER_ID));
                AccountHistoryDao.getInstance(mActivity).deleteAccount(bean);
            }
            // Auto-login is switched off through the SDK's current activity. The "AutoLogin"
            // preferences file is named, so it is the same file mActivity would open.
            SDKInitManager.getInstance().getCurrentActivity()
                    .getSharedPreferences("AutoLogin", Context.MODE_PRIVATE)
                    .edit().putBoolean("autoLogin", false).apply();
            CommonUtils.aliYunSls_cancellationH5(mActivity, userId);
            CommonUtils.sdkCancellationV2(mActivity);
            // Exiting the game is the last step, after the cancellation has been reported.
            ApiSDKManager.getInstance().doExitGame(mActivity);
        }
        return returnString("cancelAccountSuccess");
    }

    /**
     * 回退按钮事件设置
     */
    public String backForwardButtonSetting(String data) throws JSONException {
        LogUtils.e("webCallNativeAsyn ==========  " + "backForwardButtonSetting" + " String " + data);
        JSONObject jsonObject = new JSONObject(data);
        // The value read from "statusCode" is handed to the host as an order id; a missing key
        // yields "".
        String outTradeNo = jsonObject.optString("statusCode");
        // Hosts that do not implement OrderIdSetter ignore the call, but it is still acknowledged.
        if (mActivity instanceof OrderIdSetter) ((OrderIdSetter) mActivity).setOrderId(outTradeNo);
        return returnString("backForwardButtonSetting");
    }

    /**
     * google 登录直接跳转
     */
    public String googleLogin(String data) throws JSONException {
        LogUtils.i("webCallNativeAsyn ==========  " + "googleLogin" + " String " + data);
        JSONObject jsonObject = new JSONObject(data);
        String code = jsonObject.optString("code");
        // The code received from the page is wrapped in an Intent and fed to the Google login
        // object's activity-result method, which delivers it the way a returned sign-in result
        // would be delivered.
        Intent intent = new Intent();
        intent.putExtra("code", code);
        ThirdPartyLoginManager.getInstance()
                .getGoogleLogin().setActivityResult(10010, 0, intent);
        // The page is closed after the result is delivered, so closeWebView's listeners and buoy
        // refresh run as well.
        this.closeWebView();
        return returnString("googleLogin");
    }

    /**
     * twitter 登录直接跳转
     */
    public String twitterLogin(String data) throws JSONException {
        LogUtils.i("webCallNativeAsyn ==========  " + "twitterLogin" + " String " + data);
        JSONObject jsonObject = new JSONObject(data);
        String code = jsonObject.optString("code");
        Intent intent = new Intent();
        intent.putExtra("code", code);
        // Same hand-off as googleLogin, but through the Twitter login object with its own request
        // code.
        ThirdPartyLoginManager.getInstance()
                .getTwitterLogin().setActivityResult(2002002, 0, intent);
        this.closeWebView();
        return returnString("twitterLogin");
    }

    /**
     * 轮询支付订单状态
     */
    public String payPolling(String data) throws JSONException {
        LogUtils.i("==========h5 call payPolling=========== data: " + data);
        // Empty data returns null instead of an acknowledgement, and no query is scheduled.
        if (TextUtils.isEmpty(data)) return null;
        // The raw page string goes to PayHelper unchanged; this handler does not parse it.
        PayHelper.queryPayStatusDelayed(mActivity, data);
        return returnString("payPolling");
    }

    /**
     * 打开WebView
     */
    @Override
    public String openWebView(String data) throws JSONException {
        // With no data the page gets null and no listener is registered.
        if (TextUtils.isEmpty(data)) {
            LogUtils.e("float openWebView params null");
            return null;
        }
        JSONObject jsonObject = new JSONObject(data);
        String url = jsonObject.optString("url");
        // An empty "url" skips navigation, but the logout listener below is still installed.
        if (mActivity != null && !TextUtils.isEmpty(url)) {
            GameCenterManager.getInstance().gotoWebManagerCenter(mActivity, url);
        }
        // ApiSDKManager keeps a single listener, so this replaces any earlier one. A later
        // logoutAccount will close whichever bridge called openWebView most recently.
        ApiSDKManager.getInstance().setWebPageLogoutListener(new ApiSDKManager.WebPageLogoutListener() {
            @Override
            public void webLogout() {
                if (mActivity != null) {
                    // closeWebView touches the activity and webview, so it is posted to the UI
                    // thread; the listener may be invoked from elsewhere.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LogUtils.i("openWebView 关闭悬浮球界面");
                                closeWebView();
                            } catch (Exception e) {
                                LogUtils.e(e.getMessage());
                            }

                        }
                    });
                }
            }
        });
        return returnString("openWebView");
    }

    /**
     * 切换账号
     */
    public String switchAccount() throws JSONException {
        // The page is closed before logout, so closeWebView's listener and buoy refresh run while
        // the old token is still set.
        closeWebView();
        return logoutAccount();
    }

    /**
     * 退出账号
     */
    public String logoutAccount() throws JSONException {
        // userId is the base-class field given at construction, not the id of whoever is logged in
        // now.
        CommonUtils.aliYunSls_switchAccount(mActivity, userId);
        if (ApiSDKManager.getInstance().getWebPageLogoutListener() != null) {
            // Runs the listener installed by openWebView, which closes that bridge's page on the
            // UI thread before the SDK logout.
            ApiSDKManager.getInstance().getWebPageLogoutListener().webLogout();
        }
        SdkApiManager.getInstance().doLogout(mActivity);
        // Both switchAccount and logoutAccount acknowledge under the name "switchAccount".
        return returnString("switchAccount");
    }

    /**
     * 悬浮球界面点击事件上报
     */
    public String clickFloatMenu(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        final int type = jsonObject.optInt("type");
        String menuList = jsonObject.optString("floatMenuList");
        final int hotPointId = jsonObject.optInt("hotPointId");
        LogUtils.i("EDF", "menuList===" + menuList);
        // The page's menu list fully replaces the global buoy list that getFloatMenu later
        // serializes back to pages.
        Global.mBuoyList = JSON.parseArray(menuList, BuoyConfigsBean.BuoysBean.class);
        LogUtils.i("EDF", "mBuoyList size=" + Global.mBuoyList.size());
        // hotPointId 0 means no red dot, reported as kind 1; any other id is reported as kind 2
        // and also sent to the server.
        if (hotPointId == 0) {
            //没有红点
            CommonUtils.clickBuoyReportV2(mActivity, type, 1, hotPointId);
        } else {
            CommonUtils.clickBuoyReportV2(mActivity, type, 2, hotPointId);
            //有红点时上报红点点击记录
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) {
                        LoginRequestHelper.reportHotPointClick(mActivity, type, new IGameCallBack<ResultBean>() {
                            @Override
                            public void onSuccess(ResultBean result) {
                                if (result != null) {
                                    LogUtils.i("EDF", "浮标红点上报成功，result=" + result.getCode() + ",msg=" + result.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                LogUtils.e("EDF", "浮标红点上报失败，code=" + code + ",msg=" + msg);

                            }
                        });
                    }
                }
            }).start();
        }
        return returnString("clickFloatMenu");
    }

    /**
     * 刷新 WebView界面
     */
    public String refreshWebView() throws JSONException {
        if (!TextUtils.isEmpty(mLoadUrlStr)) {
            String loadUrl = mLoadUrlStr;
            if (!TextUtils.isEmpty(params)) {
                // The saved data is appended as a query string. For example, "page" with data
                // "a=1" loads "page?a=1".
                loadUrl += "?" + params;
            }
            mDWebView.loadUrl(loadUrl);
        }
        // Acknowledged even when no initial address was captured and nothing reloaded.
        return returnString("refreshWebView");
    }

    /**
     * 上报自定义日志
     */
    @Override
    public String reportAliLog(String data) throws JSONException {
        LogUtils.i("webCallNativeAsyn ==========  reportAliLog " + data);
        JSONObject jsonObject = new JSONObject(data);
        String action = jsonObject.optString("action");
        String source = jsonObject.optString("source");
        String module = jsonObject.optString("module");
        String type = jsonObject.optString("type");
        String values = jsonObject.optString("values");
        // "values" must be a JSON object string; it becomes a map for the custom log, and an empty
        // value sends an empty map.
        HashMap<String, Object> valueMap = TextUtils.isEmpty(values) ? new HashMap<>()
                : JSON.parseObject(values, new TypeReference<HashMap<String, Object>>() {});
        Point.reportCustomLog(mActivity, type, module, action, source, valueMap);
        return returnString("reportAliLog");
    }

    public void debugPanel() {
        // Does nothing unless the debug-panel flag is set, and returns nothing to the page.
        if (!ConstantUtils.isDebugPanel) return;
        ApiSDKManager.getInstance().openDebugPanel(mActivity);
    }

    /**
     * 关闭 WebView 界面
     * 切换账号时也会调用该方法
     */
    @Override
    public String closeWebView() throws JSONException {

        if (mActivity != null) {
            // Only a BuoyWebActivity with a Handler is finished here; message 100 tells the
            // handler's owner that it closed.
            if (mActivity instanceof BuoyWebActivity) {
                if (mHandler != null) {
                    mActivity.finish();
                    Message msg = mHandler.obtainMessage();
                    msg.what = 100;
                    mHandler.sendMessage(msg);
                }
            }
        }
        // The state listener is notified for every host type, including ones this method does not
        // finish.
        if (ApiSDKManager.getInstance().getWebPageStateListener() != null) {
            ApiSDKManager.getInstance().getWebPageStateListener().webClosed();
        }
        if (Global.buoySwitch) {//当悬浮球总开关开启时，关闭web页面后重新获取悬浮球配置
            // Buoy configs are refreshed only when the buoy switch is on and a token exists. The
            // SDK's activity is used rather than mActivity, which may have just been finished.
            if (!TextUtils.isEmpty(Global.USER_TOKEN) && SDKInitManager.getInstance().getActivity() != null) {
                LogUtils.i("EDF", "关闭web页面，开始获取悬浮球配置");
                LoginUtils.loadBuoyConfigs(SDKInitManager.getInstance().getActivity());
            }
        }
        return super.closeWebView();
    }

    /**
     * h5 获取存储权限状态
     */
    public String getPhotoLibraryStatus() throws JSONException {

        // Status stays 0 when there is no activity; otherwise 3 means write-storage permission is
        // granted and 2 means it is not.
        int status = 0;
        if (mActivity != null) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                status = 3;
            } else {
                status = 2;
            }
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("status", status);
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        }

        // The reply is built by hand in the same method, platform and content shape as
        // getFloatMenu, instead of going through returnString.
        JSONObject result = new JSONObject();
        result.put("method", "getPhotoLibraryStatus");
        result.put("platform", "1");
        result.put("content", jsonObject);
        return result.toString();
    }

    /**
     * Returns nothing, so the returnString calls below only build a value that is discarded; the
     * page gets no direct reply.
     */
    public void launchPay(String data) throws JSONException {
        if (TextUtils.isEmpty(data)) {
            returnString("launchPay");
            return;
        }
        JSONObject jsonObject = new JSONObject(data);
        // getString throws when "payType" is missing; only the exact, case-sensitive values
        // "Google" and "Huawei" pick a channel.
        String payType = jsonObject.getString("payType");
        PayChannel payChannel = null;

        if ("Google".equals(payType)) {
            payChannel = PayChannel.getInstances().get(PayChannel.PAY_TYPE_GOOGLE);
        } else if ("Huawei".equals(payType)) {
            payChannel = PayChannel.getInstances().get(PayChannel.PAY_TYPE_HUAWEI);
        }
        // A channel that is not registered in PayChannel's instance map also ends here without
        // paying.
        if (payChannel == null) {
            returnString("launchPay");
            return;
        }
        // The current pay type is recorded before paying, so code reading Global.CURRENTPAYTYPE
        // during the payment sees the chosen channel.
        Global.CURRENTPAYTYPE = "Google".equals(payType) ? PayChannel.PAY_TYPE_GOOGLE : PayChannel.PAY_TYPE_HUAWEI;
        // Pays with the pre-order parameters and callback listener currently held in PayManager's
        // static fields.
        payChannel.pay(mActivity, PayManager.preOrderParamBean, PayManager.payCallBackListener);
    }

    public static String getNickNameIn(Context context, int loginType, String userId, String userName) {
        String showName = "";
        if (loginType == LoginType.TOURIST_LOGIN_TYPE) {
            // Tourists are shown the "tourist" resource text plus the last four characters of
            // userId. For example, "10023456" gives that text followed by "3456". An id shorter
            // than four characters makes substring throw.
            showName = context.getString(GetResUtils.getStringId(context, "tourist")) +
                    userId.substring(userId.length() - 4);
        } else if (loginType == LoginType.MOBILE_CODE_LOGIN_TYPE || loginType == LoginType.ONE_KEY_MOBILE_LOGIN_TYPE) {
            // 手机号登录显示脱敏后的手机号
            showName = LoginUtils.maskPhoneNumber(userName);
        } else if (loginType == LoginType.GOOGLE_LOGIN_TYPE) {
            showName = "GOOGLE";
        } else if (loginType == LoginType.FACEBOOK_LOGIN_TYPE) {
            showName = "FACEBOOK";
        } else if (loginType == LoginType.HUAWEI_LOGIN_TYPE) {
            showName = "HUAWEI";
        } else {
            // Any other login type shows the stored user name unchanged.
            showName = userName;
        }
        return showName;
    }

    public static String getName(Context context, String userId) {
        DBHelper.SdkAccount account = AccountHelper.getAccountByUserId(context, userId);
        // An unknown user id gives an empty display name rather than null.
        if (account == null) return "";
        return getNickNameIn(context, account.getLoginType(), "" + account.getUserId(), account.getUserName());
    }

    @Override
    public void bottomButtonCall(String data) {
        return;
    }

    /**
     * 更新本地存储的 Local Type	<br>
     */
    public void setLocaleSetting(String data) {
        LogUtils.i("webCallNativeAsyn ==========  " + "setLocaleSetting" + " String " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing "localeKey" is stored as "", which getLocaleSetting returns the same way
            // as a never-set value.
            SharedPreferencesUtils.getSharedPreferences(mActivity, "locale").edit()
                    .putString("localeKey", jsonObject.optString("localeKey"))
                    .apply();

        } catch (JSONException jsonException) {
            // Malformed JSON is rethrown unchecked, so it propagates out of the bridge call
            // instead of being logged.
            throw new RuntimeException(jsonException);
        }
    }

    /**
     * 返回本地存储的 Local Type
     */
    public String getLocaleSetting() {
        JSONObject jsonObject = new JSONObject();
        try {
            String localeKey = SharedPreferencesUtils.getSharedPreferences(mActivity, "locale")
                    .getString("localeKey", "");
            jsonObject.put("localeKey", localeKey);
            // Answers synchronously with the stored key, or "" when none was ever saved.
            return returnStringSync("getLocaleSetting", jsonObject);
        } catch (JSONException jsonException) {
            throw new RuntimeException(jsonException);
        }
    }

    /**
     * 获取浮标列表
     *
     */
    public String getFloatMenu() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        List<BuoyConfigsBean.BuoysBean> buoys = Global.mBuoyList;
        // A null or empty global list leaves content as {}, with no "floatMenuList" key.
        if (buoys != null && buoys.size() > 0) {
            Gson gson = new Gson();
            // The list that clickFloatMenu parsed with fastjson is serialized here with Gson and
            // wrapped in a JSONArray.
            String jsonMenu = gson.toJson(Global.mBuoyList);
            jsonObject.put("floatMenuList", new JSONArray(jsonMenu));
        }

        JSONObject result = new JSONObject();
        result.put("method", "getFloatMenu");
        result.put("platform", "1");
        result.put("content", jsonObject);
        LogUtils.i("EDF", "getFloatMenu==" + result);

        return result.toString();
    }

    /**
     * 问卷调查网站获取Token
     */
    public String getQuestionnaireToken() throws JSONException {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        try {
            // The payload combines the game's common data from Point with global ids and the
            // package name; any parse or lookup failure is caught below, logged, and processing
            // continues.
            com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(Point.getGameCommonData());
            String account = jsonObj.getString("account");
            String serverId = jsonObj.getString("serverId");
            String roleId = jsonObj.getString("roleId");
            String channelSortId = Point.getChannelSortId(mActivity);
            jsonObject.put("game_id", Global.uniqueAppId);
            jsonObject.put("account_id", Global.USER_ID);
            jsonObject.put("account_num", account);
            jsonObject.put("server_id", serverId);
            jsonObject.put("role_id", roleId);
            jsonObject.put("channel_sort_id", channelSortId);
            jsonObject.put("package_name", mActivity.getPackageName());
            // If the secret key, app id, role id or server id is empty, the page gets a plain
            // acknowledgement with no token.
            if (TextUtils.isEmpty(Global.ebuTokenSecretKey)
                    || TextUtils.isEmpty(Global.uniqueAppId) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
                return returnString("getQuestionnaireToken");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The secret's ASCII bytes are used directly as the AES key, so their length must be a
        // valid AES key size or init throws InvalidKeyException, which falls through to the plain
        // acknowledgement.
        byte[] staticKey = Global.ebuTokenSecretKey.getBytes(StandardCharsets.US_ASCII);
        SecretKey secretKey = new SecretKeySpec(staticKey, "AES");
        try {
            // "AES" with no mode or padding takes the provider's default transformation for AES.
            Cipher encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encrypted = encryptCipher.doFinal(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            // Base64.DEFAULT inserts line breaks, and URLEncoder then escapes those along with
            // '+', '/' and '=' so the token can be carried in a URL.
            String encodedText = Base64.encodeToString(encrypted, Base64.DEFAULT);
            String encodedTextUtf8 = URLEncoder.encode(encodedText, "UTF-8");
            JSONObject result = new JSONObject();
            result.put("token", encodedTextUtf8);
            return returnStringSync("getQuestionnaireToken", result);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                 IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
            LogUtils.e(e.getMessage());
        }
        return returnString("getQuestionnaireToken");
    }

    /**
     * 第三方授权
     */
    public void thirdPartyAuth(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        String thirdPartyType = jsonObject.optString("thirdPartyType");
        // The bridge passes itself along so the third-party login can report back to the page
        // through it.
        ThirdPartyLogin.loginWithBridge(mActivity, this, thirdPartyType);
    }

    /**
     * 绑定回调
     */
    public String thirdPartyBindSuccess(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        LogUtils.e("webCallNativeAsyn ==========  data current String " + jsonObject);
        String userId = jsonObject.optString("userId");
        String thirdPartyType = jsonObject.optString("thirdPartyType");
        LogUtils.e("webCallNativeAsyn ==========  thirdPartyBindSuccess " + userId);
        DBHelper.SdkAccount sdkAccount = AccountHelper.getAccountByUserId(mActivity, userId);
        LogUtils.e("webCallNativeAsyn ==========  DBHelper.SdkAccount " + sdkAccount);
        if (sdkAccount == null) {
            return returnString("thirdPartyBindSuccess");
        }
        mActivity.getSharedPreferences("AutoLogin", Context.MODE_PRIVATE).getBoolean("autoLogin", true);
        // The login type is only rewritten when the bound account is the one signed in and it is a
        // tourist account; binding reports below are sent in every case.
        if (String.valueOf(Global.USER_ID).equals(String.valueOf(sdkAccount.getUserId()))) {
            if (LoginType.TOURIST_LOGIN_TYPE == sdkAccount.getLoginType()) {
                // 重置tourist绑定状态
                Global.isNeedNewTourist = true;
                SharedPreferencesUtils.saveValueToXML(mActivity, "TOURIST_BIND_STATE_FILE", "TOURIST_BIND_EMAIL", true);
                int loginType;
                // Binding type names are matched without case; anything other than Facebook or
                // Google stores login type 0.
                if ("FACEBOOK".equalsIgnoreCase(thirdPartyType)) {
                    loginType = LoginType.FACEBOOK_LOGIN_TYPE;
                } else if ("GOOGLE".equalsIgnoreCase(thirdPartyType)) {
                    loginType = LoginType.GOOGLE_LOGIN_TYPE;
                } else {
                    loginType = 0;
                }
                // 更新账号登录类型
                AccountHelper.updateAccount(mActivity, sdkAccount.getUserName(), sdkAccount.getUserId(),
                        sdkAccount.getUserToken(), loginType, sdkAccount.isAgreementPrivacy(), System.currentTimeMillis());
                HistoryBean historyBean = AccountHistoryDao.getInstance(mActivity).findAccount(sdkAccount.userName, sdkAccount.userId);
                // The history record found by name and id gets the same new login type, so both
                // stores agree.
                historyBean.setLoginType(loginType);
                AccountHistoryDao.getInstance(mActivity).updateAccount(historyBean);
            }
        }
        CommonUtils.sdkBindV2(mActivity, thirdPartyType);
        CommonUtils.aliYunSls_bindThirdH5Success(mActivity, thirdPartyType);
        return returnString("thirdPartyBindSuccess");
    }

    /**
     * 实名认证回调
     */
    public String gotoAuthRealNameAuth() throws JSONException {

        return null;
    }
}
