/*
 * Builds and sends the SDK's login and payment HTTP requests through HttpManger, using the single
 * instance from getInstance. Each endpoint method builds a JSON body, or none, and passes it to a
 * wrapper that adds an Authorization header where a token is given or set, plus the common query
 * string. The wrapper then hands off to a sender that picks the base host, request type and
 * loading behaviour. buildCommonParams and buildQueryString rebuild that query string on every
 * request with a fresh random value, and results come back only through the caller's GsonCallback.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.https.base.HttpManger;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.request.PayConsoleBean;
import com.torrevan.logic.login.bean.request.PayInitBean;
import com.torrevan.logic.login.bean.request.PayRedeemCode;
import com.torrevan.logic.login.bean.request.ReOrderBean;
import com.torrevan.logic.login.bean.response.OrderResponse;
import com.torrevan.logic.login.bean.response.RepurchaseItem;
import com.torrevan.logic.pay.PayParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PayApiClient {
    /**
     * 参数分隔符常量
     */
    public static final String PARAM_SEPARATOR = "&";
    public static final String KEY_VALUE_SEPARATOR = "=";
    public static final boolean isDebug = ConstantUtils.IS_DEBUG;
    /**
     * Volatile so the double-checked locking in getInstance hands every thread a fully built
     * instance.
     */
    public static volatile PayApiClient instance;
    /**
     * Replaced by a new map on each buildCommonParams call, so it holds only the parameters of the
     * latest request.
     */
    public Map<String, String> commonParams = new HashMap<>();

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static PayApiClient getInstance() {
        if (instance == null) {
            synchronized (PayApiClient.class) {
                if (instance == null) {
                    instance = new PayApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Sent as UPOST through postUpload. The Authorization header is added only when
     * Global.USER_TOKEN is non-empty; otherwise the request goes without it. The endpoint is
     * expected to end in "?" so the query string follows directly.
     */
    public void postWithToken(Context context, String endpoint, String jsonPayload, GsonCallback callback) {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(Global.USER_TOKEN)) {
            headers.put("Authorization", Global.USER_TOKEN);
        }
        String commonQueryString = getCommonQueryString();
        postUpload(context, endpoint + commonQueryString, jsonPayload, headers, callback);
    }


    /**
     * 拼接公共查询参数
     */
    public String getCommonQueryString() {
        // A new random value is drawn on each call, so repeated calls return different strings.
        return buildQueryString(buildCommonParams());
    }

    /**
     * 退款快照
     */
    public void queryRefundSnapshot(Context context, String productUserId, GsonCallback<ResultBean<ArrayList<RepurchaseItem>>> callback) {
        // An empty productUserId fails at once with an empty ResultBean, and no request is sent.
        if (TextUtils.isEmpty(productUserId)) {
            ResultBean<ArrayList<RepurchaseItem>> emptyResult = new ResultBean<>();
            callback.onFailure(emptyResult);
            return;
        }
        String commonQueryString = getCommonQueryString();
        String url = ApiEndpoints.refundSnapshotList;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productUserId", productUserId);
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so it reaches the caller rather
            // than the callback.
            throw new RuntimeException(e);
        }
        String payload = jsonObject.toString();
        LogUtils.d("Url=" + url);
        // Passing notShowLoading false means the loading view is not suppressed for this request.
        postWithTokenSilent(context, url, payload, false, callback);
    }

    /**
     * 公共参数
     *
     * @return 公共参数 Map
     */
    public final Map<String, String> buildCommonParams() {
        // A new map replaces the old one on each call, so a map returned earlier keeps its own
        // values.
        commonParams = new HashMap<>();
        // 版本号
        commonParams.put("v", "2.30.0.19.2");
        // 随机数
        commonParams.put("r", String.valueOf(new Random().nextInt(89999999) + 10000000));
        // 包名
        commonParams.put("p", Global.APP_PACKAGE_NAME);
        // r is nextInt(89999999) + 10000000, which ranges from 10000000 to 99999998, so it always
        // has eight digits. A null or empty package name still goes into the map, but
        // buildQueryString drops it.
        return commonParams;
    }

    /**
     * Same header and query-string handling as postWithToken, but sent as a plain POST through
     * postRequest, with no control over the loading view.
     */
    public void postWithTokenPlain(Context context, String endpoint, String jsonPayload,
                                   GsonCallback callback) {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(Global.USER_TOKEN)) {
            headers.put("Authorization", Global.USER_TOKEN);
        }
        String commonQueryString = getCommonQueryString();
        postRequest(context, endpoint + commonQueryString, jsonPayload, headers, callback);
    }

    public void getBindList(Context context, GsonCallback<ResultBean<Object>> callback) {
        String commonQueryString = getCommonQueryString();
        // The body is null, so only the Authorization header and the query string carry data.
        postWithTokenPlain(
                context,
                ApiEndpoints.bindList,
                null,
                callback
        );
    }

    /**
     * 静默请求
     *
     * @param endpoint        请求路径
     * @param jsonPayload     参数
     * @param notShowLoading  是否不显示 loading
     * @param callback        Callback: 请求回调封装对象
     */
    public void postWithTokenSilent(Context context, String endpoint, String jsonPayload,
                                    boolean notShowLoading, GsonCallback callback) {
        // Like postWithTokenPlain, but passes notShowLoading on to postRequestSilent so callers
        // can hide the loading view.
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(Global.USER_TOKEN)) {
            headers.put("Authorization", Global.USER_TOKEN);
        }
        String commonQueryString = getCommonQueryString();
        postRequestSilent(context, endpoint + commonQueryString, jsonPayload, headers, notShowLoading, callback);
    }

    public void requestGet(Context context, String endpoint, GsonCallback callback) {
        // GET requests get neither the common query string nor an Authorization header, and they
        // always hide the loading view.
        String prefix = isDebug ? ApiEndpoints.testHost : ApiEndpoints.prodHost;
        Request request = new Request.Builder()
                .setUrl(prefix + endpoint)
                .setContext(context)
                .setRequestType(Request.RequestType.GET)
                .setCallback(callback)
                .setNotShowLoading(true)
                .setModeType(SE.MODETYPE.LOCALMODE)
                .setContext(context)
                .builder();
        HttpManger.request(context, request, callback);
    }

    public void postWithAuth(Context context, String token, String endpoint, String jsonPayload, GsonCallback callback) {
         Map<String, String> headers = new HashMap<>();
        // The caller's token is set as given, even when null or empty, unlike the wrappers that
        // read Global.USER_TOKEN.
        headers.put("Authorization", token);
        String commonQueryString = getCommonQueryString();
        postRequest(context, endpoint + commonQueryString, jsonPayload, headers, callback);
    }

    public void postWithAuthAndPath(Context context, String token, String host,
                                    String endpoint, String jsonPayload, GsonCallback callback) {
         Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        String commonQueryString = getCommonQueryString();
        // Always hides the loading view, and an empty host falls back to centerHost.
        postToCenter(context, host, endpoint + commonQueryString, jsonPayload, headers, true, callback);
    }

    public final void postUpload(Context context, String endpoint, String data, Map<String, String> headers, GsonCallback callback) {
        // The only difference from postRequest is the UPOST request type.
        String baseUrl = isDebug ? ApiEndpoints.testHost : ApiEndpoints.prodHost;
        Request request = new Request.Builder()
                .setUrl(baseUrl + endpoint)
                .setParams(data)
                .setHeaders(headers)
                .setRequestType(Request.RequestType.UPOST)
                .setCallback(callback)
                .setModeType(SE.MODETYPE.LOCALMODE)
                .setContext(context)
                .builder();
        HttpManger.request(context, request, callback);
    }

    /**
     * 将一个 Map 转换为 URL 查询参数字符串
     *
     * @param params 需要转换的 Map，包含键值对
     * @return 拼接后的查询参数字符串
     */
    public final String buildQueryString(Map<String, String> params) {
        StringBuilder queryString = new StringBuilder();
        Set<String> keys = params.keySet();

        // HashMap iteration order is not fixed, so pair order can vary between calls. Values are
        // appended as they are, without URL encoding.
        for (String key : keys) {
            String value = params.get(key);
            // Pairs with a null or empty key or value are skipped. Example: {v=2.30.0.19.2,
            // r=12345678, p=""} gives v=2.30.0.19.2&r=12345678 in some order. An empty map gives
            // "".
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                // "&" is written only before the second and later kept pairs, so the string never
                // starts with a separator.
                if (queryString.length() > 0) {
                    queryString.append(PARAM_SEPARATOR);
                }
                queryString.append(key).append(KEY_VALUE_SEPARATOR).append(value);
            }
        }
        LogUtils.d(queryString.toString());
        return queryString.toString();
    }

    public void payInit(Context context, PayParams.PreOrderParamBean param, GsonCallback<ResultBean<PayInitBean>> callback) {
        String commonQueryString = getCommonQueryString();
        String url = ApiEndpoints.payInit;

        PayParams payParams = new PayParams();
        payParams.setPreOrderParam(param);
        // Gson writes the params, and the JSON is then reparsed so payNotifyUrl can be added
        // inside preOrderParam with the value of cpNotifyUrl.
        String payload = new Gson().toJson(payParams);
        try {
            JSONObject jsonObject = new JSONObject(payload);
            JSONObject order = jsonObject.optJSONObject("preOrderParam");
            // If preOrderParam is missing, requireNonNull throws a NullPointerException, which the
            // JSONException catch below does not handle.
            Objects.requireNonNull(order).put("payNotifyUrl", param.getCpNotifyUrl());
           payload = jsonObject.toString();
        } catch (JSONException e) {
            // On a JSONException the payload stays as Gson wrote it, without payNotifyUrl, and is
            // still sent.
            e.printStackTrace();
        }
        LogUtils.d("payUrl=" + url);

        postWithTokenPlain(context, url, payload, callback);
    }

    public void listRedeemCodes(Context context, int payType, GsonCallback<ResultBean<Object>> callback) {
        String commonQueryString = getCommonQueryString();
        String url = ApiEndpoints.redeemCodeList;
        PayRedeemCode payRedeemCode = new PayRedeemCode();
        payRedeemCode.setPayType(payType);
        // The body holds only payType, wrapped in PayRedeemCode.
        String data = new Gson().toJson(payRedeemCode);
        LogUtils.d("payUrl=" + url);

        postWithTokenPlain(context, url, data, callback);
    }

    public void getBindStatus(Context context, GsonCallback<ResultBean<Object>> callback) {
        String commonQueryString = getCommonQueryString();
        postWithTokenPlain(
                context,
                ApiEndpoints.bindStatus,
                null,
                callback
        );
    }

    public void queryPayResult(Context context, String cpOrderId, GsonCallback<ResultBean<Integer>> callback) {
        String commonQueryString = getCommonQueryString();
        String url = ApiEndpoints.queryResult;

        PayConsoleBean payConsoleBean = new PayConsoleBean();
        payConsoleBean.setOrderId(cpOrderId);
        String data = new Gson().toJson(payConsoleBean);

        // Unlike the other payment calls, this one goes through postWithToken and is therefore
        // sent as UPOST.
        postWithToken(context, url, data, callback);
    }

    public final void postRequest(Context context, String endpoint, String data, Map<String, String> headers, GsonCallback callback) {
        String baseUrl = isDebug ? ApiEndpoints.testHost : ApiEndpoints.prodHost;
        Request request = new Request.Builder()
                .setUrl(baseUrl + endpoint)
                .setParams(data)
                .setHeaders(headers)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .setModeType(SE.MODETYPE.LOCALMODE)
                .setContext(context)
                .builder();
        HttpManger.request(context, request, callback);
    }

    public final void postRequestSilent(Context context, String endpoint, String data,
                                   Map<String, String> headers, boolean notShowLoading, GsonCallback callback) {
        // Matches postRequest except that the caller's notShowLoading flag decides whether the
        // loading view is hidden.
        String baseUrl = isDebug ? ApiEndpoints.testHost : ApiEndpoints.prodHost;
        Request request = new Request.Builder()
                .setUrl(baseUrl + endpoint)
                .setParams(data)
                .setHeaders(headers)
                .setNotShowLoading(notShowLoading)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .setModeType(SE.MODETYPE.LOCALMODE)
                .setContext(context)
                .builder();
        HttpManger.request(context, request, callback);
    }

    /**
     * 中心服务请求，host 为空时使用默认中心地址
     */
    public final void postToCenter(Context context,String host, String endpoint, String data,
                              Map<String, String> headers, boolean notShowLoading, GsonCallback callback) {
        // A null or empty host uses centerHost. This is the only request sent in CENTERMODE;
        // all others use LOCALMODE.
        String baseUrl = host;
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = ApiEndpoints.centerHost;
        }
        Request request = new Request.Builder()
                .setUrl(baseUrl + endpoint)
                .setParams(data)
                .setHeaders(headers)
                .setNotShowLoading(notShowLoading)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .setModeType(SE.MODETYPE.CENTERMODE)
                .setContext(context)
                .builder();
        HttpManger.request(context, request, callback);
    }
    public void reorder(Context context, String sdkOrderId, int payType, GsonCallback<ResultBean<OrderResponse>> callback) {
        String commonQueryString = getCommonQueryString();
        String url = ApiEndpoints.reorderPath;
        ReOrderBean reOrderBean = new ReOrderBean(sdkOrderId, payType);
        String data = new Gson().toJson(reOrderBean);
        LogUtils.d("payUrl=" + url);
        // Sent with the loading view left on. The body is a ReOrderBean built from the SDK order
        // id and payType.
        postWithTokenSilent(context, url, data, false, callback);
    }
}
