/*
 * Bridges calls from the JavaScript page shown in a BuoyWebActivity's DWebView to the native SDK.
 * Each public method takes the page's JSON argument, acts on the account database, the login
 * handlers, analytics or the activity, and answers through returnString or a hand-built JSON
 * envelope. State is shared through Global's static fields (token, user id, email, buoy menu list,
 * tourist flag), the app-wide AutoLogin preferences, and the account and history stores. Closing
 * the page always goes through closeWebView, which finishes the activity, posts message 100 to the
 * handler given at construction, and may reload the buoy configs.
 */
package com.torrevan.logic.floatview;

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
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.logic.login.bean.response.HistoryBean;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.ApiSDKManager;
import com.torrevan.logic.manager.impl.GameCenterManager;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.manager.impl.ThirdPartyLoginManager;
import com.tormerel.jtlyanalyticsV2.Point;

import login.LoginUtils;
import login.AccountHistoryDao;
import login.LoginRequestHelper;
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
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class FloatJsBridge extends JSBridgeBase {

    private final DWebView mDWebView;
    private final Handler mHandler;
    /**
     * The URL and query string are captured from the launching intent; refreshWebView joins them
     * to reload the page.
     */
    private final String mLoadUrlStr;
    private final String params;
    /**
     * This is the constructor's activity kept as its concrete type, so setOrderId and finish can
     * be called on it.
     */
    private final BuoyWebActivity mActivity;

    private final JSInterface mJSInterface;


    public FloatJsBridge(Activity activity, DWebView webView, JSInterface jsInterface, String userId, Handler handler) {
        // The display name comes from a static helper because instance members cannot be used
        // before super returns. An unknown userId yields an empty name.
        super(activity, Global.USER_TOKEN, Global.serviceUrl, userId, FloatJsBridge.getName(activity, userId));

        mLoadUrlStr = activity.getIntent().getStringExtra("loadUrl");
        params = activity.getIntent().getStringExtra("data");
        // The cast throws ClassCastException when the bridge is built for any other activity type.
        mActivity = (BuoyWebActivity) activity;
        this.mDWebView = webView;
        this.mHandler = handler;
        this.mJSInterface = jsInterface;
    }

    public static String getName(Context context, String userId) {
        DBHelper.SdkAccount userAccount = AccountHelper.getAccountByUserId(context, userId);

        if (userAccount == null)
            return "";

        return getNickNameIn(context, userAccount.getLoginType(), String.valueOf(userAccount.getUserId()), userAccount.getUserName());
    }

    public static String getNickNameIn(Context context, int loginType, String userId, String nickName) {
        // A tourist's name is the localized tourist string plus the last four characters of the
        // user id; for example, id 10234567 gives that string followed by 4567. An id shorter than
        // four characters makes substring throw.
        if (loginType == LoginType.TOURIST_LOGIN_TYPE) {
            // 游客
            return context.getString(GetResUtils.getStringId(context, "tourist")) + userId.substring(userId.length() - 4);
        } else if (loginType == LoginType.MOBILE_CODE_LOGIN_TYPE || loginType == LoginType.ONE_KEY_MOBILE_LOGIN_TYPE) {
            // 手机注册登录
            return LoginUtils.maskPhoneNumber(nickName);
        } else if (loginType == LoginType.GOOGLE_LOGIN_TYPE) {
            // Third-party accounts show only their platform label, and any other login type falls
            // back to the stored nickName.
            return "GOOGLE";
        } else if (loginType == LoginType.FACEBOOK_LOGIN_TYPE) {
            return "FACEBOOK";
        } else if (loginType == LoginType.HUAWEI_LOGIN_TYPE) {
            return "HUAWEI";
        } else {
            return nickName;
        }
    }

    @Override
    public void bottomButtonCall(String data) {

    }

    @Override
    public String openWebView(String data) throws JSONException {
        // An empty argument returns null instead of a bridge response, and no logout listener is
        // registered.
        if (TextUtils.isEmpty(data)) {
            LogUtils.e("float openWebView params null");
            return null;
        }
        JSONObject json = new JSONObject(data);
        String webUrl = json.optString("url");
        if (mActivity != null && !TextUtils.isEmpty(webUrl)) {
            GameCenterManager.getInstance().gotoWebManagerCenter(mActivity, webUrl);
        }
        // The listener is registered whether or not a URL was opened. When the opened page logs
        // out, the listener runs closeWebView on the UI thread, and any exception there is
        // swallowed so the callback does not crash.
        ApiSDKManager.getInstance().setWebPageLogoutListener(new ApiSDKManager.WebPageLogoutListener() {
            @Override
            public void webLogout() {
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LogUtils.i("openWebView 关闭悬浮球界面");
                                closeWebView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        return returnString("openWebView");
    }

    @Override
    public String closeWebView() throws JSONException {
        if (mActivity != null) {
            mActivity.finish();
            // Message 100 tells the handler passed to the constructor that the page has closed.
            Message msg = mHandler.obtainMessage();
            msg.what = 100;
            mHandler.sendMessage(msg);
        }
        // The page-state listener is optional and is notified only when one has been set.
        if (ApiSDKManager.getInstance().getWebPageStateListener() != null) {
            ApiSDKManager.getInstance().getWebPageStateListener().webClosed();
        }
        // Buoy configs are reloaded only when the buoy feature is on, a user token exists, and the
        // SDK still holds an activity to load them with.
        if (Global.buoySwitch &&
                !TextUtils.isEmpty(Global.USER_TOKEN) && SDKInitManager.getInstance().getActivity() != null) {
            LogUtils.i("EDF", "关闭web页面，开始获取悬浮球配置");
            LoginUtils.loadBuoyConfigs(SDKInitManager.getInstance().getActivity());
        }
        return returnString("closeWebView");
    }

    public String tokenInvalid(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // getString throws JSONException when statusCode is missing, and parseInt throws
        // NumberFormatException on a non-numeric value. Neither exception is caught here.
        String statusCode = json.getString("statusCode");
        mJSInterface.updataNoticeView(Integer.parseInt(statusCode));
        return returnString("tokenInvalid");
    }

    // 仅在调试面板开关打开时进入
    public void debugPanel() {
        if (!ConstantUtils.isDebugPanel) {
            return;
        }

        ApiSDKManager.getInstance().openDebugPanel(mActivity);
    }

    /* 第三方平台授权
     */
    public void thirdPartyAuth(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        String thirdPartyType = json.optString("thirdPartyType");
        // The bridge passes itself so the login flow can report back to the page. thirdPartyType
        // is an empty string when the key is missing.
        ThirdPartyLogin.loginWithFloatBridge(mActivity, this, thirdPartyType);
    }

    /* 绑定第三方平台，执行该方法
     */
    public String thirdPartyBindSuccess(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        LogUtils.e("webCallNativeAsyn ==========  data current String " + json);
        String userId = json.optString("userId");
        String thirdPartyType = json.optString("thirdPartyType");
        LogUtils.e("webCallNativeAsyn ==========  thirdPartyBindSuccess " + userId);
        DBHelper.SdkAccount userAccount = AccountHelper.getAccountByUserId(mActivity, userId);
        LogUtils.e("webCallNativeAsyn ==========  DBHelper.SdkAccount " + userAccount);
        // An unknown user id returns at once and skips the bind reports below.
        if (userAccount == null) {
            return returnString("thirdPartyBindSuccess");
        }
        boolean prevLoginAutoLogin = mActivity.getSharedPreferences("AutoLogin", Context.MODE_PRIVATE)
                .getBoolean("autoLogin", true);
        // Comparing string forms lets Global.USER_ID and the stored id match whatever their types.
        // The database and history rewrite happens only for the logged-in account, and only while
        // it is a tourist.
        if (String.valueOf(Global.USER_ID).equals(String.valueOf(userAccount.getUserId()))) {
            if (userAccount.getLoginType() == LoginType.TOURIST_LOGIN_TYPE) {
                //只有游客身份的时候，需要更新 database，并更新 历史 loginType bean
                Global.isNeedNewTourist = true;
                SharedPreferencesUtils.saveValueToXML(mActivity, "TOURIST_BIND_STATE_FILE", "TOURIST_BIND_EMAIL", true);
                // 游客过来的.请更新数据库.
                int loginType = 0;
                // Types other than FACEBOOK or GOOGLE, compared case-insensitively, leave
                // loginType at 0.
                if ("FACEBOOK".equalsIgnoreCase(thirdPartyType)) {
                    loginType = LoginType.FACEBOOK_LOGIN_TYPE;
                } else if ("GOOGLE".equalsIgnoreCase(thirdPartyType)) {
                    loginType = LoginType.GOOGLE_LOGIN_TYPE;
                }
                // The row keeps its name, id, token and privacy flag; only the login type and the
                // timestamp are replaced.
                AccountHelper.updateAccount(mActivity, userAccount.getUserName(), userAccount.getUserId(),
                        userAccount.getUserToken(), loginType, userAccount.isAgreementPrivacy(),
                        System.currentTimeMillis());
                //更新 loginType 历史记录
                HistoryBean historyBean = AccountHistoryDao.getInstance(mActivity).findAccount(userAccount.userName, userAccount.userId);
                //游客 --> FB/GG  loginType 值 改变
                historyBean.setLoginType(loginType);
                AccountHistoryDao.getInstance(mActivity).updateAccount(historyBean);

            }
        }
        // Bind reports are sent for every account found locally, whether or not it is the current
        // user.
        CommonUtils.sdkBindV2(mActivity, thirdPartyType);
        CommonUtils.aliYunSls_bindThirdH5Success(mActivity, thirdPartyType);
        return returnString("thirdPartyBindSuccess");
    }

    public String gotoAuthRealNameAuth() throws JSONException {
        return null;
    }

    /*悬浮球切换账号
     */
    public String switchAccount() throws JSONException {
        // The page is closed first, and the response is logoutAccount's, which carries the
        // switchAccount method name.
        closeWebView();
        return logoutAccount();
    }

    /* 退出登录
     */
    public String logoutAccount() throws JSONException {
        //切换账号上报 log
        CommonUtils.aliYunSls_switchAccount(mActivity, userId);
        // The analytics call above uses the userId field set through the constructor, and the
        // logout itself is handed to SdkApiManager.
        SdkApiManager.getInstance().doLogout(mActivity);

        // Logout answers with the switchAccount method name, so both entry points give the page
        // the same response.
        return returnString("switchAccount");
    }

    /*注销账号
     */
    public String cancelAccountSuccess(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        String userId = json.optString("userId");
        DBHelper.SdkAccount userAccount = AccountHelper.getAccountByUserId(mActivity, userId);
        if (userAccount == null) {
            return returnString("cancelAccountSuccess");
        }

        // The history entry is looked up before the current-user check, but it is used only when a
        // tourist account is deleted.
        HistoryBean historyBean = AccountHistoryDao.getInstance(mActivity).findAccount(userAccount.userName, userAccount.userId);

        // Cancelling an account other than the logged-in one returns the response without any
        // local change or exit.
        if (!String.valueOf(Global.USER_ID).equals(String.valueOf(userAccount.getUserId()))) {
            return returnString("cancelAccountSuccess");
        }

        // The tourist check uses the last login type stored by ApiSDKManager, not the login type
        // on the account row.
        if (LoginType.TOURIST_LOGIN_TYPE == ApiSDKManager.getInstance().getLastLoginType(mActivity)) {
            //注销游客身份时候。需要清除 数据库 和历史记录
            AccountHelper.deleteAccountMsg(mActivity, String.valueOf(Global.USER_ID));
            AccountHistoryDao.getInstance(mActivity).deleteAccount(historyBean);
        }

        //重置自动登录状态，上报注销并退出游戏
        SDKInitManager.getInstance().getCurrentActivity().getSharedPreferences("AutoLogin", Context.MODE_PRIVATE)
                .edit().putBoolean("autoLogin", false)
                .apply();
        // The autoLogin flag above is cleared through the SDK's current activity. Named
        // preferences are per application, so this is the same AutoLogin file the other methods
        // read. userId here is the local value from the page, which shadows the inherited field.
        CommonUtils.aliYunSls_cancellationH5(mActivity, userId);
        CommonUtils.sdkCancellationV2(mActivity);
        // Exiting the game comes last, after the preference write and both reports have been
        // issued.
        ApiSDKManager.getInstance().doExitGame(mActivity);
        return returnString("cancelAccountSuccess");
    }

    /**
     * 变更绑定邮箱，需要通知GameSDK更新内存的绑定邮箱
     */

    public String changeBindEmail(String data) throws JSONException {
        LogUtils.e("webCallNativeAsyn ==========  changeBindEmail String " + data);
        JSONObject json = new JSONObject(data);
        // getString throws when newEmail is absent, and an empty value returns without touching
        // any state.
        String newEmail = json.getString("newEmail");
        if (TextUtils.isEmpty(newEmail)) {
            return returnString("changeBindEmail");
        }
        boolean prevLoginAutoLogin = mActivity.getSharedPreferences("AutoLogin", Context.MODE_PRIVATE)
                .getBoolean("autoLogin", true);
        Global.isNeedNewTourist = true;
        SharedPreferencesUtils.saveValueToXML(mActivity, "TOURIST_BIND_STATE_FILE", "TOURIST_BIND_EMAIL", true);
        List<DBHelper.SdkAccount> dbAccountsList = AccountHelper.getDbAccountsList(mActivity);
        // The in-memory email and the bridge params are set inside the loop, so with no stored
        // accounts they stay unchanged. The loop stops at the first row whose token equals the
        // current token and writes that row back.
        for (DBHelper.SdkAccount userAccount : dbAccountsList) {
            Global.USER_EMAIL = newEmail;
            setParams("email", newEmail);
            if (userAccount.userToken.equals(Global.USER_TOKEN)) {
                DBHelper.getDatabaseInstance(mActivity).updateAccount(userAccount);
                LogUtils.i("changeBindEmail update success newEmail==" + newEmail);
                break;
            }
        }

        return returnString("changeBindEmail");
    }

    /**
     * 变更手机号，需要通知GameSDK更新内存的手机号
     */
    public String changeBindPhone(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        String newPhone = json.getString("newPhone");
        if (TextUtils.isEmpty(newPhone)) {
            return returnString("changeBindPhone");
        }

        //数据库更新 phone 手机注册
        List<DBHelper.SdkAccount> dbAccountsList = AccountHelper.getDbAccountsList(mActivity);

        for (DBHelper.SdkAccount userAccount : dbAccountsList) {
            // Only the current token's row is considered. Only phone-login accounts have userName
            // replaced, because for them the user name is the phone number; other login types are
            // left as they are.
            if (userAccount.userToken.equals(Global.USER_TOKEN)) {
                if (userAccount.loginType == LoginType.MOBILE_CODE_LOGIN_TYPE || userAccount.loginType == LoginType.ONE_KEY_MOBILE_LOGIN_TYPE) {
                    //手机注册登录
                    userAccount.userName = newPhone;
                    DBHelper.getDatabaseInstance(mActivity).updateAccount(userAccount);
                    LogUtils.i("changBindPhone update success newPhone==" + newPhone);
                    break;
                }
            }
        }
        return returnString("changeBindPhone");
    }

    /* 点击浮标菜单，JS会传递给客户端对应字符串，客户端上报点击对应事件
     */
    public String clickFloatMenu(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        int type = json.optInt("type");
        String menuList = json.optString("floatMenuList");

        int hotPointId = json.optInt("hotPointId");

        LogUtils.i("EDF", "menuList===" + menuList);
        // The page's menu list replaces Global.mBuoyList, which getFloatMenu later serves back to
        // the page.
        Global.mBuoyList = JSON.parseArray(menuList, BuoyConfigsBean.BuoysBean.class);
        LogUtils.i("EDF", "mBuoyList size=" + Global.mBuoyList.size());

        // hotPointId 0 means the item has no red dot, so only the click is reported, with state 1.
        if (hotPointId == 0) {
            //无红点.直接上报点击事件
            CommonUtils.clickBuoyReportV2(mActivity, type, 1, hotPointId);
            return returnString("clickFloatMenu");
        }
        //有红点. 点击并且上报红点状态
        CommonUtils.clickBuoyReportV2(mActivity, type, 2, hotPointId);
        // The server report for a red-dot click runs on a new thread so the bridge call returns at
        // once, and its result is only logged. The anonymous classes can capture type because it
        // is never reassigned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null) {
                    LoginRequestHelper.reportHotPointClick(mActivity, type, new IGameCallBack<ResultBean>() {
                        @Override
                        public void onFailure(int code, String msg) {
                            LogUtils.e("EDF", "浮标红点上报失败，code=" + code + ",msg=" + msg);
                        }

                        @Override
                        public void onSuccess(ResultBean ret) {
                            if (ret != null) {
                                LogUtils.i("EDF", "浮标红点上报成功，result=" + ret.getCode() + ",msg=" + ret.getMsg());
                            }
                        }
                    });
                }
            }
        }).start();
        return returnString("clickFloatMenu");
    }

    /* JS向客户端主动获取浮标菜单列表
     */
    public String getFloatMenu() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null or empty list leaves content as an empty object.
        if (Global.mBuoyList != null && Global.mBuoyList.size() > 0) {
            // Gson serializes the list, and the string is reparsed into an org.json array so it
            // nests in the envelope as an array rather than as a quoted string.
            String jsonString = new Gson().toJson(Global.mBuoyList);
            JSONArray jsonArray = new JSONArray(jsonString);
            jsonObject.put("floatMenuList", jsonArray);
        }
        JSONObject json = new JSONObject();
        json.put("method", "getFloatMenu");
        json.put("platform", "1");
        json.put("content", jsonObject);
        LogUtils.i("EDF", "getFloatMenu==" + json);
        return json.toString();
    }

    /*获取应用是否有权限从相册获取图片和文件
     */
    public String getPhotoLibraryStatus() throws JSONException {
        //0 - activity 为空
        //2 - 未授权
        //3 - 已授权
        int status = 0;
        if (mActivity != null) {
            // The check is on storage write permission: granted maps to 3 and anything else to 2.
            status = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    ? 3 : 2;
        }
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject last = new JSONObject();
        last.put("method", "getPhotoLibraryStatus");
        last.put("platform", "1");
        last.put("content", json);
        return last.toString();
    }

    /**
     * 跳转Twitter登录
     */
    public String twitterLogin(String data) throws JSONException {
        LogUtils.i("webCallNativeAsyn ==========  twitterLogin String " + data);
        JSONObject json = new JSONObject(data);
        // A missing code becomes an empty string and is still forwarded.
        String code = json.optString("code");
        Intent intent = new Intent();
        intent.putExtra("code", code);
        // The code travels as an Intent extra through the Twitter handler's setActivityResult, as
        // if an activity had returned, and the page is closed afterwards.
        ThirdPartyLoginManager.getInstance().getTwitterLogin().setActivityResult(2002002, 0, intent);
        closeWebView();
        return returnString("twitterLogin");
    }

    /**
     * 跳转Google登录
     */
    public String googleLogin(String data) throws JSONException {
        LogUtils.i("webCallNativeAsyn ==========  googleLogin String " + data);
        JSONObject json = new JSONObject(data);
        String code = json.optString("code");
        Intent intent = new Intent();
        intent.putExtra("code", code);
        // Google gets the same hand-off with its own request code, followed by closing the page.
        ThirdPartyLoginManager.getInstance().getGoogleLogin().setActivityResult(10010, 0, intent);
        closeWebView();
        return returnString("googleLogin");
    }

    /**
     * 跳转绑定手机
     */
    public String bindPhone() throws JSONException {
        return null;
    }

    public String backForwardButtonSetting(String data) throws JSONException {
        LogUtils.e("webCallNativeAsyn ==========  backForwardButtonSetting String " + data);
        JSONObject json = new JSONObject(data);
        String statusCode = json.optString("statusCode");
        // The page's statusCode is stored on the activity through setOrderId; an absent key stores
        // an empty string.
        mActivity.setOrderId(statusCode);
        return returnString("backForwardButtonSetting");
    }

    /**
     * 刷新webView
     */
    public String refreshWebView() throws JSONException {
        if (!TextUtils.isEmpty(mLoadUrlStr)) {
            String url;
            if (!TextUtils.isEmpty(params)) {
                // The launch URL is rebuilt from the intent extras: loadUrl page and data a=1 load
                // page?a=1. Without data the bare URL is reloaded, and an empty loadUrl skips the
                // reload.
                url = mLoadUrlStr + "?" + params;
            } else {
                url = mLoadUrlStr;
            }
            mDWebView.loadUrl(url);
        }
        return returnString("refreshWebView");
    }

    @Override
    public String reportAliLog(String data) throws JSONException {
        LogUtils.i("webCallNativeAsyn ==========  reportAliLog " + data);
        JSONObject json = new JSONObject(data);
        String action = json.optString("action");
        String source = json.optString("source");
        String module = json.optString("module");
        String type = json.optString("type");
        String values = json.optString("values");
        // An empty values string gives an empty map. Otherwise fastjson parses it into a map from
        // string keys to objects for the custom log.
        HashMap valueMap = TextUtils.isEmpty(values) ? new HashMap<>()
                : JSON.parseObject(values, new TypeReference<HashMap<String, Object>>() {});
        Point.reportCustomLog(mActivity, type, module, action, source, valueMap);
        return returnString("reportAliLog");
    }

    /*Game获取问卷token
     */
    public String getQuestionnaireToken() throws JSONException {
        com.alibaba.fastjson.JSONObject jsObj = new com.alibaba.fastjson.JSONObject();
        try {
            // Account, server and role come from the common game data held by Point. A parse
            // failure or any other exception returns the plain response with no token.
            com.alibaba.fastjson.JSONObject gameCommonData = com.alibaba.fastjson.JSONObject.parseObject(Point.getGameCommonData());
            String mainAccount = gameCommonData.getString("account");
            String serverId = gameCommonData.getString("serverId");
            String roleId = gameCommonData.getString("roleId");
            String channelId = Point.getChannelSortId(mActivity);

            jsObj.put("game_id", Global.uniqueAppId);
            jsObj.put("account_id", Long.valueOf(Global.USER_ID));

            jsObj.put("account_num", mainAccount);
            jsObj.put("server_id", serverId);
            jsObj.put("role_id", roleId);

            jsObj.put("channel_sort_id", channelId);
            jsObj.put("package_name", mActivity.getPackageName());

            // The token is built only when the secret key, app id, role and server are all
            // non-empty; otherwise the plain response is returned.
            if (TextUtils.isEmpty(Global.ebuTokenSecretKey) || TextUtils.isEmpty(Global.uniqueAppId)
                    || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
                return returnString("getQuestionnaireToken");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return returnString("getQuestionnaireToken");
        }

        // The secret is used directly as ASCII bytes, so its length must be one AES accepts (16,
        // 24 or 32 bytes). Any other length makes init throw InvalidKeyException, which ends up
        // wrapped in a RuntimeException.
        byte[] rawKey = Global.ebuTokenSecretKey.getBytes(StandardCharsets.US_ASCII);
        SecretKeySpec secretKey = new SecretKeySpec(rawKey, "AES");
        byte[] ebuToken = null;

        try {
            // Cipher.getInstance with only "AES" leaves the mode and padding to the provider's
            // default.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            ebuToken = cipher.doFinal(jsObj.toString().getBytes(StandardCharsets.UTF_8));
            // Base64.DEFAULT adds line breaks. URL encoding then escapes them, along with plus,
            // slash and equals signs, so the token can sit in a query string.
            String ebuTokenBase64 = Base64.encodeToString(ebuToken, Base64.DEFAULT);
            String ebuTokenBase64Safe = URLEncoder.encode(ebuTokenBase64, "UTF-8");
            JSONObject data = new JSONObject();
            data.put("token", ebuTokenBase64Safe);
            // Only this path answers through returnStringSync with a token field.
            return returnStringSync("getQuestionnaireToken", data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                 IllegalBlockSizeException |
                 BadPaddingException | UnsupportedEncodingException e) {
            // Crypto and encoding failures are rethrown unchecked instead of falling back to the
            // plain response.
            throw new RuntimeException(e);
        }
    }

}
