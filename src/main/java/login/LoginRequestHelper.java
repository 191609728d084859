/*
 * Sends the SDK's login, registration and reporting requests to the backend through PayApiClient,
 * then routes each response to analytics, local account storage and the UI. Each login method
 * builds a request bean, logs a start event and posts the JSON to its own path. When a response
 * carries data, the method calls recordLoginAccount, which saves a history row and updates the
 * account list, and then hands off to LoginUtils.handleAccountLogin or a caller callback. Failures
 * go to the CommonUtils loggers and to LoginUtils.notifyLoginFailed, with code -1 and an empty
 * message when no result object arrives. The token logins, the visitor login and the preference
 * flags share state through Global.isTouristLogin and SharedPreferences. The last three methods
 * are silent posts for activation, buoy settings and click reporting.
 */
package login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.login.bean.request.AccountLoginBean;
import com.torrevan.logic.login.bean.request.DmmLoginBean;
import com.torrevan.logic.login.bean.request.FaceBookLoginBean;
import com.torrevan.logic.login.bean.request.GoogleLoginBean;
import com.torrevan.logic.login.bean.request.GoogleWebLoginBean;
import com.torrevan.logic.login.bean.request.HuaweiLoginBean;
import com.torrevan.logic.login.bean.request.LineLoginBean;
import com.torrevan.logic.login.bean.request.TouristLogin;
import com.torrevan.logic.login.bean.request.TwitterLoginBean;
import com.torrevan.logic.login.bean.request.UserClickParamBean;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.logic.login.bean.response.HistoryBean;
import com.torrevan.logic.login.bean.response.SdkInitReposeBean;
import com.torrevan.logic.login.ui.view.LoginActivity;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.manager.impl.ThirdPartyLoginManager;

import app.api.PayApiClient;
import weldaza.DialogHelper;
import dalvinix.AccountLoginPanel;

import java.sql.Timestamp;

/**
 * Has only static methods and constants and keeps no instance state, so each request carries its
 * context in parameters captured by anonymous callbacks.
 */
public class LoginRequestHelper {

    /**
     * Preference file for the activation flag that reportActivation reads and writes. The flag
     * under FIRST_START_KEY becomes true only after an activation report has succeeded.
     */
    public static final String AGREEMENT_PREFS_FILE = "EDF_AGREEMENT_FILE";
    public static final String FIRST_START_KEY = "EDF_FIRST_START_APP";
    /**
     * Preference file and key for a boolean. A visitor login that fails with server code 2013 sets
     * it to true, and each successful visitor login sets it back to false.
     */
    public static final String TOURIST_BIND_STATE_FILE = "TOURIST_BIND_STATE_FILE";
    public static final String TOURIST_BIND_EMAIL = "TOURIST_BIND_EMAIL";

    /**
     * 客户邮箱登陆
     */
    public static void loginCustomerAccount(Activity activity, String account, String... extraArgs) {

        // extraArgs[0] becomes the second field of the customer params. Callers must pass at least
        // one extra argument, or the indexing throws ArrayIndexOutOfBoundsException.
        AccountLoginBean.CustomerAccountParams customerAccountParams = new AccountLoginBean.CustomerAccountParams(account, extraArgs[0]);
        AccountLoginBean accountLoginBean = new AccountLoginBean(customerAccountParams);
        // The trailing "0" fills the same slot where the token-login methods pass "1", so that
        // slot tells credential logins apart from token logins in the start, fail and success
        // events.
        CommonUtils.aliYunSls_loginServerStart(activity, "account", "0");
        // The outcome is handled only inside the callback below, and nothing is returned to the
        // caller. Any follow-up work has to hang off onFailure or onFinish.
        PayApiClient.getInstance().postWithTokenPlain(activity, "/login/user/login/customer?", new Gson().toJson(accountLoginBean), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                // With no result object there is no code or message to log, so the analytics calls
                // are skipped and the failure is reported as -1 with an empty message.
                if (resultBean == null) {
                    LoginUtils.notifyLoginFailed(activity, -1, "");
                    return;
                }
                CommonUtils.aliYunSls_loginServerFail(activity, String.valueOf(resultBean.getCode()), resultBean.getMsg(), "account", "0");
                CommonUtils.sdkLoginFailV2(activity, "account", String.valueOf(resultBean.getCode()), resultBean.getMsg(), null);
                LoginUtils.notifyLoginFailed(activity, resultBean.getCode(), resultBean.getMsg());
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                // A response without data ends here with no failure report and no success
                // handling, so the caller gets no notification for this case.
                if (resultBean.getData() == null) {
                    return;
                }
                CommonUtils.aliYunSls_loginServerSuccess(activity, "account", "0");
                AccountPsdLoginBean bean = resultBean.getData();
                // The typed account name is passed through, and saveLoginHistory keeps it unless
                // the login way matches one of its listed third-party or visitor cases.
                recordLoginAccount(account, bean.getUserId(), bean.getUserToken(), LoginType.ACCOUNT_PSD_LOGIN_TYPE, activity, bean.getLoginTime(), bean.isRefundUser());
                // Instead of calling LoginUtils.handleAccountLogin, this path gives the whole
                // response, serialized with fastjson, to the account-login object held by
                // ThirdPartyLoginManager.
                ThirdPartyLoginManager.getInstance().getAccountLogin().setCustomParams(JSON.toJSONString(bean));
            }
        });
    }

    /**
     * 注册 客户账户，成功后直接登陆
     */
    public static void registerCustomerAccount(Activity activity, String account, String... extraArgs) {

        // Same precondition as the customer login: extraArgs needs at least one element, which is
        // used as the second field of the params.
        AccountLoginBean.CustomerAccountParams customerAccountParams = new AccountLoginBean.CustomerAccountParams(account, extraArgs[0]);
        AccountLoginBean accountLoginBean = new AccountLoginBean(customerAccountParams);
        // Registration emits none of the SLS start, fail or success events. Its failures are
        // reported only through sdkRegister_failV2 and notifyLoginFailed.
        PayApiClient.getInstance().postWithTokenPlain(activity, "/login/user/register/customer?", new Gson().toJson(accountLoginBean), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                if (resultBean == null) {
                    LoginUtils.notifyLoginFailed(activity, -1, "");
                    return;
                }

                CommonUtils.sdkRegister_failV2(activity, "account", String.valueOf(resultBean.getCode()), resultBean.getMsg());
                LoginUtils.notifyLoginFailed(activity, resultBean.getCode(), resultBean.getMsg());
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                if (resultBean.getData() == null) {
                    return;
                }
                AccountPsdLoginBean bean = resultBean.getData();
                // The register event carries the new user id. The same account and extraArgs are
                // then sent to loginCustomerAccount, so a successful registration starts a second
                // request that performs the login.
                CommonUtils.sdkRegisterV2(activity, "account", String.valueOf(bean.getUserId()));
                loginCustomerAccount(activity, account, extraArgs);
            }
        });
    }

    /**
     * 登陆游客
     */
    public static void loginTourist(Context context, String visitorId) {

        // Only the visitor id goes into the request. Its result is later recorded under the
        // stringified user id, not under this id.
        TouristLogin.VisitorAccountParamsBean visitorAccountParamsBean = new TouristLogin.VisitorAccountParamsBean(visitorId);
        TouristLogin touristLogin = new TouristLogin(visitorAccountParamsBean);
        CommonUtils.aliYunSls_loginServerStart(context, "guest", "0");
        PayApiClient.getInstance().postWithTokenPlain(context, "/login/user/login/visitor?", new Gson().toJson(touristLogin), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                if (resultBean == null) {
                    LoginUtils.notifyLoginFailed(context, -1, "");
                    return;
                }
                // Server code 2013 sets the tourist-bind flag in preferences to true. Any other
                // failure code leaves the stored value as it was.
                if (resultBean.getCode() == 2013) {
                    SharedPreferencesUtils.saveValueToXML(context, TOURIST_BIND_STATE_FILE, TOURIST_BIND_EMAIL, true);
                }
                CommonUtils.aliYunSls_loginServerFail(context, String.valueOf(resultBean.getCode()), resultBean.getMsg(), "guest", "0");
                CommonUtils.sdkLoginFailV2(context, "guest", String.valueOf(resultBean.getCode()), resultBean.getMsg(), null);
                // The message is prefixed with "touristLogin : " so that visitor failures can be
                // told apart from the other login paths in the same notification.
                LoginUtils.notifyLoginFailed(context, resultBean.getCode(), "touristLogin : " + resultBean.getMsg());
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                if (resultBean.getData() == null) {
                    return;
                }

                // Sets the shared visitor flag. In this class it is set to true only here and in
                // the two token logins, and it is never cleared.
                Global.isTouristLogin = true;
                // Each successful visitor login resets the bind flag that a 2013 failure may have
                // set earlier.
                SharedPreferencesUtils.saveValueToXML(context, TOURIST_BIND_STATE_FILE, TOURIST_BIND_EMAIL, false);
                AccountPsdLoginBean bean = resultBean.getData();
                //记录历史
                recordLoginAccount(String.valueOf(bean.getUserId()), bean.getUserId(), bean.getUserToken(), LoginType.TOURIST_LOGIN_TYPE, context, bean.getLoginTime(), bean.isRefundUser());
                // The display name is the visitor label resource plus the last four digits of the
                // user id. For example, user id 1234567 gives the label followed by "4567". The id
                // needs at least four digits for this substring.
                String account = context.getString(R.string.login_view_tourist) + String.valueOf(bean.getUserId()).substring(String.valueOf(bean.getUserId()).length() - 4);
                CommonUtils.aliYunSls_loginServerSuccess(context, "guest", "0");
                // The cast requires the Context passed to loginTourist to be an Activity. A plain
                // Context throws ClassCastException here, after the history has already been
                // saved.
                LoginUtils.handleAccountLogin((Activity) context, account, LoginType.TOURIST_LOGIN_TYPE, bean);
            }
        });
    }

    /**
     * 登陆line
     */
    public static void loginLine(Activity activity, String account, String... extraArgs) {

        // Only extraArgs[0] is sent to the server. The account parameter is used just for the
        // final handleAccountLogin call.
        LineLoginBean lineLoginBean = new LineLoginBean(extraArgs[0]);
        CommonUtils.aliYunSls_loginServerStart(activity, "line", "0");
        PayApiClient.getInstance().postWithTokenPlain(activity, "/login/user/login/line?", new Gson().toJson(lineLoginBean), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                if (resultBean == null) {
                    LoginUtils.notifyLoginFailed(activity, -1, "");
                    return;
                }
                CommonUtils.aliYunSls_loginServerFail(activity, String.valueOf(resultBean.getCode()), resultBean.getMsg(), "line", "0");
                CommonUtils.sdkLoginFailV2(activity, "line", String.valueOf(resultBean.getCode()), resultBean.getMsg(), null);
                LoginUtils.notifyLoginFailed(activity, resultBean.getCode(), resultBean.getMsg());
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                if (resultBean.getData() == null) {
                    return;
                }
                AccountPsdLoginBean bean = resultBean.getData();
                // The history is keyed by the stringified user id, and saveLoginHistory then
                // replaces that name with the Line label plus the last four digits of the id.
                recordLoginAccount(String.valueOf(bean.getUserId()), bean.getUserId(), bean.getUserToken(), LoginType.LINE_LOGIN_TYPE, activity, bean.getLoginTime(), bean.isRefundUser());
                CommonUtils.aliYunSls_loginServerSuccess(activity, "line", "0");
                LoginUtils.handleAccountLogin(activity, account, LoginType.LINE_LOGIN_TYPE, bean);
            }
        });

    }


    /**
     * 登陆huawei
     */
    public static void loginHuawei(Activity activity, String account, String... extraArgs) {

        // The single token from extraArgs[0] fills both constructor arguments of HuaweiLoginBean.
        String token = extraArgs[0];
        HuaweiLoginBean huaweiLoginBean = new HuaweiLoginBean(token, token);
        CommonUtils.aliYunSls_loginServerStart(activity, "huawei", "0");
        PayApiClient.getInstance().postWithTokenPlain(activity, "/login/user/login/huawei?", new Gson().toJson(huaweiLoginBean), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                if (resultBean == null) {
                    LoginUtils.notifyLoginFailed(activity, -1, "");
                    return;
                }

                CommonUtils.aliYunSls_loginServerFail(activity, String.valueOf(resultBean.getCode()), resultBean.getMsg(), "huawei", "0");
                CommonUtils.sdkLoginFailV2(activity, "huawei", String.valueOf(resultBean.getCode()), resultBean.getMsg(), null);
                LoginUtils.notifyLoginFailed(activity, resultBean.getCode(), resultBean.getMsg());
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                if (resultBean.getData() == null) {
                    return;
                }
                AccountPsdLoginBean bean = resultBean.getData();
                recordLoginAccount(String.valueOf(bean.getUserId()), bean.getUserId(), bean.getUserToken(), LoginType.HUAWEI_LOGIN_TYPE, activity, bean.getLoginTime(), bean.isRefundUser());
                CommonUtils.aliYunSls_loginServerSuccess(activity, "huawei", "0");
                LoginUtils.handleAccountLogin(activity, account, LoginType.HUAWEI_LOGIN_TYPE, bean);
            }
        });
    }

    /**
     * 登陆dmm
     */
    public static void loginDmm(Activity activity, String account, String... extraArgs) {

        // A progress dialog opens before the request. Both callbacks dismiss it as their first
        // step, before any null check, so it closes even when no result object arrives.
        DialogHelper.showDialog(activity);

        DmmLoginBean dmmLoginBean = new DmmLoginBean(extraArgs[0]);
        CommonUtils.aliYunSls_loginServerStart(activity, "dmm", "0");
        // Unlike the other third-party paths, this request goes under /login/user/login/third/.
        PayApiClient.getInstance().postWithTokenPlain(activity, "/login/user/login/third/dmm?", new Gson().toJson(dmmLoginBean), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                DialogHelper.dismissDialog();
                if (resultBean == null) {
                    LoginUtils.notifyLoginFailed(activity, -1, "");
                    return;
                }
                CommonUtils.aliYunSls_loginServerFail(activity, String.valueOf(resultBean.getCode()), resultBean.getMsg(), "dmm", "0");
                CommonUtils.sdkLoginFailV2(activity, "dmm", String.valueOf(resultBean.getCode()), resultBean.getMsg(), null);
                LoginUtils.notifyLoginFailed(activity, resultBean.getCode(), resultBean.getMsg());
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                DialogHelper.dismissDialog();
                if (resultBean.getData() == null) {
                    return;
                }
                AccountPsdLoginBean bean = resultBean.getData();
                recordLoginAccount(String.valueOf(bean.getUserId()), bean.getUserId(), bean.getUserToken(), LoginType.DMM_LOGIN_TYPE, activity, bean.getLoginTime(), bean.isRefundUser());
                CommonUtils.aliYunSls_loginServerSuccess(activity, "dmm", "0");
                LoginUtils.handleAccountLogin(activity, account, LoginType.DMM_LOGIN_TYPE, bean);
            }
        });
    }

    /**
     * 登陆twitter
     */
    public static void loginTwitter(Activity activity, String account, String... extraArgs) {
        // Shows the same progress dialog as the DMM login, and both callbacks below dismiss it
        // first.
        DialogHelper.showDialog(activity);

        TwitterLoginBean twitterLoginBean = new TwitterLoginBean(extraArgs[0]);
        CommonUtils.aliYunSls_loginServerStart(activity, "twitter", "0");
        LogUtils.i("twitterLoginBean created");
        PayApiClient.getInstance().postWithTokenPlain(activity, "/login/user/login/twitter?", new Gson().toJson(twitterLoginBean), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                DialogHelper.dismissDialog();
                if (resultBean == null) {
                    LoginUtils.notifyLoginFailed(activity, -1, "");
                    return;
                }
                CommonUtils.aliYunSls_loginServerFail(activity, String.valueOf(resultBean.getCode()), resultBean.getMsg(), "twitter", "0");
                CommonUtils.sdkLoginFailV2(activity, "twitter", String.valueOf(resultBean.getCode()), resultBean.getMsg(), null);
                LoginUtils.notifyLoginFailed(activity, resultBean.getCode(), resultBean.getMsg());

            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                DialogHelper.dismissDialog();
                if (resultBean.getData() == null) {
                    return;
                }
                AccountPsdLoginBean bean = resultBean.getData();

                // The stringified user id is recorded, which saveLoginHistory turns into the
                // Twitter label plus the id's last four digits.
                recordLoginAccount(String.valueOf(bean.getUserId()), bean.getUserId(), bean.getUserToken(), LoginType.TWITTER_LOGIN_TYPE, activity, bean.getLoginTime(), bean.isRefundUser());
                CommonUtils.aliYunSls_loginServerSuccess(activity, "twitter", "0");
                LoginUtils.handleAccountLogin(activity, account, LoginType.TWITTER_LOGIN_TYPE, bean);
            }
        });
    }

    /**
     * 登陆google web
     */
    public static void loginGoogleWeb(Activity activity, String account, String... extraArgs) {
        // The token from extraArgs[0] goes into the bean. No dialog is shown on this path, unlike
        // DMM and Twitter.
        GoogleWebLoginBean googleWebLoginBean = new GoogleWebLoginBean(extraArgs[0]);
        CommonUtils.aliYunSls_loginServerStart(activity, "google_web", "0");
        PayApiClient.getInstance().postWithTokenPlain(activity, "/login/user/login/googleWeb?", new Gson().toJson(googleWebLoginBean), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                if (resultBean == null) {
                    LoginUtils.notifyLoginFailed(activity, -1, "");
                    return;
                }
                CommonUtils.aliYunSls_loginServerFail(activity, String.valueOf(resultBean.getCode()), resultBean.getMsg(), "google_web", "0");
                CommonUtils.sdkLoginFailV2(activity, "google_web", String.valueOf(resultBean.getCode()), resultBean.getMsg(), null);
                LoginUtils.notifyLoginFailed(activity, resultBean.getCode(), resultBean.getMsg());

            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                if (resultBean.getData() == null) {
                    return;
                }
                // The success event is logged before the history is recorded, while the Line,
                // Huawei, DMM and Twitter paths log it after recording.
                CommonUtils.aliYunSls_loginServerSuccess(activity, "google_web", "0");
                AccountPsdLoginBean bean = resultBean.getData();
                recordLoginAccount(String.valueOf(bean.getUserId()), bean.getUserId(), bean.getUserToken(), LoginType.GOOGLE_WEB_LOGIN_TYPE, activity, bean.getLoginTime(), bean.isRefundUser());
                LoginUtils.handleAccountLogin(activity, account, LoginType.GOOGLE_WEB_LOGIN_TYPE, bean);
            }
        });
    }

    /**
     * 登陆google
     */
    public static void loginGoogle(Activity activity, String account, String... extraArgs) {
        GoogleLoginBean googleLoginBean = new GoogleLoginBean(extraArgs[0]);
        CommonUtils.aliYunSls_loginServerStart(activity, "google", "0");
        PayApiClient.getInstance().postWithTokenPlain(activity, "/login/user/login/google?", new Gson().toJson(googleLoginBean), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                if (resultBean == null) {
                    LoginUtils.notifyLoginFailed(activity, -1, "");
                    return;
                }
                CommonUtils.aliYunSls_loginServerFail(activity, String.valueOf(resultBean.getCode()), resultBean.getMsg(), "google", "0");
                CommonUtils.sdkLoginFailV2(activity, "google", String.valueOf(resultBean.getCode()), resultBean.getMsg(), null);
                LoginUtils.notifyLoginFailed(activity, resultBean.getCode(), resultBean.getMsg());

            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                if (resultBean.getData() == null) {
                    return;
                }
                CommonUtils.aliYunSls_loginServerSuccess(activity, "google", "0");
                AccountPsdLoginBean bean = resultBean.getData();
                // The Google login type selects the Google label in saveLoginHistory. For example,
                // user id 987654321 is stored as that label followed by "4321".
                recordLoginAccount(String.valueOf(bean.getUserId()), bean.getUserId(), bean.getUserToken(), LoginType.GOOGLE_LOGIN_TYPE, activity, bean.getLoginTime(), bean.isRefundUser());
                LoginUtils.handleAccountLogin(activity, account, LoginType.GOOGLE_LOGIN_TYPE, bean);
            }
        });
    }

    /**
     * 登陆FaceBook
     */
    public static void loginFacebook(Activity activity, String account, String... extraArgs) {
        // Facebook needs two extra arguments, extraArgs[0] and extraArgs[1]. With fewer than two,
        // the second index throws before any request is made.
        FaceBookLoginBean facebookLoginBean = new FaceBookLoginBean(extraArgs[0], extraArgs[1]);
        CommonUtils.aliYunSls_loginServerStart(activity, "facebook", "0");
        PayApiClient.getInstance().postWithTokenPlain(activity, "/login/user/login/facebook?", new Gson().toJson(facebookLoginBean), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {

                if (resultBean == null) {
                    LoginUtils.notifyLoginFailed(activity, -1, "");
                    return;
                }
                CommonUtils.aliYunSls_loginServerFail(activity, String.valueOf(resultBean.getCode()), resultBean.getMsg(), "facebook", "0");
                CommonUtils.sdkLoginFailV2(activity, "facebook", String.valueOf(resultBean.getCode()), resultBean.getMsg(), null);
                LoginUtils.notifyLoginFailed(activity, resultBean.getCode(), resultBean.getMsg());
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                if (resultBean.getData() == null) {
                    return;
                }
                CommonUtils.aliYunSls_loginServerSuccess(activity, "facebook", "0");
                AccountPsdLoginBean bean = resultBean.getData();
                recordLoginAccount(String.valueOf(bean.getUserId()), bean.getUserId(), bean.getUserToken(), LoginType.FACEBOOK_LOGIN_TYPE, activity, bean.getLoginTime(), bean.isRefundUser());
                LoginUtils.handleAccountLogin(activity, account, LoginType.FACEBOOK_LOGIN_TYPE, bean);
            }
        });
    }

    //记录登陆账户到历史表
    public static void recordLoginAccount(String account, long userId, String token, int loginWay, Context context, long expireTime, boolean refundUser) {
        // Forwards every argument unchanged to saveLoginHistory.
        saveLoginHistory(account, userId, token, loginWay, context, expireTime, refundUser);
    }

    /**
     * 记录登陆账户到历史表，退款用户不记录；游客和第三方登陆使用默认显示名
     */
    public static void saveLoginHistory(String account, long userId, String token, int loginWay, Context context, long expireTime, boolean refundUser) {
        // Refund users are skipped entirely: no history row is written and AccountHelper is not
        // updated.
        if (refundUser) {
            return;
        }

        // For each listed third-party or visitor way, the incoming name is thrown away and rebuilt
        // as that way's label resource plus the last four digits of userId. Any other way keeps
        // the account string the caller passed in.
        switch (loginWay) {
            case LoginType.TOURIST_LOGIN_TYPE:
                account = context.getString(R.string.login_way_tourist) + String.valueOf(userId).substring(String.valueOf(userId).length() - 4);
                break;
            case LoginType.FACEBOOK_LOGIN_TYPE:
                account = context.getString(R.string.login_way_facebook) + String.valueOf(userId).substring(String.valueOf(userId).length() - 4);
                break;
            case LoginType.GOOGLE_LOGIN_TYPE:
                account = context.getString(R.string.login_way_google) + String.valueOf(userId).substring(String.valueOf(userId).length() - 4);
                break;
            case LoginType.GOOGLE_WEB_LOGIN_TYPE:
                account = context.getString(R.string.login_way_google_web) + String.valueOf(userId).substring(String.valueOf(userId).length() - 4);
                break;
            case LoginType.DMM_LOGIN_TYPE:
                account = context.getString(R.string.login_way_Dmm) + String.valueOf(userId).substring(String.valueOf(userId).length() - 4);
                break;
            case LoginType.TWITTER_LOGIN_TYPE:
                account = context.getString(R.string.login_way_Twitter) + String.valueOf(userId).substring(String.valueOf(userId).length() - 4);
                break;
            case LoginType.HUAWEI_LOGIN_TYPE:
                account = context.getString(R.string.login_way_huawei) + String.valueOf(userId).substring(String.valueOf(userId).length() - 4);
                break;
            case LoginType.LINE_LOGIN_TYPE:
                account = context.getString(R.string.login_way_Line) + String.valueOf(userId).substring(String.valueOf(userId).length() - 4);
                break;
            default:
                //其它情况使用传入的账户名
        }
        //保存登录记录
        HistoryBean bean = new HistoryBean(account, userId, token, loginWay, false, new Timestamp(System.currentTimeMillis()));
        // Writes a history row with false in the flag slot and the current time. The token-failure
        // path builds a bean with true in that slot when deleting an entry.
        AccountHistoryDao.getInstance(context).saveAccount(bean);

        //保存到玩家列表
        AccountHelper.updateAccount(context, account, userId, token, loginWay, false, expireTime);
    }


    /**
     * 使用用户token登陆,且成功后回调
     */
    public static void loginByTokenWithCallback(Activity activity, long userId, String token, String account, int loginWay,
                                                AccountLoginPanel.LoginCallback callback) {

        // The base request carries no fields set here, so the user is identified only by the token
        // passed to postWithAuth.
        MRequestBase requestBean = new MRequestBase();
        // The login way number is the analytics type, and "1" marks a token login, matching the
        // success and fail events below.
        CommonUtils.aliYunSls_loginServerStart(activity, "" + loginWay, "1");
        PayApiClient.getInstance().postWithAuth(activity, token, "/login/token/login?", new Gson().toJson(requestBean), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                // When the response has no data, the caller's callback is cancelled and a failure
                // is reported. The direct logins instead return without any notification in this
                // case.
                if (resultBean.getData() == null) {
                    callback.onLoginCancel();
                    LoginUtils.notifyLoginFailed(activity, resultBean.getCode(), resultBean.getMsg());
                    return;
                }
                // The visitor flag is restored only when the stored login way is the visitor type.
                // For other ways the flag keeps whatever value it already had.
                if (LoginType.TOURIST_LOGIN_TYPE == loginWay) {
                    Global.isTouristLogin = true;
                }
                AccountPsdLoginBean bean = resultBean.getData();
                // Records under the stored account name but with the server's new token and login
                // time, so the saved entry gets the fresh token.
                recordLoginAccount(account, bean.getUserId(), bean.getUserToken(), loginWay, activity, bean.getLoginTime(), bean.isRefundUser());
                CommonUtils.aliYunSls_loginServerSuccess(activity, "" + loginWay, "1");
                // Returns the response to the caller as a fastjson string instead of calling
                // LoginUtils.handleAccountLogin.
                callback.onLoginResponse(JSON.toJSONString(bean));
            }

            @Override
            public void onFailure(ResultBean resultBean) {
                if (resultBean == null) {
                    LoginUtils.notifyLoginFailed(activity, -1, "");
                    return;
                }
                // The token-invalid toast and the onLoginCancel call happen on every failure that
                // has a result object, before the choice of how to log in again.
                Toast.makeText(activity, activity.getText(R.string.login_account_token_invalid), Toast.LENGTH_SHORT).show();
                callback.onLoginCancel();
                // Password accounts restart the caller's flow through onLoginStart. Every other
                // way opens LoginActivity with the way passed in the "loginType" extra.
                if (loginWay == LoginType.ACCOUNT_PSD_LOGIN_TYPE) {
                    callback.onLoginStart();
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("loginType", loginWay);
                    activity.startActivity(intent);
                }

                //删除token过期的账户
                HistoryBean historyBean = new HistoryBean(account, userId, token, loginWay, true, new Timestamp(System.currentTimeMillis()));
                // Builds a bean from the stored values with the flag set to true and removes the
                // matching history entry through AccountHistoryDao.
                AccountHistoryDao.getInstance(activity).deleteAccount(historyBean);
                // The login way is passed as null here, and sdkLoginFailV2 is tagged "account"
                // whatever loginWay was.
                CommonUtils.aliYunSls_loginServerFail(activity, String.valueOf(resultBean.getCode()), resultBean.getMsg(), null, "1");
                CommonUtils.sdkLoginFailV2(activity, "account", String.valueOf(resultBean.getCode()), resultBean.getMsg(), null);
            }
        });
    }

    /**
     * 使用用户token登陆
     */
    public static void loginByToken(Activity activity, long userId, String token, String account, int loginWay) {

        // The same empty request and token header as the callback variant. The difference lies
        // only in how results are delivered.
        MRequestBase requestBean = new MRequestBase();
        CommonUtils.aliYunSls_loginServerStart(activity, "" + loginWay, "1");
        PayApiClient.getInstance().postWithAuth(activity, token, "/login/token/login?", new Gson().toJson(requestBean), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                // A response without data is reported with a "token : " prefix. With no callback
                // here, nothing else is notified.
                if (resultBean.getData() == null) {
                    LoginUtils.notifyLoginFailed(activity, resultBean.getCode(), "token : " + resultBean.getMsg());
                    return;
                }
                if (LoginType.TOURIST_LOGIN_TYPE == loginWay) {
                    Global.isTouristLogin = true;
                }
                AccountPsdLoginBean bean = resultBean.getData();
                recordLoginAccount(account, bean.getUserId(), bean.getUserToken(), loginWay, activity, bean.getLoginTime(), bean.isRefundUser());
                CommonUtils.aliYunSls_loginServerSuccess(activity, "" + loginWay, "1");
                // Hands the same response data to handleAccountLogin under the stored account name
                // and login way.
                LoginUtils.handleAccountLogin(activity, account, loginWay, resultBean.getData());

            }

            @Override
            public void onFailure(ResultBean resultBean) {

                if (resultBean == null) {
                    LoginUtils.notifyLoginFailed(activity, -1, "");
                    return;
                }
                // Calls hideDragon on the DragonControllerView before the failure is reported. The
                // callback variant does not do this.
                DragonControllerView.getInstance(activity).hideDragon();
                LoginUtils.notifyLoginFailed(activity, resultBean.getCode(), "token : " + resultBean.getMsg());
                CommonUtils.aliYunSls_loginServerFail(activity, String.valueOf(resultBean.getCode()), resultBean.getMsg(), null, "1");
                CommonUtils.sdkLoginFailV2(activity, "account", String.valueOf(resultBean.getCode()), resultBean.getMsg(), null);
            }
        });
    }

    /**
     * 激活上报
     */
    public static void reportActivation(final Activity activity) {
        // A null activity is only logged, and no request is made.
        if (activity == null) {
            LogUtils.e("activationReport activity  is null");
            return;
        }
        // A true value means an earlier activation report succeeded, so nothing is sent. When the
        // value is false, the report is posted.
        boolean isFirstStartApp = SharedPreferencesUtils.getBooleanValueFormXML(activity, AGREEMENT_PREFS_FILE, FIRST_START_KEY);
        if (isFirstStartApp) {
            LogUtils.d("不是首次启动，无需上报激活");
            return;
        }

        // The body comes from SDKInitManager.buildSdkInitBean. The fourth argument is false here
        // but true in the buoy and click requests.
        PayApiClient.getInstance().postWithTokenSilent(activity, "/login/user/activation/report?", new Gson().toJson(SDKInitManager.buildSdkInitBean(activity)), false, new GsonCallback<ResultBean<SdkInitReposeBean>>() {

            @Override
            public void onFailure(ResultBean<SdkInitReposeBean> resultBean) {
                // A failure is only logged, and the flag stays unset, so the next call to
                // reportActivation posts the report again.
                if (resultBean != null) {
                    LogUtils.d("激活上报失败:" + "code= " + resultBean.getCode() + "," + "msg= " + resultBean.getMsg());
                }
            }

            @Override
            public void onFinish(ResultBean<SdkInitReposeBean> resultBean) {
                LogUtils.d("激活上报成功");
                // The flag is saved only in the success callback, which makes the activation
                // report repeat until one request succeeds.
                SharedPreferencesUtils.saveValueToXML(activity, AGREEMENT_PREFS_FILE, FIRST_START_KEY, true);
            }
        });
    }

    /**
     * 获取浮标配置
     */
    public static void getBuoyConfigs(Activity activity, final IGameCallBack<ResultBean<BuoyConfigsBean>> callBack) {
        // A null activity returns early, and the callback is never invoked, so callers get no
        // result in that case.
        if (activity == null) {
            LogUtils.e("EDF", "getBuoyConfigs activity is null");
            return;
        }

        MRequestBase requestBase = new MRequestBase();

        // The response is passed to the callback untouched. This method keeps no state, and it
        // does no parsing beyond the GsonCallback type.
        PayApiClient.getInstance().postWithTokenSilent(activity, "/login/other/buoy?", new Gson().toJson(requestBase), true, new GsonCallback<ResultBean<BuoyConfigsBean>>() {

            @Override
            public void onFailure(ResultBean<BuoyConfigsBean> resultBean) {
                LogUtils.e("EDF", "getBuoyConfigs fail");
                // The callback is optional. Without one, a failure is only logged.
                if (callBack == null) {
                    return;
                }
                if (resultBean == null) {
                    // With no result object, the callback receives -1 and a fixed message.
                    callBack.onFailure(-1, "获取数据失败");
                    return;
                }
                LogUtils.e("EDF", "获取数据失败：" + resultBean.getCode() + ",msg==" + resultBean.getMsg());
                // The callback gets -1, not resultBean.getCode(), so callers see only the server
                // message. The real code appears only in the log line above.
                callBack.onFailure(-1, resultBean.getMsg());
            }

            @Override
            public void onFinish(ResultBean<BuoyConfigsBean> resultBean) {
                LogUtils.i("EDF", "getBuoyConfigs success");
                // On success, the whole ResultBean is passed on, including its code and message,
                // without checking its data.
                if (callBack != null) {
                    callBack.onSuccess(resultBean);
                }
            }
        });
    }

    /**
     * 上报红点点击事件
     */
    public static void reportHotPointClick(Activity activity, int type, final IGameCallBack<ResultBean> callBack) {
        // Like the buoy request, a null activity returns before logging or posting, and the
        // callback is not invoked.
        if (activity == null) {
            LogUtils.e("EDF", "reportHotPointType activity is null");
            return;
        }
        LogUtils.i("EDF", "开始上报红点点击事件report type==" + type);

        // The click type is the only field set on the request bean, and it is sent as given
        // without range checks.
        UserClickParamBean paramBean = new UserClickParamBean();
        paramBean.setType(type);
        PayApiClient.getInstance().postWithTokenSilent(activity, "/login/click/user?", new Gson().toJson(paramBean), true, new GsonCallback<ResultBean>() {

            @Override
            public void onFailure(ResultBean resultBean) {
                LogUtils.e("EDF", "reportHotPointType failure");
                if (callBack == null) {
                    return;
                }
                if (resultBean == null) {
                    callBack.onFailure(-1, "上报服务器失败");
                    return;
                }
                LogUtils.e("EDF", "上报红点到服务器失败：" + resultBean.getCode() + ",msg==" + resultBean.getMsg());
                // As with the buoy request, failures reach the callback with code -1 and the
                // server message.
                callBack.onFailure(-1, resultBean.getMsg());
            }

            @Override
            public void onFinish(ResultBean resultBean) {
                LogUtils.i("EDF", "reportHotPointType success");
                // A successful report gives the raw ResultBean to the optional callback. Nothing
                // is stored locally.
                if (callBack != null) {
                    callBack.onSuccess(resultBean);
                }
            }
        });
    }

}
