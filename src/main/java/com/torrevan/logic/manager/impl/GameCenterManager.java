/*
 * Opens SDK web pages and the live page. Most methods pick a URL from Global and pass it to
 * gotoWebManagerCenter, which starts WebManagerCenterActivity with the URL in the "loadUrl" extra.
 * The bind pages are derived from Global.userCenterUrl by swapping "index.html", and the result is
 * written back to Global before opening. gotoLiveInOutWeb asks the server for live data through
 * PayApiClient, then either opens the returned URL in an outside viewer or reports a code to
 * LiveCallBack.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.api.PayApiClient;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.LiveData;
import com.torrevan.logic.login.ui.WebManagerCenterActivity;

public class GameCenterManager {

    private static volatile GameCenterManager mInstance;
    private Activity mActivity;

    private GameCenterManager() {
    }

    public static GameCenterManager getInstance() {
        if (mInstance == null) {
            synchronized (GameCenterManager.class) {
                if (mInstance == null) {
                    mInstance = new GameCenterManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Posts an empty MRequestBase as JSON. A transport failure or any code other than 200 passes
     * the server code and message to liveCallBack. With 200 and switched == 1, an empty url
     * reports 701 with the live_url_null string resource; otherwise the url is opened. Any other
     * switched value does nothing and never calls liveCallBack.
     */
    public void gotoLiveInOutWeb(final Activity activity, final LiveCallBack liveCallBack) {

        MRequestBase requestBase = new MRequestBase();
        PayApiClient.getInstance().postWithTokenPlain(activity, "/login/other/live?", new Gson().toJson(requestBase), new GsonCallback<ResultBean<LiveData>>() {
            @Override
            public void onFailure(ResultBean<LiveData> resultBean) {
                liveCallBack.onStateChange(resultBean.getCode(), resultBean.getMsg());
            }

            @Override
            public void onFinish(ResultBean<LiveData> resultBean) {
                if (resultBean.getCode() != 200) {
                    liveCallBack.onStateChange(resultBean.getCode(), resultBean.getMsg());
                    return;
                }

                LiveData data = resultBean.getData();
                if (data.getSwitched() == 1) {
                    String liveUrl = data.getUrl();
                    if (TextUtils.isEmpty(liveUrl)) {
                        String errMsg = activity.getResources().getString(GetResUtils.getStringId(activity, "live_url_null"));
                        liveCallBack.onStateChange(701, errMsg);
                        return;
                    }
                    Uri uri = Uri.parse(liveUrl);
                    // ACTION_VIEW lets the system pick the handler, so the live page opens outside
                    // WebManagerCenterActivity.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
            }
        });
    }


    /**
     * 跳转住web 地址
     *
     * @param activity
     * @param url
     */
    public void gotoWebManagerCenter(Activity activity, String url) {
        // A null activity is ignored; a null or empty url is still put into the extra and the page
        // is started.
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, WebManagerCenterActivity.class);
        intent.putExtra("loadUrl", url);// 页面数据
        activity.startActivity(intent);
    }


    public void showBind(Activity activity) {

        if (TextUtils.isEmpty(Global.userCenterUrl)) {
            return;

        }

        // String.replace swaps every "index.html" for "bind.html"; if userCenterUrl has none, the
        // URL is opened unchanged. An empty userCenterUrl returns above without opening anything.
        Global.bindUrl = Global.userCenterUrl.replace("index.html", "bind.html");
        gotoWebManagerCenter(activity, Global.bindUrl);

    }

    public void showCustomerService(Activity activity) {

        gotoWebManagerCenter(activity, Global.serviceUrl);
    }

    public void showEmailBind(Activity activity, ApiSDKManager.BindQueryListener bindQueryListener) {

        if (TextUtils.isEmpty(Global.userCenterUrl)) {
            return;

        }

        // Same derivation as showBind, with "bindEmail.html", and the result is stored in
        // Global.emailBindUrl.
        Global.emailBindUrl = Global.userCenterUrl.replace("index.html", "bindEmail.html");


        gotoWebManagerCenter(activity, Global.emailBindUrl);


    }

    public void showUserAgree(Activity activity) {

        gotoWebManagerCenter(activity, Global.userAgreementUrl);
    }

    public void showUserCenter(Activity activity) {

        gotoWebManagerCenter(activity, Global.userCenterUrl);
    }

    public void showUserPrivacy(Activity activity) {

        gotoWebManagerCenter(activity, Global.userPrivacyAgreementUrl);
    }

    /**
     * Called only on problems: a failed request, a server code other than 200, or 701 when the
     * live URL is empty. A successful open does not call it.
     */
    public interface LiveCallBack {
        void onStateChange(int code, String msg);
    }

}
