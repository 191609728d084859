/*
 * Routes the game's SDK calls to the `SdkApi` singleton. Most entry points first call a
 * `DynamicCheckUtils` method with the activity, and lifecycle methods also pass their callback
 * name, before forwarding the same arguments unchanged. The class keeps no state of its own apart
 * from the lazily created instance of itself. Results come back either through the callback
 * objects passed straight through or, for the two getters, as `SdkApi`'s return value. The login,
 * pay and pre-login alert entry points post their `SdkApi` call with `runOnUiThread`, so their
 * callbacks may fire after the method has returned.
 */
package com.torrevan.logic.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.impl.Announcement;
import com.torrevan.logic.manager.impl.ApiSDKManager;
import com.torrevan.logic.manager.impl.GameCenterManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.billing.IFeeInfoCallBack;
import com.torrevan.logic.util.DynamicCheckUtils;
import com.torrevan.logic.util.GoogleEvaluation;
import com.torrevan.logic.util.ThirdShareHelper;
import com.torrevan.tools.GlobalAnnouncement;

import login.LoginRequestHelper;

import aldebex.SdkApi;

import java.util.HashMap;
import java.util.List;

public class SdkApiManager {
    /**
     * Marked volatile so that a thread passing the unlocked null check in `getInstance` sees a
     * fully constructed object, which double-checked locking depends on.
     */
    private static volatile SdkApiManager INSTANCE;

    private SdkApiManager() {
        // 私有化
    }

    /**
     * The outer null test skips locking once the instance exists. The inner test, made under the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static SdkApiManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SdkApiManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SdkApiManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化,调试开关取自 DebugHelper
     */
    public void initSdk(final Activity activity, final IGameCallBack<String> iCallBack) {
        // The debug flag is read from `DebugHelper` at each call, so the value at init time is
        // what both the check and `SdkApi` receive.
        initSdk(activity, DebugHelper.getInstance().isDebugOn(), iCallBack);
    }

    /**
     * 初始化
     */
    private void initSdk(final Activity activity, final boolean debug, final IGameCallBack<String> iCallBack) {
        // The check runs before `SdkApi.doInit`, and both receive the same debug flag. Init
        // completion is reported only through `iCallBack`, which is handed to `doInit`.
        DynamicCheckUtils.initSdk(activity, debug);
        SdkApi.getInstance().doInit(activity, debug, iCallBack);
    }

    /**
     * 账号注册
     *
     * @param activity 上下文
     * @param account  账号
     * @param password 密码
     * @param listener 回调
     */
    public void accountRegister(final Activity activity, final String account, final String password, final IGameCallBack<LoginResult> listener) {
        DynamicCheckUtils.accountRegister(activity);
        SdkApi.getInstance().accountRegister(activity, account, password, listener);
    }

    /**
     * 自动登录
     *
     * @param activity 上下文
     * @param listener 回调
     */
    public void autoLogin(final Activity activity, final IGameCallBack<LoginResult> listener) {
        // The check runs on the caller's thread. Only the `SdkApi` call is handed to
        // `runOnUiThread`, which runs it at once if already on the UI thread and otherwise queues
        // it.
        DynamicCheckUtils.autoLogin(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkApi.getInstance().autoLogin(activity, listener);
            }
        });
    }

    public void onStart(final Activity activity) {
        // Each lifecycle forwarder tags the check with the name of the Android callback it
        // mirrors, so the host activity should call each one from the matching callback.
        DynamicCheckUtils.androidLifecycle(activity, "onStart");
        SdkApi.getInstance().onStart(activity);
    }

    /**
     * 获取上次登录成功的类型
     */
    public int getLastLoginType(final Activity activity) {
        DynamicCheckUtils.getLastLoginType(activity);
        // Returns whatever `getLastLoginSuccessType` returns. The int is not interpreted here.
        return SdkApi.getInstance().getLastLoginSuccessType(activity);
    }

    public void onResume(final Activity activity) {
        DynamicCheckUtils.androidLifecycle(activity, "onResume");
        SdkApi.getInstance().onResume(activity);
    }

    public void onRestart(final Activity activity) {
        DynamicCheckUtils.androidLifecycle(activity, "onRestart");
        SdkApi.getInstance().onRestart(activity);
    }

    public void onCreate(final Activity activity) {
        DynamicCheckUtils.androidLifecycle(activity, "onCreate");
        SdkApi.getInstance().onCreate(activity);
    }

    public void onNewIntent(final Activity activity, final Intent intent) {
        DynamicCheckUtils.androidLifecycle(activity, "onNewIntent");
        SdkApi.getInstance().onNewIntent(activity, intent);
    }

    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        DynamicCheckUtils.androidLifecycle(activity, "onActivityResult");
        SdkApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onDestroy(final Activity activity) {
        DynamicCheckUtils.androidLifecycle(activity, "onDestroy");
        SdkApi.getInstance().onDestroy(activity);
    }

    public void onStop(final Activity activity) {
        DynamicCheckUtils.androidLifecycle(activity, "onStop");
        SdkApi.getInstance().onStop(activity);
    }

    public void onPause(final Activity activity) {
        DynamicCheckUtils.androidLifecycle(activity, "onPause");
        SdkApi.getInstance().onPause(activity);
    }

    /**
     * 打开菜单项
     *
     * @param activity   上下文
     * @param parameters 菜单参数
     */
    public void openMenuItem(Activity activity, String parameters) {
        // Unlike most entry points, this one makes no `DynamicCheckUtils` call. The parameters
        // string is passed as is.
        SdkApi.getInstance().openMenuItem(activity, parameters);
    }

    public void doExitGame(Activity activity) {
        DynamicCheckUtils.exit(activity);
        SdkApi.getInstance().doExitGame(activity);
    }

    public void doLoginByView(final Activity activity, final IGameCallBack<LoginResult> iGameCallBack) {
        DynamicCheckUtils.loginByView(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Activation is reported on the UI thread immediately before the login view opens,
                // every time this method is called. Repeated login attempts therefore report
                // repeatedly.
                LoginRequestHelper.reportActivation(activity);
                SdkApi.getInstance().doLoginView(activity, iGameCallBack);
            }
        });
    }

    public void doLogin(final Activity activity, final String fastLoginType, final IGameCallBack<LoginResult> iGameCallBack) {
        // The same fastLoginType string reaches both the check and `doLoginAPI`. A null or unknown
        // value is not filtered here.
        DynamicCheckUtils.loginByType(activity, fastLoginType);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginRequestHelper.reportActivation(activity);
                SdkApi.getInstance().doLoginAPI(activity, fastLoginType, iGameCallBack);
            }
        });
    }

    /**
     * Nothing is stored in this class; the callback is registered directly on `SdkApi`.
     */
    public void setLoginCallback(final IGameCallBack<LoginResult> iGameCallBack) {
        SdkApi.getInstance().setLoginCallback(iGameCallBack);
    }

    public void loginWithAccount(final Activity activity, final String account, final String password, final IGameCallBack<LoginResult> iGameCallBack) {
        DynamicCheckUtils.accountLogin(activity);
        SdkApi.getInstance().loginWithAccount(activity, account, password, iGameCallBack);
    }

    public void doLogout(final Activity activity) {
        // Logout makes no check call and stays on the caller's thread.
        SdkApi.getInstance().doLogout(activity);
    }


    /**
     * Takes no activity, so there is no check call. The arrays are forwarded as received.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void showUserPrivacy(final Activity activity) {
        DynamicCheckUtils.privacyProtocol(activity);
        SdkApi.getInstance().gotoUserPrivacy(activity);
    }

    public void showUserAgree(Activity activity) {
        DynamicCheckUtils.userProtocol(activity);
        SdkApi.getInstance().gotoUserAgree(activity);
    }

    public void showForgetPassword(Activity activity) {
        DynamicCheckUtils.forgetPsd(activity);
        SdkApi.getInstance().gotoForgetPassword(activity);
    }

    public void showCustomerService(final Activity activity) {
        DynamicCheckUtils.openCustomer(activity);
        SdkApi.getInstance().gotoCustomerService(activity);
    }

    public void showGameUserCenter(final Activity activity) {
        DynamicCheckUtils.userCenter(activity);
        SdkApi.getInstance().showUserCenter(activity);
    }

    public void gotoBindPage(Activity activity) {
        SdkApi.getInstance().gotoBindPage(activity);
    }

    public void bindMsg(Activity activity, ApiSDKManager.BindQueryListener bindQueryListener) {
        // Forwards to `AccountBindMsgQuery`. The listener receives the result, and nothing is
        // returned.
        SdkApi.getInstance().AccountBindMsgQuery(activity, bindQueryListener);
    }

    public void gotoBindEmailPage(Activity activity, ApiSDKManager.BindQueryListener bindQueryListener) {
        SdkApi.getInstance().gotoBindEmailPage(activity, bindQueryListener);
    }

    public void doCenterPay(final Activity activity, final PayParams.CenterPreOrderParamBean preOrderParamBean, final PayManager.PayCallBackListener payCallBackListener) {
        DynamicCheckUtils.centerInitiatedCheckoutApi(activity);
        // The check runs immediately, but the center payment itself starts on the UI thread.
        // `payCallBackListener` is the only way the outcome is reported.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkApi.getInstance().doCenterPay(activity, preOrderParamBean, payCallBackListener);
            }
        });
    }

    public void doPay(final Activity activity, final PayParams.PreOrderParamBean preOrderParamBean, final PayManager.PayCallBackListener payCallBackListener) {
        DynamicCheckUtils.initiatedCheckoutApi(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same flow as `doCenterPay`, but with the ordinary pre-order bean and its own
                // check method.
                SdkApi.getInstance().doPay(activity, preOrderParamBean, payCallBackListener);
            }
        });
    }

    public void getFeePointInfo(Activity activity, int payType, List<Integer> feePointIds, IFeeInfoCallBack feeInfoCallBack) {
        DynamicCheckUtils.getFeePointInfo(activity);
        // The generic fee-point lookup is the only variant that takes a payType. The result
        // arrives via `feeInfoCallBack`.
        SdkApi.getInstance().getFeePointInfo(activity, payType, feePointIds, feeInfoCallBack);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // No activity is available here, so focus changes go straight to `SdkApi` without a check.
        SdkApi.getInstance().onWindowFocusChanged(hasFocus);
    }





    public void doHuaweiPush(final Activity activity) {
        // The push setup methods make no check calls and are not posted to the UI thread.
        SdkApi.getInstance().doHuaweiPush(activity);
    }

    public void doFirebasePush(final Activity activity) {
        SdkApi.getInstance().doFirebasePush(activity);
    }

    public void showNotice(String sceneId, GlobalAnnouncement.ShowListener showListener) {
        // No activity or context is passed. `sceneId` and the listener go to `SdkApi` unchanged.
        SdkApi.getInstance().showNotice(sceneId, showListener);
    }
    public void dontShowPrivacyDialog(Activity activity, boolean privacyAccepted) {
        // The boolean is forwarded to `notShowPrivacyDialog` as given, without being inverted.
        SdkApi.getInstance().notShowPrivacyDialog(activity,privacyAccepted);
    }

    /**
     * 显示谷歌评价弹窗
     */
    public void showGoogleReview(Activity activity, GoogleEvaluation.GoogleEvaInterface googleEvaInterface) {
        // The review outcome is reported only through `googleEvaInterface`.
        SdkApi.getInstance().showGoogleEvaluationView(activity, googleEvaInterface);
    }

    public void openLivePage(Activity activity, GameCenterManager.LiveCallBack liveCallBack){
        // Forwards to `launchLiveMessage`, and the outcome reaches `liveCallBack`.
        SdkApi.getInstance().launchLiveMessage(activity,liveCallBack);
    }
    public void getGoogleFeepointInfo(Activity activity,List<Integer> feePointIds, IFeeInfoCallBack feeInfoCallBack){
        // Uses the same check as getFeePointInfo. This variant takes no payType.
        DynamicCheckUtils.getFeePointInfo(activity);
        SdkApi.getInstance().getGoogleFeepointInfo(activity,feePointIds,feeInfoCallBack);
    }
    public void getHuaweiFeePointInfo(Activity activity,List<Integer> feePointIds, IFeeInfoCallBack feeInfoCallBack){
        // Reuses the generic fee-point check, as `getGoogleFeepointInfo` does, so the check cannot
        // tell these three lookups apart.
        DynamicCheckUtils.getFeePointInfo(activity);
        SdkApi.getInstance().getHuaweiFeepointInfo(activity,feePointIds,feeInfoCallBack);
    }

    public String getChannelSortId(Context context){
        // A synchronous getter: the string comes straight back from `SdkApi`, with no null
        // handling here.
        return SdkApi.getInstance().getChannelSortId(context);
    }
    public void shareImage(Activity activity, String platformName, ThirdShareHelper.IShare shareListener){
          // `platformName` is passed through unvalidated. Share results arrive via
          // `shareListener`.
          SdkApi.getInstance().shareImage(activity,platformName,shareListener);
    }
    public void showAlertBeforeLogin(final Activity activity, final Announcement.ProcessListener processListener) {
        // Same pattern as the login and pay methods: the check runs first on the calling thread,
        // then the alert is shown on the UI thread. `processListener` is how the caller learns
        // when to continue.
        DynamicCheckUtils.noticeShow(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkApi.getInstance().showAlertBeforeLogin(activity,processListener);
            }
        });
    }
    public void submitExtraData(Context context,String dataType, HashMap<String, Object> map){
       // The caller's map reference is passed on without a copy in this method, so changes made to
       // it afterwards are visible to `SdkApi`.
       SdkApi.getInstance().submitExtraData(context,dataType,map);
    }

    public void setUserLogoutStateListener(final Context context, final IGameCallBack<String> listener){
       // Forwards to `userLogoutStateListener`. This method stores no state.
       SdkApi.getInstance().userLogoutStateListener(context,listener);
    }
    public void showWebInSDK(final Activity activity, String url){
        // The url is forwarded unchanged to `gotoWebManagerCenter`, with no check call.
        SdkApi.getInstance().gotoWebManagerCenter(activity,url);
    }

}
