/*
 * Declares the SDK surface a game calls: hooks that forward Activity and Application lifecycle
 * events, initialization, login and account flows, payment and fee-point queries, binding,
 * announcements, sharing and help pages. Results come back through the callback or listener passed
 * to each method, except for the few methods that return a String or an int. Callers reach the
 * implementation only through the static getInstance, which returns the object from
 * ApiSDKManager.getInstance(), so ApiSDKManager must implement this interface.
 */
package aldebex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.impl.Announcement;
import com.torrevan.logic.manager.impl.ApiSDKManager;
import com.torrevan.logic.manager.impl.GameCenterManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.billing.IFeeInfoCallBack;
import com.torrevan.logic.util.GoogleEvaluation;
import com.torrevan.logic.util.ThirdShareHelper;
import com.torrevan.tools.GlobalAnnouncement;

import java.util.HashMap;
import java.util.List;

/**
 * SDK对外接口
 */
public interface SdkApi {
    /**
     * The SDK implementation behind SdkApiManager.
     */
    static SdkApi getInstance() {
        // This compiles only because ApiSDKManager.getInstance() yields an SdkApi, so changing
        // that return type breaks every caller of this method.
        return ApiSDKManager.getInstance();
    }

    void onWindowFocusChanged(boolean hasWindowFocus);

    void onStart(Activity context);

    void onPause(Activity context);

    void onStop(Activity context);

    void onResume(Activity context);

    /**
     * Takes the same three values that Activity.onActivityResult receives, plus the Activity, so a
     * host can forward its override unchanged.
     */
    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity context, Intent newIntent);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void appOnCreate(Application application);

    void appAttachBaseContext(Application application);

    void doHuaweiPush(Activity activity);

    void doFirebasePush(Activity activity);

    /**
     * Unlike the other lifecycle hooks it takes no Activity, so it carries only the arrays passed
     * to the host's permission-result override.
     */
    void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults);

    String getChannelSortId(Context context);

    /**
     * Besides the Activity, the only inputs are the isToUpLoad flag and a String-typed callback,
     * and the outcome is delivered through gameCallBack.
     */
    void doInit(Activity activity, boolean isToUpLoad, IGameCallBack<String> gameCallBack);

    /**
     * Registers a LoginResult callback separately from the per-call callbacks that doLogin,
     * doLoginAPI, autoLogin and similar methods take.
     */
    void setLoginCallback(IGameCallBack<LoginResult> gameCallBack);

    void doLogin(Activity activity, String custom, IGameCallBack<LoginResult> loginCallBack);

    void doLogout(Activity activity);

    void userLogoutStateListener(Context context, IGameCallBack<String> iGameCallBack);

    /**
     * doPay and doCenterPay share the same callback type and differ only in the order parameter
     * bean they accept.
     */
    void doPay(Activity act, PayParams.PreOrderParamBean param, PayManager.PayCallBackListener payCallBackListener);

    void doCenterPay(Activity act, PayParams.CenterPreOrderParamBean param, PayManager.PayCallBackListener payCallBackListener);

    void doLoginView(Activity activity, IGameCallBack<LoginResult> loginCallBack);

    void doExitGame(Activity activity);

    void doLoginAPI(Activity activity, String custom, IGameCallBack<LoginResult> loginCallBack);

    void showNotice(String channelSortId, GlobalAnnouncement.ShowListener listener);

    void shareImage(Activity activity, String imageName, ThirdShareHelper.IShare listener);

    void loginWithAccount(Activity activity, String userAccount, String password, IGameCallBack<LoginResult> loginCallBack);

    /**
     * 自动登录
     *
     * @param context       activity
     * @param loginCallBack 回调
     */
    void autoLogin(Activity context, IGameCallBack<LoginResult> loginCallBack);

    void gotoUserAgree(Activity activity);

    void gotoUserPrivacy(Activity activity);

    void accountRegister(Activity activity, String account, String pwd, IGameCallBack<LoginResult> loginCallBack);

    void openMenuItem(Activity activity, String clickMenuItem);

    /**
     * 跳转绑定页面
     */
    void gotoBindPage(Activity activity);

    /**
     * 查询绑定信息
     *
     * @param activity activity
     * @param listener 回调
     */
    void bindMsgQuery(Activity activity, ApiSDKManager.BindQueryListener listener);

    void AccountBindMsgQuery(Activity activity, ApiSDKManager.BindQueryListener listener);

    /**
     * 查询是否绑定邮箱，并跳转绑定邮箱页面
     *
     * @param activity activity
     * @param listener 回调
     */
    void gotoBindEmailPage(Activity activity, ApiSDKManager.BindQueryListener listener);

    /**
     * 上报额外数据
     *
     * @param activity  activity
     * @param eventName 事件名称
     * @param params    map参数
     */
    void submitExtraData(Context activity, String eventName, HashMap<String, Object> params);

    void launchLiveMessage(Activity activity, GameCenterManager.LiveCallBack liveCallBack);

    void showUserCenter(Activity activity);

    void showAlertBeforeLogin(Activity activity, Announcement.ProcessListener listener);

    void gotoCustomerService(Activity activity);

    /**
     * Takes a marketType int in addition to the fee point ids, which the Huawei and Google
     * variants below take on their own.
     */
    void getFeePointInfo(Activity activity, int marketType, List<Integer> feePointIds, IFeeInfoCallBack iFeeInfoCallBack);

    void getHuaweiFeepointInfo(final Activity activity, List<Integer> feePointIds, IFeeInfoCallBack iFeeInfoCallBack);

    /**
     * 关闭弹框的调用
     */
    void notShowPrivacyDialog(Activity activity,boolean isAllowShow);

    /**
     * Returns a login type as a plain int, and this interface defines no constants for its values.
     */
    int getLastLoginType(Activity activity);
    int getLastLoginSuccessType(Activity activity);

    void showGoogleEvaluationView(Activity activity, GoogleEvaluation.GoogleEvaInterface listener);

    void getGoogleFeepointInfo(Activity activity, List<Integer> feePointIds, IFeeInfoCallBack iFeeInfoCallBack);

    void gotoForgetPassword(Activity activity);

    void gotoWebManagerCenter(Activity activity, String url);

}
