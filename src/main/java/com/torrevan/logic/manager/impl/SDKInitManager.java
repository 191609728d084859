/*
 * Runs the SDK start-up. initSDK stores the host activity and the result callback, then init
 * checks the network, builds a device-identifier request and posts it to the init endpoint. The
 * response fills many static Global fields (app ids, UI, login and pay settings), saves the device
 * id to preferences and starts the report timer. The outcome goes back through the stored
 * callback. Because the callback and debug flag are static, retryInit can repeat the whole
 * request, for example when the captcha limiting view reports code 3. Every init path needs
 * initSDK to have set the activity fields first, and after clearActivity init returns without
 * doing anything.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.bean.request.SDKInitBean;
import com.torrevan.logic.login.bean.response.SdkInitReposeBean;
import com.torrevan.logic.login.ui.view.LoginActivity;
import com.torrevan.logic.pay.billing.Feepoint;
import com.torrevan.logic.pay.billing.PayChannel;
import com.torrevan.tools.GlobalAnnouncement;

import app.api.PayApiClient;
import torlavel.ActivationReporter;
import torlavel.ReportTimer;
import login.LoginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SDKInitManager {

    public static final String SHOW_HIDE_FLOAT_TIP_KEY = "show_hide_float_tip"; //是否显示隐藏浮标的引导提示
    /**
     * Preference file shared by the stored device id and the gray-version flag read at each init.
     */
    public static final String DEVICE_PREF_NAME = "edfdeviceids";
    public static final String DEVICE_ID_KEY = "deviceId";
    public static final String GRAY_VERSION_KEY = "grayversion"; //gray_version

    /**
     * Replaced only when the server sends a non-empty method list, so otherwise it keeps its
     * earlier value (null at start). It is passed to LoginActivity.setLoginWays after each
     * successful init.
     */
    public static String[] loginArrays = null;  //登录方式
    /**
     * Set by setMainLoginType from the server's main method; a non-empty unknown method leaves the
     * previous value.
     */
    public static int mainLoginType;  //主要的登录方式
    public Context appContext;  //全局上下文
    public Activity hostActivity; //和游戏耦合的Activity，初始化时传入
    public Activity activity;//初始化时传入
    public Activity currentActivity;//跳转页面(比如登录页)时,会更新activity
    /**
     * Kept static so retryInit can reuse it; retryInit does nothing while this is still null.
     */
    public static IGameCallBack<String> initCallback;
    /**
     * Becomes true as soon as a response reaches onFinish, and goes back to false on a server
     * failure, on missing required config, or on any exception while reading the data.
     */
    public static boolean isInitSucceeded = false;
    public static boolean isDebugMode = false;

    /**
     * The holder class creates the single instance the first time it is used, through class
     * initialization.
     */
    public static SDKInitManager getInstance() {
        return SDKInitManager.SingletonHolder.instance;
    }

    private SDKInitManager() {

    }

    public static class SingletonHolder {
        public static final SDKInitManager instance = new SDKInitManager();
    }

    /**
     * The activity must not be null, because its application context is read first. All three
     * activity fields start as this same activity.
     */
    public void initSDK(Activity activity, boolean isDebugMode, IGameCallBack<String> initCallback) {
        this.appContext = activity.getApplicationContext();
        this.hostActivity = activity;
        this.activity = activity;
        SDKInitManager.isDebugMode = isDebugMode;
        SDKInitManager.initCallback = initCallback;
        currentActivity = activity;
        init(isDebugMode, initCallback);
    }

    /**
     * Repeats the request with the flag and callback stored by the last initSDK. It is used by the
     * captcha limiting callback registered in init.
     */
    public void retryInit() {
        if (initCallback == null) {
            return;
        }
        init(isDebugMode, initCallback);
    }

    private void init(boolean isDebugMode, IGameCallBack<String> initCallback) {
        // After clearActivity, or before initSDK, init stops here without calling the callback.
        if (hostActivity == null || activity == null || appContext == null) {
            return;
        }
        DebugHelper.getInstance().setDebugValues(isDebugMode);  //初始化测试状态
        ConstantUtils.isGrayVersion = SharedPreferencesUtils.getBooleanValueFormXML(hostActivity, DEVICE_PREF_NAME, GRAY_VERSION_KEY);
        Global.APP_PACKAGE_NAME = appContext.getPackageName();
        DeviceUtils.init(hostActivity);
        // The listener is registered again on every init. Code 3 runs retryInit, which goes back
        // through init and registers it once more.
        CaptchaLimitingManager.getInstance().setCallHttpRequest(new CaptchaLimitingManager.CallHttpRequest() {
            @Override
            public void result(int code) {
                if (3 == code) {
                    // 重试请求接口
                    retryInit();
                }
            }
        });
        //1判断网络是否可用
        if (!AndroidSystemUtils.isNetworkConnected(hostActivity)) {
            // With no network the limiting tip is shown with code "2" and init stops without
            // calling the callback, so the game only gets a result after a later retry. The text
            // comes from the current activity's resources.
            CaptchaLimitingManager.getInstance().showLimitingTipsView(hostActivity, "2",
                    getCurrentActivity().getString(R.string.network_disconnect_tips), 2, true);
            return;
        }
        CommonUtils.aliYunSls_initStart(hostActivity);
        //2组装请求参数
        String json = new Gson().toJson(buildSdkInitBean(hostActivity));
        //3 发送请求
        PayApiClient.getInstance().postWithTokenPlain(hostActivity, "/login/user/init?", json, new GsonCallback<ResultBean<SdkInitReposeBean>>() {
            @Override
            public void onFailure(ResultBean<SdkInitReposeBean> resultBean) {
                // A null result bean returns before the callback, so the game gets no answer in
                // that case.
                isInitSucceeded = false;
                if (resultBean == null) {
                    return;
                }
                int code = resultBean.getCode();
                String msg = resultBean.getMsg();
                CommonUtils.aliYunSls_initServerFail(hostActivity, String.valueOf(code), msg);
                CaptchaLimitingManager.getInstance().showLimitingTipsView(hostActivity, "" + code
                        , msg, 2, true);
                // The game always receives -1, with the server code and message in the text. For
                // example, code 500 with message "busy" gives "ServerCode : 500 : ServerMsg :
                // busy".
                initCallback.onFailure(-1, "ServerCode : " + code + " : ServerMsg : " + msg);
            }

            @Override
            public void onFinish(ResultBean<SdkInitReposeBean> sdkInitReposeResultBean) {
                // Any exception thrown while reading the data, such as a null data object or
                // data-report section, lands in the catch below and is reported as an init
                // failure.
                try {
                    CommonUtils.sdkActivateV2(hostActivity);
                    CommonUtils.aliYunSls_initSuccess(hostActivity);
                    //sdk初始化成功
                    Global.isInitSuccess = true;
                    // This is set before the required sections are checked at the next null test,
                    // so it can be reset a few lines later.
                    isInitSucceeded = true;
                    //将获取的数据保存到本地
                    SdkInitReposeBean initReposeBean = sdkInitReposeResultBean.getData();
                    String deviceId = initReposeBean.getDeviceId();
                    Global.GmAppId = initReposeBean.getGmAppId();
                    Global.GmAppKey = initReposeBean.getGmClientKey();
                    Global.ebuTokenSecretKey = initReposeBean.getEbuTokenSecretKey();
                    Global.uniqueAppId = initReposeBean.getUniqueAppId();
                    SdkInitReposeBean.UiConfigBean uiConfig = initReposeBean.getUiConfig();
                    SdkInitReposeBean.LoginMethodConfigBean loginMethodConfig = initReposeBean.getLoginMethodConfig();
                    SdkInitReposeBean.RealNameConfigBean realNameConfig = initReposeBean.getRealNameConfig();
                    SdkInitReposeBean.ThirdPartySdkConfigBean thirdPartySdkConfig = initReposeBean.getThirdPartySdkConfig();
                    SdkInitReposeBean.ServerEnvironmentConfigBean serverEnvironmentConfig = initReposeBean.getServerEnvironmentConfigBean();
                    SdkInitReposeBean.PayConfig payConfig = initReposeBean.getPayConfig();
                    SdkInitReposeBean.DataReportConfig dataReportConfig = initReposeBean.getDataReportConfig();

                    //isDeepLink
                    Global.isDeepLinkNeed = dataReportConfig.isDeepLink();
                    // The clipboard deep-link check runs only when the server enables deep links.
                    if (dataReportConfig.isDeepLink()) {
                        LoginUtils.checkClipboardDeeplink(hostActivity);
                    }
                    //twitter config
                    if (initReposeBean.getLoginMethodConfig().getTwitterConfig()!=null) {
                        Global.twiterAuthUrl = initReposeBean.getLoginMethodConfig().getTwitterConfig().getAuthUrl();
                    }
                    //google config
                    if (initReposeBean.getLoginMethodConfig().getGoogleWebConfig()!=null) {
                        Global.googleWebAuthUrl = initReposeBean.getLoginMethodConfig().getGoogleWebConfig().getAuthUrl();
                    }
                    //line config
                    if (initReposeBean.getLoginMethodConfig().getLineConfig()!=null) {
                        Global.lineAppid = initReposeBean.getLoginMethodConfig().getLineConfig().getAppId();
                    }
                    //忘记密码
                    Global.isShowForgetPsd = initReposeBean.getLoginMethodConfig().isOpenRetrievePassword();

                    // Only these four sections are required. The pay, environment and report
                    // sections may be absent. Global values assigned above this check stay set
                    // even when it fails.
                    if (uiConfig == null || loginMethodConfig == null || realNameConfig == null || thirdPartySdkConfig == null) {
                        isInitSucceeded = false;
                        initCallback.onFailure(-1, "SDK INIT FAILURE");
                        return;
                    }
                    //保存返回的 deviceId
                    if (!TextUtils.isEmpty(deviceId)) {
                        SharedPreferencesUtils.saveValueToXML(appContext, DEVICE_PREF_NAME, DEVICE_ID_KEY, deviceId);
                    }
                    setUiConfig(uiConfig);//保存UI的配置
                    Global.reportingInterval = realNameConfig.getReportingInterval(); //实名认证上报的时间间隔
                    // Started after the reporting interval is stored, so the timer sees the
                    // server's interval.
                    ReportTimer.getInstance(appContext).start();
                    // Must run before setLoginWays below, which reads loginArrays as refreshed
                    // here.
                    setLoginMethodConfig(loginMethodConfig); //登录方式配置
                    setPayConfig(payConfig); //支付配置信息
                    String captchaAppId = thirdPartySdkConfig.getCaptchaAppId();
                    CaptchaLimitingManager.getInstance().setCaptchaAppId(captchaAppId); //设置验证码的验证Id
                    //环境区分
                    if (serverEnvironmentConfig != null) {
                        ConstantUtils.isDebugPanel = serverEnvironmentConfig.isOpenDebugPanel();//是否开启调试面板
                    }

                    //控制登录方式
                    LoginActivity.setLoginWays(hostActivity, loginArrays, Global.isShowLogo);
                    // Success is reported at once only when both the key and the id are empty.
                    // Otherwise it waits for the announcement component. Only result code 10
                    // reports success, and any other code shows a tip on the UI thread without
                    // calling the callback.
                    if (TextUtils.isEmpty(Global.GmAppKey) && TextUtils.isEmpty(Global.GmAppId)) {
                        initCallback.onSuccess("SDK INIT SUCCESS");
                    } else {
                        Announcement.getInstance().init(hostActivity, new GlobalAnnouncement.InitListener() {
                            @Override
                            public void onInitResult(int code, String msg) {
                                if (10 == code) {
                                    initCallback.onSuccess("SDK INIT SUCCESS");
                                    return;
                                }
                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CaptchaLimitingManager.getInstance().showLimitingTipsView(hostActivity, "" + code
                                                , msg, 2, true);
                                    }
                                });

                            }
                        });
                    }
                    // Runs straight after announcement init starts, without waiting for its
                    // result.
                    DialogManager.getInstance().finishAllDialog();//关闭其他弹框
                    // new Handler() binds to the looper of the thread running this callback.
                    ActivationReporter.getInstance(hostActivity).checkAndReport(new Handler());
                    //标记初始化完成
                    CommonUtils.aliYunSls_initComplete(hostActivity);
                } catch (Exception e) {
                    // The tip uses the host activity's failure text and code "-1". The callback
                    // gets the same generic failure message used for missing sections.
                    isInitSucceeded = false;
                    Log.e("EDF", "init data Exception=" + e);
                    initCallback.onFailure(-1, "SDK INIT FAILURE");
                    CaptchaLimitingManager.getInstance().showLimitingTipsView(hostActivity, "-1",
                            hostActivity.getString(R.string.sdk_init_fail_tips), 2, true);
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 组装初始化请求参数 SDKInitBean
     */
    public static SDKInitBean buildSdkInitBean(Context context) {
        // Missing keys in the device map become null fields. If reading the device data or
        // building the bean throws, the method returns null, which Gson serializes as the text
        // "null".
        Map<String, String> map = new HashMap<String, String>();
        SDKInitBean sdkInitBean = null;
        try {
            map = DeviceUtils.getDeviceMsg(context, map);
            sdkInitBean = new SDKInitBean(map.get("imsi"), map.get("oaid"),
                    map.get("uuid"), map.get("imei"), map.get("androidId"),
                    map.get("aaid"), map.get("idfa"), map.get("idfv"),
                    map.get("userAgent"), map.get("adid"));
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return sdkInitBean;
    }

    /**
     * 保存UI数据
     */
    private void setUiConfig(SdkInitReposeBean.UiConfigBean uiConfig) {
        // Copies the UI flags and URLs into Global. It also passes the current debug state and the
        // service URL to the captcha manager.
        if (uiConfig != null) {
            Global.isShowLogo = uiConfig.isShowLogo();
            Global.isShowBindMobile = uiConfig.isShowBindMobile();
            Global.clickAgreement = uiConfig.isClickAgreement();
            Global.isForceAgreementAlert = uiConfig.isForceAgreementAlert();
            Global.isShowAgreement = uiConfig.isShowAgreement();
            Global.userAgreementUrl = uiConfig.getUserAgreementUrl();
            Global.userPrivacyAgreementUrl = uiConfig.getPrivacyAgreementUrl();
            Global.userCenterUrl = uiConfig.getUserCenterUrl();
            Global.serviceUrl = uiConfig.getServiceUrl();
            Global.retrievePasswordUrl = uiConfig.getRetrievePasswordUrl();
            Global.LOGOTYPE = uiConfig.getLogoType();
            Global.buoySwitch = uiConfig.isBuoySwitch();
            CaptchaLimitingManager.getInstance().setCommonParams(DebugHelper.getInstance().isDebugOn(), uiConfig.getServiceUrl());
        }
    }

    /**
     * 保存支付配置项
     */
    private void setPayConfig(SdkInitReposeBean.PayConfig payConfig) {
        // Without a pay section, the JP privacy and redeem-code flags keep their earlier values.
        if (payConfig == null) {
            return;
        }
        String chargeArea = payConfig.getChargeArea();
        // The flag is only ever set true here and never cleared, so it stays on for later inits.
        if ("JP".equalsIgnoreCase(chargeArea)) {  //日本地区
            Global.isNeedShowLocalJPPrivacy = true;
        }
        Global.isGoogleOoapOpen = payConfig.isOpenRedeemCode();
        // The Google redeem-code list is fetched only when the server enables redeem codes.
        if (!Global.isGoogleOoapOpen) {
            return;
        }
        PayApiClient.getInstance().listRedeemCodes(hostActivity, PayChannel.PAY_TYPE_GOOGLE, new GsonCallback<ResultBean<Object>>() {
            @Override
            public void onFailure(ResultBean<Object> resultBean) {
                if (resultBean != null) {
                    LogUtils.i(resultBean.getMsg());
                }
            }

            @Override
            public void onFinish(ResultBean<Object> resultBean) {
                if (resultBean == null) {
                    return;
                }
                // The data is taken to be a list. Each item's toString text is parsed by Gson into
                // a Feepoint.
                ArrayList<Object> list = (ArrayList<Object>) resultBean.getData();
                // A null or empty list leaves the previously stored fee-point list in place.
                if (list == null || list.size() == 0) {
                    return;
                }
                ArrayList<Feepoint> feepoints = new ArrayList<>();
                for (Object item : list) {
                    Feepoint feepoint = new Gson().fromJson(item.toString(), Feepoint.class);
                    feepoints.add(feepoint);
                }
                Global.GOOGLE_FEEPOINT_LIST = feepoints;
            }
        });
    }


    /**
     * Maps the server's main method name to a login type and turns off back-login options for the
     * chosen type. For example, "MOBILE" selects mobile-code login and hides only the other-back
     * option, while "ONE_KEY" hides both. An empty name selects one-key login but leaves both
     * flags unchanged.
     */
    private void setMainLoginType(String mainLoginMethod) { //主要的登录方式
        if (!TextUtils.isEmpty(mainLoginMethod)) {
            if ("ONE_KEY".equals(mainLoginMethod)) {//一键登录
                mainLoginType = LoginType.ONE_KEY_MOBILE_LOGIN_TYPE;
                Global.isShowBackLogin = false;
                Global.isShowOtherBackLogin = false;
            } else if ("MOBILE".equals(mainLoginMethod)) {  //手机登录
                mainLoginType = LoginType.MOBILE_CODE_LOGIN_TYPE;
                Global.isShowOtherBackLogin = false;
            } else if ("CUSTOMER".equals(mainLoginMethod)) {
                mainLoginType = LoginType.ACCOUNT_PSD_LOGIN_TYPE; //客户登录
                Global.isShowOtherBackLogin = false;
            } else if ("EMAIL".equals(mainLoginMethod)) {
                mainLoginType = LoginType.EMAIL_PSD_LOGIN_TYPE; //邮箱登录
                Global.isShowOtherBackLogin = false;
            }
        } else {
            //默认一键登录
            mainLoginType = LoginType.ONE_KEY_MOBILE_LOGIN_TYPE;
        }

    }

    /**
     * 控制登录方式配置
     */
    private void setLoginMethodConfig(SdkInitReposeBean.LoginMethodConfigBean loginMethodConfig) {
        if (loginMethodConfig == null) {
            return;
        }
        // Stores whether the customer option is open.
        Global.SHOWCUSTOM = loginMethodConfig.isCustomerOpen();
        setMainLoginType(loginMethodConfig.getMainLoginMethod());
        String loginMethods = loginMethodConfig.getLoginMethods();
        if (!TextUtils.isEmpty(loginMethods)) {
            // The raw method string is filtered against the host activity before it becomes the
            // shared login list.
            loginArrays = LoginUtils.filterLoginTypes(hostActivity, loginMethods);
        }

        // Each platform id or secret below overwrites Global only when it is non-empty, so blank
        // values keep earlier settings.
        SdkInitReposeBean.LoginMethodConfigBean.WechatConfigBean wechatBean = loginMethodConfig.getWechatConfig();
        if (wechatBean != null) {
            String appId = wechatBean.getAppId();
            if (!TextUtils.isEmpty(appId)) {
                Global.WECHAT_APPID = appId;
            }
            String appSecret = wechatBean.getAppSecret();
            if (!TextUtils.isEmpty(appSecret)) {
                Global.WEIXIN_SECRET = appSecret;
            }
        }

        SdkInitReposeBean.LoginMethodConfigBean.QqConfigBean qqBean = loginMethodConfig.getQqConfig();
        if (qqBean != null) {
            String appId = qqBean.getAppId();
            if (!TextUtils.isEmpty(appId)) {
                Global.QQ_APPID = appId;
            }
        }
        SdkInitReposeBean.LoginMethodConfigBean.OneKeyConfigBean oneKeyBean = loginMethodConfig.getOneKeyConfig();
        if (oneKeyBean != null) {
            String secret = oneKeyBean.getSecret();
            if (!TextUtils.isEmpty(secret)) {
                Global.ONE_KEY_SECRET = secret;
            }
        }
    }

    /**
     * 获取Logo类型
     */
    public int getLogoType() {
        // Reads the value stored by setUiConfig, so it is the Global default until a response with
        // a UI section has been handled.
        return Global.LOGOTYPE;
    }

    public String[] getLoginArrays() {
        // Returns the shared static array itself.
        return loginArrays;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Takes effect only while both hostActivity and activity are set, that is after initSDK and
     * before clearActivity. Passing null therefore blocks later updates until initSDK runs again.
     */
    public void setActivity(Activity activity) {
        if (hostActivity != null && this.activity != null) {
            this.activity = activity;
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Unconditional. The value survives clearActivity and is used for the offline tip text in
     * init.
     */
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * Leaves currentActivity and the static fields untouched. After this, init and retryInit
     * return early until initSDK runs again.
     */
    public void clearActivity() {
        activity = null;
        appContext = null;
        hostActivity = null;
    }


    public Context getAppContext() {
        return appContext;
    }

}
