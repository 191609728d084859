/*
 * Runs the app's in-app payment flow and recovers Google Play purchases that were paid but not yet
 * consumed. A payment starts with a server init call that either opens an H5 payment page or hands
 * off to a native channel found in the PayChannel registry, which is built lazily. Order results
 * are polled on a main-thread handler with a shared retry counter. Unconsumed purchases are
 * queried from Billing, matched to fee points, kept in purchaseMap, given a server order,
 * reported, and then consumed with limited retries. queryPurchases must fill purchaseMap before
 * requestPreOrder reads it.
 */
package com.torrevan.logic.pay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.request.PayInitBean;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.billing.BillingManger;
import com.torrevan.logic.pay.billing.FeePointList;
import com.torrevan.logic.pay.billing.Feepoint;
import com.torrevan.logic.pay.billing.GoogleReceipt;
import com.torrevan.logic.pay.billing.GooglePayChannel;
import com.torrevan.logic.pay.billing.IFeeInfoCallBack;
import com.torrevan.logic.pay.billing.PayChannel;
import com.torrevan.logic.pay.billing.ProductInfo;
import com.torrevan.logic.pay.billing.PurchaseQueryCallBack;
import com.tencent.mmkv.MMKV;

import app.api.PayApiClient;
import app.api.ApiEndpoints;

import lorvenex.HuaweiPayHelper;
import extpay.PayChannelThirteen;
import fenrelin.DmmPayPlugin;
import allarix.LeiDianPay;
import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHelper {

    /**
     * Shared by every polling chain started through queryPayStatusDelayed, so two orders polled at
     * once advance the same count. It is set back to 0 on a confirmed payment or when the limit is
     * reached.
     */
    public static int retryCount = 0;
    /**
     * Counts failed consume attempts for consumePurchase and is compared against reTryCountTC. It
     * is set back to 0 after a successful consume or when the limit is passed.
     */
    public static int consumeRetryCount = 0;

    public static int getRetryCount() {
        return retryCount;
    }

    public static HashMap getPurchaseMap() {
        return purchaseMap;
    }

    /**
     * Post-increment returns the old value: if the count is 3, this returns 3 and leaves
     * retryCount at 4.
     */
    public static int incrementRetryCount() {
        return retryCount++;
    }

    /**
     * Same post-increment rule as incrementRetryCount, applied to the consume counter.
     */
    public static int incrementConsumeRetryCount() {
        return consumeRetryCount++;
    }

    public static int setRetryCount(int count) {
        retryCount = count;
        return retryCount;
    }


    public static int setConsumeRetryCount(int count) {
        consumeRetryCount = count;
        return consumeRetryCount;
    }

    /**
     * Bound to the main looper, so delayed polls run on the UI thread whatever thread scheduled
     * them. The dispatchMessage override only delegates to the superclass.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };

    /**
     * Keyed by fee point id. queryPurchases fills it and requestPreOrder reads from it. A second
     * purchase that maps to the same fee point replaces the first one.
     */
    public static final HashMap<Integer, Purchase> purchaseMap = new HashMap<>();


    /**
     * Reads the order fields from payInfo, then asks the server for the result of the zfId order.
     * Data 2 confirms payment, resets the poll counter and records the recharge. Any other data
     * value schedules another delayed poll. A non-200 code or onFailure ends the chain without
     * notifying anyone.
     */
    public static void checkPayStatusFromJson(Context context, String payInfo) {
        try {
            JSONObject jsonObject = new JSONObject(payInfo);
            // optInt returns 0 and optString returns an empty string when a key is missing, so
            // absent fields still reach recharge.
            int feepointId = jsonObject.optInt("zfMn");
            String currency = jsonObject.optString("amountType");
            String cpOrderId = jsonObject.optString("gameZfId");
            String orderId = jsonObject.optString("zfId");
            String channelZfId = jsonObject.optString("channelZfId");
            String goodId = jsonObject.optString("buyProductId");
            String channelName = jsonObject.optString("method");
            String couponId = jsonObject.optString("coupon");

            PayApiClient.getInstance().queryPayResult(context, orderId,
                    new GsonCallback<ResultBean<Integer>>() {

                        @Override
                        public void onFinish(ResultBean<Integer> response) {

                            if (response.getCode() == 200) {
                                if (2 == response.getData().intValue()) {

                                    PayHelper.setRetryCount(0);
                                    // orderId fills both order-id arguments of recharge.
                                    CommonUtils.recharge(context, feepointId, currency, cpOrderId, orderId, orderId, goodId, channelName, couponId);
                                } else {
                                    PayHelper.queryPayStatusDelayed(context, payInfo);
                                }
                            }
                        }

                        @Override
                        public void onFailure(ResultBean<Integer> response) {

                        }
                    });

        } catch (JSONException e) {
            // Malformed JSON is only logged. No poll is scheduled, so polling stops here.
            e.printStackTrace();
        }
    }


    /**
     * Sends the requested ids together with the device country and the user-chosen country from
     * the "locale" preferences (empty when none is stored) to the product detail endpoint. Each
     * returned detail becomes a ProductInfo. The callback gets 0 with the list on success, or -1
     * with null on failure or missing data. Failures with a response are also logged through
     * aliYunSls.
     */
    public static void queryFeepointDetails(Activity activity, List<Integer> feepointIds, IFeeInfoCallBack callback) {
        FeePointList feePointList = new FeePointList(feepointIds);
        String deviceCountry = Locale.getDefault().getCountry();
        feePointList.setDeviceCountryCode(deviceCountry);
        SharedPreferences localePreferences = SharedPreferencesUtils.getSharedPreferences(activity, "locale");
        String userSelectedCountry = localePreferences.getString("localeKey", "");
        feePointList.setUserChooseCountryCode(userSelectedCountry);
        PayApiClient.getInstance().postWithTokenSilent(activity, "/charge/pay/listProductIdDetail?", new Gson().toJson(feePointList), true,
                new GsonCallback<ResultBean<List<FeePointDetail>>>() {
                    @Override
                    public void onFailure(ResultBean<List<FeePointDetail>> response) {
                        if (response != null) {
                            CommonUtils.aliYunSls_getFeepointFail(activity, String.valueOf(response.getCode()), response.getMsg());
                        }
                        callback.infoCallBack(-1, null);


                    }

                    @Override
                    public void onFinish(ResultBean<List<FeePointDetail>> response) {
                        if (response != null && response.getData() != null) {
                            List<FeePointDetail> feePointDetails = response.getData();
                            List<ProductInfo> productList = new ArrayList<>();
                            for (FeePointDetail detail : feePointDetails) {
                                // The fee point id arrives as text and must be numeric.
                                // Integer.parseInt throws NumberFormatException on anything else,
                                // and that aborts the whole loop.
                                ProductInfo product = new ProductInfo(
                                        Integer.parseInt(detail.getFeepointId()),
                                        detail.getProductId(),
                                        detail.getType(),
                                        String.valueOf(detail.getPrice()),
                                        detail.getPriceCents(),
                                        detail.getCurrency(),
                                        detail.getTitle(),
                                        detail.getDescription());
                                product.setType(detail.getType());
                                // Price in dollars and the symbol are not constructor arguments,
                                // so they are set after construction, and update(detail) runs
                                // last.
                                product.setPriceDollars(detail.getPriceDollars());
                                product.setSymbol(detail.getSymbol());
                                product.update(detail);
                                productList.add(product);
                            }
                            // An empty data list still reports success: code 0 with an empty list,
                            // not -1.
                            callback.infoCallBack(0, productList);
                        } else {
                            if (response != null) {
                                CommonUtils.aliYunSls_getFeepointFail(activity, String.valueOf(response.getCode()), response.getMsg());
                            }
                            callback.infoCallBack(-1, null);
                        }
                    }
                });

    }


    /**
     * Checks immediately. Retries go through queryPayStatusDelayed instead.
     */
    public static void queryPayStatus(Context context, String payInfo) {
        checkPayStatusFromJson(context, payInfo);
    }

    /**
     * Each call waits 3000 ms, then checks the shared counter before querying. Trace: runs that
     * see counts 0 through 9 each increment the counter and query. The next run sees 10, resets to
     * 0 and stops. That gives at most 10 delayed queries, about 30 seconds. An empty payInfo is
     * ignored.
     */
    public static void queryPayStatusDelayed(Context context, String payInfo) {
        if (TextUtils.isEmpty(payInfo)) return;
        int queryInterval = 3000;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getRetryCount() >= 10) {
                    setRetryCount(0);
                    return;
                }
                incrementRetryCount();

                queryPayStatus(context, payInfo);

            }
        }, queryInterval);
    }

    /**
     * Asks the server how to pay for this order, then dispatches. Failures reach the listener with
     * code 1006 or the server's code. Codes 4420 and 4421 only show a dialog. With the
     * payment-terms switch on, payment opens an H5 page on the returned domain; otherwise the
     * registered channel for the server's pay type handles it.
     */
    public static void startPay(Activity activity, PayParams.PreOrderParamBean preOrderParams, PayManager.PayCallBackListener listener) {

        // Stored before validation, so ConstantUtils.payParams reflects this attempt even when it
        // is rejected just below.
        saveOrderParams(preOrderParams);

        if (TextUtils.isEmpty(preOrderParams.getFeePointId())) {
            listener.onPayListener(1006, "get Pay Init Params Failed");

            return;
        }

        PayApiClient.getInstance().payInit(activity, preOrderParams, new GsonCallback<ResultBean<PayInitBean>>() {
            @Override
            public void onFailure(ResultBean<PayInitBean> response) {
                if (response == null) {
                    listener.onPayListener(1006, "get Pay Init Params Failed");
                    return;
                }

                int code = response.getCode();

                // 3002 is the only failure code that also shows its message as a toast before
                // forwarding it.
                if (3002 == code) {
                    ToastUtils.show(activity, response.getMsg());
                    listener.onPayListener(code, response.getMsg());
                } else {
                    listener.onPayListener(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void onFinish(ResultBean<PayInitBean> response) {
                if (response == null) {
                    listener.onPayListener(1006, "get Pay Init Params Failed");
                    return;
                }
                // The listener is not called for these two codes. The dialog is shown on the UI
                // thread because this callback's thread is not assumed.
                if (4420 == response.getCode() || 4421 == response.getCode()) {
                    String msg = response.getMsg();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new MessageDialog(activity, msg).show();
                        }
                    });
                    return;
                }

                PayInitBean payInitBean = response.getData();
                if (payInitBean == null) {
                    listener.onPayListener(response.getCode(), response.getMsg());
                    return;
                }


                PayChannel channel = null;

                if (payInitBean.isPaymentTermsSwitch()) {
                    String h5PayURL = payInitBean.getH5Url();
                    String domainUrl = payInitBean.getDomainUrl();
                    // The H5 branch needs a domain. Without one, the init response code and
                    // message go back to the listener.
                    if (TextUtils.isEmpty(domainUrl)) {
                        listener.onPayListener(response.getCode(), response.getMsg());
                        return;
                    }
                    // 需要将domainUrl 动态加入请求支付的domain中
                    ApiEndpoints.payDomain = response.getData().getDomainUrl();
                    PayManager.getInstance().turnToPay(h5PayURL, activity);

                    return;
                } else {

                    // Channels are built only when the registry is empty, so a registry that
                    // already holds any channel is left unchanged.
                    if (PayChannel.getInstances().size() == 0) {
                        initPayChannels(activity);
                    }

                    // The pay type is recorded globally before the lookup, so it holds the
                    // server's type even when no channel matches.
                    Global.CURRENTPAYTYPE = payInitBean.getPayType();
                    channel = PayChannel.getInstances().get(payInitBean.getPayType());
                }

                if (channel == null) {
                    listener.onPayListener(1006, "unknown pay type ,consult Server Developer to Config");
                    return;
                }

                // The order start is logged only after a channel has been found, right before that
                // channel takes over.
                CommonUtils.aliYunSls_getOrderStart(activity, preOrderParams.getCpOrderId());
                channel.pay(activity, preOrderParams, listener);
            }
        });

    }


    public static Feepoint findFeepoint(String payAppId) {
        return findFeepointByPayAppId(payAppId);
    }


    public static String createOrderReport(String clientStatus, String receipt, String orderId) {
        return buildOrderReportJson(clientStatus, receipt, orderId);
    }


    /**
     * Also serves as the retry entry that consumePurchase calls on each failed attempt.
     */
    public static void consumeAndReport(Activity activity, Purchase purchase, String reportData, String cpOrderId, String orderId, int feepointId, String currency, String goodId) {
        consumePurchase(activity, purchase, reportData, cpOrderId, orderId, feepointId, currency, goodId);
    }

    /**
     * Creates one instance of each of the five channel types in a local map. Only the instances
     * whose isSupported returns true get preparePay and then initPay. A null activity skips
     * everything. HashMap iteration order is unspecified, so the order in which channels
     * initialise is not fixed.
     */
    public static void initPayChannels(Activity activity) {

        if (activity == null) {
            return;
        }

        HashMap<Integer, PayChannel> channels = new HashMap<>();

        channels.put(PayChannel.PAY_TYPE_GOOGLE, new GooglePayChannel());

        channels.put(PayChannel.PAY_TYPE_HUAWEI, new HuaweiPayHelper());
        channels.put(PayChannel.PAY_TYPE_ONE_STORE, new PayChannelThirteen());
        channels.put(PayChannel.PAY_TYPE_DMM, new DmmPayPlugin());
        channels.put(PayChannel.PAY_TYPE_LEIDIAN, new LeiDianPay());

        //这个initPay步骤在应用启动时候执行的话， 做一个支付方式的开关，不打开的方式不需要进行监听了
        for (PayChannel channel : channels.values()) {
            if (channel.isSupported()) {
                channel.preparePay();
                channel.initPay(activity);
            }
        }
    }


    /**
     * Builds channels if the registry is empty. It then relies on the entry under PAY_TYPE_HUAWEI
     * being a HuaweiPayHelper, since the cast throws ClassCastException for any other type.
     */
    public static void queryHuaweiFeePoints(Activity activity, List<Integer> feepointIds, IFeeInfoCallBack callback) {
        if (PayChannel.getInstances().isEmpty()) {
            initPayChannels(activity);
        }
        HuaweiPayHelper helper = (HuaweiPayHelper) PayChannel.getInstances().get(PayChannel.PAY_TYPE_HUAWEI);
        helper.queryFeepoints(activity, feepointIds, callback);
    }

    /**
     * Linear search of Global.GOOGLE_FEEPOINT_LIST for a case-insensitive payAppId match, where
     * the first match wins. It returns null when the list is null, empty, or has no match.
     * queryPurchases passes a Google product id here.
     */
    public static Feepoint findFeepointByPayAppId(String payAppId) {
        Feepoint find = null;

        List<Feepoint> curFeepointList = Global.GOOGLE_FEEPOINT_LIST;
        if (curFeepointList == null || curFeepointList.size() == 0) {
            return find;
        }

        for (Feepoint feepoint : Global.GOOGLE_FEEPOINT_LIST) {
            if (feepoint.getPayAppId().equalsIgnoreCase(payAppId)) {
                find = feepoint;
                break;
            }
        }
        return find;
    }

    /**
     * Copies the order and role fields into a new ParamOrderBean and publishes it as
     * ConstantUtils.payParams, replacing whatever the previous payment stored.
     */
    public static void saveOrderParams(PayParams.PreOrderParamBean bean) {
        ParamOrderBean paramOrderBean = new ParamOrderBean();
        paramOrderBean.setAmountType(bean.getAmountType());
        paramOrderBean.setClientStatus(bean.getClientStatus());
        paramOrderBean.setClientType(bean.getClientType());
        paramOrderBean.setCpExtendParam(bean.getCpExtendParam());
        paramOrderBean.setCpOrderId(bean.getCpOrderId());
        paramOrderBean.setCurrencyLimit(bean.isCurrencyLimit());
        paramOrderBean.setGoodDesc(bean.getGoodDesc());
        paramOrderBean.setGoodId(bean.getGoodId());
        paramOrderBean.setGoodName(bean.getGoodName());
        paramOrderBean.setMoney(bean.getMoney());
        paramOrderBean.setNetwork(bean.getNetwork());
        paramOrderBean.setPhoneModel(bean.getPhoneModel());
        paramOrderBean.setRoleId(bean.getRoleId());
        paramOrderBean.setRoleLevel(bean.getRoleLevel());
        paramOrderBean.setRoleName(bean.getRoleName());
        paramOrderBean.setRolePower(bean.getRolePower());
        paramOrderBean.setRoleVip(bean.getRoleVip());
        paramOrderBean.setServerId(bean.getServerId());
        paramOrderBean.setServerName(bean.getServerName());
        paramOrderBean.setUserId(bean.getUserId());

        ConstantUtils.payParams = paramOrderBean;
    }


    /**
     * The fee point id is read from the default MMKV under the order id as key. decodeInt gives 0
     * when the key is absent, and that is turned into null so Gson, which drops null fields by
     * default, omits it. The receipt object is always attached, but holds the receipt only when
     * one is given.
     */
    public static String buildOrderReportJson(String status, String receipt, String orderId) {
        OrderReportParams params = new OrderReportParams();
        params.setOrderId(orderId);
        params.setClientStatus(status);
        MMKV mmkv = MMKV.defaultMMKV();
        int feepointId = mmkv.decodeInt(orderId);
        params.setFeepointId(feepointId == 0 ? null : feepointId);
        GoogleReceipt googleReceipt = new GoogleReceipt();
        if (!TextUtils.isEmpty(receipt)) {
            googleReceipt.setReceipt(receipt);
        }
        params.setGoogleReceipt(googleReceipt);
        String reportData = new Gson().toJson(params);
        LogUtils.e("createReportCache  Report Data  ==== " + reportData);
        return reportData;
    }


    /**
     * consumePurchase stops once the counter exceeds this. Trace: the attempt at 0 fails and the
     * count becomes 1, a retry fails and it becomes 2, another fails and it becomes 3. The next
     * call sees 3 > 2, resets and returns, so at most three consume attempts are made.
     */
    private static final int reTryCountTC = 2;


    /**
     * Same lazy registry setup as the Huawei query. It relies on the PAY_TYPE_LEIDIAN entry being
     * a LeiDianPay.
     */
    public static void queryLeiDianFeePoints(Activity activity, List<Integer> feepointIds, IFeeInfoCallBack callback) {
        if (PayChannel.getInstances().isEmpty()) {
            initPayChannels(activity);
        }
        LeiDianPay channel = (LeiDianPay) PayChannel.getInstances().get(PayChannel.PAY_TYPE_LEIDIAN);
        channel.fetchFeePoints(activity, feepointIds, callback);

    }

    /**
     * Same lazy registry setup. It relies on the PAY_TYPE_GOOGLE entry being a GooglePayChannel.
     */
    public static void queryBillingFeePoints(Activity activity, List<Integer> feepointIds, IFeeInfoCallBack callback) {

        if (PayChannel.getInstances().isEmpty()) {
            initPayChannels(activity);
        }

        GooglePayChannel channel = (GooglePayChannel) PayChannel.getInstances().get(PayChannel.PAY_TYPE_GOOGLE);
        channel.queryFeepoints(activity, feepointIds, callback);
    }

    /**
     * Finds INAPP purchases that Billing still reports, maps each to a fee point, and fills
     * purchaseMap. An empty result calls back with null. Unmatched purchases add nothing, and if
     * none match the callback is not called at all. Unsupported Billing or a non-OK response also
     * ends without a callback.
     */
    public static void queryPurchases(Activity activity, final PurchaseQueryCallBack callback) {
        // A new instance is created here only to ask isSupported. The registry is not used.
        GooglePayChannel channel = new GooglePayChannel();
        if (!channel.isSupported()) {
            return;
        }
        BillingManger.getInstance().init(activity);
        // 借助Billing SDK 查询已购买未消耗的商品
        BillingClient billingClient = BillingManger.getInstance().getBillingClient();

        BillingManger.getInstance().startConnection(new Runnable() {
            @Override
            public void run() {
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP) // 一次性商品类型为INAPP
                        .build();
                billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            LogUtils.i("Got a purchase   onQueryPurchasesResponse : " + billingResult.getResponseCode());
                            return;
                        }



                        // 已购买未消耗商品在这里
                        if (list.isEmpty()) {
                            callback.onIdsReceived(null);
                            return;
                        }
                        List<Integer> ids = null;
                        for (Purchase purchase : list) {
                            // Only the first product id of each purchase is used to find its fee
                            // point.
                            Feepoint feepoint = PayHelper.findFeepoint(purchase.getProducts().get(0));
                            if (feepoint != null) {
                                // Stored so requestPreOrder can later find the Purchase for its
                                // fee point id and build the receipt report.
                                PayHelper.getPurchaseMap().put(feepoint.getFeepointId(), purchase);
                                if (ids == null) {
                                    ids = new ArrayList<>();
                                }
                                ids.add(feepoint.getFeepointId());
                            }
                        }
                        if (ids != null) {
                            if (callback == null) {
                                return;
                            }
                            callback.onIdsReceived(ids);
                        }
                    }
                });
            }
        });
    }


    /**
     * Consumes the purchase token through Billing. On OK, it resets the counter, drops reportData
     * from the upload set and tells PayManager the payment succeeded with state 2. On any other
     * response, it increments the counter and retries at once with no delay, until the
     * reTryCountTC limit ends the chain silently. The order fields are only carried along for
     * those retries.
     */
    public static void consumePurchase(Activity activity, Purchase purchase, String reportData, String cpOrderId, String orderId, int feepointId, String currency, String goodId) {
        if (consumeRetryCount > reTryCountTC) {
            PayHelper.setConsumeRetryCount(0);
            return;
        }
        ConsumeParams consumeParams = ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        BillingManger.getInstance().getBillingClient().consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                LogUtils.i("consumeAsync Data  ==== " + billingResult.getResponseCode() + " . " + billingResult.getDebugMessage());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    PayHelper.setConsumeRetryCount(0);
                    BillingManger.getInstance().getOrderReport().removeFromUploadSet(reportData);
                    PayManager.getInstance().payCallbackHandler(activity, 2, GetResUtils.getString(activity, "pay_result_paySuccess"));
                } else {
                    PayHelper.incrementConsumeRetryCount();
                    consumeAndReport(activity, purchase, reportData, cpOrderId, orderId, feepointId, currency, goodId);
                }
            }
        });
    }


    /**
     * Creates a center order with the user token, then turns the returned order id into the cp
     * order id of a new PreOrderParamBean. Role, server, fee point, prop, currency and region come
     * from params, the user id from Global, plus a fixed notify URL. The result goes on to
     * requestPreOrder. Failures reach the listener, with -1 when there is no response.
     */
    public static void createCenterOrder(Activity activity, PayParams.CenterPreOrderParamBean params, PayManager.PayCallBackListener listener) {
        PayApiClient.getInstance().postWithAuthAndPath(activity,
                Global.USER_TOKEN,
                "",
                "/pay/order/pre?",
                new Gson().toJson(params),
                new GsonCallback<ResultBean<CenterOrder>>() {
                    @Override
                    public void onFinish(ResultBean<CenterOrder> response) {
                        CenterOrder centerOrder = response.getData();
                        String cpCenterOrderId = centerOrder.getOrderId();
                        PayParams.PreOrderParamBean newParams = new PayParams.PreOrderParamBean();
                        newParams.setCpOrderId(cpCenterOrderId);
                        newParams.setRoleId(params.getRoleId());
                        newParams.setRoleName(params.getRoleName());
                        newParams.setServerId(params.getServerId());
                        newParams.setServerName(params.getServerName());
                        // The fee point id is stored as text here. requestPreOrder turns it back
                        // into an Integer key with Integer.valueOf to look up purchaseMap.
                        newParams.setFeePointId(String.valueOf(params.getFeepointId()));
                        newParams.setGoodName(params.getPropName());
                        newParams.setCpExtendParam(params.getCpExtendParam());
                        newParams.setGoodId(params.getPropId());
                        newParams.setUserId(Global.USER_ID);
                        newParams.setCurrency(params.getCurrency());
                        newParams.setRegion(params.getRegion());
                        newParams.setCpNotifyUrl("https://notify.example/pay/notify/sdk");
                        PayHelper.requestPreOrder(activity, newParams, listener);
                    }

                    @Override
                    public void onFailure(ResultBean<CenterOrder> response) {
                        if (response == null) {
                            listener.onPayListener(-1, "center consumer  error");
                        } else {
                            listener.onPayListener(response.getCode(), response.getMsg());
                        }
                    }
                });

    }

    /**
     * Creates the server order, then builds a receipt report with client status "0" and the
     * purchase's original JSON. The report is added to the upload set before cached receipts are
     * uploaded. When an upload comes back with state 2 and a message, it records the recharge as
     * "GOOGLE" and consumes the purchase, passing the message as the report data to remove. The
     * purchase must already be in purchaseMap, which queryPurchases fills.
     */
    public static void requestPreOrder(Activity activity, PayParams.PreOrderParamBean bean, PayManager.PayCallBackListener listener) {
        PayApiClient.getInstance().postWithTokenSilent(activity,
                "/charge/pay/preOrder?", new Gson().toJson(bean), true,
                new GsonCallback<ResultBean<PreOrderResponse>>() {
                    @Override
                    public void onFinish(ResultBean<PreOrderResponse> response) {
                        String orderId = response.getData().getOrderId();
                        // With no fee point id, the order has been created but no report is made
                        // and the listener is not called.
                        if (TextUtils.isEmpty(bean.getFeePointId())) return;
                        Purchase purchase = (Purchase) PayHelper.getPurchaseMap().get(Integer.valueOf(bean.getFeePointId()));
                        String report = PayHelper.createOrderReport("0", purchase.getOriginalJson(), orderId);
                        BillingManger.getInstance().getOrderReport().addToUploadSet(report);

                        DebugHelper.getInstance().isDebugOn();

                        BillingManger.getInstance().getOrderReport().uploadCachedReceipts(activity, new BillingManger.ConsumeListener() {
                            @Override
                            public void consumeState(int state, String msg) {
                                // Only state 2 with a non-empty message leads to recharge and
                                // consume. Any other upload result does nothing here, so the
                                // report stays in the upload set.
                                if (!TextUtils.isEmpty(msg) &&
                                        2 == state) {
                                    CommonUtils.recharge(activity,
                                            response.getData().getZfMn(),
                                            response.getData().getCurrency(),
                                            bean.getCpOrderId(), orderId, orderId,
                                            bean.getGoodId(), "GOOGLE", null);
                                    consumeAndReport(activity, purchase, msg, bean.getCpOrderId(), orderId,
                                            response.getData().getZfMn(), response.getData().getCurrency(), bean.getGoodId());
                                }
                            }
                        });
                    }

                    // Failures reach the listener with the server code, or -1 when there is no
                    // response at all.
                    @Override
                    public void onFailure(ResultBean<PreOrderResponse> response) {
                        if (response == null) {
                            listener.onPayListener(-1, " consumer  error");
                        } else {
                            listener.onPayListener(response.getCode(), response.getMsg());
                        }
                    }
                });
    }


}
