/*
 * Shows a full-screen customer service web page inside a DWebView, with a back, forward and
 * refresh toolbar and a button that closes the screen. onCreate wires the views, configures the
 * WebView and loads either ConstantUtils.SERVER_URL or a URL built locally from Base64-encoded
 * JSON. Any URL that contains "display_mode", whether loaded or reached through back or forward,
 * passes through AndroidSystemUtils.setDisplayModeValue into applyBarLayout. That method sets the
 * screen orientation, the toolbar's visibility and the toolbar's edge. The webBarHidden flag it
 * records later decides which bundled error page is shown when the network fails.
 */
package com.torrevan.baselib.view.captcha.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrevan.baselib.data.WebViewPositionBean;
import com.google.gson.Gson;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import jsbridge.WebJsBridge;

import wendu.dsbridge.DWebView;

/**
 * 客服中心 Activity
 * 用于加载客服中心H5页面，支持工具栏控制
 */
public class ServiceUrlActivity extends BaseActivity implements View.OnClickListener, JSBridgeBase.JSInterface {

    public DWebView webView;
    public Context context;
    public FrameLayout tokenExpiredView;
    public ImageView backButton, forwardButton, refreshButton;
    public LinearLayout webBarLayout, backGameLayout;
    /**
     * Written only by applyBarLayout; the WebViewClient error handler reads it to pick the bundled
     * error page that matches the current toolbar visibility.
     */
    public boolean webBarHidden;
    public WebJsBridge jsBridge;
    /**
     * Assigned only when the server URL or the user token is empty; refresh reuses it so the same
     * generated identity is reloaded rather than a new one being built.
     */
    public String fallbackUrl;
    /**
     * Always null, so the applyBarLayout call in onCreate returns at once and the toolbar keeps
     * the placement given by the layout file until a display_mode URL arrives.
     */
    public final WebViewPositionBean emptyBean = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题栏和全屏模式
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        context = this;
        setContentView(GetResUtils.getLayoutId(this, "edf_service_url_layout"));
        webView = findViewById(GetResUtils.getId(this, "service_center_webview"));
        tokenExpiredView = findViewById(GetResUtils.getId(this, "service_tokenExpired"));
        webBarLayout = findViewById(GetResUtils.getId(this, "login_user_web_ll"));
        backButton = findViewById(GetResUtils.getId(this, "login_user_web_back"));
        backButton.setOnClickListener(this);
        forwardButton = findViewById(GetResUtils.getId(this, "login_user_web_forward"));
        forwardButton.setOnClickListener(this);
        refreshButton = findViewById(GetResUtils.getId(this, "login_user_web_refresh"));
        refreshButton.setOnClickListener(this);
        backGameLayout = findViewById(GetResUtils.getId(this, "login_user_web_back_game"));
        backGameLayout.setOnClickListener(this);
        applyBarLayout(emptyBean);
        initWebView();
        // The server URL is used only when both it and the token are set; otherwise a URL is built
        // locally and loaded only if non-empty.
        if (!TextUtils.isEmpty(ConstantUtils.SERVER_URL) && !TextUtils.isEmpty(ConstantUtils.USER_TOKEN)) {
            webView.loadUrl(ConstantUtils.SERVER_URL);
        } else {
            fallbackUrl = buildServiceUrl();
            if (!TextUtils.isEmpty(fallbackUrl)) webView.loadUrl(fallbackUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backGameLayout) {
            finish();
        } else if (v == backButton) {
            // navigateHistory runs before goBack or goForward so the toolbar is rearranged for the
            // target entry while the current index still points at the page being left.
            if (webView.canGoBack()) {
                navigateHistory(webView, true);
                webView.goBack();
            }
        } else if (v == forwardButton) {
            if (webView.canGoForward()) {
                navigateHistory(webView, false);
                webView.goForward();
            }
        } else if (v == refreshButton) {
            // Mirrors the choice made in onCreate; when fallbackUrl is empty this passes
            // SERVER_URL, which loadUrlSafely ignores if that is empty too.
            if (TextUtils.isEmpty(ConstantUtils.SERVER_URL) || TextUtils.isEmpty(ConstantUtils.USER_TOKEN)) {
                if (!TextUtils.isEmpty(fallbackUrl)) {
                    loadUrlSafely(fallbackUrl);
                } else {
                    loadUrlSafely(ConstantUtils.SERVER_URL);
                }
            } else {
                loadUrlSafely(ConstantUtils.SERVER_URL);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: cache and history are cleared and a blank page is loaded, then the view
        // is detached from its parent before destroy(), since a WebView should leave the view
        // hierarchy before it is destroyed.
        if (webView != null) {
            webView.clearCache(true);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 忽略返回键
        if ((KeyEvent.KEYCODE_BACK == event.getKeyCode())) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initView() {
        // Empty
    }

    @Override
    public void initData() {
        // Empty
    }

    @Override
    public void updataNoticeView(int type) {
        // Only this status shows the token-expired overlay; every other value hides it again.
        if (ConstantUtils.HTTP_STATUS_1101 == type) {
            tokenExpiredView.setVisibility(View.VISIBLE);
        } else {
            tokenExpiredView.setVisibility(View.GONE);
        }

    }

    @Override
    public void showLoading() {
        // Empty
    }

    @Override
    public void cancelLoading() {
        // Empty
    }

    /**
     * Builds the fallback service URL by serialising userInfo, gameInfo, visitChannel and comeFrom
     * with Gson, Base64-encoding the UTF-8 bytes and appending them to a base URL chosen by
     * ConstantUtils.IS_DEBUG.
     */
    public final String buildServiceUrl() {
        String roleId = ConstantUtils.DEVICE_ID;
        // With no device id, each call uses a fresh random UUID as both username and nick_name, so
        // two calls give two different identities.
        if (TextUtils.isEmpty(roleId)) {
            roleId = UUID.randomUUID().toString();
        }
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("username", roleId);
        userInfo.put("vipLevel", 1);
        userInfo.put("nick_name", roleId);
        Map<String, Object> gameInfo = new HashMap<>();
        gameInfo.put("id", 182);
        gameInfo.put("game_name", "虚拟游戏");
        gameInfo.put("game_logogram", "xnyx");
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("userInfo", userInfo);
        jsonMap.put("gameInfo", gameInfo);
        jsonMap.put("visitChannel", 7);
        jsonMap.put("comeFrom", 3);
        String json = new Gson().toJson(jsonMap);
        String info = "";
        try {
            // NO_WRAP keeps the encoding on one line with no newline breaking the URL path; for
            // example the JSON "{}" becomes "e30=". If encoding throws, info stays empty and only
            // the base URL is returned.
            info = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String baseUrl = !ConstantUtils.IS_DEBUG ?
                "https://service.example/wap/PlayerWap/index/display_mode/15/info/"
                : "https://service-test.example/wap/PlayerWap/index/display_mode/15/info/";
        return baseUrl + info;
    }

    public final void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // This cache mode is replaced by the later setCacheMode call, so pages load with
        // LOAD_NO_CACHE.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // This activity is passed as the bridge's JSInterface, and the bridge is registered with
        // no namespace.
        jsBridge = new WebJsBridge(this, webView, this);
        webView.addJavascriptObject(jsBridge, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only host-lookup, connect and timeout errors are handled. The page is cleared to
                // about:blank, then a bundled page is loaded: index2.html when the toolbar is
                // hidden and index.html when it is shown.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                    view.loadUrl("about:blank");
                    if (webBarHidden) {
                        view.loadUrl("file:///android_asset/local_edf/index2.html");
                    } else {
                        view.loadUrl("file:///android_asset/local_edf/index.html");
                    }
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL itself keeps every navigation inside this
                // WebView, and a display_mode URL rearranges the toolbar before its page loads.
                if (url.contains("display_mode")) {
                    WebViewPositionBean bean = AndroidSystemUtils.setDisplayModeValue(url);
                    applyBarLayout(bean);
                }
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Once a page finishes loading, each arrow icon switches between its normal and
                // grey drawable according to whether that history direction is available.
                if (newProgress == 100) {
                    if (view.canGoBack()) {
                        backButton.setImageResource(GetResUtils.getDrawableId(context, "web_back"));
                    } else {
                        backButton.setImageResource(GetResUtils.getDrawableId(context, "web_back_grey"));
                    }
                    if (view.canGoForward()) {
                        forwardButton.setImageResource(GetResUtils.getDrawableId(context, "web_forward"));
                    } else {
                        forwardButton.setImageResource(GetResUtils.getDrawableId(context, "web_forward_grey"));
                    }

                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * With no network a toast is shown and nothing loads; with network, an empty or null URL is
     * also ignored.
     */
    public final void loadUrlSafely(final String url) {
        if (!AndroidSystemUtils.isNetworkConnected(this.context)) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "network_disconnect")));
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public final void applyBarLayout(WebViewPositionBean bean) {
        if (bean == null) return;
        // A screen orientation of 1 requests portrait; every other value, including 0, requests
        // landscape.
        if (1 == bean.getScreenOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Orientation is applied even when the toolbar view is missing; only the toolbar changes
        // are skipped.
        if (webBarLayout == null) return;
        if (1 == bean.getWebUtilsBarVisible()) {
            webBarLayout.setVisibility(View.VISIBLE);
            webBarHidden = false;
        } else {
            webBarLayout.setVisibility(View.GONE);
            webBarHidden = true;
        }
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Position 0 pins the toolbar to the top with the WebView below it; any other value pins
        // it to the bottom with the WebView above it. Passing 0 as the anchor of the opposite rule
        // leaves that rule unset.
        if (bean.getWebUtilsBarPosition() == 0) {
            barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            webParams.addRule(RelativeLayout.ABOVE, 0);
            webParams.addRule(RelativeLayout.BELOW, GetResUtils.getId(this, "login_user_web_ll"));
        } else {
            barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            webParams.addRule(RelativeLayout.BELOW, 0);
            webParams.addRule(RelativeLayout.ABOVE, GetResUtils.getId(this, "login_user_web_ll"));
        }
        webBarLayout.setLayoutParams(barParams);
        webView.setLayoutParams(webParams);
    }
    /**
     * Reads the history entry at the current index minus one (back) or plus one (forward) and
     * applies its display_mode values. Callers check canGoBack or canGoForward first so that index
     * exists, and any exception is printed and ignored so navigation still goes ahead.
     */
    public final void navigateHistory(WebView view, boolean backWay) {
        try {
            WebBackForwardList list = view.copyBackForwardList();
            if (list == null || list.getSize() == 0) return;
            int position = list.getCurrentIndex();
            android.webkit.WebHistoryItem item = null;
            if (backWay) {
                position -= 1;
                item = list.getItemAtIndex(position);
            } else {
                position += 1;
                item = list.getItemAtIndex(position);
            }
            if (item != null) {
                String url = item.getUrl();
                if (url.contains("display_mode")) {
                    WebViewPositionBean bean = AndroidSystemUtils.setDisplayModeValue(url);
                    applyBarLayout(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
