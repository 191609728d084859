/*
 * Process-wide mutable settings for login, agreements, buoy, sharing and payment, held in public
 * static fields that other classes read and write directly. The constants name dialogs and the
 * Japanese area. Fields without an initializer start at Java defaults (null, false or 0) until
 * something assigns them, so readers must handle null strings and lists. The one method ends the
 * saved login by clearing the token and turning off the stored auto-login flag.
 */
package com.torrevan.logic.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.pay.billing.Feepoint;

import java.util.List;

public class Global {

    public static String PHONE_NUMBER;
    public static String ONE_KEY_SECRET = "";
    public static String WEIXIN_SECRET = "";
    public static String QQ_SECRET = "";
    public static String APP_PACKAGE_NAME = "";

    public static final String JP_AREA = "JP";

    /**
     * Starts false, and nothing in this class sets it, so it stays false until another class
     * records a successful initialization.
     */
    public static boolean isInitSuccess = false;

    public static final String PREFIX="PREFIX";

    /**
     * String keys that name dialogs. Each value is distinct, so they can tell dialogs apart
     * wherever a key is needed.
     */
    public final static String PRIVACYDIALOG = "PrivacyDialog";
    public final static String EXITDIALOG = "ExitDialog";
    public final static String CONFIRMDIALOG = "ConfirmDialog";
    public final static String ERROREXCEPTIONTIPSDIALOG = "ErrorExceptionTipsDialog";
    public final static String LOGINAUTOLOGINDIALOG = "LoginAutoLoginDialog";
    public final static String LOGINEMAILREGISTEREDDIALOG = "LoginEmailRegisteredDialog";
    public final static String LOGINEMAILINPUTCODEDIALOG = "LoginEmailInputCodeDialog";
    public final static String LOGINEMAILSETTINGPSDDIALOG = "LoginEmailSettingPsdDialog";

    public static String userCenterUrl;
    public static String userAgreementUrl;
    public static String userPrivacyAgreementUrl;
    /**
     * 绑定邮箱网址
     */
    public static String emailBindUrl;
    public static String retrievePasswordUrl;
    public static String serviceUrl;
    /**
     * 是否显示忘记密码按钮
     */
    public static boolean isShowForgetPsd;
    /**
     * 是否显示logo
     */
    public static boolean isShowLogo = true;
    /**
     * 界面是否显示返回按钮
     */
    public static boolean isShowBackLogin = true;
    /**
     * 其他界面是否显示返回按钮
     */
    public static boolean isShowOtherBackLogin = true;
    public static boolean isShowBindMobile;
    /**
     * 是否需要显示游客引导
     */
    public static boolean isNeedShowTouristGuid;
    /**
     * 自定义的一些配置
     */
    public static boolean SHOWCUSTOM;
    public static int LOGOTYPE;
    public static long USER_ID;
    /**
     * Set to empty rather than null, so string calls on it do not throw. clearLoginState sets it
     * back to empty.
     */
    public static String USER_TOKEN = "";
    public static String currentAccountName = "";
    public static boolean isAutoLogin;
    public static String USER_PHONE, USER_EMAIL, USER_NAME;
    /**
     * 是否是游客登录
     */
    public static boolean isTouristLogin;
    public static boolean isNeedNewTourist;
    /**
     * 是否需要显示JP的隐私协议
     */
    public static boolean isNeedShowLocalJPPrivacy;
    /**
     * 上报的间隔
     */
    public static int reportingInterval = 120;
    public static boolean buoySwitch;
    public static boolean isShowBuoyRedPoint;
    public static boolean clickAgreement;
    public static boolean isShowAgreement;
    /**
     * 是否显示强提示弹窗
     */
    public static boolean isForceAgreementAlert;
    public static String buoyMainUrl;
    public static String buoyIconUrl;
    public static String uniqueAppId;
    public static String GmAppId;
    public static String GmAppKey;

    public static String ebuTokenSecretKey;

    public static String SBXX;

    public static String TOUTIAO_APPNAME = "";
    public static String TOUTIAO_AID = "";
    public static String TOUTIAO_CHANNEL = "";
    public static int TOUTIAO_REPORT_FLAG = 1;

    public static boolean isDeepLinkNeed;
    /**
     * Stays null until assigned, so code that loops over it must check for null first. The same
     * holds for GOOGLE_FEEPOINT_LIST.
     */
    public static List<BuoyConfigsBean.BuoysBean> mBuoyList;

    public static String bindUrl;
    public static String googleWebAuthUrl;
    public static String WECHAT_APPID = "";
    public static String QQ_APPID = "";
    public static String twiterAuthUrl;
    public static String lineAppid;
    public static int CURRENTPAYTYPE;
    public static boolean isGoogleOoapOpen;
    public static List<Feepoint> GOOGLE_FEEPOINT_LIST;


    /**
     * Relies on the resume callback in EdfApplication having already recorded an activity, because
     * the preferences file "AutoLogin" is opened through SDKInitManager's current activity. commit
     * writes synchronously before returning. The in-memory isAutoLogin field is left unchanged.
     */
    public static void clearLoginState() {
        USER_TOKEN = "";
        SharedPreferences preferences = SDKInitManager.getInstance().getCurrentActivity().getSharedPreferences("AutoLogin", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("autoLogin", false).commit();
    }
}
