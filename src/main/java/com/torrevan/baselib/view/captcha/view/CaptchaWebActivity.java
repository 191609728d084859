/*
 * Shows the captcha page in a WebView, built from a bundled HTML asset with the configured app id
 * substituted in. onCreate inflates the layout, sets up the WebView and a JsBridge that page
 * scripts reach as JsToAndroidUtil, then loads the page. If loadPageHtml yields nothing, the
 * activity finishes instead. The back key is consumed, so back never closes this screen.
 */
package com.torrevan.baselib.view.captcha.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;

import bridge.JsBridge;

public class CaptchaWebActivity extends AppCompatActivity{

    public WebView webView;
    public JsBridge jsBridge = null;
    /**
     * Set to this in onCreate before initWebView, which passes it to JsBridge; it is null before
     * that point.
     */
    public Activity activity;

    /**
     * Requires webView to be looked up first, because every setting and the bridge are applied to
     * it.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public final void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);//返回缩小图像
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // This later call replaces LOAD_CACHE_ELSE_NETWORK, so LOAD_NO_CACHE is the mode in
        // effect.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        jsBridge = new JsBridge(activity, webView);
        // Page scripts must call the bridge by the name JsToAndroidUtil.
        webView.addJavascriptInterface(jsBridge, "JsToAndroidUtil");
    }

    /**
     * 加载验证码页面
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is requested on every API level except 26, where the call is skipped; BEHIND
        // follows the activity below this one in the stack.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
        setContentView(GetResUtils.getLayoutId(this,"captcha_tencent"));
        activity = this;
        webView = findViewById(GetResUtils.getId(this,"captcha_tencent_webview"));
        initWebView();
        String pageHtml = loadPageHtml();
        // An empty page means the asset was missing, had no placeholder, or no app id was set, and
        // the screen closes without loading.
        if (TextUtils.isEmpty(pageHtml)) {
            this.finish();
        } else {
            // The base URL is null, so relative links in the page have nothing to resolve against;
            // the HTML is read as utf-8 text.
            webView.loadDataWithBaseURL(null, pageHtml, "text/html", "utf-8", null);
        }
    }

    /**
     * 禁用返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every back key event; other keys get the default handling.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    // Returns an empty page unless the asset contains the appid placeholder and an appid is set
    public final String loadPageHtml() {
        String sourceHtml = AndroidSystemUtils.getAssetFileToString(activity, "cindex.html");
        String pageHtml = "";
        if (TextUtils.isEmpty(sourceHtml)) {
            return "";
        } else {
            // replace substitutes every occurrence, so an asset containing "$appid$" twice with
            // app id "X" gets "X" in both places.
            if (sourceHtml.contains("$appid$")) {
                if (TextUtils.isEmpty(CaptchaLimitingManager.getInstance().getCaptchaAppId())) {
                    this.finish();
                    return "";
                } else {
                    pageHtml = sourceHtml.replace("$appid$", CaptchaLimitingManager.getInstance().getCaptchaAppId());
                }
            }
        }
        return pageHtml;
    }


}
