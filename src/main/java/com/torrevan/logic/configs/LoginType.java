/*
 * Holds two separate sets of login identifiers: string codes, and integer type codes from 1 to 21.
 * Some integer codes stand for screens or steps, such as registration, a common state view and
 * phone binding, rather than sign-in methods. getLoginType turns an integer code into a short
 * label. These labels do not always equal the matching string constant, so the two sets cannot be
 * used in place of each other.
 */
package com.torrevan.logic.configs;

public class LoginType {
    public final static String HISTORY = "HISTORY";
    public final static String MOBILE = "MOBILE";
    public final static String EMAIL = "EMAIL";
    /**
     * The value differs from the constant name. ACCOUNT holds "CUSTOMER" and TOURIST holds
     * "VISITOR", so compare against the constants, not their names.
     */
    public final static String ACCOUNT = "CUSTOMER";
    public final static String TOURIST = "VISITOR";
    public final static String BACK = "BACK";
    public final static String CLOSE= "CLOSE";
    public static final String WECHAT = "WECHAT";
    public static final String QQ = "QQ";
    public static final String ONESTORE = "ONESTORE";
    public static final String GOOGLE = "GOOGLE";
    public final static String DMM = "DMM";
    public final static String PRIVACYPOLICY= "PRIVACYPOLICY";
    public final static String USERPRIVACY= "USERPRIVACY";
    public final static String CHECKBOXPRIVACY= "CHECKBOXPRIVACY";
    public static final String LINE = "LINE";
    public static final String HUAWEI = "HUAWEI";
    public static final String TWITTER = "TWITTER";
    public final static String WEIBO = "WEIBO";
    public static final String FACEBOOK = "FACEBOOK";
    public static final String GOOGLE_WEB = "GOOGLE_WEB";
    public static final String OTHER = "OTHER";
    public static final String APPLE = "APPLE";
    public static final String ONE_KEY = "ONE_KEY";

    /**
     * The integer codes are unique and run without gaps from 1 to 21. Adding a new one means
     * adding a case below, or getLoginType will return the fallback label for it.
     */
    public final static int MOBILE_CODE_LOGIN_TYPE = 1;
    public final static int ACCOUNT_PSD_LOGIN_TYPE = 2;
    public final static int EMAIL_PSD_LOGIN_TYPE = 3;
    public final static int HISTORY_ACCOUNT_LOGIN_TYPE = 4;
    public final static int AUTO_QUICK_LOGIN_TYPE = 5;
    public final static int WECHAT_LOGIN_TYPE = 6;
    public static final int QQ_LOGIN_TYPE = 7;
    public static final int TOURIST_LOGIN_TYPE = 8;
    public static final int ONE_KEY_MOBILE_LOGIN_TYPE = 9;
    public static final int SELECT_OTHER_LOGIN_TYPE = 10;
    public static final int MOBILE_CHECK_CODE_LOGIN_TYPE = 11;
    public static final int REGISTER_TYPE = 12;
    public static final int COMMONSTATEVIEW = 13;
    public static final int BINDPHONE = 14;
    public static final int GOOGLE_LOGIN_TYPE = 15;
    public static final int FACEBOOK_LOGIN_TYPE = 16;
    public static final int HUAWEI_LOGIN_TYPE = 17;
    public static final int LINE_LOGIN_TYPE = 18;
    public static final int TWITTER_LOGIN_TYPE = 19;
    public static final int GOOGLE_WEB_LOGIN_TYPE = 20;
    public static final int DMM_LOGIN_TYPE = 21;

    /**
     * Some codes share a label: 1 and 9 both give "phone", and 2 and 5 both give "account". Letter
     * case varies, so 6 gives "wechat" while WECHAT holds "WECHAT", and 4 gives "HISTORY". Codes
     * 10 to 14, code 20 and any value outside 1 to 21 have no case and return "unknow".
     */
    public static String getLoginType(int type){
        switch (type) {
            case LoginType.HISTORY_ACCOUNT_LOGIN_TYPE:
                return "HISTORY";
            case LoginType.QQ_LOGIN_TYPE:
                return "QQ";
            case LoginType.WECHAT_LOGIN_TYPE:
                return "wechat";
            case LoginType.EMAIL_PSD_LOGIN_TYPE:
                return "EMAIL";
            case LoginType.TOURIST_LOGIN_TYPE:
                return "guets";
            case LoginType.MOBILE_CODE_LOGIN_TYPE:
                return "phone";
            case LoginType.ACCOUNT_PSD_LOGIN_TYPE:
                return "account";
            case LoginType.ONE_KEY_MOBILE_LOGIN_TYPE:
                return "phone";
            case LoginType.AUTO_QUICK_LOGIN_TYPE:
                return "account";
            case LoginType.GOOGLE_LOGIN_TYPE:
                return "google";
            case LoginType.FACEBOOK_LOGIN_TYPE:
                return "facebook";
            case LoginType.HUAWEI_LOGIN_TYPE:
                return "huawei";
            case LoginType.LINE_LOGIN_TYPE:
                return "line";
            case LoginType.TWITTER_LOGIN_TYPE:
                return "twitter";
            case LoginType.DMM_LOGIN_TYPE:
                return "dmm";
        }
        return "unknow";
    }


}
