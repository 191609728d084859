/*
 * Implements the SdkApi entry points a game calls, routing each one to the SDK's login, payment,
 * announcement, account-binding, push and floating-view helpers. doInit must run first. It records
 * the host activity in mActivity, runs the privacy check that leads to init, and fills the static
 * loginActions map that doLogin and loginByViewDirect dispatch through. Most public calls return
 * early until Global.isInitSuccess is set, and four of them share the mLastClickTime throttle.
 * Login results reach the caller through a callback that setIGameCallBack installs on
 * ThirdPartyLoginManager. The activity lifecycle hooks start and stop the report timer and show or
 * hide the floating view.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;

import app.api.PayApiClient;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.reflex.ILoginInterface;
import com.torrevan.baselib.reflex.ReflexUtil;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.login.bean.response.HistoryBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.bean.response.PrivacyTextBean;
import com.torrevan.logic.login.ui.view.LoginActivity;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.pay.PayHelper;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.billing.IFeeInfoCallBack;
import com.torrevan.logic.pay.billing.ProductInfo;
import com.torrevan.logic.util.DynamicCheckUtils;
import com.torrevan.logic.util.GoogleEvaluation;
import com.torrevan.logic.util.ThirdShareHelper;
import com.torrevan.logic.view.DebugPanelActivity;
import com.torrevan.tools.GlobalAnnouncement;
import com.torrevan.tools.params.AnnouncementParams;
import com.tormerel.jtlyanalyticsV2.Point;

import aldebex.SdkApi;

import login.LoginRequestHelper;
import helper.BatchTaskRunner;
import login.LoginUtils;
import login.AccountHistoryDao;
import torlavel.ReportTimer;

import lorvenex.HuaweiPayManager;
import fenrelin.DmmPayPlugin;
import com.torrevan.logic.pay.billing.PayChannel;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldaza.AutoLoginDialog;
import weldaza.PrivacyDialog;
import weldaza.TouristNoticeDialog;

/**
 * 功  能:外部调用sdk接口类
 */
public class ApiSDKManager implements SdkApi {

    /**
     * Name of the SharedPreferences file that holds the PrivacyIsAccept flag.
     * showBeforePrivacyDialog reads the flag, and showPrivacyDialog and notShowPrivacyDialog write
     * it.
     */
    private static final String FIRSTPRIVACY = "FirstPrivacyAgreement";
    /**
     * Throttle window in milliseconds. After an accepted call at t=0, a call at t=600 is dropped
     * because 600 < 1000. A call at t=1000 is accepted because 1000 - 0 is not less than 1000.
     */
    private static final long MIN_CLICK_INTERVAL = 1000L;

    /**
     * Host activity captured by doInit. setIGameCallBack, doLogout, showNotice and
     * onWindowFocusChanged use this field rather than their own argument, so it is null until
     * doInit has run.
     */
    private Activity mActivity;
    /**
     * Time of the last accepted call. accountRegister, doLogin, doPay and loginWithAccount all
     * share it, so one window covers all four. For example, a doPay made 500 ms after an accepted
     * doLogin is dropped.
     */
    private long mLastClickTime;
    /**
     * Activity that last passed every check in showFloatView. hideFloatView hides the view
     * attached to this activity, whatever activity onStop was called with.
     */
    private Activity mFloatActivity;
    /**
     * Held only for callers of getWebPageLogoutListener. This class stores and returns it but
     * never invokes it.
     */
    private WebPageLogoutListener mWebPageLogoutListener;
    /**
     * Like mWebPageLogoutListener, only stored here and returned by its getter.
     */
    private WebPageStateListener webPageStateListener;

    /**
     * Returns the instance held by SingletonHolder. The JVM initializes that holder class once, on
     * first access, so every caller gets the same object.
     */
    public static ApiSDKManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Adapts an IFeeInfoCallBack result to a BatchTaskRunner callback for one batch. Code 0 passes
     * the list to onSuccess. Any other code becomes an exception carrying the code; code 3, for
     * example, gives "Error code: 3". The method is synchronized, so batch dispatches on this
     * instance start one at a time.
     */
    private synchronized void queryProductInfo(Activity activity, int payType, List<Integer> feePointIds, BatchTaskRunner.ResultCallback<List<ProductInfo>> callback) {
        IFeeInfoCallBack listener = new IFeeInfoCallBack() {
            @Override
            public void infoCallBack(int code, List<ProductInfo> list) {
                if (code == 0) {
                    LogUtils.i("list list: " + list.size());
                    callback.onSuccess(list);


                } else {
                    callback.onError(new Exception("Error code: " + code));

                }

            }
        };

        // Picks the fee-point query by pay channel. Any payType without a case here, including
        // unknown values, goes to the generic queryFeepointDetails.
        switch (payType) {
            case PayChannel.PAY_TYPE_GOOGLE:
                PayHelper.queryBillingFeePoints(activity, feePointIds, listener);
                break;
            case PayChannel.PAY_TYPE_HUAWEI:
                PayHelper.queryHuaweiFeePoints(activity, feePointIds, listener);
                break;
            case PayChannel.PAY_TYPE_LEIDIAN:
                PayHelper.queryLeiDianFeePoints(activity, feePointIds, listener);
                break;
            default:
                PayHelper.queryFeepointDetails(activity, feePointIds, listener);
        }


    }

    /**
     * Reads the integer vipLevel from a JSON string. For example, {"vipLevel":3} gives 3. A
     * missing key gives 0 through optInt, and text that is not a JSON object gives 0 through the
     * catch.
     */
    private static int getVipLevelFromExt(String ext) {
        int vipLv = 0;

        try {
            JSONObject jsObj = new JSONObject(ext);
            vipLv = jsObj.optInt("vipLevel");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return vipLv;
    }

    /**
     * Called from onCreate. The method reports only when the launching intent's extras carry
     * "google.message_id". It sends sdk_push_open with that id under sdk_message_id to both
     * reporting channels, and returns silently when there is no intent, no extras or no id.
     */
    private static void handleFirebasePushOpenEvent(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        String messageId = bundle.getString("google.message_id");
        if (messageId == null) {
            LogUtils.i("=====onCreate===== message_id is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdk_message_id", messageId);
        CommonUtils.doPoint(activity, "sdk_push_open", params);
        CommonUtils.doThirdPoint(activity, "sdk_push_open", params);
    }

    /**
     * Reached only from the privacy flow, so it runs after the user has agreed or when the server
     * does not force the alert. Login utils are prepared right after initSDK returns, regardless
     * of the outcome later reported to initCallBack.
     */
    final void init(Activity activity, boolean isVisibleLog, IGameCallBack<String> initCallBack) {
        SDKInitManager.getInstance().initSDK(activity, isVisibleLog, initCallBack);
        //赋值登录方式的逻辑
        ThirdPartyLoginManager.getInstance().initLoginUtils(activity);
    }

    /**
     * Fills the static map with one action per login type. The keys are the loginType strings that
     * doLogin accepts. Each action starts a provider login on the given activity and then reports
     * the start with a lowercase tag. Calling this again overwrites the same keys, so the map
     * never holds duplicates.
     */
    private void initLoginActions() {
        loginActions.put("GOOGLE", activity -> {
            ThirdPartyLoginManager.getInstance().loginWithGoogle(activity);
            CommonUtils.sdkLoginStartV2(activity, "google");
        });
        loginActions.put("GOOGLE_WEB", activity -> {
            ThirdPartyLoginManager.getInstance().loginWithGoogleWeb(activity);
            CommonUtils.sdkLoginStartV2(activity, "google_web");

        });
        loginActions.put("FACEBOOK", activity -> {
            ThirdPartyLoginManager.getInstance().loginWithFacebook(activity);
            CommonUtils.sdkLoginStartV2(activity, "facebook");

        });
        loginActions.put("HUAWEI", activity -> {
            ThirdPartyLoginManager.getInstance().loginWithHuawei(activity);
            CommonUtils.sdkLoginStartV2(activity, "huawei");

        });
        loginActions.put("CUSTOMER", activity -> {
            ThirdPartyLoginManager.getInstance().loginWithAccount(activity);
            CommonUtils.sdkLoginStartV2(activity, "account");

        });
        loginActions.put("LINE", activity -> {
            ThirdPartyLoginManager.getInstance().loginWithLine(activity);
            CommonUtils.sdkLoginStartV2(activity, "line");

        });

        loginActions.put("TWITTER", activity -> {
            ThirdPartyLoginManager.getInstance().loginWithTwitter(activity);
            CommonUtils.sdkLoginStartV2(activity, "twitter");

        });

        loginActions.put("HISTORY", activity -> {
            ThirdPartyLoginManager.getInstance().loginWithToken(activity);
            CommonUtils.sdkLoginStartV2(activity, "history");

        });

        loginActions.put("DMM", activity -> {
            ThirdPartyLoginManager.getInstance().loginWithDmm(activity);
            CommonUtils.sdkLoginStartV2(activity, "dmm");

        });

        loginActions.put("VISITOR", activity -> {
            // Copies the tourist bind flag into Global.isNeedNewTourist, which getLastLoginType
            // reads to return -2. When the flag is true, a fresh tourist is created. Otherwise the
            // last stored tourist's user id is reused, or an empty id is sent when none is stored.
            Global.isNeedNewTourist = SharedPreferencesUtils.getBooleanValueFormXML(activity, "TOURIST_BIND_STATE_FILE", "TOURIST_BIND_EMAIL");
            LogUtils.i("TouristLogin === > " + Global.isNeedNewTourist);
            if (Global.isNeedNewTourist) {
                ThirdPartyLoginManager.getInstance().loginAsNewTourist(activity);
            } else {
                AccountBean bean = AccountHelper.getLastTourist(activity, LoginType.TOURIST_LOGIN_TYPE);
                if (bean != null) {
                    LoginRequestHelper.loginTourist(activity, String.valueOf(bean.mUserId));
                } else {
                    LoginRequestHelper.loginTourist(activity, "");
                }
            }
            CommonUtils.sdkLoginStartV2(activity, "guest");

        });
    }

    /**
     * Attempts auto-login first and, only if that fails, falls back to login by history or to the
     * login screen. The final login result comes through the callback installed below, which
     * covers whichever path ends up logging in.
     */
    final void loginByViewDirect(Activity activity, IGameCallBack<LoginResult> callBack) {
        // The installed wrapper posts success to the UI thread but forwards failure on whatever
        // thread delivers it.
        setIGameCallBack(new IGameCallBack<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(result);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                callBack.onFailure(statusCode, desc);
            }
        });
        autoLogin(activity, new IGameCallBack<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode, String desc) {

                // Codes -100 and -101 go straight back to the caller; this method itself reports
                // -100 when loginActions is empty. Other failures fall through to the history
                // check. These include -1 from autoLogin when no account is saved or auto-login is
                // switched off.
                if (statusCode == -100
                        || statusCode == -101) {
                    callBack.onFailure(statusCode, desc);
                } else {
                    boolean hasHistory = ApiSDKManager.getInstance().isHasHistory(activity);
                    if (hasHistory) {
                        LogUtils.e("loginByViewDirect isHasHistory ");
                        if (loginActions == null || loginActions.isEmpty()) {
                            callBack.onFailure(-100, "init first");
                            return;
                        }
                        // The HISTORY entry starts a token login with the activity. It is posted
                        // with runOnUiThread, so it runs on the UI thread whichever thread
                        // delivered the failure.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginActions.get("HISTORY").accept(activity);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With no saved history, LoginActivity is opened so the user can
                                // choose a login method.
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                            }
                        });
                    }
                }

            }
        });

    }

    /**
     * The flag defaults to true, so a missing key counts as accepted and init runs at once. Only
     * after a false value has been stored, for example through notShowPrivacyDialog(false), is the
     * agreement text fetched from the server.
     */
    private void showBeforePrivacyDialog(Activity activity, boolean isVisibleLog, IGameCallBack<String> initCallBack) {
        SharedPreferences privacyPrefs = activity.getSharedPreferences(FIRSTPRIVACY, Context.MODE_PRIVATE);
        boolean privacyAccepted = privacyPrefs.getBoolean("PrivacyIsAccept", true);
        if (privacyAccepted) {
            init(activity, isVisibleLog, initCallBack);
        } else {
            MRequestBase base = new MRequestBase();
            String json = new Gson().toJson(base);
            // The request body is the JSON of a fresh MRequestBase with no fields set here.
            PayApiClient.getInstance().postWithTokenPlain(activity, "/login/user/getTipsAgreement?", json, new GsonCallback<ResultBean<PrivacyTextBean>>() {
                @Override
                public void onFailure(ResultBean<PrivacyTextBean> bean) {
                    // A null bean is reported as -1 with an empty message; otherwise the server's
                    // code and message are passed on. In both cases init is not run.
                    if (bean == null) {
                        initCallBack.onFailure(-1, "");
                        return;
                    }
                    initCallBack.onFailure(bean.getCode(), bean.getMsg());
                }

                @Override
                public void onFinish(ResultBean<PrivacyTextBean> privacyBean) {
                    PrivacyTextBean data = privacyBean.getData();
                    // When the server does not force the alert, init proceeds without a dialog.
                    // The stored flag stays false, so the next call asks the server again.
                    if (!data.isForceAgreementAlert()) {
                        init(activity, isVisibleLog, initCallBack);
                        return;
                    }
                    // runOnUiThread makes sure the dialog is created on the UI thread, whatever
                    // thread delivered onFinish.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPrivacyDialog(activity, data, isVisibleLog, initCallBack);
                        }
                    });


                }
            });

        }

    }

    /**
     * On agree, writes true so that later calls to showBeforePrivacyDialog skip the server fetch,
     * then continues with init. On decline, doExitGame ends the process, so initCallBack is never
     * called.
     */
    final void showPrivacyDialog(Activity activity, PrivacyTextBean data, boolean isVisibleLog, IGameCallBack<String> initCallBack) {
        PrivacyDialog dialog = new PrivacyDialog(activity, data, new PrivacyDialog.PrivacyListener() {
            @Override
            public void onAgreeChosen(boolean agree) {
                if (agree) {
                    activity.getSharedPreferences(FIRSTPRIVACY, Context.MODE_PRIVATE).edit().putBoolean("PrivacyIsAccept", true).apply();
                    init(activity, isVisibleLog, initCallBack);
                } else {
                    doExitGame(activity);
                }

            }
        });
        dialog.show();
    }

    /**
     * Here the response data is a JSON object. Its visitorNeedBind value sets
     * Global.isNeedShowTouristGuid, and its bindList array lists account types. For bindList
     * [{"accountTypeEnum":"GOOGLE","bind":true},{"accountTypeEnum":"FACEBOOK","bind":false}] the
     * listener gets {"GOOGLE"}. A non-200 code gives null, and a parse error gives no callback at
     * all.
     */
    @Override
    public void AccountBindMsgQuery(Activity activity, BindQueryListener listener) {

        if (!Global.isInitSuccess) {
            LogUtils.e("请先初始化");
            return;
        }
        PayApiClient.getInstance().getBindStatus(activity, new GsonCallback<ResultBean<Object>>() {
            @Override
            public void onFailure(ResultBean<Object> bean) {
                listener.bindMsg(null);
            }

            @Override
            public void onFinish(ResultBean<Object> response) {
                if (response.getCode() != 200) {
                    if (listener == null) {
                        return;
                    }
                    listener.bindMsg(null);
                    return;
                }

                // Using a set means a type listed twice is reported once.
                Set<String> bindMsgs = new HashSet<>();
                JSONObject bindObject;
                try {
                    bindObject = new JSONObject(String.valueOf(response.getData()));
                    Global.isNeedShowTouristGuid = bindObject.optBoolean("visitorNeedBind");
                    JSONArray bindList = new JSONArray(bindObject.optString("bindList"));
                    for (int i = 0; i < bindList.length(); i++) {
                        JSONObject elementJSONObject = (JSONObject) bindList.get(i);
                        String typeStr = elementJSONObject.optString("accountTypeEnum");
                        boolean isBound = elementJSONObject.optBoolean("bind");
                        if (isBound) {
                            bindMsgs.add(typeStr);
                        }
                    }
                    listener.bindMsg(bindMsgs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives the names of bound account types, or null when the request failed or returned a
     * code other than 200.
     */
    public interface BindQueryListener {
        void bindMsg(Set<String> bindTypes);
    }

    /**
     * Set through setWebPageLogoutListener; see mWebPageLogoutListener.
     */
    public interface WebPageLogoutListener {
        void webLogout();
    }

    /**
     * Set through setWebPageStateListener; see webPageStateListener.
     */
    public interface WebPageStateListener {
        void webClosed();
    }

    /**
     * Opens DebugPanelActivity only when ConstantUtils.isDebugPanel is set; otherwise it shows a
     * toast.
     */
    public void openDebugPanel(Activity activity) {
        if (ConstantUtils.isDebugPanel) {
            Intent intent = new Intent(activity, DebugPanelActivity.class);
            activity.startActivity(intent);
        } else {
            ToastUtils.showLong(activity, "function is Invalid");
        }
    }

    /**
     * The throttle runs before the init check, so a call rejected for missing init still stamps
     * mLastClickTime. Empty input is reported as -1 with the localized tip. The callback is
     * installed before the request so that the registration result reaches it.
     */
    @Override
    public void accountRegister(Activity activity, String account, String passWord, IGameCallBack<LoginResult> callback) {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
            LogUtils.i("EDF_SDK", "call method Too often");
            return;
        }
        mLastClickTime = now;
        if (!Global.isInitSuccess) {
            LogUtils.e("请先初始化");
            return;
        }
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(passWord)) {
            callback.onFailure(-1, activity.getText(R.string.login_account_psd_null_tips).toString());
            return;
        }
        setIGameCallBack(callback);
        LoginRequestHelper.registerCustomerAccount(activity, account, passWord);

    }

    /**
     * Loads the last saved account and lets AutoLoginDialog perform the login, reporting start,
     * success and failure with a trailing 1. It fails with -1 when no account is saved or when the
     * AutoLogin preference is false.
     */
    @Override
    public void autoLogin(Activity activity, IGameCallBack<LoginResult> callBack) {
        AccountBean accountBean = AccountHelper.initAccount(activity);
        if (accountBean == null) {
            callBack.onFailure(-1, "Last Login Account is null");
            return;
        }

        LogUtils.d("Auto Login accountBean : " + accountBean.mUserId);
        // The preference is read through SDKInitManager's current activity, not the activity
        // argument, and defaults to true when unset.
        boolean autoLogin = SDKInitManager.getInstance().getCurrentActivity().getSharedPreferences("AutoLogin", Context.MODE_PRIVATE).getBoolean("autoLogin", true);
        if (!autoLogin) {
            CommonUtils.sdkLoginFailV2(activity, String.valueOf(accountBean.mLoginType), "-1", "auto login closed", null, 1);
            callBack.onFailure(-1, "auto login closed");
            return;
        }
        CommonUtils.sdkLoginStartV2(activity, String.valueOf(accountBean.mLoginType), 1);
        AutoLoginDialog autoLoginDialog = new AutoLoginDialog(activity, accountBean, new AutoLoginDialog.LoginCallback() {
            @Override
            public void onSuccess(LoginResult result) {
                CommonUtils.sdkLoginV2(activity, String.valueOf(result.getUserId()), LoginType.getLoginType(accountBean.mLoginType), 1);
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.sdkLoginFailV2(activity, String.valueOf(accountBean.mLoginType), String.valueOf(code), msg, null, 1);
                callBack.onFailure(code, msg);
            }
        });
        autoLoginDialog.show();

    }

    /**
     * Same as AccountBindMsgQuery, except that the response data is the bind array itself and
     * Global.isNeedShowTouristGuid is not touched.
     */
    @Override
    public void bindMsgQuery(Activity activity, BindQueryListener listener) {
        if (!Global.isInitSuccess) {
            LogUtils.e("请先初始化");
            return;
        }

        PayApiClient.getInstance().getBindList(activity, new GsonCallback<ResultBean<Object>>() {
            @Override
            public void onFailure(ResultBean<Object> bean) {
                listener.bindMsg(null);
            }

            @Override
            public void onFinish(ResultBean<Object> response) {
                if (response.getCode() != 200) {
                    if (listener == null) {
                        return;
                    }
                    listener.bindMsg(null);
                    return;
                }
                String bindListText = String.valueOf(response.getData());
                Set<String> bindMsgs = new HashSet<>();
                JSONArray array;
                try {
                    array = new JSONArray(bindListText);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject elementJSONObject = (JSONObject) array.get(i);
                        String typeStr = elementJSONObject.optString("accountTypeEnum");
                        boolean isBound = elementJSONObject.optBoolean("bind");
                        if (isBound) {
                            bindMsgs.add(typeStr);
                        }
                    }
                    listener.bindMsg(bindMsgs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike doPay, this has no click throttle and no charge-start report. It passes an empty
     * string as startCenterBilling's second argument.
     */
    @Override
    public void doCenterPay(Activity activity, PayParams.CenterPreOrderParamBean bean,
                            PayManager.PayCallBackListener listener) {

        if (!Global.isInitSuccess) {
            LogUtils.e("请先初始化");
            return;
        }
        if (activity == null) {
            return;
        }

        PayManager.getInstance().startCenterBilling(activity, "", bean, listener);

    }

    /**
     * Clears the init flag, finishes every activity in the task, then calls System.exit(0), which
     * ends the process; no code after this call runs.
     */
    @Override
    public void doExitGame(Activity context) {
        if (context == null) {
            return;
        }
        Global.isInitSuccess = false;
        context.finishAffinity();
        System.exit(0);
    }

    /**
     * Below API 33 (TIRAMISU) the notification permission is not a runtime permission, so the
     * method returns. Otherwise it requests the permission with code 1024.
     * onRequestPermissionsResult in this class is empty, so the result is not handled here.
     */
    @Override
    public void doFirebasePush(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;
        if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1024);
        }
    }


    /**
     * Acts only when HmsMessaging resolves by reflection and notifications are currently disabled.
     * The runtime request is made only on API 33 or above when the permission is not yet granted,
     * and it uses code 1025, which is distinct from doFirebasePush's 1024.
     */
    @Override
    public void doHuaweiPush(Activity activity) {
        Class hmsMessagingClass = ReflexUtil.getClass("com.huawei.hms.push.HmsMessaging");
        if (hmsMessagingClass == null) {
            return;
        }
        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS")
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1025);
                }
            }
        }
    }

    /**
     * Records the activity and sets up hardware info, the debug flag and device utils before the
     * privacy check, so all of these are in place whether init runs immediately or after the
     * dialog.
     */
    @Override
    public void doInit(Activity activity, boolean isVisibleLog, IGameCallBack<String> initCallBack) {
        mActivity = activity;
        Point.initHardwareInfo(mActivity);
        DebugHelper.getInstance().setDebugValues(isVisibleLog);
        DeviceUtils.init(mActivity);
        // The privacy check may finish asynchronously, so initLoginActions can run before init. The
        // login map is filled whatever the privacy outcome.
        this.showBeforePrivacyDialog(activity, isVisibleLog, initCallBack);
        initLoginActions();
    }

    /**
     * The init check comes before the throttle, so calls made before init do not stamp
     * mLastClickTime. An unknown key falls back to VISITOR; "WECHAT", for example, leads to a
     * guest login. If the map is empty, nothing happens and the callback is never called.
     */
    @Override
    public void doLogin(Activity activity, String loginType, IGameCallBack<LoginResult> callBack) {
        if (!Global.isInitSuccess) {
            LogUtils.e("请先初始化");
            return;
        }
        long now = System.currentTimeMillis();
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
            LogUtils.i("EDF_SDK", "call method Too often");
            return;
        }
        mLastClickTime = now;
        if (callBack == null) {
            return;
        }
        if (loginActions != null && !loginActions.isEmpty()) {
            setIGameCallBack(callBack);
            // Reports the login start with the requested type before dispatching, even when
            // dispatch falls back to VISITOR.
            CommonUtils.aliYunSls_loginStart(activity, loginType, "0");
            if (loginActions.containsKey(loginType)) {
                loginActions.get(loginType).accept(activity);
            } else {
                loginActions.get("VISITOR").accept(activity);
            }


        }
    }

    /**
     * Reports the click, then takes exactly the doLogin path, including its init check and
     * throttle.
     */
    @Override
    public void doLoginAPI(Activity activity, String loginType, IGameCallBack<LoginResult> callBack) {
        CommonUtils.aliYunSls_loginClick(activity, loginType);

        doLogin(activity, loginType, callBack);
    }

    /**
     * Shows the pre-login announcement first. Whatever code it ends with, login continues: the
     * dynamic check runs, then loginByViewDirect is posted to the UI thread.
     */
    @Override
    public void doLoginView(Activity activity, IGameCallBack<LoginResult> callBack) {

        SdkApiManager.getInstance().showAlertBeforeLogin(activity, new Announcement.ProcessListener() {
            @Override
            public void announcementStateListener(int code, String hint) {
                LogUtils.e("BEFORE_SDK_LOGIN code : " + code + " , msg : " + hint);
                DynamicCheckUtils.loginByView(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginByViewDirect(activity, callBack);
                    }
                });

            }
        });
    }

    /**
     * A tourist whose last successful login type is the tourist type and who has no bound email
     * first sees TouristNoticeDialog. Logout happens only when the dialog reports -1; any other
     * code keeps the session. All other users are logged out at once with the same argument 2. The
     * dialog and the type lookup use mActivity rather than context.
     */
    @Override
    public void doLogout(Activity context) {
        boolean isTouristBind = SharedPreferencesUtils.getBooleanValueFormXML(context, "TOURIST_BIND_STATE_FILE", "TOURIST_BIND_EMAIL");
        if (ApiSDKManager.getInstance().getLastLoginSuccessType(mActivity) == LoginType.TOURIST_LOGIN_TYPE && !isTouristBind) {
            Dialog touristShowDialog = new TouristNoticeDialog(mActivity,
                    new TouristNoticeDialog.TouristNoticeCallback() {
                        @Override
                        public void stateChange(int code, String msg) {
                            if (-1 == code) {
                                CommonUtils.sdkLogoutV2(context);
                                ThirdPartyLoginManager.getInstance().handleLogout(context, 2);
                            }

                        }
                    }, true);
            try {
                touristShowDialog.show();
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        } else {
            CommonUtils.sdkLogoutV2(context);
            ThirdPartyLoginManager.getInstance().handleLogout(context, 2);
        }

    }

    /**
     * Throttled first, so a call within 1000 ms of another accepted call is dropped silently, with
     * no listener callback. The charge start is reported with the CP order id before PayManager
     * takes over.
     */
    @Override
    public void doPay(Activity activity, PayParams.PreOrderParamBean bean, PayManager.PayCallBackListener listener) {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
            LogUtils.i("EDF_SDK", "call method Too often");
            return;
        }
        mLastClickTime = now;
        if (!Global.isInitSuccess) {
            LogUtils.e("请先初始化");
            return;
        }
        if (activity == null) {
            return;
        }

        CommonUtils.aliYunSls_chargeStart(activity, bean.getCpOrderId());
        PayManager.getInstance().doPay(activity, bean, listener);
    }

    /**
     * Splits the ids into batches of at most 100 and runs one query per batch through
     * BatchTaskRunner. The results are concatenated in batch order and passed on with code 0. Any
     * batch error instead yields -1 with an empty list.
     */
    @Override
    public void getFeePointInfo(Activity activity, int payType, List<Integer> feePointIds, IFeeInfoCallBack listener) {

        BatchTaskRunner.Processor<List<Integer>, List<ProductInfo>> processor = new BatchTaskRunner.Processor<List<Integer>, List<ProductInfo>>() {
            @Override
            public void process(List<Integer> input, BatchTaskRunner.ResultCallback<List<ProductInfo>> callback) {
                queryProductInfo(activity, payType, input, callback);
            }
        };

        // 每批最多查询100个计费点
        List<List<Integer>> inputs = new ArrayList<>();
        int i = 0;
        while (i < feePointIds.size()) {
            int end = i + 100;
            if (end > feePointIds.size()) {
                // subList returns views backed by feePointIds, so the caller must not add to or
                // remove from feePointIds while batches are pending.
                inputs.add(feePointIds.subList(i, feePointIds.size()));
            } else {
                inputs.add(feePointIds.subList(i, end));
            }
            // Advancing by a full 100 is enough: the last batch has already been clipped to the
            // size, and end then exceeds the size, so the loop stops. For example, 250 ids give
            // the ranges [0,100), [100,200) and [200,250).
            i = end;
        }

        LogUtils.i("inputs = " + inputs);

        BatchTaskRunner.runAll(inputs, processor, new BatchTaskRunner.ResultCallback<List<List<ProductInfo>>>() {
            @Override
            public void onSuccess(List<List<ProductInfo>> result) {
                List<ProductInfo> all = new ArrayList<>();
                for (List<ProductInfo> list : result) {
                    LogUtils.i("All data fetched: " + list.size());
                    all.addAll(list);
                }
                listener.infoCallBack(0, all);
            }

            @Override
            public void onError(Exception e) {
                listener.infoCallBack(-1, new ArrayList<>());
                LogUtils.e("Error fetching data: " + e, e);
            }
        });
    }

    public Activity getFloatActivity() {
        return mFloatActivity;
    }

    /**
     * Queries Google billing fee points directly, with no batching or channel switch.
     */
    @Override
    public void getGoogleFeepointInfo(Activity activity, List<Integer> feePointIds, IFeeInfoCallBack listener) {
        PayHelper.queryBillingFeePoints(activity, feePointIds, listener);
    }



    /**
     * Queries Huawei fee points directly, with no batching.
     */
    @Override
    public void getHuaweiFeepointInfo(Activity activity, List<Integer> feePointIds, IFeeInfoCallBack listener) {
        PayHelper.queryHuaweiFeePoints(activity, feePointIds, listener);
    }

    /**
     * Returns -3 when the AutoLogin preference is false, and stores that preference in
     * Global.isAutoLogin as a side effect. Otherwise it returns the saved account's login type, or
     * -1 when no account is saved. The preference is checked before the account.
     */
    @Override
    public int getLastLoginSuccessType(Activity activity) {
        AccountBean bean = AccountHelper.initAccount(activity);
        Global.isAutoLogin = SDKInitManager.getInstance().getCurrentActivity().getSharedPreferences("AutoLogin", Context.MODE_PRIVATE).getBoolean("autoLogin", true);
        if (!Global.isAutoLogin) return -3;

        if (bean != null) {
            return bean.mLoginType;
        }
        return -1;
    }

    /**
     * Returns -2 while Global.isNeedNewTourist is set by the VISITOR action. Otherwise it returns
     * the saved login type, or -1 when none is saved. Unlike getLastLoginSuccessType, it ignores
     * the AutoLogin preference.
     */
    @Override
    public int getLastLoginType(Activity activity) {
        AccountBean bean = AccountHelper.initAccount(activity);
        if (Global.isNeedNewTourist) {
            return -2;
        }
        if (bean != null) {
            return bean.mLoginType;
        }
        return -1;
    }

    public WebPageLogoutListener getWebPageLogoutListener() {
        return mWebPageLogoutListener;
    }

    public WebPageStateListener getWebPageStateListener() {
        return webPageStateListener;
    }

    /**
     * Like the other goto methods, it needs init and a non-null activity, then delegates to
     * GameCenterManager; the listener is passed along to the email bind page.
     */
    @Override
    public void gotoBindEmailPage(Activity activity, BindQueryListener listener) {
        if (!Global.isInitSuccess) {
            LogUtils.e("请先初始化");
            return;
        }

        if (activity == null) {
            return;
        }
        GameCenterManager.getInstance().showEmailBind(activity, listener);
    }

    @Override
    public void gotoBindPage(Activity activity) {

        if (!Global.isInitSuccess) {
            LogUtils.e("请先初始化");
            return;
        }

        if (activity == null) {
            return;
        }

        GameCenterManager.getInstance().showBind(activity);
    }

    @Override
    public void gotoCustomerService(Activity activity) {
        if (!Global.isInitSuccess) {
            LogUtils.e("请先初始化");
            return;
        }

        if (activity == null) {
            return;
        }
        GameCenterManager.getInstance().showCustomerService(activity);
    }

    /**
     * This method has no init check of its own; gotoWebManagerCenter performs that check before
     * opening the password reset URL.
     */
    @Override
    public void gotoForgetPassword(Activity activity) {
        if (activity == null) {
            return;
        }
        gotoWebManagerCenter(activity, Global.retrievePasswordUrl);
    }

    @Override
    public void gotoUserAgree(Activity activity) {
        if (!Global.isInitSuccess) {
            LogUtils.e("请先初始化");
            return;
        }

        if (activity == null) {
            return;
        }
        GameCenterManager.getInstance().showUserAgree(activity);
    }

    @Override
    public void gotoUserPrivacy(Activity activity) {
        if (!Global.isInitSuccess) {
            LogUtils.e("请先初始化");
            return;
        }

        if (activity == null) {
            return;
        }
        GameCenterManager.getInstance().showUserPrivacy(activity);
    }

    @Override
    public void gotoWebManagerCenter(Activity activity, String url) {
        if (!Global.isInitSuccess) {
            LogUtils.e("请先初始化");
            return;
        }

        if (activity == null) {
            return;
        }
        GameCenterManager.getInstance().gotoWebManagerCenter(activity, url);

    }

    /**
     * Works on mFloatActivity rather than a passed activity. Errors from the view are printed and
     * swallowed.
     */
    public void hideFloatView() {
        Activity activity = mFloatActivity;
        if (activity == null) {
            LogUtils.e("EDF", "hideFloatView activity is null");
            return;
        }
        try {
            DragonControllerView.getInstance(activity).hideDragon();
            LogUtils.i("========悬浮球隐藏========");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the DAO returns a non-empty list. A null list counts as no history.
     */
    public boolean isHasHistory(Activity activity) {
        ArrayList<HistoryBean> list = AccountHistoryDao.getInstance(activity).getAllAccounts();
        return list != null && list.size() > 0;
    }

    @Override
    public void launchLiveMessage(Activity activity, GameCenterManager.LiveCallBack listener) {
        GameCenterManager.getInstance().gotoLiveInOutWeb(activity, listener);
    }

    /**
     * Applies the same gates as accountRegister, then reports a CUSTOMER login start with 0 before
     * sending the credentials.
     */
    @Override
    public void loginWithAccount(Activity activity, String account, String passWord, IGameCallBack<LoginResult> callback) {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
            LogUtils.i("EDF_SDK", "call method Too often");
            return;
        }
        mLastClickTime = now;
        if (!Global.isInitSuccess) {
            LogUtils.e("请先初始化");
            return;
        }
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(passWord)) {
            callback.onFailure(-1, activity.getText(R.string.login_account_psd_null_tips).toString());
            return;
        }
        setIGameCallBack(callback);
        CommonUtils.sdkLoginStartV2(activity, "CUSTOMER", 0);
        LoginRequestHelper.loginCustomerAccount(
                activity, account, passWord);
    }

    /**
     * Writing false makes the next showBeforePrivacyDialog call fetch the agreement text. Writing
     * true lets it go straight to init.
     */
    @Override
    public void notShowPrivacyDialog(Activity context, boolean privacyIsAccept) {
        context.getSharedPreferences(FIRSTPRIVACY, Context.MODE_PRIVATE).edit().putBoolean("PrivacyIsAccept", privacyIsAccept).apply();
    }

    /**
     * Every result goes to the login manager. It is forwarded to a pay plugin only when
     * Global.CURRENTPAYTYPE is the Huawei or DMM channel; other pay types get nothing from here.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        LogUtils.e("EDF", "Container Activity onActivityResult code = " + requestCode);
        ThirdPartyLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        if (PayChannel.PAY_TYPE_HUAWEI == Global.CURRENTPAYTYPE) {
            HuaweiPayManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (PayChannel.PAY_TYPE_DMM == Global.CURRENTPAYTYPE) {
            ((DmmPayPlugin) PayChannel.getInstances().get(PayChannel.PAY_TYPE_DMM)).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        LogUtils.i("=====onCreate======");
        // Checks whether the launching intent came from a push notification and reports the open
        // if so.
        handleFirebasePushOpenEvent(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtils.i("=====onDestroy======");
        // Clears SDKInitManager's activity. autoLogin and getLastLoginSuccessType read their
        // preferences through that manager's current activity.
        SDKInitManager.getInstance().clearActivity();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {
        LogUtils.i("=====onPause======");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtils.i("=====onRestart======");

    }

    @Override
    public void onResume(Activity activity) {
        LogUtils.i("=====onResume======");
        // The report timer runs between onResume and onStop.
        ReportTimer.getInstance(activity).start();
        // The floating view is not shown for a finishing activity. Inside showFloatView, its own
        // init, token and config checks still apply.
        if (!activity.isFinishing()) {
            showFloatView(activity, 0, 100);
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
        LogUtils.i("=====onStop======");
        ReportTimer.getInstance(activity).stop();
        // Stops the timer started in onResume and hides the view on mFloatActivity.
        hideFloatView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // The clipboard deep link is checked only when the window gains focus and
        // Global.isDeepLinkNeed is set, and the check uses mActivity.
        if (hasFocus && Global.isDeepLinkNeed) LoginUtils.checkClipboardDeeplink(mActivity);
    }

    /**
     * Invokes callOpenMenuItem(Application, String) by reflection on the DMM login object. The
     * call is skipped when there is no DMM login, and reflection failures are only logged.
     */
    @Override
    public void openMenuItem(Activity activity, String whichTarget) {
        //只有DMM渠道支持
        ILoginInterface dmmLogin = ThirdPartyLoginManager.getInstance().getDmmLogin();
        if (dmmLogin == null) {
            LogUtils.i("EDF", "unSupport openMenuItem");
            return;
        }
        try {
            dmmLogin.getClass().getMethod("callOpenMenuItem", Application.class, String.class).invoke(dmmLogin, activity.getApplication(), whichTarget);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtils.e("openMenuItemMethod", e.getMessage());
        }
    }

    /**
     * A null callback is ignored, so the previously installed callback stays active. The wrapper
     * is built with mActivity, which is null until doInit has run.
     */
    public void setIGameCallBack(IGameCallBack<LoginResult> callback) {
        if (callback == null) {
            return;
        }
        ThirdPartyLoginManager.getInstance().setLoginCallback(new LoginCallbackWrapper(mActivity, callback));
    }

    @Override
    public void setLoginCallback(IGameCallBack<LoginResult> callback) {
        this.setIGameCallBack(callback);
    }

    public void setWebPageLogoutListener(WebPageLogoutListener listener) {
        mWebPageLogoutListener = listener;
    }

    public void setWebPageStateListener(WebPageStateListener listener) {
        this.webPageStateListener = listener;
    }

    /**
     * The share callback is set before the share starts so that it is in place when results
     * arrive.
     */
    @Override
    public void shareImage(Activity activity, String platformName, ThirdShareHelper.IShare listener) {
        CommonUtils.sdkShare(activity, "facebook");
        ThirdShareHelper.setCallback(listener);
        ThirdShareHelper.share(activity, platformName);
    }

    public void showAlertAfterLogin(Activity activity, String userId, Announcement.ProcessListener listener) {
        // Post-login announcement: scene "2" with the user id and 1, in contrast to the pre-login
        // scene "1".
        Announcement.getInstance().showAnnouncement(activity, "2", userId, 1, listener);
    }

    @Override
    public void showAlertBeforeLogin(Activity context, Announcement.ProcessListener listener) {
        // Pre-login announcement: scene "1" with an empty user id and 0.
        Announcement.getInstance().showAnnouncement(context, "1", "", 0, listener);

    }

    /**
     * 显示悬浮球
     */
    public void showFloatView(Activity activity, int x, int y) {
        // Shows the floating view only after init and login, and only when Global.buoySwitch is on
        // and the buoy list is non-null and non-empty. A position of (0,0) is replaced by (0,100);
        // onResume passes (0,100) explicitly, which gives the same spot.
        if (activity == null) {
            LogUtils.e("EDF", "showFloatView activity is null");
            return;
        }
        if (!Global.isInitSuccess) {
            LogUtils.e("请先初始化");
            return;
        }
        if (TextUtils.isEmpty(Global.USER_TOKEN)) {
            LogUtils.e("请先登录");
            return;
        }
        if (Global.mBuoyList == null) {
            LogUtils.e("mBuoyList对象为空");
            return;
        }
        if (!Global.buoySwitch || Global.mBuoyList.size() <= 0) {
            LogUtils.e("悬浮球开关状态：" + Global.buoySwitch + ",悬浮球web配置为空");
            return;
        }

        // Recorded only after every check has passed, so hideFloatView targets the last activity
        // that actually showed the view.
        this.mFloatActivity = activity;
        try {
            DragonControllerView.setShakeEnabled(true);
            if (x == 0 && y == 0) {
                DragonControllerView.getInstance(activity).show(0, 100);
            } else {
                DragonControllerView.getInstance(activity).show(x, y);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("========悬浮球开启========");

    }

    @Override
    public void showGoogleEvaluationView(Activity activity, GoogleEvaluation.GoogleEvaInterface callback) {
        // Each call builds a new GoogleEvaluation and starts a review request on it.
        GoogleEvaluation evaluation = new GoogleEvaluation();
        evaluation.requestEvaluation(activity, callback);
    }

    /**
     * When mActivity is null, the listener is told code 7 directly, so the empty-notice toast
     * below does not appear. Otherwise the system locale and the app, user and channel ids are
     * sent, with notice platform "2".
     */
    @Override
    public void showNotice(String languageSceneId, GlobalAnnouncement.ShowListener listener) {
        if (mActivity == null) {
            listener.onAnnouncementDismiss(7, "activity is null");
            return;
        }
        if (!Global.isInitSuccess) {
            LogUtils.e("请先初始化");
            return;
        }
        // Uses the first locale of the system configuration, not of the app. For ja_JP this gives
        // language "ja" and region "JP".
        Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);

        AnnouncementParams params = new AnnouncementParams();
        params.setAppId(Global.GmAppId);
        params.setAppKey(Global.GmAppKey);
        params.setSdkAccountId(Global.USER_ID + "");
        params.setChannelSortId(Point.getChannelSortId(mActivity));
        params.setGameLanguage(locale.getLanguage());
        params.setGameRegion(locale.getCountry());
        params.setNoticeDialogSceneId(languageSceneId);
        params.setNoticePlatform("2");

        // Each forwarded callback checks listener for null first, so a null listener just receives
        // nothing from this wrapper.
        GlobalAnnouncement.getInstance().showAnnouncement(params, new GlobalAnnouncement.ShowListener() {
            @Override
            public void onAnnouncementClick(GlobalAnnouncement.AnnouncementType announcementType, HashMap<String, Object> hashMap) {
                if (listener == null) {
                    return;
                }
                listener.onAnnouncementClick(announcementType, hashMap);
            }

            @Override
            public void onAnnouncementDataTrack(JSONObject jsonObject) {
                if (listener == null) {
                    return;
                }
                listener.onAnnouncementDataTrack(jsonObject);
            }

            @Override
            public void onAnnouncementDismiss(int code, String msg) {
                if (listener == null) {
                    return;
                }
                // Only an empty notice list (code 7) shows the empty-notice toast before forwarding.
                if (7 == code) {
                    ToastUtils.show(mActivity, GetResUtils.getString(mActivity, "edf_notice_empty"));
                }
                listener.onAnnouncementDismiss(code, msg);
            }

            @Override
            public void onAnnouncementShow(GlobalAnnouncement.AnnouncementType announcementType, HashMap<String, Object> hashMap) {
                if (listener == null) {
                    return;
                }
                listener.onAnnouncementShow(announcementType, hashMap);
            }
        });
    }

    @Override
    public void showUserCenter(Activity activity) {
        if (!Global.isInitSuccess) {
            LogUtils.e("请先初始化");
            return;
        }

        if (activity == null) {
            return;
        }
        GameCenterManager.getInstance().showUserCenter(activity);
    }

    @Override
    public void submitExtraData(Context context, String name, HashMap<String, Object> map) {
        // Forwarded as is to the point-reporting helper, with no init check.
        CommonUtils.doPoint(context, name, map);
    }

    @Override
    public void userLogoutStateListener(Context context, IGameCallBack<String> callBack) {
        // The logout callback is stored on ThirdPartyLoginManager, which receives the handleLogout
        // calls made in doLogout.
        ThirdPartyLoginManager.getInstance().setLogoutCallback(context, callBack);
    }

    /**
     * Private, so SingletonHolder creates the only instance.
     */
    private ApiSDKManager() {

    }

    /**
     * Static and public, and empty until doInit calls initLoginActions. doLogin silently does
     * nothing while the map is empty, and loginByViewDirect reports -100.
     */
    public static Map<String, Consumer<Activity>> loginActions = new HashMap<>();

    @Override
    public String getChannelSortId(Context activity) {
        // A null context yields an empty id instead of a lookup.
        if (activity == null) {
            return "";
        }
        return AssetsUtils.getChannelSortId(activity);
    }

    /**
     * Overload that takes the init state from the caller instead of reading Global.isInitSuccess.
     */
    public void gotoWebManagerCenter(Activity activity, String url, boolean isInitSuccess) {
        if (!isInitSuccess) {
            LogUtils.e("请先初始化");
            return;
        }

        if (activity == null) {
            return;
        }
        GameCenterManager.getInstance().gotoWebManagerCenter(activity, url);
    }

    @Override
    public void appAttachBaseContext(Application application) {

    }

    @Override
    public void appOnCreate(Application application) {

    }

    /**
     * Holds the eagerly constructed instance that getInstance returns. The holder class is
     * initialized on first access, which happens once.
     */
    public static class SingletonHolder {
        public static ApiSDKManager instance = new ApiSDKManager();
    }


}
