/*
 * Holds process-wide captcha and limiting settings in one lazily created instance, and starts the
 * three screens that use them. Host code first stores the captcha app id and the callbacks here,
 * and writes the token, user id, debug flag and server URL into static fields of ConstantUtils.
 * The activities read these back through getInstance(), so the values must be set before a screen
 * is shown. showCaptchaWeb opens the captcha page, the two showLimitingTipsView overloads open the
 * tips screen with its display options as intent extras, and toWebServer opens the help page only
 * when a network is available.
 */
package com.torrevan.baselib.view.captcha;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.baselib.view.captcha.view.CaptchaWebActivity;
import com.torrevan.baselib.view.captcha.view.LimitingTipsActivity;
import com.torrevan.baselib.view.captcha.view.ServiceUrlActivity;

import java.util.Map;

public class CaptchaLimitingManager {

    /**
     * Callback the tips screen invokes with a STATE_CODE_* value when the user retries. It stays
     * null until setCallHttpRequest is called, and while it is null the tips screen ignores
     * reconnect and retry taps.
     */
    private CallHttpRequest mCallHttpRequest;
    /**
     * Substituted into the captcha page; if it is empty when the page contains the placeholder,
     * the captcha activity closes itself.
     */
    private String mCaptchaAppId;

    public interface CallHttpRequest {
        void result(int state);
    }

    public interface JSAndrCallBack {
        void result (int state, Map<String, String> map);
    }

    /**
     * Stored only for callers that read it through getJSAndrCallBack; this class never invokes it.
     */
    private JSAndrCallBack mJSAndrCallBack;

    /**
     * The instance is built when LimitingInstance is first loaded, so creation is deferred to the
     * first call and JVM class initialisation makes it thread-safe without locking.
     */
    public static CaptchaLimitingManager getInstance() {
        return LimitingInstance.INSTANCE;
    }

    public CallHttpRequest getCallHttpRequest() {
        return mCallHttpRequest;
    }

    public String getCaptchaAppId() {
        return mCaptchaAppId;
    }

    public JSAndrCallBack getJSAndrCallBack() {
        return mJSAndrCallBack;
    }

    /**
     * Writes into static fields, so every reader of ConstantUtils shares the values and the next
     * call overwrites them.
     */
    public void initParams(String token, long userId) {
        ConstantUtils.USER_TOKEN = token;
        ConstantUtils.USER_ID = userId;
    }

    public void setCallHttpRequest(CallHttpRequest callHttpRequest) {
        mCallHttpRequest = callHttpRequest;
    }

    public void setCaptchaAppId(String appId) {
        mCaptchaAppId = appId;
    }

    /**
     * Also global: IS_DEBUG and SERVER_URL are replaced for every screen in the process.
     */
    public void setCommonParams(boolean isDebug, String serverUrl) {
        ConstantUtils.IS_DEBUG = isDebug;
        ConstantUtils.SERVER_URL = serverUrl;
    }

    public void setJSAndrCallBack(JSAndrCallBack callBack) {
        mJSAndrCallBack = callBack;
    }

    /**
     * 验证码展示
     * @param context
     */
    public void showCaptchaWeb(Context context) {
        // A null context is ignored without any feedback.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, CaptchaWebActivity.class);
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 限制登陆等提示
     * @param context
     * @param warningTips
     * @param type
     * @param isInit
     */
    public void showLimitingTipsView(Context context, String warningTips, int type, boolean isInit) {
        if (context == null) {
            return;
        }
        // Locks the tips screen to the sensor variant of the current orientation, so it can flip
        // 180 degrees but not rotate; a portrait device yields SENSOR_PORTRAIT, and any other
        // configuration, including undefined, yields SENSOR_LANDSCAPE.
        int orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        Intent intent = new Intent(context, LimitingTipsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Extra keys must match the ones LimitingTipsActivity reads, including the spelling
        // "orentation".
        intent.putExtra("orentation", orientation);
        intent.putExtra("limitTips", warningTips);
        intent.putExtra("viewType", type);
        intent.putExtra("isSdkInitRetry", isInit);
        context.startActivity(intent);
    }

    /**
     * 打开帮助中心
     * @param context
     */
    public void toWebServer(Context context) {
        if (context == null) {
            return;
        }
        // Without a connection the user gets a toast from the network_check_retry string resource,
        // and no screen opens.
        if (!AndroidSystemUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, GetResUtils.getString(context, "network_check_retry"));
            return;
        }
        // No NEW_TASK flag is set here; the tips screen passes its own activity as context.
        Intent intent = new Intent(context, ServiceUrlActivity.class);
        context.startActivity(intent);
    }

    private CaptchaLimitingManager(){}

    public static class LimitingInstance {
        private static final CaptchaLimitingManager INSTANCE = new CaptchaLimitingManager();

        private LimitingInstance() {}
    }

    /**
     * Works like the four-argument overload but also passes titleTips, which the error panel shows
     * as its content text.
     */
    public void showLimitingTipsView(Context context, String warningTips, String titleTips, int type, boolean isInit) {
        if (context == null) {
            return;
        }
        int orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        Intent intent = new Intent(context, LimitingTipsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("orentation", orientation);
        intent.putExtra("limitTips", warningTips);
        intent.putExtra("limitTipsTitle", titleTips);
        intent.putExtra("viewType", type);
        intent.putExtra("isSdkInitRetry", isInit);
        context.startActivity(intent);
    }
}
