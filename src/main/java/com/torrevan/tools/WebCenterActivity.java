/*
 * Shows one web page in a full-screen activity with back, forward, refresh and close controls.
 * startActivity passes the URL as the loadUrl extra; onCreate reads it and inflates the layout,
 * then initView finds the views by resource name, configures the WebView and wires the buttons,
 * and only then does loadUrl start loading. The WebView client swaps in a bundled offline page on
 * some connection errors, and the Chrome client recolours the back and forward icons once a page
 * is fully loaded.
 */
package com.torrevan.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torrevan.tools.tool.LogTool;
import com.torrevan.tools.tool.ResourceTool;

public class WebCenterActivity extends Activity {

    private static final String TAG = "LYSDK";
    private WebView mWebView;
    private LinearLayout mWebUtilsBarLl;
    private ProgressBar progressBar;
    private ImageView ivWebBack;
    private ImageView ivWebForward;
    private ImageView ivWebRefresh;
    private LinearLayout llWebBack;
    private FrameLayout llExpiredView;
    private Button btnReLogin;

    /**
     * Holds the loadUrl extra read in onCreate; it is null when the extra was not supplied.
     */
    private String mLoadUrlStr = null;
    /**
     * Builds an explicit intent for this activity, with the URL under the loadUrl key that
     * onCreate reads back.
     */
    public static void startActivity(Context context, String loadUrl) {
        Intent intent = new Intent(context, WebCenterActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this stays ahead of the
        // layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mLoadUrlStr = getIntent().getStringExtra("loadUrl");
        LogTool.d("mLoadUrlStr = " + mLoadUrlStr);
        // The layout is resolved by name through ResourceTool, and it must be set before initView,
        // since findViewById only finds views in the inflated content.
        setContentView(ResourceTool.getIdentifier(this, "R.layout.activity_webview_center"));
        initView();
        loadUrl();
    }

    public void initView() {
        // IDs are looked up by name at runtime; a name absent from the resources gives id 0 and a
        // null view, and the click listener calls below would then throw.
        mWebView = getWindow().findViewById(getResources().getIdentifier("wv_content", "id", getPackageName()));
        mWebUtilsBarLl = getWindow().findViewById(getResources().getIdentifier("ll_webview_bar", "id", getPackageName()));
        progressBar = getWindow().findViewById(getResources().getIdentifier("pb_loading", "id", getPackageName()));
        ivWebBack = getWindow().findViewById(getResources().getIdentifier("iv_web_back", "id", getPackageName()));
        ivWebForward = getWindow().findViewById(getResources().getIdentifier("iv_web_forward", "id", getPackageName()));
        ivWebRefresh = getWindow().findViewById(getResources().getIdentifier("iv_web_refresh", "id", getPackageName()));
        llWebBack = getWindow().findViewById(getResources().getIdentifier("ll_web_back", "id", getPackageName()));
        llExpiredView = getWindow().findViewById(getResources().getIdentifier("ll_addiction_tokenExpired", "id", getPackageName()));
        btnReLogin = getWindow().findViewById(getResources().getIdentifier("btn_addiction_reLogin", "id", getPackageName()));

        // Settings and clients are applied here, before loadUrl runs from onCreate, so the first
        // page load already uses them.
        settingWebview();

        ivWebBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates only when there is history in that direction; the icons just show
                // whether that is possible.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });

        ivWebForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        });

        ivWebRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });

        llWebBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole activity rather than stepping back in web history.
                finish();
            }
        });
    }


    private void loadUrl() {
        mWebView.loadUrl(mLoadUrlStr);
    }


    private void settingWebview() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);// 设置webview字体不会随系统改变
        webSettings.setUseWideViewPort(true);//使用viewport宽度
        webSettings.setLoadWithOverviewMode(true);//自适应手机屏幕
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//设置 是否能缩放，实现缩放的两个button是否显示
        webSettings.setDisplayZoomControls(false);//隐藏缩放按钮
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过js打开新窗口
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Pages are always fetched from the network, never from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every link itself instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                LogTool.e("onReceivedError errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
                //这几个错误 显示自定义离线本地html
                switch (errorCode) {
                    // Only these three errors switch to the offline page; other codes are just
                    // logged.
                    case ERROR_HOST_LOOKUP:
                    case ERROR_CONNECT:
                    case ERROR_TIMEOUT:
                        // The blank page is loaded first, then the offline page from the app's
                        // assets folder takes the place of the failed content.
                        webView.loadUrl("about:blank");
                        webView.loadUrl("file:///android_asset/local/index.html");
                        break;
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Icons change only at 100, when loading has finished and canGoBack and
                // canGoForward reflect the new history; the normal drawable means that direction
                // is possible and the grey one means it is not.
                if (newProgress == 100) {

                    //界面渲染完成后 根据是否有可前进后退按钮变化来改变图标
                    if (view.canGoBack()) {
                        ivWebBack.setImageResource(ResourceTool.getIdentifier(WebCenterActivity.this, "R.drawable.notice_web_back"));
                    } else {
                        ivWebBack.setImageResource(ResourceTool.getIdentifier(WebCenterActivity.this, "R.drawable.notice_web_back_grey"));
                    }
                    if (view.canGoForward()) {
                        ivWebForward.setImageResource(ResourceTool.getIdentifier(WebCenterActivity.this, "R.drawable.notice_web_forward"));
                    } else {
                        ivWebForward.setImageResource(ResourceTool.getIdentifier(WebCenterActivity.this, "R.drawable.notice_web_forward_grey"));
                    }
                }

                super.onProgressChanged(view, newProgress);
            }
        });

    }

}
