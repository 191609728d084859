/*
 * Process-wide singleton that opens the captcha web page for a rate-limit code. It also holds the
 * one callback the page's bridge reads when the user finishes. Callers set the callback before
 * showCaptcha and clear it afterwards.
 */
package captcha;

import android.content.Context;

import com.torrevan.baselib.data.RequestLimit;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;

/**
 * 验证码校验: the server answered 6001/6002, so the user must solve the captcha page
 * (CaptchaWebActivity) before the request is sent again. The page's bridge hands the result
 * {ret, randstr, ticket} to {@link #getCallback()}: ret "0" solved, "2" cancelled.
 */
public class CaptchaVerifier {

    private static final CaptchaVerifier INSTANCE = new CaptchaVerifier();

    /**
     * A single slot: a second setCallback replaces the first, and null means the page's result is
     * dropped.
     */
    private ResultCallback callback;

    public interface ResultCallback {
        void onResult(RequestLimit requestLimit);
    }

    private CaptchaVerifier() {
    }

    public static CaptchaVerifier getInstance() {
        return INSTANCE;
    }

    /**
     * code only goes to the log; every code opens the same page.
     */
    public void showCaptcha(Context context, int code) {
        LogUtils.d("show captcha for code " + code);
        CaptchaLimitingManager.getInstance().showCaptchaWeb(context);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public void clearCallback() {
        callback = null;
    }
}
