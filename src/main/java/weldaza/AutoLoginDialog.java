/*
 * Logs in again with a saved account's token inside a full-screen dialog pinned to the top of the
 * window, and reports the outcome to a LoginCallback. The constructor runs autoLogin straight
 * away. autoLogin copies the account fields and fails early with code -1 when the token is empty
 * or there is no network. Otherwise it registers a result handler on the ThirdPartyLoginManager
 * singleton and then sends loginByToken. The layout is filled in by bindViews only on success, and
 * the result is handed on after a two-second timer; a failure dismisses the dialog and forwards
 * the server's code and message.
 */
package weldaza;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.impl.LoginCallbackWrapper;
import com.torrevan.logic.manager.impl.ThirdPartyLoginManager;

import login.LoginRequestHelper;

/**
 * 自动登陆的弹窗
 */
public class AutoLoginDialog extends BaseDialog {
    public TextView contentText;
    public ImageView iconView;
    /**
     * The next three fields are copied from the saved account in autoLogin; a null account leaves
     * them unset, and an unset userToken is what triggers the early failure.
     */
    public String userName;
    public String userToken;
    public String password;
    /**
     * The delay timer that is created only after a successful login.
     */
    public CountDownTimer countDownTimer;
    public final AccountBean account;
    /**
     * Copied from the account's mLoginType; it picks the icon in showLoginIcon and decides whether
     * bindViews masks the user name or adds the tourist prefix.
     */
    public int loginType;
    public final Activity activity;
    /**
     * Receives exactly one of onSuccess or onFailure per login attempt along the paths below.
     */
    public final LoginCallback callback;

    public AutoLoginDialog(Activity activity, AccountBean account,
                           LoginCallback callback) {

        super(activity, "LoginAutoLoginDialog");
        // activity and callback are assigned before autoLogin is called because its failure
        // branches use both for the toast and the failure report.
        this.activity = activity;
        this.account = account;
        this.callback = callback;
        autoLogin(account);
        // The window setup below runs even when autoLogin has already dismissed the dialog on an
        // early failure.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Top gravity with zero offsets and MATCH_PARENT in both directions, together with the
        // zero decor padding above, makes the dialog cover the whole window from its top-left
        // corner.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.x = 0;
        lp.y = 0;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    /**
     * Left empty; the dialog's content view is set only in bindViews, after a successful login.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    /***************************************   Init Start   *****************************************/
    @Override
    public void initData() {

    }

    @Override
    public void initView() {
    }
    /***************************************   Init End   *****************************************/

    /***************************************   Other Start   *****************************************/

    /**
     * Description:自动登陆<br>
     */
    public final void autoLogin(AccountBean savedAccount) {
        // The fields are set only for a non-null account, so with null they keep their defaults
        // and the empty-token check below rejects the call.
        if (savedAccount != null) {
            userName = savedAccount.mUserName;
            userToken = savedAccount.mUserToken;
            password = savedAccount.mUserPsd;
            loginType = savedAccount.mLoginType;
        }

        // A null account leaves userToken unset, so it fails here with -1. That return comes
        // before savedAccount is dereferenced at the loginByToken call.
        if (TextUtils.isEmpty(userToken)) {
            if (null != callback) {
                callback.onFailure(-1, "token异常");
            }

            dismiss();
            return;
        }

        // Fails before any request with a localized toast plus the -1 report when the device has
        // no connection; both early exits dismiss the dialog themselves.
        if (!AndroidSystemUtils.isNetworkConnected(activity)) {
            ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "network_disconnect_tips")));
            if (null != callback) {
                callback.onFailure(-1, "无网络");
            }
            dismiss();
            return;
        }


        // The handler is registered on the shared manager before loginByToken is sent below, so it
        // is already in place when the login request goes out.
        ThirdPartyLoginManager.getInstance().setLoginCallback(
                new LoginCallbackWrapper(activity,
                        new IGameCallBack<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult result) {
                                bindViews();

                                // A 2000 ms timer with 1000 ms ticks; onTick does nothing, so its
                                // only effect is to keep the filled-in view on screen for about
                                // two seconds before onFinish runs.
                                countDownTimer = new CountDownTimer(2 * 1000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        if (countDownTimer != null) {
                                            countDownTimer.cancel();
                                        }
                                        // The login result reaches the caller before the dialog is
                                        // dismissed, and only once the delay has run out.
                                        callback.onSuccess(result);
                                        dismiss();
                                    }
                                };
                                countDownTimer.start();
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                // On failure no view is bound; the dialog closes at once and the
                                // server's code and message are passed through unchanged.
                                dismiss();
                                callback.onFailure(code, msg);
                            }
                        }
                ));

        // Sends the token request using the account's own id, name and type; the reply arrives
        // through the handler registered above.
        LoginRequestHelper.loginByToken(activity, savedAccount.mUserId, userToken, savedAccount.mUserName,
                savedAccount.mLoginType);
    }

    public final void bindViews() {
        // Sets the auto-login layout by resource name, looks up the text and image views, then
        // shows the login-type icon. The tips string is used as a format with one argument: the
        // masked name, the plain name or an id suffix.
        setLayoutByName("edf_login_auto_login", "edf_login_auto_login");
        contentText = findViewById(GetResUtils.getId(activity, "login_auto_login_content"));
        iconView = findViewById(GetResUtils.getId(activity, "login_auto_img"));
        showLoginIcon(loginType);

        if (!TextUtils.isEmpty(userName)) {
            // For the two phone login types, each run of eleven digits keeps its first three and
            // last four digits, so 13812345678 becomes 138****5678; a name with no such run is
            // shown unchanged.
            if (loginType == LoginType.MOBILE_CODE_LOGIN_TYPE || loginType == LoginType.ONE_KEY_MOBILE_LOGIN_TYPE) {
                // 处理用户名， 如果用户名是手机号，就脱敏处理
                String nameStr = userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                contentText.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")),
                        nameStr));
            } else {
                contentText.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")),
                        userName));
            }
        } else { //无用户名
            // With no user name, the last four characters of mUserId are shown, so 10023456 gives
            // 3456. A shorter id is shown whole.
            String userIdStr = String.valueOf(account.mUserId);
            String userId = userIdStr.substring(Math.max(0, userIdStr.length() - 4));

            // Tourist accounts get the localized tourist word in front of the id suffix, so the
            // suffix 3456 shows as that word followed by 3456; every other type shows the bare
            // suffix.
            if (loginType == LoginType.TOURIST_LOGIN_TYPE) {
                String touristStr = activity.getString(GetResUtils.getStringId(activity, "tourist")) + userId;
                contentText.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")),
                        touristStr));
            } else {
                contentText.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")),
                        userId));
            }
        }
    }

    /**
     * Picks the drawable by resource name for each login type. Both Google types share one icon,
     * and any unlisted type falls back to the same icon as the tourist type.
     */
    public final void showLoginIcon(int type) {
        switch (type) {
            case LoginType.MOBILE_CODE_LOGIN_TYPE:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_phone_number"));
                break;
            case LoginType.ACCOUNT_PSD_LOGIN_TYPE:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_password"));
                break;
            case LoginType.EMAIL_PSD_LOGIN_TYPE:

                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_email"));
                break;
            case LoginType.TOURIST_LOGIN_TYPE:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_tourist"));
                break;
            case LoginType.ONE_KEY_MOBILE_LOGIN_TYPE:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_onekey_phone"));
                break;
            case LoginType.GOOGLE_LOGIN_TYPE:
            case LoginType.GOOGLE_WEB_LOGIN_TYPE:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_google"));
                break;
            case LoginType.WECHAT_LOGIN_TYPE:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_wechat"));
                break;
            case LoginType.FACEBOOK_LOGIN_TYPE:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_facebook"));
                break;
            case LoginType.QQ_LOGIN_TYPE:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_qq"));
                break;
            case LoginType.DMM_LOGIN_TYPE:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_dmm"));
                break;
            case LoginType.LINE_LOGIN_TYPE:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_line"));
                break;
            case LoginType.TWITTER_LOGIN_TYPE:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_twitter"));
                break;
            default:
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_tourist"));
                break;
        }
    }
    /***************************************   Other End   *****************************************/

    /***************************************   Interface Callback   *****************************************/
    public interface LoginCallback {
        /**
         * Called on the main path with the server's login result, two seconds after the success
         * view appears.
         */
        void onSuccess(LoginResult result);

        /**
         * Receives -1 for the local token and network checks, otherwise the code and message from
         * the login response.
         */
        void onFailure(int code, String msg);
    }

    public interface CompleteListener {
        void onComplete();
    }
    /***************************************   Interface Callback   *****************************************/
}
