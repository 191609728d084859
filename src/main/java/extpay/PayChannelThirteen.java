/*
 * Runs one ONE store purchase across three asynchronous steps: a silent pre-order post, the
 * store's purchase flow, and onPurchase, which queues a report and uploads it through
 * ReceiptUploader. initPay must run first, because onPurchase uses the activity and the uploader
 * it sets. The caller hears about the outcome on two paths: pre-order errors come through the
 * listener passed to pay, and purchase results come through PayManager.payCallbackHandler (1006
 * for failed, 2 for paid).
 */
package extpay;

import android.app.Activity;

import com.gaa.sdk.iap.PurchaseClient;
import com.google.gson.Gson;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.OrderReportParams;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.PreOrderResponse;
import com.torrevan.logic.pay.billing.PayChannel;
import com.torrevan.logic.pay.billing.ReceiptUploader;
import com.torrevan.logic.pay.onestore.OneStoreReceipt;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiEndpoints;
import app.api.PayApiClient;

/**
 * Pay channel 13, the ONE store (oneStorePayInfo / OneStoreReceipt), offered when the ONE store
 * purchase client is in the package. It places the pre-order, buys the product with the order id
 * as developer payload, reports the receipt, and consumes the purchase once the server accepts it.
 */
public class PayChannelThirteen extends PayChannel {

    public Activity activity;
    /**
     * Set by initPay, which therefore has to run before any purchase result arrives.
     */
    public ReceiptUploader receiptUploader;

    @Override
    public boolean isSupported() {
        // Support is decided only by whether the ONE store purchase client class can be loaded;
        // the SDK is not otherwise touched.
        try {
            Class.forName("com.gaa.sdk.iap.PurchaseClient");
            return true;
        } catch (ClassNotFoundException e) {
            LogUtils.e("current package  did not support pay type 13");
            return false;
        }
    }

    @Override
    public void register() {
        // Registers this channel in the shared channel collection under PAY_TYPE_ONE_STORE.
        PayChannel.getInstances().put(PAY_TYPE_ONE_STORE, this);
    }

    @Override
    public void initPay(Activity activity) {
        this.activity = activity;
        receiptUploader = new ReceiptUploader();
    }

    @Override
    public void pay(Activity activity, PayParams.PreOrderParamBean preOrderParamBean, PayManager.PayCallBackListener listener) {
        PayApiClient.getInstance().postWithTokenSilent(activity, ApiEndpoints.preOrder, new Gson().toJson(preOrderParamBean), true, new GsonCallback<ResultBean<PreOrderResponse>>() {
            @Override
            public void onFailure(ResultBean<PreOrderResponse> content) {
                // A null body means there is no server answer. It reports 1006 with a fixed
                // message and skips the order-failure log, which needs a code and a message.
                if (content == null) {
                    listener.onPayListener(1006, "charge error 13");
                    return;
                }
                CommonUtils.aliYunSls_getOrderFail(activity, "charge", preOrderParamBean.getCpOrderId(), String.valueOf(content.getCode()), content.getMsg());
                listener.onPayListener(1006, content.getMsg());
            }

            @Override
            public void onFinish(ResultBean<PreOrderResponse> content) {
                PreOrderResponse preOrderResponse = content.getData();
                // An answer without ONE store pay info can't start a purchase, so its code and
                // message go to the listener as they came.
                if (preOrderResponse == null || preOrderResponse.getOneStorePayInfo() == null) {
                    listener.onPayListener(content.getCode(), content.getMsg());
                    return;
                }
                String orderId = preOrderResponse.getOrderId();
                //埋点
                ConstantUtils.payParams.setAmountType(preOrderResponse.getCurrency());
                ConstantUtils.payParams.setMoney(preOrderResponse.getZfMn());
                CommonUtils.sdkInitiatedCheckoutV2(activity, String.valueOf(preOrderResponse.getZfMn()), preOrderResponse.getCurrency(), preOrderParamBean.getCpOrderId(), orderId, null, preOrderParamBean.getGoodId());
                CommonUtils.aliYunSls_getOrderSuccess(activity, "charge", orderId, preOrderParamBean.getCpOrderId());
                // The pay app id and the order id go to the store. The result goes to onPurchase
                // together with the whole pre-order answer and the fee point from its pay info.
                PurchaseClient.launchPurchaseFlow(preOrderResponse.getOneStorePayInfo().getPayAppId(), orderId, new PurchaseClient.PurchaseListener() {
                    @Override
                    public void onPurchaseResult(int code, String purchaseData) {
                        onPurchase(code, purchaseData, preOrderResponse, preOrderResponse.getOneStorePayInfo().getFeePointId());
                    }
                });
            }
        });
    }

    /**
     * Reports the purchase (or the failure code) to the server. A paid purchase is consumed and
     * reported as paid only once the server accepts its receipt; otherwise it stays queued.
     */
    public void onPurchase(int code, String purchaseData, PreOrderResponse order, int feepointId) {
        // The status is "0" for a paid purchase and the store's own code otherwise; for example,
        // code 3 gives clientStatus "3".
        String report = buildReportCache(code == PurchaseClient.RESULT_OK ? "0" : String.valueOf(code), purchaseData, order, feepointId);
        // The report is queued before the upload starts, so the upload that follows sends it even
        // when the purchase failed.
        receiptUploader.addToUploadSet(report);
        if (code != PurchaseClient.RESULT_OK) {
            // A failed purchase is reported to the game at once, before the upload; the upload
            // still sends its report afterwards.
            PayManager.getInstance().payCallbackHandler(activity, 1006, "one store resultCode:" + code);
        }
        receiptUploader.uploadCachedReceipts(activity, (state, data) -> {
            // Only an accepted upload (state 2) of this exact report JSON triggers consume. Other
            // queued reports that finish in the same run don't consume this purchase.
            if (code == PurchaseClient.RESULT_OK && 2 == state && report.equals(data)) {
                PurchaseClient.consume(parseToken(purchaseData), consumeCode -> {
                    // Success is announced only after consume works; a failed consume reports
                    // nothing here.
                    if (consumeCode == PurchaseClient.RESULT_OK) {
                        PayManager.getInstance().payCallbackHandler(activity, 2, GetResUtils.getString(activity, "pay_result_paySuccess"));
                    }
                });
            }
        });
    }

    /**
     * The JSON returned here is both the item that is queued and the value that onPurchase
     * compares upload results against.
     */
    public String buildReportCache(String status, String purchaseData, PreOrderResponse order, int feepointId) {
        OrderReportParams orderReportParams = new OrderReportParams();
        orderReportParams.setOrderId(order.getOrderId());
        orderReportParams.setClientStatus(status);
        orderReportParams.setFeepointId(feepointId);
        OneStoreReceipt oneStoreReceipt = new OneStoreReceipt();
        oneStoreReceipt.setCurrency(order.getCurrency());
        oneStoreReceipt.setMoneyActual(order.getZfMn());
        oneStoreReceipt.setReceipt(purchaseData);
        orderReportParams.setOneStoreReceipt(oneStoreReceipt);
        return new Gson().toJson(orderReportParams);
    }

    public String parseToken(String purchaseData) {
        try {
            // A missing purchaseToken field gives an empty string and unparsable data gives null;
            // either one is passed to consume as it is.
            return new JSONObject(purchaseData).optString("purchaseToken");
        } catch (JSONException e) {
            LogUtils.e("one store purchase data: " + e.getMessage());
            return null;
        }
    }
}
