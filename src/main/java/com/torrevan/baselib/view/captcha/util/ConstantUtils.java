/*
 * Global mutable settings and fixed codes for the captcha and limiting flow. Every member is
 * static, so all screens in the process see the same values. CaptchaLimitingManager writes
 * IS_DEBUG, SERVER_URL, USER_TOKEN and USER_ID, and the tips screen reports the STATE_CODE_*
 * values through its callback.
 */
package com.torrevan.baselib.view.captcha.util;

import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;

public class ConstantUtils {

    /**
     * 生产环境服务器地址
     */
    public static final String DEFAULTSERVERURL = "https://helpdesk.example/wap/PlayerWap/index/display_mode/15/info/";
    /**
     * Test-environment counterpart of DEFAULTSERVERURL.
     */
    public static final String DEFAULTSERVERRTEST = "https://helpdesk.test.example/wap/PlayerWap/index/display_mode/15/info/";


    /**
     * 是否是灰度版本：true 是 false 否。
     */
    public static boolean isGrayVersion = false;

    /**
     * 是否是开发版，用于显示开发框
     */
    public static boolean isDebugPanel;

    /**
     * 是否测试环境：用于切换测试环境和正式环境
     */
    public static boolean IS_DEBUG;

    /**
     * 服务地址：若不指定该地址，则使用默认地址
     */
    public static String SERVER_URL;

    public static String USER_TOKEN;

    public static long USER_ID;

    /**
     * 设备唯一标识：device_id，可传 androidId 或者其他
     */
    public static String DEVICE_ID;

    /**
     * Holds one shared order; a new assignment replaces it for all readers.
     */
    public static ParamOrderBean payParams;//接口获取后的订单信息

    /**
     * 返回码为200时
     */
    public static final int STATE_CODE_1 = 1;//成功并且加载验证码
    /**
     * The tips screen sends 2 on retry, or 3 when it was opened with isSdkInitRetry set.
     */
    public static final int STATE_CODE_2 = 2;//sdk初始化失败重试成功
    public static final int STATE_CODE_3 = 3;//加载网格验证码失败，sdk初始化重试成功

    /**
     * http请求返回状态码
     */
    public static final int HTTP_STATUS_0 = 0; //网络超时
    public static final int HTTP_STATUS_200 = 200; //网络请求成功
    public static final int HTTP_STATUS_1101 = 1101; //token不存在或无效
    public static final int HTTP_STATUS_1102 = 1102; //token已经过期
    public static final int HTTP_STATUS_1103 = 1103; //商户未启用接口
    public static final int HTTP_STATUS_4420 = 4420; //初始化失败
    public static final int HTTP_STATUS_4421 = 4421; //网格验证码加载失败
}
