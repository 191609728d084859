/*
 * Sends every SDK HTTP request and routes its reply. request rewrites the URL to a backup host
 * while the static isHostTimeOut flag is set, adds a Gray-Version header on gray builds, and runs
 * a RequestTask on the thread pool. handleResultState then dispatches on the ResultBean code, to
 * the callback, a captcha retry, a rate-limit dialog, a host switch or a relogin dialog. The time
 * of the last host switch is kept in SharedPreferences and checked on each request, so a switch
 * lapses after changeHostTime.
 */
package com.torrevan.baselib.https.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.torrevan.baselib.BuildConfig;
import com.torrevan.baselib.R;
import com.torrevan.baselib.data.RequestLimit;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;

import captcha.CaptchaVerifier;
import relogin.ReloginDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpManger {

    /**
     * SharedPreferences file and key that hold the millis of the last host switch; 0 means no
     * active switch.
     */
    public static final String SPCACHENAME = "domian";

    /**
     * Handed to ReloginDialog when a pay-init request gets the token-expired code, so it must be
     * set before such requests.
     */
    private static IGameCallBack<String> logoutListener;

    public static final String SPCACHECOLNAME = "timestamp";

    /**
     * These path fragments are matched with contains against the full URL, to decide which
     * requests show the timeout toast, which are init requests and which can raise the relogin
     * dialog.
     */
    public static final String INIT_PAY = "/charge/pay/payInit?";

    public static final String PAY_PREORDER = "/charge/pay/preOrder?";

    public static final String SDK_INIT = "/login/user/init?";

    private  static final String TOURIST_LOGIN = "/login/user/login/visitor?";

    private  static final String ACCOUNT_PSD = "/login/user/register/customer?";

    private static final String ACCOUNT_PSD_LOGIN = "/login/user/login/customer?";

    public static final String FACEBOOK_LOGIN = "/login/user/login/facebook?";

    public static final String GOOGLE_LOGIN = "/login/user/login/google?";

    public static final String HUAWEI_LOGIN = "/login/user/login/huawei?";

    public static final String TOKEN_LOGIN = "/login/token/login?";

    // 主域名失效时间为12小时
    public static int changeHostTime = 12*60*60*1000;

    /**
     * Replaced with the latest request at the start of each request call.
     */
    public static Request currentRequest;

    /** 是否切换域名 */
    private static boolean isHostTimeOut;

    /**
     * 检验域名版本
     */
    public static void checkDomain(Context context){
        // A switch expires once changeHostTime has passed since it was recorded. For example, with
        // a switch stored at T and a check at T plus 13 hours, elapsed is 46,800,000 ms, which is
        // at least 43,200,000, so the flag goes back to the main host and the timestamp is reset
        // to 0. The flag itself lives only in memory, so after a process restart it starts out
        // false while the timestamp stays.
        long timestamp = context.getSharedPreferences(SPCACHENAME, Context.MODE_PRIVATE)
                .getLong(SPCACHECOLNAME,0);

        // No recorded switch, so there is nothing to expire.
        if(timestamp == 0){
            return;
        }

        LogUtils.e("cache Time： " + timestamp);
        long elapsed = System.currentTimeMillis()-timestamp;
        LogUtils.e("cache mius： " + elapsed +" , isHostTimeOut : " + isHostTimeOut);
        if(elapsed >= changeHostTime){
            // 超时主域名拉取
            LogUtils.e("back to ,main domain ");
            isHostTimeOut = false;
            context.getSharedPreferences(SPCACHENAME, Context.MODE_PRIVATE)
                    .edit().putLong(SPCACHECOLNAME, 0).apply();
        }

    }

    /**
     * Records the switch time and flips the flag rather than setting it, so a second failure while
     * on the backup host moves requests back to the main host. The toast appears only for pay and
     * login endpoints, and gray builds append the failing URL to it.
     */
    private static void timeoutSetting(Context context, Request request){

        // 储存当前时间
        context.getSharedPreferences(SPCACHENAME, Context.MODE_PRIVATE)
                .edit().putLong(SPCACHECOLNAME, System.currentTimeMillis()).apply();
        isHostTimeOut = !isHostTimeOut;
        if(request.getUrl().contains(PAY_PREORDER)||request.getUrl().contains(INIT_PAY) || request.getUrl().contains(ACCOUNT_PSD)||
                request.getUrl().contains(TOURIST_LOGIN)||request.getUrl().contains(ACCOUNT_PSD_LOGIN)||
                request.getUrl().contains(GOOGLE_LOGIN)||request.getUrl().contains(FACEBOOK_LOGIN)||
                request.getUrl().contains(HUAWEI_LOGIN)||request.getUrl().contains(TOKEN_LOGIN)){
            if(ConstantUtils.isGrayVersion){
                Toast.makeText(context, context.getResources().getText(R.string.base_time_out_tips)+""+request.getUrl(),Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, context.getResources().getText(R.string.base_time_out_tips),Toast.LENGTH_LONG).show();
            }
        }
    }

    private static String setTimeOutUrl(String requestUrl){
        String originUrl = requestUrl;
        Uri uri = Uri.parse(originUrl);
        // 获取当前的请求环境
        String currentBase = uri.getScheme()+"://"+uri.getHost();
        LogUtils.i("", " current Bse : "+ currentBase);
        // 匹配当前请求域名 替换 为备用域名
        if(originUrl.contains(BuildConfig.SDK_DEV_HOST) || originUrl.contains(BuildConfig.SDK_BACKUP_HOST)){
            if(!TextUtils.isEmpty(BuildConfig.SDK_BACKUP_HOST)){
                originUrl = originUrl.replace(currentBase, BuildConfig.SDK_BACKUP_HOST);
            } else {
                originUrl = null;
            }
        } else if(currentBase.contains(BuildConfig.PRE_ORDER_RELEASE_HOST)){
            if(!TextUtils.isEmpty(BuildConfig.PRE_ORDER_RELEASE_HOST)){
                originUrl = originUrl.replace(currentBase, BuildConfig.PRE_ORDER_BACKUP_HOST);
            } else {
                originUrl = null;
            }
        }

        // null marks a branch whose backup host is not configured, and then the original URL is
        // used.
        return originUrl != null ? originUrl : requestUrl;
    }

    public static void setLogoutListener(IGameCallBack<String> listener) {
        HttpManger.logoutListener = listener;
    }

    /**
     * A null context ends the call without ever invoking the callback.
     */
    public static <T> void request(final Context context, final Request request, final GsonCallback<T> callback) {
        if (context == null) {
            return;
        }
        // The response type comes from the callback class's first generic interface, so that
        // interface must be parameterized with a concrete type, or the cast in
        // getTypeFromInterface throws.
        Type type = getTypeFromInterface(callback);

        // 检验域名版本
        checkDomain(context);
        // checkDomain runs before the rewrite so that an expired switch has already cleared
        // isHostTimeOut by the time it is read.
        currentRequest = request;

        if(isHostTimeOut){
            // The URL is changed in the Request itself, so a later resend of the same object keeps
            // the backup host.
            request.setUrl(setTimeOutUrl(request.getUrl()));
        }

        LogUtils.e(""+request.getUrl());
        // Adds the header to an existing map or, if there is none, creates and attaches one.
        if(ConstantUtils.isGrayVersion){
            Map header = request.getHeaders();

            if(header != null){

                request.getHeaders().put("Gray-Version", "true");
            }else{
                header = new HashMap();
                header.put("Gray-Version", "true");
                request.setHeaders(header);
            }
            LogUtils.e("","header params = " + header);
        }
        // THREAD_POOL_EXECUTOR lets requests run in parallel instead of on AsyncTask's serial
        // executor. The reply reaches handleResultState through onPostExecute on the main thread.
        new RequestTask<T>(context, type, request.isSuppressLoading(), new RequestTask.ResultCallback<T>() {
            @Override
            public void onResult(T result) {
                handleResultState(context, request, result, callback);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * A reply that is not a ResultBean, including the null from a failed request or parse, goes
     * straight to onFailure.
     */
    private static <T> void handleResultState(Context context, Request request, T result, GsonCallback<T> callback) {
        if (result instanceof ResultBean) {
            ResultBean jsonResult = (ResultBean) result;
            LogUtils.i("", "resultBean  code= " + jsonResult.getCode());
            LogUtils.i("", "resultBean  msg= " + jsonResult.getMsg());
            switch (jsonResult.getCode()) {
                case 0:
                    // Code 0 counts as success only for GET; other request types report it as a
                    // failure.
                    if (request.getRequestType() == Request.RequestType.GET) {
                        callback.onFinish(result);
                    } else {
                        callback.onFailure(result);
                    }
                    break;
                case ConstantUtils.HTTP_STATUS_200:
                case ConstantUtils.HTTP_STATUS_4420:
                case ConstantUtils.HTTP_STATUS_4421:
                    callback.onFinish(result);
                    break;
                case ConstantUtils.HTTP_STATUS_1101:  // 用户token过期
                    if(request.getUrl().contains(INIT_PAY)) {
                        // The cast needs context to be an Activity here, and the callback is not
                        // called on this path.
                        new ReloginDialog((Activity)context, jsonResult, logoutListener).show();
                    } else {
                        callback.onFailure(result);
                    }
                    break;
                case 9007:
                    // Type 2 selects the dialog variant; for init requests the callback can get
                    // onFailure now and another result after the dialog resends.
                    setHostRetryRequest(context,request,callback,2, jsonResult.getMsg());
                    callback.onFailure(result);
                    break;
                case 6001:
                case 6002:
                    // The callback stays silent until the captcha reports a pass, which resends,
                    // or a cancel, which fails.
                    retryHttpRequest(context, jsonResult.getCode(), request, result, callback);
                    break;
                case 429: // 受到API限流影响
                    setHostRetryRequest(context,request,callback,1, jsonResult.getMsg());
                    // Init requests skip onFailure because the limiting dialog resends them.
                    if(!request.getUrl().contains(SDK_INIT)){
                        callback.onFailure(result);
                    }
                    break;
                default:
                    callback.onFailure(result);
            }
        } else {
            callback.onFailure(result);
        }
    }

    /**
     * Shows the captcha, then waits for its result. A null result, or any ret other than 0 or 2,
     * does nothing, so the callback is never called. ret must be numeric text, or parseInt throws.
     */
    private  static <T> void retryHttpRequest(Context context, int code, Request request, T result,  GsonCallback<T> callback){
        CaptchaVerifier.getInstance().showCaptcha(context, code);
        CaptchaVerifier.getInstance().setCallback(new CaptchaVerifier.ResultCallback() {
            @Override
            public void onResult(RequestLimit requestLimit) {
                if(requestLimit == null){
                     return;
                }
                int ret = Integer.parseInt(requestLimit.getRet());
                switch (ret){
                    case 0:
                        // The body must be JSON with a common object; otherwise the exception is
                        // printed and no resend happens. On a pass, a requestLimit object holding
                        // randstr and ticket is added under common before the same Request is sent
                        // again.
                        String body = request.getBody();
                        try {
                            JSONObject requestLimitJson = new JSONObject();
                            requestLimitJson.put("randstr",requestLimit.getRandstr());
                            requestLimitJson.put("ticket",requestLimit.getTicket());
                            JSONObject bodyJson = new JSONObject(body);
                            JSONObject jsonCommon =  bodyJson.getJSONObject("common");
                            jsonCommon.put("requestLimit", requestLimitJson);
                            bodyJson.put("common", jsonCommon);
                            request.setBody(bodyJson.toString());
                            HttpManger.request(context, request, callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(CaptchaVerifier.getInstance().getCallback() != null){
                            CaptchaVerifier.getInstance().clearCallback();
                        }

                        break;
                    case 2:
                        // 取消验证码
                        LogUtils.d("user cancel captcha");
                        callback.onFailure(result);
                        break;
                }
            }
        });
    }

    private static <T> void setHostRetryRequest(Context context, Request request, GsonCallback<T> callback,int type, String msg){
        // Only init requests get the limiting view; type is 1 for code 429 and 2 for code 9007.
        // Other requests just flip the host flag through timeoutSetting and are not resent, so the
        // next request uses the other host.
        if(request.getUrl().contains(SDK_INIT)){
            CaptchaLimitingManager.getInstance().showLimitingTipsView(context,msg,type,false);
            CaptchaLimitingManager.getInstance().setCallHttpRequest(new CaptchaLimitingManager.CallHttpRequest() {
                @Override
                public void result(int state) {
                    // STATE_CODE_2 flips the host before resending; every state resends.
                    if(ConstantUtils.STATE_CODE_2 == state){
                        isHostTimeOut = !isHostTimeOut;
                    }
                    HttpManger.request(context, request, callback);
                }
            });
        } else {
            timeoutSetting(context,request);
        }
    }

    /**
     * Reads the type argument X from a callback declared as GsonCallback<X>, for example
     * ResultBean, and gives it to Gson in RequestTask.
     */
    private static <T> Type getTypeFromInterface(GsonCallback<T> callback) {
        Class<?> cls = callback.getClass();
        Type[] typeList = cls.getGenericInterfaces();
        ParameterizedType pt = (ParameterizedType) typeList[0];
        return pt.getActualTypeArguments()[0];
    }
}
