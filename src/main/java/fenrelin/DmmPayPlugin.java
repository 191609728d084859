/*
 * Runs purchases through a third-party in-app payment bridge held in the static thirdPay. initPay
 * must run before pay: it creates the bridge, the receipt uploader and installs callback. pay
 * requests a server pre-order, records orderId and feePointId, and hands the order parameters to
 * the bridge. The bridge answers through callback, which turns those recorded ids plus the
 * bridge's receipt and signature into a JSON report, queues it, uploads it, and on a successful
 * upload consumes the purchase and drops the report from the queue.
 */
package fenrelin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.reflex.CallToolForInapp;
import com.torrevan.baselib.reflex.ICmgeThirdPay;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.OrderReportParams;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.PreOrderResponse;
import com.torrevan.logic.pay.billing.BillingManger;
import com.torrevan.logic.pay.billing.PayChannel;
import com.torrevan.logic.pay.billing.ReceiptUploader;
import com.torrevan.logic.pay.dmm.DmmReceipt;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;

import app.api.PayApiClient;

public class DmmPayPlugin extends PayChannel {

    /**
     * Static, so every instance shares the bridge from the most recent initPay; it stays null when
     * initialisation returned nothing.
     */
    public static ICmgeThirdPay thirdPay;

    /**
     * Numeric form of the fee point id, set in pay and also persisted to MMKV keyed by order id.
     */
    public int feePoint = 0;
    public Activity activity;
    public ReceiptUploader receiptUploader;
    /**
     * orderId and feePointId hold only the latest order; a second pay before the result arrives
     * overwrites what notifyPayResult attaches to the receipt.
     */
    public String orderId = "";
    public String feePointId = "";

    /**
     * Bridge callbacks: callbackFromPlugin passes a message straight to PayManager, while
     * notifyPayResult drives receipt reporting and consumption.
     */
    public final ICmgeThirdPay.ICmgeThirdPayCallBack callback = new ICmgeThirdPay.ICmgeThirdPayCallBack() {
        @Override
        public void callbackFromPlugin(HashMap<String, Object> hashMap) {
            int statusCode = (Integer) hashMap.get("statusCode");
            String desc = (String) hashMap.get("desc");
            String orderId = (String) hashMap.get("orderId");
            String productName = (String) hashMap.get("product_Name");

            // The handler always receives the fixed code 1006 together with the bridge's
            // description, whatever statusCode was.
            PayManager.getInstance().payCallbackHandler(getActivity(), 1006, desc);
        }

        @Override
        public void notifyPayResult(boolean isSuccess, int errorCode, String desc, HashMap<String, Object> hashMap) {
            String orderState = (String) hashMap.get("orderState");
            String receipt = (String) hashMap.get("OriginalJson");
            String sign = (String) hashMap.get("Signature");

            // Pairs the bridge's order state, receipt and signature with the fee point id and
            // order id recorded during pay.
            String reportCache = createReportCache(orderState, getFeePointId(), getOrderId(),
                receipt, sign);

            // The report enters the upload set before the upload, and it leaves only through
            // removeFromUploadSet below, so a failed upload keeps it queued.
            getReceiptUploader().addToUploadSet(reportCache);
            getReceiptUploader().uploadCachedReceipts(getActivity(), new BillingManger.ConsumeListener() {
                @Override
                public void consumeState(int resultCode, String message) {
                    // Only result code 2 leads to consumption; the callback's message is what gets
                    // removed from the upload set, so it must match the cached report entry.
                    if (2 == resultCode) {
                        thirdPay.channelConsume(hashMap);
                        getReceiptUploader().removeFromUploadSet(message);
                    } else {
                        Log.i("dmmpay", " consume failed");
                    }
                }
            });
        }
    };

    @Override
    public boolean isSupported() {
        // Detects the DMM payment SDK by loading one of its classes by name; the result is true
        // only when that lookup succeeds.
        boolean available;
        try {
            Class.forName("com.dmm.games.api.opensocial.DmmGamesPaymentApi");
            available = true;
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    @Override
    public void register() {
        getInstances().put(PAY_TYPE_DMM, this);
    }

    @Override
    public void initPay(Activity activity) {
        this.activity = activity;
        // Passes the activity, the current user id as a string and the constant 13 to the
        // reflective initialiser.
        DmmPayPlugin.thirdPay = CallToolForInapp.init(CallToolForInapp.THIRD_INAPP_TYPE.DMMPAY, activity, String.valueOf(Global.USER_ID), 13);
        // On a null bridge this returns early, leaving receiptUploader null and no callback
        // installed.
        if (DmmPayPlugin.thirdPay == null)
            return;
        receiptUploader = new ReceiptUploader();
        DmmPayPlugin.thirdPay.setCallBack(callback);
    }

    @Override
    public void pay(final Activity activity, PayParams.PreOrderParamBean preOrder, final PayManager.PayCallBackListener listener) {
        // Asks the bridge to consume with an empty map before any new order is created.
        DmmPayPlugin.thirdPay.channelConsume(new HashMap<>());

        // Recorded before the request so notifyPayResult can tag the receipt with it.
        feePointId = preOrder.getFeePointId();
        // Sends the pre-order bean as JSON; onFinish or onFailure then decides the next step.
        PayApiClient
                .getInstance()
                .postWithTokenSilent(activity, "/charge/pay/preOrder?", new Gson().toJson(preOrder), true, new GsonCallback<ResultBean<PreOrderResponse>>() {

                    @Override
                    public void onFinish(ResultBean<PreOrderResponse> response) {
                        if (response == null) {
                            listener.onPayListener(response.getCode(), response.getMsg());
                            return;
                        }
                        // Missing data, or below missing DMM pay info, ends the flow by reporting
                        // the server's code and message.
                        if (response.getData() == null) {
                            listener.onPayListener(response.getCode(), response.getMsg());
                            return;
                        }
                        PreOrderResponse preResp = response.getData();
                        // Kept both locally for the map below and in the field read later by the
                        // callback.
                        String orderId = DmmPayPlugin.this.orderId = preResp.getOrderId();
                        PreOrderResponse.DMMPayInfo dmmPayInfo = preResp.getDmmPayInfo();
                        if (dmmPayInfo == null) {
                            listener.onPayListener(response.getCode(), response.getMsg());
                            return;
                        }

                        String payAppId = dmmPayInfo.getPayAppId();
                        // Uses parseInt directly, so a non-numeric fee point id throws here
                        // instead of falling back to 0 as parseFeePoint does.
                        setFeePoint(Integer.parseInt(preOrder.getFeePointId()));

                        // Parameters for the bridge's pay call: user id, server order id, client
                        // order id, the pay app id under "ProductId", and the API key.
                        HashMap<String, Object> payRespParam = new HashMap<>();
                        payRespParam.put("accountid", Global.USER_ID + "");
                        payRespParam.put("orderid", orderId);
                        payRespParam.put("cpOrderid", preOrder.getCpOrderId());
                        payRespParam.put("ProductId", payAppId);
                        payRespParam.put("apiKey", dmmPayInfo.getApiKey());
                        // Stores the fee point in the default MMKV store under the server order
                        // id.
                        MMKV.defaultMMKV().encode(orderId, getFeePoint());

                        // Writes currency and amount into the shared ConstantUtils.payParams
                        // before the tracking calls.
                        ConstantUtils.payParams.setAmountType(preResp.getCurrency());
                        ConstantUtils.payParams.setMoney(preResp.getZfMn());
                        CommonUtils.sdkInitiatedCheckoutV2(activity, String.valueOf(preResp.getZfMn()), preResp.getCurrency(), preOrder.getCpOrderId(), orderId, null, preOrder.getGoodId());
                        CommonUtils.aliYunSls_getOrderSuccess(activity, "charge", orderId, preOrder.getCpOrderId());

                        // Starts the DMM purchase; its outcome comes back through callback, not
                        // through listener.
                        DmmPayPlugin.thirdPay.pay(activity, payRespParam);
                    }

                    @Override
                    public void onFailure(ResultBean<PreOrderResponse> response) {
                        // Logs the failure with the client order id, then forwards the server's
                        // code and message to the caller.
                        CommonUtils.aliYunSls_getOrderFail(activity, "charge", preOrder.getCpOrderId(), String.valueOf(response.getCode()), response.getMsg());
                        listener.onPayListener(response.getCode(), response.getMsg());
                    }

                });
    }

    /**
     * The host activity must forward its results here so the bridge can complete its flow.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        thirdPay.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the JSON report. The fee point id goes through parseFeePoint, so "42" becomes 42 and
     * "x" becomes 0. The signature is always set, while the receipt is set only when non-empty.
     */
    public final String createReportCache(String clientStatus, String feePointId, String orderId, String receipt, String sign) {
        OrderReportParams reportParams = new OrderReportParams();
        reportParams.setClientStatus(clientStatus);
        reportParams.setFeepointId(parseFeePoint(feePointId));
        reportParams.setOrderId(orderId);
        DmmReceipt dmmReceipt = new DmmReceipt();
        dmmReceipt.setSignature(sign);
        if (!TextUtils.isEmpty(receipt)) {
            dmmReceipt.setReceipt(receipt);
        }
        reportParams.setDmmReceipt(dmmReceipt);
        String reportJson = new Gson().toJson(reportParams);
        LogUtils.e("createReportCache  Report Data  ==== " + reportJson);
        return reportJson;
    }

    /**
     * Lenient integer parse: "12" gives 12, while null or "12a" logs the exception and gives 0.
     */
    public final int parseFeePoint(String feePointId) {
        int result = 0;
        try {
            result = Integer.parseInt(feePointId);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "optInt error");
        }
        return result;
    }

    private int setFeePoint(int feePoint) {
        this.feePoint = feePoint;
        return this.feePoint;
    }

    private int getFeePoint() {
        return this.feePoint;
    }

    private String getOrderId() {
        return orderId;
    }

    private String getFeePointId() {
        return feePointId;
    }

    private ReceiptUploader getReceiptUploader() {
        return receiptUploader;
    }

    private Activity getActivity() {
        return activity;
    }
}
