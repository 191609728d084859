/*
 * Shows a web page full screen in a DWebView, with a toolbar of back, forward, refresh and return
 * buttons, and hands control back to the floating view when the user leaves. onCreate reads the
 * "loadUrl" extra into initialUrl and currentUrl, inflates the layout and binds views in initView.
 * setupWebView then sets up the WebView, attaches the JSbridge object and both clients, and loads
 * currentUrl. Two query parameters steer behaviour: "display_mode" becomes a WebViewPositionBean
 * that sets orientation and toolbar placement, and "outside" values 1 and 2 open the link in
 * another app. currentUrl is shared state, updated by link clicks and history steps and reused by
 * refresh, while uploadMessage and filePathCallback hold file-chooser callbacks until
 * onActivityResult answers them.
 */
package com.torrevan.logic.floatview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.manager.impl.ThirdPartyLoginManager;
import com.torrevan.logic.pay.JSbridge;

import login.LoginUtils;

import weldaza.OrderIdSetter;

import wendu.dsbridge.DWebView;

/**
 * The activity is also the JSInterface and OrderIdSetter handed to JSbridge, so page scripts can
 * show or hide the loading dialog and lock or unlock the navigation buttons.
 */
public class BuoyWebActivity extends BaseActivity implements View.OnClickListener, JSBridgeBase.JSInterface, OrderIdSetter {
    public DWebView webView;
    public LinearLayout bottomBar;
    public ImageView backButton, forwardButton, refreshButton;
    public LinearLayout backGameLayout;
    public JSbridge jsBridge;
    /**
     * Last http or https URL the page moved to; refresh reloads it, and link clicks and history
     * steps overwrite it.
     */
    public String currentUrl;
    /**
     * True when the applied display mode hides the toolbar; onReceivedError uses it to choose
     * between the two bundled error pages.
     */
    public boolean barHidden;
    /**
     * At most one dialog exists at a time, because showLoading always cancels the previous one
     * before making a new one.
     */
    public LoadingDialog loadingDialog = null;

    @Override
    public void setOrderId(final String orderId) {
        // Posts to the UI thread because the button views may only be changed there. "1103" greys
        // out both buttons and makes them unclickable, "1102" makes them visible and clickable
        // again, and any other value changes nothing; the icons stay grey until the next finished
        // page load resets them in onProgressChanged.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("1103".equals(orderId)) {
                    getBackButton().setImageResource(findDrawableId("web_back_grey"));
                    getBackButton().setClickable(false);
                    getForwardButton().setImageResource(findDrawableId("web_forward_grey"));
                    getForwardButton().setClickable(false);
                } else if ("1102".equals(orderId)) {
                    getBackButton().setVisibility(View.VISIBLE);
                    getBackButton().setClickable(true);
                    getForwardButton().setVisibility(View.VISIBLE);
                    getForwardButton().setClickable(true);
                }
            }
        });
    }

    @Override
    public void cancelLoading() {
        // Handles a null or already dismissed dialog, and always clears the field so repeated
        // calls do nothing.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public void showLoading() {
        // 关闭之前的dialog
        cancelLoading();
        // The transparent window background leaves only the dialog's own content visible, and
        // outside touches can't close it; onProgressChanged at 100 percent or another
        // cancelLoading call dismisses it.
        if (mActivity != null) {
            loadingDialog = new LoadingDialog(mActivity);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    @Override
    public void updataNoticeView(int type) {

    }

    /**
     * Single-URI callback for the openFileChooser path; it is nulled after it receives a value.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Multi-URI callback from onShowFileChooser; only one is pending at a time, because a new
     * request first answers the old one with null.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public WebChromeClient.FileChooserParams fileChooserParams;
    /**
     * One request code for every file-chooser launch, so onActivityResult can tell those results
     * apart from the ones passed to the login manager.
     */
    public final int fileRequestCode = 12;
    /**
     * Set only by onConfigurationChanged; navigateHistory reads it when stepping back to the first
     * history entry.
     */
    public boolean isPortrait;
    /**
     * URL from the launching intent, kept unchanged so navigateHistory can restore its display
     * mode later.
     */
    public String initialUrl;

    @Override
    public void initView() {
        webView = (DWebView) findViewId("float_web_webview");
        bottomBar = (LinearLayout) findViewId("login_user_web_ll");
        backButton = (ImageView) findViewId("login_user_web_back");
        backButton.setOnClickListener(this);
        forwardButton = (ImageView) findViewId("login_user_web_forward");
        forwardButton.setOnClickListener(this);
        refreshButton = (ImageView) findViewId("login_user_web_refresh");
        refreshButton.setOnClickListener(this);
        backGameLayout = (LinearLayout) findViewId("login_user_web_back_game");
        backGameLayout.setOnClickListener(this);
        WebViewPositionBean displayModeBean = AndroidSystemUtils.setDisplayModeValue(currentUrl);
        applyWebViewPosition(displayModeBean);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (fileRequestCode == requestCode) {
            if (uploadMessage == null && filePathCallback == null) {
                return;
            }
            // A cancelled pick or a missing intent gives null, so the page learns that no file was
            // chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
        Log.e("EDF", "Container Activity onActivityResult code = " + requestCode);
        ThirdPartyLoginManager.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        // Return-to-game closes this activity, back and forward act only when history allows, and
        // refresh reloads currentUrl with a network check.
        if (v == backGameLayout) {
            exitToFloatView();
        } else if (v == backButton) {
            if (webView.canGoBack()) {
                // 后退到上一个页面
                navigateHistory(webView, true);
                webView.goBack();
            }
        } else if (v == forwardButton) {
            if (webView.canGoForward()) {
                navigateHistory(webView, false);
                webView.goForward();
            }
        } else if (v == refreshButton) {
            loadCurrentUrl();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations rebuild the layout and reload the page from scratch; any other
        // orientation value is ignored.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // 竖屏
                isPortrait = true;
                recreateLayout();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // 横屏
                isPortrait = false;
                recreateLayout();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setupWindow comes before setContentView because requestWindowFeature must be called
        // before content is added. mActivity is set before initView, since the lookups and later
        // helpers use it.
        super.onCreate(savedInstanceState);
        setupWindow();
        mActivity = this;
        initialUrl = getIntent().getStringExtra("loadUrl");
        this.currentUrl = initialUrl;
        Log.e("EDF", "FloatWebActivity==" + this.getClass().getName());
        setContentView(findLayoutId("edf_float_web_layout"));
        initView();
        initData();
        setupWebView();
        AndroidBug5497Workaround.assistActivity(mActivity);
    }

    @Override
    public void onPause() {
        // Passes the pause to the WebView; the null check covers the time after onDestroy has
        // cleared it.
        super.onPause();
        LogUtils.e("=========onPause ========= ");
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.e("=========onStop ========= ");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("=========onResume ========= ");
        if (null != webView) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Blanks the page and clears history and cache, then detaches the WebView from its parent
        // before destroying it, and nulls the field so lifecycle callbacks skip it afterwards.
        if (webView != null) {
            webView.clearCache(true);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        LogUtils.e("=========onDestroy ========= ");
    }

    /**
     * With no network it shows a toast and leaves the page as it is; with an empty currentUrl it
     * does nothing and shows no dialog.
     */
    public final void loadCurrentUrl() {
        if (!AndroidSystemUtils.isNetworkConnected(mActivity)) {
            toast(mActivity.getString(findStringId("network_disconnect")));
            return;
        }
        LogUtils.e("setWebviewLoadUrl mLoadUrlStr " + currentUrl);
        if (!TextUtils.isEmpty(currentUrl)) {
            showLoading();
            webView.loadUrl(currentUrl);
        }
    }

    /**
     * Runs from onCreate and again from recreateLayout; each run makes a new JSbridge and new
     * clients for the WebView just bound. LOAD_NO_CACHE makes every load fetch from the network.
     */
    public final void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The bridge gets the user id as a string and this activity's handler, so it can post
        // messages that handleMessage processes on the main thread.
        jsBridge = new JSbridge(this, webView, this, String.valueOf(Global.USER_ID), handler);
        webView.addJavascriptObject(jsBridge, null);

        // 隐藏横向滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                Log.i("EDF", " mLoadUrlStr shouldOverrideUrlLoading = " + url);
                if ("1".equals(getOutsideParam(url))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mActivity.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        LogUtils.e(e, "EDF", "EDF Exception");
                    }
                } else if ("2".equals(getOutsideParam(url))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mActivity.startActivity(intent);
                        exitToFloatView();
                        return true;
                    } catch (Exception e) {
                        LogUtils.e(e, "EDF", "EDF Exception");
                    }
                } else {
                    // On screens wider than 1000dp the display mode is ignored and the default
                    // layout with a bottom toolbar is used instead.
                    if (url.contains("display_mode") && !isTablet(mActivity)) {
                        Log.e("EDF", " mLoadUrlStr shouldOverrideUrlLoading = " + url);
                        // Only web URLs are recorded, so refresh never relaunches a custom scheme.
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            currentUrl = url;
                        }
                        WebViewPositionBean bean = AndroidSystemUtils.setDisplayModeValue(url);
                        applyWebViewPosition(bean);
                    } else {
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            currentUrl = url;
                        }
                        // Rebuilds the bottom layout from applyWebViewPosition without changing
                        // orientation or barHidden; an anchor of 0 removes a rule, so only bottom
                        // alignment and "above the bar" stay set.
                        RelativeLayout.LayoutParams bottomBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        bottomBar.setVisibility(View.VISIBLE);
                        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        webViewParams.addRule(RelativeLayout.BELOW, 0);
                        webViewParams.addRule(RelativeLayout.ABOVE, GetResUtils.getId(mActivity, "login_user_web_ll"));
                        bottomBar.setLayoutParams(bottomBarParams);
                        webView.setLayoutParams(webViewParams);
                    }
                }

                if (url.startsWith("http://") || url.startsWith("https://")) {
                    //数据加载⽹络路径
                    view.loadUrl(url);
                } else {
                    //Hybird 加载本地路径 跳过 WebView 内核处理, 处理失败则捕获异常
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        BuoyWebActivity.this.startActivity(intent);
                        exitToFloatView();
                    } catch (Exception e) {
                        LogUtils.e(e.getMessage());
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only host-lookup, connection and timeout errors swap in a bundled offline page:
                // index2 when the toolbar is hidden, index when it is shown. Other errors leave
                // the page as it is.
                switch (errorCode) {
                    case ERROR_HOST_LOOKUP:
                    case ERROR_CONNECT:
                    case ERROR_TIMEOUT:
                        // Show a custom error page when the network is not available
                        view.loadUrl("about:blank");
                        if (isBarHidden()) {
                            view.loadUrl("file:///android_asset/local_edf/index2.html");
                        } else {
                            view.loadUrl("file:///android_asset/local_edf/index.html");
                        }
                        break;
                }
            }
        });
        // setting WebChromeClient
        webView.setWebChromeClient(new BuoyChromeClient());
        // Same network check as loadCurrentUrl. In addition, an initial URL with outside=2 is sent
        // straight to another app and this activity closes without loading anything.
        if (!AndroidSystemUtils.isNetworkConnected(mActivity)) {
            toast(mActivity.getString(findStringId("network_disconnect")));
            return;
        }
        Log.i("EDF", "FloatWeb mLoadUrlStr== " + currentUrl);
        if (!TextUtils.isEmpty(currentUrl)) {
            if ("2".equals(getOutsideParam(currentUrl))) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(currentUrl));
                    mActivity.startActivity(intent);
                    exitToFloatView();
                } catch (Exception e) {
                    LogUtils.e(e, "EDF", "EDF Exception");
                }
            } else {
                showLoading();
                webView.loadUrl(currentUrl);
            }

        } else {
            Log.e("EDF", "floatWeb url is null");
        }
    }


    /**
     * Converts pixels to dp using the current orientation's width. Example: 2560 px at density 2.0
     * gives 1280dp, so true; 1080 px at density 2.75 gives about 393dp, so false.
     */
    public final boolean isTablet(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthInDp = metrics.widthPixels / metrics.density;
        float heightInDp = metrics.heightPixels / metrics.density;
        LogUtils.d("EDF", "Width in dp: " + widthInDp);
        LogUtils.d("EDF", "Height in dp: " + heightInDp);
        // Treat the screen as wide when its width exceeds 1000dp
        return widthInDp > 1000;
    }

    /**
     * Blanks the current WebView, inflates a fresh layout, and reruns initView and setupWebView.
     * The page reloads from currentUrl and history starts over; initData is not run again.
     */
    public final void recreateLayout() {
        if (webView != null) {
            webView.clearCache(true);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
        }
        setContentView(findLayoutId("edf_float_web_layout"));
        initView();
        setupWebView();
    }

    /**
     * If the buoy switch is on, a user token exists and the SDK's activity is known, the buoy
     * configuration is reloaded through LoginUtils; otherwise the float view is shown directly.
     * finish sits in finally, so the activity closes even if either call throws.
     */
    public final void exitToFloatView() {
        try {
            if (Global.buoySwitch && !TextUtils.isEmpty(Global.USER_TOKEN) && SDKInitManager.getInstance().getActivity() != null) {
                LogUtils.i("EDF", "关闭web页面，开始获取悬浮球配置");
                LoginUtils.loadBuoyConfigs(SDKInitManager.getInstance().getActivity());
            } else {
                ApiSDKManager.getInstance().showFloatView(ApiSDKManager.getInstance().getFloatActivity(), 0, 100);
            }
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        } finally {
            finish();
        }
    }

    /**
     * Collects every clip-data URI from a multi-select, then lets a single data URI replace them
     * all. Example: three picked images and no data string give three URIs; if both are present,
     * only the data URI is sent. A cancel sends null. The callback is nulled afterwards so the
     * next request starts clean.
     */
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == fileRequestCode && filePathCallback != null) {
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == RESULT_OK && intent != null) {
                String dataString = intent.getDataString();

                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A single returned URI takes precedence over the clip data
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }

            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    /**
     * A null bean changes nothing. Orientation is always requested, even before the toolbar
     * exists: API 26 always follows the activity behind; otherwise gameScreenOrientation 0 follows
     * it, screenOrientation 1 forces portrait, and anything else forces landscape.
     */
    public final void applyWebViewPosition(WebViewPositionBean bean) {
        if (bean == null) {
            return;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else if (bean.getGameScreenOrientation() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else if (1 == bean.getScreenOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Called from initView after views are bound, but the null check lets the orientation step
        // run even without a toolbar.
        if (null == bottomBar) {
            return;
        }
        // Only value 1 shows the toolbar; any other value hides it and sets barHidden, which the
        // error page choice depends on.
        if (1 == bean.getWebUtilsBarVisible()) {
            bottomBar.setVisibility(View.VISIBLE);
            barHidden = false;
        } else {
            bottomBar.setVisibility(View.GONE);
            barHidden = true;
        }
        //0-顶部,其他-底部
        RelativeLayout.LayoutParams bottomBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Position 0 puts the toolbar at the top with the WebView below it; any other value puts
        // it at the bottom with the WebView above it.
        if (bean.getWebUtilsBarPosition() == 0) {
            bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            webViewParams.addRule(RelativeLayout.ABOVE, 0);
            webViewParams.addRule(RelativeLayout.BELOW, GetResUtils.getId(mActivity, "login_user_web_ll"));
        } else {
            bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            webViewParams.addRule(RelativeLayout.BELOW, 0);
            webViewParams.addRule(RelativeLayout.ABOVE, GetResUtils.getId(mActivity, "login_user_web_ll"));
        }
        bottomBar.setLayoutParams(bottomBarParams);
        webView.setLayoutParams(webViewParams);
    }

    /**
     * Reads the target entry (current index plus or minus one) into currentUrl before the WebView
     * moves, and applies that entry's display mode if its URL has one; URLs without display_mode
     * leave the layout unchanged. Example: history [A, B, C] at index 2, going back, gives target
     * B at index 1. Any exception is only printed, so the navigation in onClick still happens.
     */
    public final void navigateHistory(WebView webView, boolean isBack) {
        try {
            WebBackForwardList backForwardList = webView.copyBackForwardList();
            String backOrForwardUrl = "";
            if (backForwardList != null && backForwardList.getSize() != 0) {
                int backForwardListSize = backForwardList.getSize();
                int currentIndex = backForwardList.getCurrentIndex();
                currentUrl = backForwardList.getItemAtIndex(isBack ? currentIndex - 1 : currentIndex + 1).getUrl();
                LogUtils.e(" getBackForwardUrl  loadUrl mLoadUrlStr: " + currentUrl);
                Log.e("EDF", "mLoadUrlStr currentIndex =" + currentIndex + " backForwardListSize=" + backForwardListSize);
                WebHistoryItem backOrForwardStep;
                if (isBack) {
                    // Going back from index 1 in portrait, when the launch URL had a display mode,
                    // restores initialUrl and its layout and returns without checking the target
                    // entry.
                    if (1 == currentIndex && isPortrait && !TextUtils.isEmpty(initialUrl) && initialUrl.contains("display_mode")) {
                        currentUrl = initialUrl;
                        WebViewPositionBean displayModeBean = AndroidSystemUtils.setDisplayModeValue(currentUrl);
                        applyWebViewPosition(displayModeBean);
                        return;
                    }
                    backOrForwardStep = backForwardList.getItemAtIndex(currentIndex - 1);
                } else {
                    backOrForwardStep = backForwardList.getItemAtIndex(currentIndex + 1);
                }

                if (backOrForwardStep != null) {
                    backOrForwardUrl = backOrForwardStep.getUrl();
                    LogUtils.e(" backOrForwardUrl  loadUrl mLoadUrlStr: " + backOrForwardUrl);
                    if (backOrForwardUrl.contains("display_mode")) {
                        WebViewPositionBean displayModeBean = AndroidSystemUtils.setDisplayModeValue(backOrForwardUrl);
                        applyWebViewPosition(displayModeBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates button icons and closes the loading dialog when a page finishes, and routes the
     * page's file requests to a picker whose result comes back through onActivityResult.
     */
    public class BuoyChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only a finished load updates the icons from the real history state and closes the
            // loading dialog.
            if (newProgress == 100) {
                if (view.canGoBack()) {
                    getBackButton().setImageResource(findDrawableId("web_back"));
                } else {
                    getBackButton().setImageResource(findDrawableId("web_back_grey"));
                }
                if (view.canGoForward()) {
                    getForwardButton().setImageResource(findDrawableId("web_forward"));
                } else {
                    getForwardButton().setImageResource(findDrawableId("web_forward_grey"));
                }
                cancelLoading();
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Plain methods, not public WebChromeClient overrides. Each stores the single-URI callback
         * and opens an image picker whatever the acceptType or capture values are.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            BuoyWebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), fileRequestCode);
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            BuoyWebActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), fileRequestCode);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            BuoyWebActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), fileRequestCode);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks
            if (BuoyWebActivity.this.filePathCallback != null) {
                BuoyWebActivity.this.filePathCallback.onReceiveValue(null);
                BuoyWebActivity.this.filePathCallback = null;
            }
            BuoyWebActivity.this.filePathCallback = filePathCallback;
            BuoyWebActivity.this.fileChooserParams = fileChooserParams;
            Intent intent = fileChooserParams.createIntent();

            try {
                BuoyWebActivity.this.startActivityForResult(intent, fileRequestCode);

            } catch (ActivityNotFoundException e) {
                BuoyWebActivity.this.filePathCallback = null;
                Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }

            return true;
        }
    }

    public final void setupWindow() {
        // On API 28 and later, content extends into the short-edge display cutout and the status
        // and navigation bars are hidden. Every version gets the fullscreen flag and no title bar,
        // so this must run before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static String getOutsideParam(String url) {
        Uri uri = Uri.parse(url);
        return uri.isOpaque() ? null : uri.getQueryParameter("outside");
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. Message 100 shows the float view and other codes are ignored.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 100:
                    ApiSDKManager.getInstance().showFloatView(ApiSDKManager.getInstance().getFloatActivity(), 0, 100);
                    break;
            }
        }
    };

    /**
     * setOrderId and the chrome client reach the buttons through these accessors instead of the
     * fields.
     */
    protected ImageView getBackButton() {
        return backButton;
    }

    protected ImageView getForwardButton() {
        return forwardButton;
    }

    protected boolean isBarHidden() {
        return barHidden;
    }

    /**
     * Puts the URL in the "loadUrl" extra that onCreate reads. Starting from an Activity context
     * means no new-task flag is needed.
     */
    public static void startWebActivity(Activity currentActivity, String url) {
        Intent intent = new Intent();
        intent.setClass(currentActivity, BuoyWebActivity.class);
        intent.putExtra("loadUrl", url);
        currentActivity.startActivity(intent);
    }
}
