/*
 * Fetches a notice list from the server and, if the list is non-empty, shows it in a full-screen
 * WebView page inside an AlertDialog. checkDialogAndShow checks the scene switches and settings,
 * then starts CheckDialogTask, which performs the signed POST built by checkNoticeSituation.
 * onPostExecute either reports a dismiss code or calls showDialog, which creates the dialog, and
 * doShow then loads the page. All state is static: the Activity, listener, dialogs, WebView,
 * bridge and the last fetched list, so each new call replaces the previous caller's Activity and
 * listener. The page reads the list and reports close, link and tracking events through JSBridge,
 * and these are relayed to the listener.
 */
package com.torrevan.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.torrevan.tools.bridge.JSBridge;
import com.torrevan.tools.params.NoticeParams;
import com.torrevan.tools.tool.CommonSettings;
import com.torrevan.tools.tool.LogTool;
import com.torrevan.tools.tool.ParamsTool;
import com.torrevan.tools.tool.RequestTool;
import com.torrevan.tools.tool.ResourceTool;
import com.torrevan.tools.tool.SPTool;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class GlobalNoticeDialog extends Dialog {
    private static Activity mActivity;
    private static DWebView wvContent;
    private static JSBridge jsBridge;
    /**
     * Replaced only in onPostExecute, after a code 200 reply with a non-empty array. The page
     * reads it later through the bridge's onWebRequestNoticeList.
     */
    private static JSONArray noticeList;
    private static GlobalNoticeDialog dialog;

    private static AlertDialog alertDialog;
    /**
     * Overwritten by every checkDialogAndShow call, so events from an earlier request that is
     * still running go to the newest listener.
     */
    private static GlobalNoticeDialogListener listener;

    public interface GlobalNoticeDialogListener {
        void onDialogShow();

        void onDialogDismiss(int code, String msg);

        void onOpenWebView(String url);

        void onDataTrack(JSONObject data);
    }

    /**
     * super reads the static mActivity, so checkDialogAndShow must set it before this constructor
     * runs. doShow displays the separate alertDialog created here, not this Dialog.
     */
    private GlobalNoticeDialog(int themeResId) {
        super(mActivity, themeResId);
        alertDialog = new AlertDialog.Builder(mActivity).create();
        alertDialog.setCancelable(false); // 让Dialog不可用后退键取消
        alertDialog.setCanceledOnTouchOutside(false); // 让Dialog不可用触摸其他部分取消
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    /**
     * 检查数据是否可用，可用则展示对话框
     *
     * @param activity 当前activity
     * @param data     SDK传入的渠道参数
     * @param listener 结果回调
     */
    public static void checkDialogAndShow(final Activity activity, final NoticeParams data, GlobalNoticeDialogListener listener) {
        mActivity = activity;
        GlobalNoticeDialog.listener = listener;

        // The scene id must not be null, because a switch on a null String throws. Scene "1"
        // checks the before-login switch and scene "2" the after-login switch; both report code 13
        // when the switch is closed. Any other scene skips these checks.
        switch (data.getData().getSceneId()) {
            case "1":
                if (SPTool.getNoticeSwitchBeforeLogin(mActivity) == CommonSettings.NoticeSwitchType.CLOSE.getType()) {
                    LogTool.d("before sdk login notice switch is close");
                    GlobalNoticeDialog.listener.onDialogDismiss(13, "before sdk login notice switch is close");
                    return;
                }
                break;
            case "2":
                if (SPTool.getNoticeSwitchAfterLogin(mActivity) == CommonSettings.NoticeSwitchType.CLOSE.getType()) {
                    LogTool.d("after sdk login notice switch is close");
                    GlobalNoticeDialog.listener.onDialogDismiss(13, "after sdk login notice switch is close");
                    return;
                }
                break;
            default:
                break;
        }
        // appId and appKey must not be null. An empty value is reported as code 3, before any
        // request is made.
        if (data.getAppId().length() == 0 || data.getAppKey().length() == 0) {
            GlobalNoticeDialog.listener.onDialogDismiss(3, "appId or appKey empty");
            return;
        }
        if (CommonSettings.getInstance().getBaseUrl().length() == 0) {
            GlobalNoticeDialog.listener.onDialogDismiss(4, "loadDialogBaseUrl empty");
            return;
        }

        final CheckDialogTask checkDialogTask = new CheckDialogTask();
        // The thread-pool executor runs this request alongside other AsyncTasks, instead of
        // queueing it behind them on the serial executor.
        checkDialogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
        // This watchdog waits up to 5 s and reports code 2 from its own background thread. The
        // task is then cancelled, so a late response no longer reaches onPostExecute.
        new Thread() {
            @Override
            public void run() {
                // get blocks only this helper thread, never the UI thread.
                try {
                    // http request timeout
                    checkDialogTask.get(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Interruption and execution failures are only printed; no dismiss code is
                    // reported from here.
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    LogTool.e("global notice request timeout");
                    checkDialogTask.cancel(true);
                    GlobalNoticeDialog.listener.onDialogDismiss(2, "global notice request timeout");
                }
            }
        }.start();
    }

    private static void showDialog(String url) {
        // A notice page that is still open rejects the new one with code 8. By this point
        // noticeList already holds the newer list.
        if (alertDialog != null && alertDialog.isShowing()) {
            // 防止重复调用
            listener.onDialogDismiss(8, "global notice dialog is showing");
            return;
        }

        // The theme is resolved by resource name at runtime through ResourceTool.
        dialog = new GlobalNoticeDialog(ResourceTool.getIdentifier(mActivity, "R.style.global_notice_dialog"));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogTool.d("onGlobalNoticeDismiss");
                // This listener is attached to the GlobalNoticeDialog object, not to alertDialog,
                // so dismissing alertDialog does not trigger it.
                listener.onDialogDismiss(1, "global notice dialog dismiss");
            }
        });
        // 展示公告弹窗
        dialog.doShow(url);
        // onDialogShow fires as soon as the window is shown, before the page has finished loading.
        listener.onDialogShow();
        LogTool.d("onShowDialog");
    }

    private void doShow(String url) {
        // show must come first: AlertDialog installs its own layout while showing, and
        // setContentView below then replaces that layout with the notice layout.
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(ResourceTool.getIdentifier(mActivity, "R.layout.dialog_global_notice"));
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // view定义
        wvContent = (DWebView) getViewByWindow(window, "R.id.wv_content");
        // 背景透明 防止灰色背景出现
        wvContent.setBackgroundColor(Color.TRANSPARENT);
        // Setting the background drawable's alpha to zero as well keeps the dialog behind the page
        // visible through the WebView.
        wvContent.getBackground().setAlpha(0);

        WebSettings webSettings = wvContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // The cache mode and DOM storage are set twice. The later calls win, leaving LOAD_DEFAULT
        // caching with DOM storage enabled.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭缓存
        webSettings.setDomStorageEnabled(false);
        // 允许放大缩小元素
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // 单文档屏幕布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 宽视图及适应屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(mActivity.getFilesDir().getAbsolutePath());

        // dialog监听事件
        final Button btnSkip = (Button) getViewByWindow(window, "R.id.btn_skip");
        // The skip button starts hidden and appears only if the page check five seconds later
        // fails.
        btnSkip.setVisibility(View.GONE);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alertDialog has no dismiss listener of its own, so code 9 is the only dismiss
                // reported for a skip.
                alertDialog.dismiss();
                listener.onDialogDismiss(9, "global notice dialog skipped");
            }
        });

        // 5秒后检查公告是否展示成功，失败则显示跳过按钮
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isShowNoticeSuccess(wvContent, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // evaluateJavascript delivers the result JSON-encoded. "true" parses as
                        // true; any other result, including "null" when the page defines no such
                        // function, parses as false and reveals the skip button.
                        if (Boolean.parseBoolean(value)) {
                            // 展示成功
                            btnSkip.setVisibility(View.GONE);
                        } else {
                            // 展示失败
                            btnSkip.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, 5 * 1000);

        // Connects the page to this class: it returns the fetched list and relays close, link and
        // tracking calls from the page to the listener.
        jsBridge = new JSBridge(mActivity, new JSBridge.OnWebCallListener() {
            @Override
            public JSONArray onWebRequestNoticeList() {
                return noticeList;
            }

            @Override
            public void closeWebView() {
                // Like a skip, closing from the page dismisses only alertDialog and reports code 1
                // itself.
                alertDialog.dismiss();
                listener.onDialogDismiss(1, "global notice dialog dismiss");
            }

            @Override
            public void onOpenWebView(String url) {
                listener.onOpenWebView(url);
            }

            @Override
            public void onDataTrack(JSONObject data) {
                listener.onDataTrack(data);
            }
        });
        // Registered under the bridge's default namespace, because the namespace argument is null.
        wvContent.addJavascriptObject(jsBridge, null);

        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every navigation the page starts by itself, so tapping a
                // link never replaces the notice page. The initial loadUrl is not affected.
                return true;
            }
        });
        wvContent.loadUrl(url);
    }

    /**
     * 判断是否成功展示
     */
    private void isShowNoticeSuccess(DWebView webView, ValueCallback<String> callback) {
        // Calls a global isShowNoticeSuccess() function defined by the loaded page and passes its
        // result to the callback.
        webView.evaluateJavascript("isShowNoticeSuccess()", callback);
    }

    private View getViewByWindow(Window window, String resourceName) {
        // Resolves a view id from its resource name, then looks that view up in the dialog window.
        return window.findViewById(ResourceTool.getIdentifier(mActivity, resourceName));
    }

    /**
     * 检查公告配置
     *
     * @param data 对应传入的data参数
     * @return 服务端返回参数
     */
    private static String checkNoticeSituation(NoticeParams data) {
        // Signature: the "data" object is flattened into its fields and merged with appId, nonce
        // and timestamp. Keys are sorted and joined as "k=v&", with null or "null" values as
        // empty, then "key=<appKey>" is appended and lower-case MD5 is taken. For example,
        // {appId:10, nonce:42, timestamp:123} gives "appId=10&nonce=42&timestamp=123&key=K".
        // signature itself is added afterwards and is not signed.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appId", data.getAppId());
        // The timestamp is in milliseconds, and the nonce is an integer from 0 to 99.
        paramsMap.put("timestamp", System.currentTimeMillis());
        paramsMap.put("nonce", (int) (Math.random() * 100));
        // 业务数据
        Map<String, Object> bizMap = new HashMap<>();
        bizMap.put("sdkAccountId", data.getData().getSdkAccountId());
        bizMap.put("serverId", data.getData().getServerId());
        bizMap.put("gameLanguage", data.getData().getGameLanguage());
        bizMap.put("gameRegion", data.getData().getGameRegion());
        bizMap.put("sceneId", data.getData().getSceneId());
        bizMap.put("platform", data.getData().getPlatform());
        // 渠道版本号
        bizMap.put("channelSortId", data.getData().getChannelSortId());
        // 生成业务数据
        paramsMap.put("data", new JSONObject(bizMap));
        // 生成签名相关
        SortedMap<String, Object> tempMap = new TreeMap<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            if (entry.getValue() instanceof JSONObject) {
                // 把业务数据展开参与签名
                tempMap.putAll(ParamsTool.json2Map(entry.getValue().toString()));
            } else {
                tempMap.put(entry.getKey(), entry.getValue());
            }
        }
        // 对参数排序拼接
        for (Map.Entry<String, Object> entry : tempMap.entrySet()) {
            //sign 不参与md5
            String value = "";
            if (entry.getValue() != null) {
                if (!entry.getValue().equals("null")) {
                    value = entry.getValue().toString();
                }
            }
            stringBuilder.append(entry.getKey()).append("=").append(value);
            stringBuilder.append("&");
        }
        stringBuilder.append("key=").append(data.getAppKey());
        //生成32位MD5签名串
        String sign = ParamsTool.getMd5(stringBuilder.toString()).toLowerCase();
        // The request body keeps data as a nested JSON object, not flattened, and adds the
        // signature beside appId, timestamp and nonce.
        paramsMap.put("signature", sign);
        LogTool.d("checkNoticeSituation: " + new JSONObject(paramsMap));
        // This is a blocking POST, and it always runs on the task's background thread. The raw
        // response text goes straight to onPostExecute.
        return RequestTool.httpPost(CommonSettings.getInstance().getBaseUrl() + "/mg/notice/list", new JSONObject(paramsMap).toString());
    }

    static class CheckDialogTask extends AsyncTask<Object, Void, String> {
        @Override
        protected String doInBackground(Object... params) {
            // If the argument is not a NoticeParams, an empty NoticeParams is signed and sent
            // instead.
            NoticeParams data = new NoticeParams();
            try {
                data = (NoticeParams) params[0];
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            return checkNoticeSituation(data);
        }

        @Override
        protected void onPostExecute(String response) {
            LogTool.d("onPostExecute: " + response);
            // An empty response reports code 7. Unparsable JSON is logged and reports code 6.
            if (TextUtils.isEmpty(response)) {
                listener.onDialogDismiss(7, "empty notice list");
                return;
            }
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                LogTool.e("onPostExecute: " + e.getMessage());
                listener.onDialogDismiss(6, "request failed: " + e.getMessage());
                return;
            }
            // Only code 200 counts as success. For example, {"code":200,"data":[]} gives code 7,
            // and {"code":500,"msg":"x"} gives code 6 with "request failed: x".
            if (jsonObject.optInt("code") == 200) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    noticeList = jsonArray;
                    // The page host comes from getShowNoticeBaseUrl, which is separate from the
                    // base url used for the list request.
                    if (CommonSettings.getInstance().getShowNoticeBaseUrl() == null
                            || CommonSettings.getInstance().getShowNoticeBaseUrl().length() == 0) {
                        listener.onDialogDismiss(5, "empty base url");
                        return;
                    }
                    // 展示弹窗
                    showDialog(CommonSettings.getInstance().getShowNoticeBaseUrl() + "/notice/index.html");
                } else {
                    listener.onDialogDismiss(7, "empty notice list");
                }
            } else {
                // server error code
                listener.onDialogDismiss(6, "request failed: " + jsonObject.optString("msg"));
            }
        }
    }
}
