/*
 * Implements SdkApi as a thin facade: almost every call is forwarded to another singleton
 * (ApiSDKManager, ThirdPartyLoginManager, PayManager, GameCenterManager, SDKInitManager) or to
 * static helpers. Many methods first drop the call when the activity is null, usually without
 * telling the callback. autoLogin is the one login path handled here, reloading the saved account
 * and logging in again with its token. The activity lifecycle and application hooks required by
 * SdkApi have empty bodies, so nothing reacts to those events in this class.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.pay.PayHelper;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.billing.IFeeInfoCallBack;
import com.torrevan.logic.util.GoogleEvaluation;
import com.torrevan.logic.util.ThirdShareHelper;
import com.torrevan.tools.GlobalAnnouncement;

import aldebex.SdkApi;

import login.LoginRequestHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EdfSDKManager implements SdkApi {
    private static volatile EdfSDKManager mInstance;
    private Activity mActivity;

    private EdfSDKManager() {
    }


    /**
     * Double-checked locking: volatile makes a thread that sees a non-null mInstance also see a
     * fully built object, and the second null check inside the lock stops two threads that both
     * passed the first check from creating two instances.
     */
    public static EdfSDKManager getInstance() {
        if (mInstance == null) {
            synchronized (EdfSDKManager.class) {
                if (mInstance == null) {
                    mInstance = new EdfSDKManager();
                }
            }
        }
        return mInstance;
    }


    @Override
    public void AccountBindMsgQuery(Activity activity, ApiSDKManager.BindQueryListener bindQueryListener) {
        // With a null activity nothing happens and bindQueryListener is never called, so the
        // caller gets no answer at all.
        if (activity != null) {
            ApiSDKManager.getInstance().AccountBindMsgQuery(activity, bindQueryListener);
        }
    }

    /**
     * 调用SDK引擎初始化接口
     */
    @Override
    public void doInit(Activity activity, boolean isDebugMode, final IGameCallBack<String> gameCallBack) {
        // The activity is kept before SDKInitManager does the real setup and reports through
        // gameCallBack.
        this.mActivity = activity;
        SDKInitManager.getInstance().initSDK(activity, isDebugMode, gameCallBack);
    }

    /**
     * 帐号注册接口，统一返回LoginResult对象
     *
     * @param userName account
     * @param password password
     */
    @Override
    public void accountRegister(Activity activity, String userName, String password, final IGameCallBack<LoginResult> gameCallBack) {
        // A null activity returns without calling gameCallBack, unlike doLogin, which reports a
        // failure.
        if (activity == null) {
            return;
        }
        ApiSDKManager.getInstance().accountRegister(activity, userName, password, gameCallBack);
    }

    @Override
    public void bindMsgQuery(Activity activity, ApiSDKManager.BindQueryListener bindQueryListener) {
        if (activity != null) {
            ApiSDKManager.getInstance().bindMsgQuery(activity, bindQueryListener);
        }
    }

    @Override
    public void autoLogin(final Activity activity, final IGameCallBack<LoginResult> gameCallBack) {
        // The callback is registered with ThirdPartyLoginManager before anything else;
        // loginByToken below takes no callback argument.
        ThirdPartyLoginManager.getInstance().setLoginCallback(gameCallBack);
        // AccountHelper.initAccount loads the last saved account; null means there is nothing to
        // resume and is reported as failure code -1.
        AccountBean accountBean = AccountHelper.initAccount(activity);
        if (accountBean == null) {
            gameCallBack.onFailure(-1, "Last Login Account is null");
            return;
        }
        // The login reuses the stored user id, token, name and login type, so no password is
        // needed.
        LoginRequestHelper.loginByToken(activity, accountBean.mUserId, accountBean.mUserToken, accountBean.mUserName, accountBean.mLoginType);
    }


    /**
     * 根据帐号登录
     *
     * @param username     用户名
     * @param password     密码
     */
    @Override
    public void loginWithAccount(Activity activity, String username, String password, IGameCallBack<LoginResult> gameCallBack) {
        if (activity == null) {
            return;
        }
        ApiSDKManager.getInstance().loginWithAccount(activity, username, password, gameCallBack);

    }

    /**
     * @param loginType    登录渠道
     */
    @Override
    public void doLogin(Activity activity, String loginType, IGameCallBack<LoginResult> gameCallBack) {
        // Unlike most methods here, a null activity is reported to the callback with code -1
        // instead of being ignored silently.
        if (activity == null) {
            gameCallBack.onFailure(-1, "activity is null");
            return;
        }
        doLoginAPI(activity, loginType, gameCallBack);

    }

    @Override
    public void setLoginCallback(IGameCallBack<LoginResult> gameCallBack) {
        ApiSDKManager.getInstance().setLoginCallback(gameCallBack);
    }

    @Override
    public void doLoginView(Activity activity, final IGameCallBack<LoginResult> gameCallBack) {
        ApiSDKManager.getInstance().doLoginView(activity, gameCallBack);
    }

    @Override
    public void doLoginAPI(Activity activity, String loginType, final IGameCallBack<LoginResult> loginCallback) {
        ApiSDKManager.getInstance().doLoginAPI(activity, loginType, loginCallback);
    }

    /**
     * 添加登录状态监听
     */
    @Override
    public void userLogoutStateListener(Context context, IGameCallBack<String> gameCallBack) {
        ThirdPartyLoginManager.getInstance().setLogoutCallback(context, gameCallBack);
    }

    @Override
    public void doLogout(Activity activity) {
        //退出渠道登录
        ThirdPartyLoginManager.getInstance().handleLogout(activity, 2);
    }

    /**
     * This and the lifecycle and application hooks below are empty, so any per-event work for them
     * has to be added in these bodies.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void appOnCreate(Application application) {
    }

    @Override
    public void appAttachBaseContext(Application application) {
    }

    /**
     * 支付接口
     */
    @Override
    public void doPay(final Activity activity, PayParams.PreOrderParamBean payParams, PayManager.PayCallBackListener payCallBackListener) {
        // A null activity returns silently and payCallBackListener is not called.
        if (activity == null) {
            return;
        }
        PayManager.getInstance().doPay(activity, payParams, payCallBackListener);
    }

    @Override
    public void doCenterPay(final Activity activity, PayParams.CenterPreOrderParamBean centerPreOrderParamBean, PayManager.PayCallBackListener payCallBackListener) {
        if (activity == null) {
            return;
        }
        // Center payments go through PayManager.startCenterBilling rather than PayManager.doPay,
        // with the same listener receiving the result.
        PayManager.getInstance().startCenterBilling(activity, "", centerPreOrderParamBean, payCallBackListener);
    }

    /**
     * 获取最后一次登录成功的类型
     */
    @Override
    public int getLastLoginSuccessType(Activity activity) {
        return ApiSDKManager.getInstance().getLastLoginSuccessType(activity);
    }


    /**
     * Reads the type straight from the saved account and returns -1 when none is stored;
     * getLastLoginSuccessType instead asks ApiSDKManager.
     */
    @Override
    public int getLastLoginType(Activity activity) {
        int loginType = -1;
        AccountBean accountBean = AccountHelper.initAccount(activity);
        if (accountBean != null) {
            loginType = accountBean.mLoginType;
        }
        return loginType;
    }

    @Override
    public void gotoForgetPassword(Activity activity) {
        if (activity != null) {
            // Global.retrievePasswordUrl is read at call time and opened in the SDK web page, so
            // it has to be set in Global beforehand.
            gotoWebManagerCenter(activity, Global.retrievePasswordUrl);
        }

    }

    /**
     * 退出游戏
     */
    @Override
    public void doExitGame(Activity activity) {
        if (activity == null) {
            return;
        }
        // Login state is cleared first. Then this activity and those below it in the task with the
        // same affinity are finished, and System.exit(0) ends the process, so nothing after this
        // call runs.
        Global.clearLoginState();
        activity.finishAffinity();
        System.exit(0);
    }

    @Override
    public void gotoBindPage(Activity activity) {
        if (activity != null) {
            ApiSDKManager.getInstance().gotoBindPage(activity);
        }
    }

    @Override
    public void gotoBindEmailPage(Activity activity, ApiSDKManager.BindQueryListener bindQueryListener) {
        if (activity != null) {
            ApiSDKManager.getInstance().gotoBindEmailPage(activity, bindQueryListener);
        }
    }

    @Override
    public void showUserCenter(Activity activity) {
        if (activity == null) {
            return;
        }
        GameCenterManager.getInstance().showUserCenter(activity);
    }

    @Override
    public void gotoWebManagerCenter(Activity activity, String url) {

        if (activity != null) {
            GameCenterManager.getInstance().gotoWebManagerCenter(activity, url);
        }
    }

    @Override
    public void gotoCustomerService(Activity activity) {
        if (activity != null) {
            GameCenterManager.getInstance().showCustomerService(activity);
        }
    }

    @Override
    public void submitExtraData(Context context, String tag, HashMap<String, Object> event) {
        CommonUtils.doPoint(context, tag, event);

    }

    @Override
    public void gotoUserAgree(Activity activity) {
        if (activity != null) {
            GameCenterManager.getInstance().showUserAgree(activity);
        }
    }

    @Override
    public void gotoUserPrivacy(Activity activity) {
        if (activity != null) {
            GameCenterManager.getInstance().showUserPrivacy(activity);
        }
    }

    @Override
    public void doHuaweiPush(Activity activity) {
        ApiSDKManager.getInstance().doHuaweiPush(activity);
    }

    @Override
    public void doFirebasePush(Activity activity) {
        ApiSDKManager.getInstance().doFirebasePush(activity);
    }

    /**
     * 获取渠道信息
     *
     * @param context 上下文
     */
    @Override
    public String getChannelSortId(Context context) {
        // A null context gives an empty string instead of an exception; otherwise AssetsUtils
        // reads the id.
        if (context == null) {
            return "";
        }
        return AssetsUtils.getChannelSortId(context);
    }

    @Override
    public void openMenuItem(Activity activity, String whichTarget) {

        ApiSDKManager.getInstance().openMenuItem(activity, whichTarget);
    }


    @Override
    public void showNotice(String sceneId, GlobalAnnouncement.ShowListener showListener) {
        ApiSDKManager.getInstance().showNotice(sceneId, showListener);
    }

    @Override
    public void getFeePointInfo(Activity activity, int payType, List<Integer> feePointIds, IFeeInfoCallBack iFeeInfoCallBack) {
        ApiSDKManager.getInstance().getFeePointInfo(activity, payType, feePointIds, iFeeInfoCallBack);
    }


    @Override
    public void getGoogleFeepointInfo(Activity activity, List<Integer> feePointIds, IFeeInfoCallBack iFeeInfoCallBack) {
        PayHelper.queryBillingFeePoints(activity, feePointIds, iFeeInfoCallBack);
    }


    @Override
    public void getHuaweiFeepointInfo(Activity activity, List<Integer> feePointIds, IFeeInfoCallBack iFeeInfoCallBack) {
        PayHelper.queryHuaweiFeePoints(activity, feePointIds, iFeeInfoCallBack);
    }

    @Override
    public void shareImage(Activity activity, String platformName, ThirdShareHelper.IShare shareCallback) {
        if (activity == null) {
            return;
        }
        ApiSDKManager.getInstance().shareImage(activity, platformName, shareCallback);
    }

    @Override
    public void showGoogleEvaluationView(Activity activity, GoogleEvaluation.GoogleEvaInterface evaInterface) {
        if (activity == null) {
            return;
        }
        ApiSDKManager.getInstance().showGoogleEvaluationView(activity, evaInterface);

    }

    @Override
    public void notShowPrivacyDialog(Activity activity, boolean privacyAccepted) {
        ApiSDKManager.getInstance().notShowPrivacyDialog(activity, privacyAccepted);
    }

    /**
     * Parses ext as JSON and returns its vipLevel. A missing key gives optInt's default 0, and
     * malformed JSON is caught, printed and also gives 0. Example: {"vipLevel":5} returns 5, {}
     * returns 0.
     */
    private static int getVipLevelFromExt(String ext) {
        int result = 0;
        try {
            JSONObject jsonObject = new JSONObject(ext);
            result = jsonObject.optInt("vipLevel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 系统公告显示弹窗
     */
    @Override
    public void showAlertBeforeLogin(Activity activity, Announcement.ProcessListener processListener) {
        ApiSDKManager.getInstance().showAlertBeforeLogin(activity, processListener);
    }

    @Override
    public void launchLiveMessage(Activity activity, GameCenterManager.LiveCallBack liveCallBack) {
        // Goes to GameCenterManager directly rather than through ApiSDKManager.
        GameCenterManager.getInstance().gotoLiveInOutWeb(activity, liveCallBack);
    }


}
