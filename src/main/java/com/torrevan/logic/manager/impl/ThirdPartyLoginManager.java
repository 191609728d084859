/*
 * Coordinates sign-in for an Android game SDK across an account login, an account panel and
 * several third-party providers, all held by one shared instance. initLoginUtils must run first to
 * create the provider handles. Each loginWith method then checks its handle, logs an authorization
 * start and hands the activity and a callback to the provider; for third-party providers, a
 * success forwards the provider's userId and code to LoginRequestHelper. Failures are logged and
 * reported through LoginUtils, and every privacy check writes the shared Global.clickAgreement
 * flag. Activity results are routed back by request code, and logout, whether called directly or
 * triggered by HTTP error 1101, ends in handleLogout.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torrevan.baselib.https.base.HttpManger;
import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.reflex.CmgeCallTool;
import com.torrevan.baselib.reflex.ILoginCallBack;
import com.torrevan.baselib.reflex.ILoginInterface;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.util.ThirdShareHelper;

import dalvinix.AccountLoginHelper;
import dalvinix.AccountLoginPanel;

import login.LoginRequestHelper;
import login.LoginUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

import tourist.TouristAutoLogin;
import weldaza.AutoLoginDialog;

public class ThirdPartyLoginManager {

    /**
     * Provider handles stay null until initLoginUtils runs. Each login method checks its own
     * handle first and reports failure code -1 instead of calling a null handle.
     */
    public ILoginInterface accountLogin;
    public ILoginInterface accountPanel;
    public ILoginInterface facebookLogin;
    public ILoginInterface googleLogin;
    public ILoginInterface lineLogin;
    public ILoginInterface twitterLogin;
    public ILoginInterface googleWebLogin;
    public ILoginInterface huaweiLogin;
    public ILoginInterface dmmLogin;

    /**
     * Stored by setLogoutCallback and read by handleLogout; while it is null, a logout only logs
     * an error and leaves the login state as it was.
     */
    public IGameCallBack<String> logoutCallback;
    /**
     * Handed to the reflective loginView call in showLoginView, so setLoginCallback should run
     * before that call or loginView receives null.
     */
    public IGameCallBack<LoginResult> loginCallback;

    /**
     * Holder class for the single instance: the JVM initializes a class only once, so INSTANCE is
     * built on the first getInstance call and every later call returns that same object.
     */
    public static class InstanceHolder {
        public static ThirdPartyLoginManager INSTANCE = new ThirdPartyLoginManager();
    }

    public static ThirdPartyLoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setLoginCallback(IGameCallBack<LoginResult> loginCallback) {
        this.loginCallback = loginCallback;
    }

    public IGameCallBack<LoginResult> getLoginCallback() {
        return loginCallback;
    }

    /**
     * Replaces all nine handles on each call, discarding any earlier provider objects. The two
     * account handles are built directly; the rest come from CmgeCallTool.init with the
     * application context. A null result leaves that provider unavailable, so its login method
     * fails with -1.
     */
    public void initLoginUtils(Activity activity) {
        accountLogin = new AccountLoginHelper();
        accountPanel = new AccountLoginPanel();
        facebookLogin = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.FB_LOGIN_UTIL, null, activity.getApplication());
        googleLogin = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.GS_LOGIN_UTIL, null, activity.getApplication());
        lineLogin = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.LINE_LOGIN_UTIL, null, activity.getApplication());
        twitterLogin = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.TWITTER_LOGIN_UTIL, null, activity.getApplication());
        googleWebLogin = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.GOOGLE_WEB_LOGIN_UTIL, null, activity.getApplication());
        huaweiLogin = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.HW_LOGIN_UTIL, null, activity.getApplication());
        dmmLogin = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.DMM_LOGIN_UTIL, null, activity.getApplication());
    }


    /**
     * Nothing is sent from OAuthSuccess in this flow, so the provider object itself is expected to
     * finish the sign-in. Only failures are reported from here.
     */
    public void loginWithAccount(final Activity activity) {
        if (getAccountLogin() == null) {
            LoginUtils.notifyLoginFailed(activity, -1, "账号登录失败");
            return;
        }
        // The tag string passed here is the same one the failure report uses, so start and failure
        // entries for the same flow share a label.
        CommonUtils.aliYunSls_authorizeStart(activity, "account");
        getAccountLogin().autoMaticallLogin(activity, new ILoginCallBack() {
            @Override
            public void OAuthSuccess(Activity context, String userId, String code) {
            }

            @Override
            public void OAuthFailed(int code, String message) {
                // Failure is reported three ways in this order: an SDK failure log (no code string
                // for the account flow), an authorization-failure log with the code, and finally
                // the game-facing notifyLoginFailed.
                CommonUtils.sdkLoginFailV2(activity, "account", null, message, null);
                CommonUtils.aliYunSls_authorizeFail(activity, String.valueOf(code), message, "account");
                LoginUtils.notifyLoginFailed(activity, code, message);
            }

            @Override
            public void privacyCheck(boolean isChecked) {
                // Every provider callback writes this same static flag, so the most recent privacy
                // checkbox change from any flow wins.
                Global.clickAgreement = isChecked;
            }

            @Override
            public void dataSubmit(final String configStr) {
                // Provider configuration text goes to onContextMessage, whose body below is empty,
                // so the data goes no further in this class.
                onContextMessage(activity, configStr);
            }
        });
    }

    public void loginWithFacebook(final Activity activity) {
        if (facebookLogin == null) {
            LoginUtils.notifyLoginFailed(activity, -1, "Facebook登录失败");
            return;
        }
        CommonUtils.aliYunSls_authorizeStart(activity, "facebook");
        facebookLogin.autoMaticallLogin(activity, new ILoginCallBack() {
            @Override
            public void OAuthSuccess(Activity context, String userId, String code) {
                // Argument order here is code, userId, code, unlike Google's userId, code. Each
                // LoginRequestHelper method keeps its own order, so check its signature before
                // changing a call.
                LoginRequestHelper.loginFacebook(context, code, userId, code);
                CommonUtils.aliYunSls_authorizeSuccess(context, "facebook");
            }

            @Override
            public void OAuthFailed(int code, String message) {
                CommonUtils.sdkLoginFailV2(activity, "facebook", String.valueOf(code), message, null);
                CommonUtils.aliYunSls_authorizeFail(activity, String.valueOf(code), message, "facebook");
                LoginUtils.notifyLoginFailed(activity, code, message);
            }

            @Override
            public void privacyCheck(boolean isChecked) {
                Global.clickAgreement = isChecked;
            }

            @Override
            public void dataSubmit(final String configStr) {

                onContextMessage(activity, configStr);
            }
        });
    }

    public void loginWithGoogle(final Activity activity) {
        if (googleLogin == null) {
            LoginUtils.notifyLoginFailed(activity, -1, "Google登录失败");
            return;
        }
        CommonUtils.aliYunSls_authorizeStart(activity, "google");
        googleLogin.autoMaticallLogin(activity, new ILoginCallBack() {
            @Override
            public void OAuthSuccess(Activity context, String userId, String code) {
                // The success log entry is written after the login request call returns.
                LoginRequestHelper.loginGoogle(context, userId, code);
                CommonUtils.aliYunSls_authorizeSuccess(context, "google");
            }

            @Override
            public void OAuthFailed(int code, String message) {
                CommonUtils.sdkLoginFailV2(activity, "google", String.valueOf(code), message, null);
                CommonUtils.aliYunSls_authorizeFail(activity, String.valueOf(code), message, "google");
                LoginUtils.notifyLoginFailed(activity, code, message);

            }

            @Override
            public void privacyCheck(boolean isChecked) {
                Global.clickAgreement = isChecked;
            }

            @Override
            public void dataSubmit(final String configStr) {

                onContextMessage(activity, configStr);
            }
        });
    }

    public void loginWithToken(final Activity activity) {
        if (getAccountPanel() == null) {
            LoginUtils.notifyLoginFailed(activity, -1, "账号登录失败");
            return;
        }
        CommonUtils.aliYunSls_authorizeStart(activity, "token");
        // Uses the account panel handle rather than accountLogin, while failures are still
        // reported through the same LoginUtils path.
        getAccountPanel().autoMaticallLogin(activity, new ILoginCallBack() {
            @Override
            public void OAuthSuccess(Activity context, String userId, String code) {
            }

            @Override
            public void OAuthFailed(int code, String message) {
                CommonUtils.aliYunSls_authorizeFail(activity, String.valueOf(code), message, "token");
                CommonUtils.sdkLoginFailV2(activity, "account", null, message, null);
                LoginUtils.notifyLoginFailed(activity, code, message);
            }

            @Override
            public void privacyCheck(boolean isChecked) {
                Global.clickAgreement = isChecked;
            }

            @Override
            public void dataSubmit(final String configStr) {
                onContextMessage(activity, configStr);
            }
        });
    }

    public void loginWithLine(final Activity activity) {
        if (lineLogin == null) {
            LoginUtils.notifyLoginFailed(activity, -1, "Line登录失败");
            return;
        }
        CommonUtils.aliYunSls_authorizeStart(activity, "line");
        lineLogin.autoMaticallLogin(activity, new ILoginCallBack() {
            @Override
            public void OAuthSuccess(Activity context, String userId, String code) {
                // Line passes code before userId, and unlike Facebook, Google, Google Web and
                // Huawei, no authorize-success log follows.
                LoginRequestHelper.loginLine(context, code, userId);
            }

            @Override
            public void OAuthFailed(int code, String message) {
                CommonUtils.sdkLoginFailV2(activity, "line", String.valueOf(code), message, null);
                CommonUtils.aliYunSls_authorizeFail(activity, String.valueOf(code), message, "line");
                LoginUtils.notifyLoginFailed(activity, code, message);
            }

            @Override
            public void privacyCheck(boolean isChecked) {
                Global.clickAgreement = isChecked;
            }

            @Override
            public void dataSubmit(final String configStr) {
                onContextMessage(activity, configStr);
            }
        });
    }

    public void loginWithGoogleWeb(final Activity activity) {
        if (googleWebLogin == null) {
            LoginUtils.notifyLoginFailed(activity, -1, "Google_web登录失败");
            return;
        }
        CommonUtils.aliYunSls_authorizeStart(activity, "google_web");
        googleWebLogin.autoMaticallLogin(activity, new ILoginCallBack() {
            @Override
            public void OAuthSuccess(Activity context, String userId, String code) {
                // Same userId-then-code order as loginGoogle, with its own tag so the logs keep
                // the web flow separate.
                LoginRequestHelper.loginGoogleWeb(context, userId, code);
                CommonUtils.aliYunSls_authorizeSuccess(context, "google_web");
            }

            @Override
            public void OAuthFailed(int code, String message) {
                CommonUtils.sdkLoginFailV2(activity, "google_web", String.valueOf(code), message, null);
                CommonUtils.aliYunSls_authorizeFail(activity, String.valueOf(code), message, "google_web");
                LoginUtils.notifyLoginFailed(activity, code, message);

            }

            @Override
            public void privacyCheck(boolean isChecked) {
                Global.clickAgreement = isChecked;
            }

            @Override
            public void dataSubmit(final String configStr) {
                onContextMessage(activity, configStr);
            }
        });
    }


    /**
     * After the last tourist was bound, the tourist dialog asks first and then logs in as a new
     * tourist.
     */
    public void loginAsNewTourist(Activity activity) {
        // The new instance is not kept in a field, so whatever it does starts from its
        // constructor; the second argument is passed as null.
        new TouristAutoLogin(activity, null);
    }

    public void showAutoLogin(Activity activity) {
        // The stored account is read through AccountHelper.initAccount at the moment of the call
        // and given to the dialog, which is not kept either.
        new AutoLoginDialog(activity, AccountHelper.initAccount(activity), null);
    }

    public void loginWithHuawei(final Activity activity) {
        if (huaweiLogin == null) {
            LoginUtils.notifyLoginFailed(activity, -1, "华为登录失败");
            return;
        }
        CommonUtils.aliYunSls_authorizeStart(activity, "huawei");
        huaweiLogin.autoMaticallLogin(activity, new ILoginCallBack() {
            @Override
            public void OAuthSuccess(Activity context, String userId, String code) {
                // Huawei, like Line, passes code before userId.
                LoginRequestHelper.loginHuawei(context, code, userId);
                CommonUtils.aliYunSls_authorizeSuccess(context, "huawei");
            }

            @Override
            public void OAuthFailed(int code, String message) {
                CommonUtils.sdkLoginFailV2(activity, "huawei", String.valueOf(code), message, null);
                CommonUtils.aliYunSls_authorizeFail(activity, String.valueOf(code), message, "huawei");
                LoginUtils.notifyLoginFailed(activity, code, message);
            }

            @Override
            public void privacyCheck(boolean isChecked) {
                Global.clickAgreement = isChecked;
            }

            @Override
            public void dataSubmit(final String configStr) {
                onContextMessage(activity, configStr);
            }
        });
    }

    public void loginWithTwitter(final Activity activity) {
        if (twitterLogin == null) {
            LoginUtils.notifyLoginFailed(activity, -1, "twitter登录失败");
            return;
        }
        CommonUtils.aliYunSls_authorizeStart(activity, "twitter");
        twitterLogin.autoMaticallLogin(activity, new ILoginCallBack() {
            @Override
            public void OAuthSuccess(Activity context, String userId, String code) {
                // Twitter passes userId then code and writes no authorize-success log.
                LoginRequestHelper.loginTwitter(context, userId, code);
            }

            @Override
            public void OAuthFailed(int code, String message) {
                CommonUtils.sdkLoginFailV2(activity, "twitter", String.valueOf(code), message, null);
                CommonUtils.aliYunSls_authorizeFail(activity, String.valueOf(code), message, "twitter");
                LoginUtils.notifyLoginFailed(activity, code, message);

            }

            @Override
            public void privacyCheck(boolean isChecked) {
                Global.clickAgreement = isChecked;
            }

            @Override
            public void dataSubmit(final String configStr) {
                onContextMessage(activity, configStr);
            }
        });
    }

    public void loginWithDmm(final Activity activity) {
        if (dmmLogin == null) {
            LoginUtils.notifyLoginFailed(activity, -1, "dmm登录失败");
            return;
        }
        CommonUtils.aliYunSls_authorizeStart(activity, "dmm");
        dmmLogin.autoMaticallLogin(activity, new ILoginCallBack() {
            @Override
            public void OAuthSuccess(Activity context, String userId, String code) {
                LogUtils.i("autoMaticallLogin  userid = " + userId);
                // userId and code are packed into a two-element array, user id first, and userId
                // is also passed on its own.
                String[] credentials={userId,code};
                LogUtils.i("autoMaticallLogin  ss = " + credentials);
                // Unlike the other providers, the credentials go as a String array (userId at
                // index 0, code at index 1), so the helper receives userId twice.
                LoginRequestHelper.loginDmm(context, userId, credentials);
                LogUtils.i("autoMaticallLogin  done ");
            }

            @Override
            public void OAuthFailed(int code, String message) {
                CommonUtils.sdkLoginFailV2(activity, "dmm", String.valueOf(code), message, null);
                CommonUtils.aliYunSls_authorizeFail(activity, String.valueOf(code), message, "dmm");
                LoginUtils.notifyLoginFailed(activity, code, message);

            }

            @Override
            public void privacyCheck(boolean isChecked) {
                Global.clickAgreement = isChecked;
            }

            @Override
            public void dataSubmit(final String configStr) {
                onContextMessage(activity, configStr);

            }
        });
    }








    /**
     * Getters return the current handle, which is null before initLoginUtils or when provider
     * creation returned null.
     */
    public ILoginInterface getAccountLogin() {
        return accountLogin;
    }

    public ILoginInterface getFacebookLogin() {
        return facebookLogin;
    }

    public ILoginInterface getGoogleLogin() {
        return googleLogin;
    }

    public ILoginInterface getLineLogin() {
        return lineLogin;
    }

    public ILoginInterface getTwitterLogin() {
        return twitterLogin;
    }

    public ILoginInterface getGoogleWebLogin() {
        return googleWebLogin;
    }

    public ILoginInterface getDmmLogin() {
        return dmmLogin;
    }

    public ILoginInterface getHuaweiLogin() {
        return huaweiLogin;
    }

    public ILoginInterface getAccountPanel() {
        return accountPanel;
    }

    /**
     * Looks up the static method loginView(Activity, IGameCallBack) on com.torrevan.ApiViewManager
     * at runtime, so that class need not be a compile-time dependency.
     */
    public static void showLoginView(Activity activity) {
        try {
            Class<?> apiViewManagerClass = Class.forName("com.torrevan.ApiViewManager");
            Method loginViewMethod = apiViewManagerClass.getMethod("loginView", Activity.class, IGameCallBack.class);
            loginViewMethod.setAccessible(true);
            // The null receiver works only because loginView is static. The current loginCallback
            // is read at call time, so a later setLoginCallback does not reach a view that is
            // already open.
            loginViewMethod.invoke(null, activity, ThirdPartyLoginManager.getInstance().getLoginCallback());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Share request codes are checked before any provider code, and the else-if chain stops at
        // the first match. If two owners report the same request code, the earlier branch takes
        // the result; a code with no match is ignored.
        if (requestCode == ThirdShareHelper.getPickImageRequestCode() || requestCode == ThirdShareHelper.getShareDialogRequestCode()) {
            ThirdShareHelper.onActivityResult(requestCode, resultCode, data);
        } else
        if (facebookLogin != null && facebookLogin.getRequestCode() == requestCode) {
            facebookLogin.setActivityResult(requestCode, resultCode, data);
        } else if (googleLogin != null && googleLogin.getRequestCode() == requestCode) {
            googleLogin.setActivityResult(requestCode, resultCode, data);
        } else if (huaweiLogin != null && huaweiLogin.getRequestCode() == requestCode) {
            huaweiLogin.setActivityResult(requestCode, resultCode, data);
        } else if (lineLogin != null && lineLogin.getRequestCode() == requestCode) {
            lineLogin.setActivityResult(requestCode, resultCode, data);
        } else if (twitterLogin != null && twitterLogin.getRequestCode() == requestCode) {
            twitterLogin.setActivityResult(requestCode, resultCode, data);
        } else if (googleWebLogin != null && googleWebLogin.getRequestCode() == requestCode) {
            googleWebLogin.setActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Receives the configStr from every provider's dataSubmit callback; with an empty body, that
     * data is dropped here.
     */
    public void onContextMessage(Context context, String data) {
    }

    /**
     * The context argument is not used. Each call replaces both the stored callback and the
     * listener registered with HttpManger.
     */
    public void setLogoutCallback(Context context, IGameCallBack<String> logoutCallback) {
        this.logoutCallback = logoutCallback;

        // Only the failure path of this listener acts: success data from HttpManger is ignored.
        HttpManger.setLogoutListener(new IGameCallBack<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailure(final int errorCode, final String errorMsg) {
                // error 1101 forces a logout of the current account
                if (1101 == errorCode) {
                    // State 2 marks a forced logout. The activity comes from SDKInitManager at the
                    // moment of the error, and if none is current, handleLogout returns without
                    // doing anything.
                    handleLogout(SDKInitManager.getInstance().getCurrentActivity(), 2);
                }
            }
        });
    }

    /**
     * Logs out the current session and reports it through logoutCallback. A null context returns
     * at once, so no state is cleared and no callback fires. state becomes the "state" field, e.g. a
     * forced logout yields {"msg": <login_logout_success text>, "state": 2}.
     */
    public void handleLogout(Activity context, int state) {
        // Checked before the try block because the context is needed both to build the message
        // and, in the catch, to read the failure text.
        if (context == null) {
            return;
        }
        try {
            if (null != logoutCallback) {
                JSONObject json = new JSONObject();
                // The message text is the localized resource login_logout_success, looked up
                // through the given activity.
                json.put("msg", GetResUtils.getString(context, "login_logout_success"));
                json.put("state", state);
                // login type 8 keeps its stored account
                if (2 == state) {
                    // For a forced logout, for example with USER_ID 12345, deleteAccountMsg runs
                    // with "12345". This is skipped when the last login type was the tourist type,
                    // so a tourist account survives a forced logout.
                    if (LoginType.TOURIST_LOGIN_TYPE != ApiSDKManager.getInstance().getLastLoginType(context)) {
                        AccountHelper.deleteAccountMsg(context, String.valueOf(Global.USER_ID));
                    }
                }
                // Login state is cleared and the floating view hidden before the game is told, so
                // by the time onSuccess runs the SDK already reads as logged out.
                Global.isNeedNewTourist = false;
                Global.clearLoginState();
                CommonUtils.aliYunSls_switchAccountSuccess(context);
                ApiSDKManager.getInstance().hideFloatView();
                logoutCallback.onSuccess(json.toString());
            } else {
                LogUtils.e(" Logout callback is null ");
            }
        } catch (Exception e) {
            // Any exception in the try block ends here, including one thrown by onSuccess itself.
            // Steps already done, such as clearLoginState, are not undone, and the game receives
            // code -1 with the login_logout_fail text.
            if (null != logoutCallback) {
                logoutCallback.onFailure(-1, GetResUtils.getString(context, "login_logout_fail"));
            }
        }

    }
}
