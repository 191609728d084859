/*
 * Receives the captcha page's result from JavaScript and turns the JSON into a RequestLimit. On
 * the UI thread it then hands that RequestLimit to the callback held by the CaptchaVerifier
 * singleton and closes the page's activity. The callback must be set before the page reports.
 * Without one, the result is dropped, but the activity still finishes.
 */
package bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.torrevan.baselib.data.RequestLimit;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.captcha.bean.CaptchaSuccessBean;

import captcha.CaptchaVerifier;

/**
 * Bridge of the captcha page (assets/cindex.html), added to its WebView as JsToAndroidUtil.
 * The page hands over its result {appid, ret, randstr, ticket}: ret 0 solved, 2 cancelled. The
 * result goes to the CaptchaVerifier callback and the captcha page closes.
 */
public class JsBridge {

    /**
     * The captcha activity, used both to reach the UI thread and to close the page once a result
     * arrives.
     */
    private final Activity mActivity;

    public JsBridge(Activity activity, WebView webView) {
        mActivity = activity;
    }

    /**
     * 验证码结果回调
     */
    @JavascriptInterface
    public void getCaptchaResult(String result) {
        LogUtils.d("captcha result: " + result);
        // A null or empty result ends here without finishing the activity, so the page stays open.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        CaptchaSuccessBean bean;
        try {
            bean = new Gson().fromJson(result, CaptchaSuccessBean.class);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "captcha result parse error");
            return;
        }
        if (bean == null) {
            return;
        }
        final RequestLimit requestLimit = new RequestLimit();
        // ret is a number in the bean but travels as text, so 0 becomes "0" and 2 becomes "2" for
        // the callback to compare.
        requestLimit.setRet(String.valueOf(bean.getRet()));
        requestLimit.setRandstr(bean.getRandstr());
        requestLimit.setTicket(bean.getTicket());
        // JavascriptInterface methods run on a WebView background thread, so the callback and
        // finish are posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CaptchaVerifier.ResultCallback callback = CaptchaVerifier.getInstance().getCallback();
                if (callback != null) {
                    callback.onResult(requestLimit);
                }
                mActivity.finish();
            }
        });
    }
}
