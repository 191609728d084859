/*
 * Shows one SDK web page in a full-screen activity whose layout follows display_mode. onCreate
 * reads loadUrl before initView, which positions the bar from it; initData sets up the view and
 * bridge, then calls loadPage. Links stay in the view for http(s), re-applying layout when they
 * carry display_mode, and go to other apps otherwise. The back key, back-to-game and bridge closes
 * all end in closePage.
 */
package com.torrevan.logic.login.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrevan.baselib.data.WebViewPositionBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidBug5497Workaround;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.dialog.LoadingDialog;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.manager.impl.ApiSDKManager;
import com.torrevan.logic.pay.JSbridge;

import org.json.JSONException;
import org.json.JSONObject;

import weldaza.OrderIdSetter;

import wendu.dsbridge.DWebView;

/**
 * In-SDK web page (user center, bind, customer service, agreements, forgotten password, web pay,
 * notice links). It loads the extra "loadUrl" in a DWebView with the JSbridge, and shows the
 * back / forward / refresh / back-to-game bar laid out by the URL's display_mode.
 */
public class WebManagerCenterActivity extends BaseActivity implements View.OnClickListener, JSBridgeBase.JSInterface, OrderIdSetter {
    /**
     * webView is set to null in onDestroy, which is why sendBindPhone and onKeyDown check it
     * before use.
     */
    public DWebView webView;
    public LinearLayout bottomBar;
    public ImageView backButton, forwardButton, refreshButton;
    public LinearLayout backGameLayout;
    public JSbridge jsBridge;
    public String loadUrl;
    /**
     * At most one dialog at a time: showLoading cancels the previous one first, and cancelLoading
     * always resets this to null.
     */
    public LoadingDialog loadingDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadUrl = getIntent().getStringExtra("loadUrl");
        setContentView(findLayoutId("edf_float_web_layout"));
        initView();
        initData();
        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    public void initView() {
        webView = findViewId("float_web_webview");
        bottomBar = findViewId("login_user_web_ll");
        backButton = findViewId("login_user_web_back");
        backButton.setOnClickListener(this);
        forwardButton = findViewId("login_user_web_forward");
        forwardButton.setOnClickListener(this);
        refreshButton = findViewId("login_user_web_refresh");
        refreshButton.setOnClickListener(this);
        backGameLayout = findViewId("login_user_web_back_game");
        backGameLayout.setOnClickListener(this);
        // A null bean from setDisplayModeValue leaves the layout file's positions and orientation
        // unchanged.
        applyWebViewPosition(AndroidSystemUtils.setDisplayModeValue(loadUrl));
    }

    @Override
    public void initData() {
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the bridge object to be callable from the page.
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The activity goes in twice, once plainly and once for an interface it implements; the
        // user id is copied to a string now, so later changes to Global.USER_ID do not reach this
        // bridge.
        jsBridge = new JSbridge(this, webView, this, String.valueOf(Global.USER_ID));
        webView.addJavascriptObject(jsBridge, null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (url.contains("display_mode")) {
                        applyWebViewPosition(AndroidSystemUtils.setDisplayModeValue(url));
                    }
                    view.loadUrl(url);
                } else {
                    // 非网页链接交给外部应用
                    try {
                        // With no app for the scheme, startActivity throws; the catch only logs it
                        // and the page stays where it was.
                        startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
                    } catch (Exception e) {
                        LogUtils.e(e, "EDF", "open url failed");
                    }
                }
                // True on both paths: every URL is handled here, so the WebView never navigates on
                // its own.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only host lookup, connect and timeout errors swap in the bundled local page; any
                // other error leaves the failed page as it is.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                    view.loadUrl("file:///android_asset/local_edf/index.html");
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Icons update once a load completes; cancelLoading also runs for loads that
                // showed no dialog, and passes through since it checks for null.
                if (newProgress == 100) {
                    backButton.setImageResource(findDrawableId(view.canGoBack() ? "web_back" : "web_back_grey"));
                    forwardButton.setImageResource(findDrawableId(view.canGoForward() ? "web_forward" : "web_forward_grey"));
                    cancelLoading();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        loadPage();
    }

    public final void loadPage() {
        // Offline, nothing loads and no dialog is shown, so the current page stays; refresh goes
        // through the same check.
        if (!AndroidSystemUtils.isNetworkConnected(mActivity)) {
            toast(getString(findStringId("network_disconnect")));
            return;
        }
        // Checked before showLoading, so an empty URL never leaves a dialog waiting for a progress
        // of 100.
        if (TextUtils.isEmpty(loadUrl)) {
            LogUtils.e("EDF", "web manager url is null");
            return;
        }
        showLoading();
        // Always the starting URL, not the current page: refresh after navigating returns to the
        // first page.
        webView.loadUrl(loadUrl);
    }

    public final void applyWebViewPosition(WebViewPositionBean bean) {
        if (bean == null) {
            return;
        }
        // API 26 (Android 8.0) or a game orientation of 0 makes the activity follow the one behind
        // it; otherwise screen orientation 1 is portrait and anything else landscape, e.g. game 1
        // and screen 2 on API 30 give landscape.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || bean.getGameScreenOrientation() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else if (1 == bean.getScreenOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Shown only when the flag is exactly 1; every other value hides it with GONE.
        bottomBar.setVisibility(1 == bean.getWebUtilsBarVisible() ? View.VISIBLE : View.GONE);
        //0-顶部,其他-底部
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Fresh params are built on every call, so rules from an earlier display_mode never pile
        // up; the web view is placed against the bar by its id.
        int barId = GetResUtils.getId(mActivity, "login_user_web_ll");
        if (bean.getWebUtilsBarPosition() == 0) {
            barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            webParams.addRule(RelativeLayout.BELOW, barId);
        } else {
            barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            webParams.addRule(RelativeLayout.ABOVE, barId);
        }
        bottomBar.setLayoutParams(barParams);
        webView.setLayoutParams(webParams);
    }

    /**
     * 通知web端绑定状态
     */
    public void sendBindPhone(final JSONObject bindObj) {
        // WebView calls must run on the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // The JSON is inlined through its toString, e.g. sendBindPhone({"a":1}); the
                    // script's result is ignored.
                    webView.evaluateJavascript("sendBindPhone(" + bindObj + ")", null);
                }
            }
        });
    }

    @Override
    public void setOrderId(final String orderId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only two values act: "1103" greys and disables back and forward, "1102" makes
                // them visible and clickable again but keeps the grey icons until the next
                // finished load; anything else is ignored.
                if ("1103".equals(orderId)) {
                    backButton.setImageResource(findDrawableId("web_back_grey"));
                    backButton.setClickable(false);
                    forwardButton.setImageResource(findDrawableId("web_forward_grey"));
                    forwardButton.setClickable(false);
                } else if ("1102".equals(orderId)) {
                    backButton.setVisibility(View.VISIBLE);
                    backButton.setClickable(true);
                    forwardButton.setVisibility(View.VISIBLE);
                    forwardButton.setClickable(true);
                }
            }
        });
    }

    @Override
    public void updataNoticeView(int type) {

    }

    @Override
    public void onClick(View v) {
        // Back and forward do nothing without history in that direction; refresh goes through
        // loadPage and its network check.
        if (v == backGameLayout) {
            closePage();
        } else if (v == backButton) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (v == forwardButton) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (v == refreshButton) {
            loadPage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here: it walks web history first and closes the page
        // only when none is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                closePage();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the page the way the page's own closeWebView call does, so the close listener (bind
     * query) runs and the buoy config is reloaded.
     */
    public final void closePage() {
        try {
            // If closeWebView throws JSONException the activity is finished directly, so the page
            // still closes, but without what closeWebView would have run.
            jsBridge.closeWebView();
        } catch (JSONException e) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApiSDKManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void showLoading() {
        cancelLoading();
        loadingDialog = new LoadingDialog(mActivity);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    @Override
    public void cancelLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public void onDestroy() {
        // Dismissed before the activity goes, so the dialog's window is not left attached to it.
        cancelLoading();
        // The view is detached from its parent before destroy, and the field is nulled so later
        // null checks skip it.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
