/*
 * Runs in-app purchases through the Huawei IAP client and reports each outcome to PayManager and a
 * receipt uploader. checkEnvThenLaunch checks the IAP environment, and createPurchaseIntent opens
 * the payment screen; the host activity must pass its results on to onActivityResult. A successful
 * purchase, or an owned but unconsumed one found by queryOwnedPurchases, becomes a JSON report
 * from buildReportCache and is queued in receiptUploader. consumeAndReportOwned then uploads the
 * queue and, once an order comes back, consumes the token, recharges and reports success. The one
 * shared instance keeps activity, price, currency and currentPayload between these asynchronous
 * callbacks, so init must run before any other call.
 */
package lorvenex;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.OrderReportParams;
import com.torrevan.logic.pay.billing.BillingManger;
import com.torrevan.logic.pay.billing.ReceiptUploader;
import com.torrevan.logic.pay.hwiap.HuaweiReceipt;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.tencent.mmkv.MMKV;

import org.json.JSONException;

public class HuaweiPayManager {

    /**
     * Passed to startResolutionForResult when an account error has a resolution, so
     * onActivityResult can tell that result apart from a purchase result.
     */
    public static final int REQUEST_RESOLVE_ERROR = 1060;
    /**
     * Passed to startResolutionForResult when the payment screen opens; onActivityResult parses
     * the purchase only under this code.
     */
    public static final int REQUEST_PURCHASE = 1061;
    public static final String TAG = "HMSCoreIAP";

    /**
     * Set from MMKV in onActivityResult and read later by the consumeAndReportOwned callback as
     * the order id for startRecharge; queryOwnedPurchases reads its own local copy and leaves this
     * field unchanged.
     */
    public String currentPayload;
    /**
     * Stored by init and used to get the IAP client for every request here, so it is null until
     * init has run.
     */
    public Activity activity;
    public int price;
    public String currency;

    /**
     * Created in init; it holds the queued report JSON until an upload confirms each entry and it
     * is removed.
     */
    public ReceiptUploader receiptUploader;

    /**
     * The Holder field is set up the first time Holder is touched, so the instance is created on
     * the first getInstance call.
     */
    public static HuaweiPayManager getInstance() {
        return HuaweiPayManager.Holder.INSTANCE;
    }

    /**
     * The activity and uploader must be set before queryOwnedPurchases, because that query and its
     * callback use both; the query runs at once so purchases left unconsumed by an earlier session
     * get reported and consumed.
     */
    public void init(Activity activity) {
        this.activity = activity;
        receiptUploader = new ReceiptUploader();
        queryOwnedPurchases();
    }

    /**
     * Only the two request codes declared above are handled; any other request code returns with
     * nothing done.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            if (data != null) {
                int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
                int carrierId = IapClientHelper.parseCarrierIdFromIntent(data);
            }
        } else if (requestCode == REQUEST_PURCHASE) {
            // A purchase result with no intent ends here, with no report queued and no PayManager
            // callback.
            if (data == null) {
                Log.e("onActivityResult", "data is null");
                return;
            }
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
            int returnCode = purchaseResultInfo.getReturnCode();
            switch (returnCode) {
                // On success the receipt is queued with client status "0" before
                // consumeAndReportOwned runs, so the upload it starts already includes this
                // purchase.
                case OrderStatusCode.ORDER_STATE_SUCCESS:
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
                    InAppPurchaseData inAppPurchaseDataBean = null;
                    try {
                        inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                    // getPrice goes through a string into an int, so a price of 600 becomes 600; a
                    // value outside the int range would make parseInt throw.
                    price = Integer.parseInt(String.valueOf(inAppPurchaseDataBean.getPrice()));
                    currency = inAppPurchaseDataBean.getCurrency();
                    // This is null when the key was never written; buildReportCache then has no
                    // order id or feepoint to find.
                    currentPayload = MMKV.defaultMMKV().decodeString("HUAWEI_BILLING_CURRENT_PAYLOAD", null);
                    String reportCache = buildReportCache("0", inAppPurchaseData, currentPayload);
                    receiptUploader.addToUploadSet(reportCache);
                    consumeAndReportOwned(purchaseToken);
                    break;
                // A failed or already owned order may still leave an unconsumed item, so the owned
                // query runs the report and consume path for it; the block after the switch also
                // reports this code.
                case OrderStatusCode.ORDER_STATE_FAILED:
                case OrderStatusCode.ORDER_PRODUCT_OWNED:
                    queryOwnedPurchases();
                    break;
                // Cancel and parameter errors fall through to the default, so every other code
                // gets the same fixed code and the SDK error message.
                case OrderStatusCode.ORDER_STATE_CANCEL:
                    // The user cancels payment.
                case OrderStatusCode.ORDER_STATE_PARAM_ERROR:
                default:
                    // Other error codes.
                    PayManager.getInstance().payCallbackHandler(activity, 60000, purchaseResultInfo.getErrMsg());
                    break;
            }
            // Every non-success code, including failed and already owned, is also queued as a
            // report whose status is the numeric return code as text and whose receipt is null.
            if (purchaseResultInfo.getReturnCode() != OrderStatusCode.ORDER_STATE_SUCCESS) {
                currentPayload = MMKV.defaultMMKV().decodeString("HUAWEI_BILLING_CURRENT_PAYLOAD", null);
                String reportCache = buildReportCache(purchaseResultInfo.getReturnCode() + "", null, currentPayload);
                receiptUploader.addToUploadSet(reportCache);
                // The listener removes the entry named by orderCode whatever the code is, so a
                // failure report is not kept for a retry.
                receiptUploader.uploadCachedReceipts(activity, new BillingManger.ConsumeListener() {
                    @Override
                    public void consumeState(int code, String orderCode) {
                        LogUtils.w("normalConsume() error code report:  " + code);
                        receiptUploader.removeFromUploadSet(orderCode);
                    }
                });
            }
        }
    }

    /**
     * query and consume owned purchases that are unconsumed.
     */
    public final void queryOwnedPurchases() {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // Uses the same price type as createPurchaseIntent, so the query finds items bought
        // through that path.
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult ownedPurchasesResult) {
                // A null result or null data list means no owned purchases, and nothing is queued
                // or reported.
                if (ownedPurchasesResult != null && ownedPurchasesResult.getInAppPurchaseDataList() != null) {
                    // Each owned purchase is queued and then starts its own upload and consume,
                    // with its own token captured for the callback.
                    for (int i = 0; i < ownedPurchasesResult.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = ownedPurchasesResult.getInAppPurchaseDataList().get(i);
                        String inAppSignature = ownedPurchasesResult.getInAppSignature().get(i);
                        InAppPurchaseData inAppPurchaseDataBean = null;
                        try {
                            inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                        String currentPayload = MMKV.defaultMMKV().decodeString("HUAWEI_BILLING_CURRENT_PAYLOAD", null);
                        String reportCache = buildReportCache("0", inAppPurchaseData, currentPayload);
                        receiptUploader.addToUploadSet(reportCache);
                        consumeAndReportOwned(purchaseToken);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // IAP errors report their status code; any other exception uses its hashCode as
                // the code passed to PayManager.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    PayManager.getInstance().payCallbackHandler(activity, returnCode, e.getMessage());
                } else {
                    PayManager.getInstance().payCallbackHandler(activity, e.hashCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * consume the owned purchase token.
     *
     * @param purchaseToken Indicates the token for the purchased item.
     */
    public final void consumePurchase(String purchaseToken) {
        // 创建consumeOwnedPurchase请求
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // 设置purchaseToken
        req.setPurchaseToken(purchaseToken);
        // Success and failure are only logged; if consumption fails, the item stays owned and the
        // next queryOwnedPurchases picks it up again.
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                LogUtils.e(" customConsumeForText, consumeOwnedPurchaseResult" + result.getConsumePurchaseData() + " ,success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(" customConsumeForText, error" + e.getMessage());
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * Only one of the two listeners fires for the task, so the purchase starts only when the
     * environment check succeeds.
     */
    public void checkEnvThenLaunch(final Activity activity, final String payload, final String productId) {
        // Check that the IAP environment is ready before creating the purchase.
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                resolveIapError(e, activity);
            }
        });
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            public void onSuccess(IsEnvReadyResult result) {
                // createPurchaseIntent uses the activity stored by init, not the activity passed
                // to this method.
                createPurchaseIntent(payload, productId);
            }
        });
    }

    /**
     * Only two status codes get handling: not logged in starts the sign-in resolution, and an
     * unsupported account area is reported to PayManager; other errors produce no callback.
     */
    public final void resolveIapError(Exception e, Activity activity) {
        if (e instanceof IapApiException) {
            IapApiException apiException = (IapApiException) e;
            Status status = apiException.getStatus();
            if (status.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                // The Huawei ID is not logged in on the device.
                if (status.hasResolution()) {
                    try {
                        // The request code identifies this request in onActivityResult.
                        status.startResolutionForResult(activity, REQUEST_RESOLVE_ERROR);
                    } catch (IntentSender.SendIntentException exp) {
                        exp.printStackTrace();
                    }
                }
            } else if (status.getStatusCode() == OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED) {
                // The Huawei ID does not support in-app purchases.
                PayManager.getInstance().payCallbackHandler(activity, status.getStatusCode(), status.getErrorString());
            }
        }
    }

    /**
     * The payload goes to the purchase as the developer payload; the result comes back through
     * onActivityResult under REQUEST_PURCHASE.
     */
    public final void createPurchaseIntent(String payload, String productId) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(0);
        req.setDeveloperPayload(payload);
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        task.addOnSuccessListener (new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                // A status with no resolution means no payment screen can be shown, so its code
                // and error text go straight to PayManager.
                if (status.hasResolution()) {
                    try {
                        // The request code identifies this request in onActivityResult.
                        status.startResolutionForResult(activity, REQUEST_PURCHASE);
                    } catch (IntentSender.SendIntentException exp) {
                        PayManager.getInstance().payCallbackHandler(activity, status.getStatusCode(), status.getErrorString());
                    }
                } else {
                    PayManager.getInstance().payCallbackHandler(activity, status.getStatusCode(), status.getErrorString());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    PayManager.getInstance().payCallbackHandler(activity, returnCode, status.getErrorString());
                } else {
                    PayManager.getInstance().payCallbackHandler(activity, e.hashCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * Uploads every queued report, not just this token's; the token is consumed only when the
     * listener returns a non-empty order, otherwise it stays owned for a later
     * queryOwnedPurchases.
     */
    public final void consumeAndReportOwned(String purchaseToken) {
        receiptUploader.uploadCachedReceipts(
                activity,
                new BillingManger.ConsumeListener() {
                    @Override
                    public void consumeState(int code, String data) {
                        if (!TextUtils.isEmpty(data)) {
                            receiptUploader.removeFromUploadSet(data);
                            consumePurchase(purchaseToken);
                            // currentPayload and price are read when the callback runs, so they
                            // hold the values from the latest onActivityResult or
                            // buildReportCache.
                            startRecharge(currentPayload, price);
                            PayManager.getInstance().payCallbackHandler(activity, 2, GetResUtils.getString(activity, "pay_result_paySuccess"));
                        }
                    }
                });
    }

    /**
     * Does nothing when ConstantUtils.payParams is null; the amount, type, order and goods come
     * from payParams, and orderId fills both payload slots.
     */
    public void startRecharge(String orderId, int price) {
        if (ConstantUtils.payParams != null) {
            CommonUtils.recharge(activity,
                    ConstantUtils.payParams.getMoney(),
                    ConstantUtils.payParams.getAmountType(),
                    ConstantUtils.payParams.getCpOrderId(),
                    orderId,
                    orderId,
                    ConstantUtils.payParams.getGoodId(),
                    "HUAWEI",
                    null
            );
        }
    }

    //====================OrderReport================================

    public final String buildReportCache(String status, String receiptData, String currentPayload) {
        // Builds one queued report: order id, client status, feepoint id and a receipt, serialized
        // with Gson into the string that is queued.
        OrderReportParams orderReportParams = new OrderReportParams();
        // The stored payload under the shared key wins; the passed currentPayload is used only
        // when that key is missing.
        orderReportParams.setOrderId(MMKV.defaultMMKV().decodeString("HUAWEI_BILLING_CURRENT_PAYLOAD", currentPayload));
        orderReportParams.setClientStatus(status);
        // The payload is itself an MMKV key for the feepoint id: a stored "12" gives 12, while a
        // missing, empty or non-numeric value gives 0.
        String mmkvData = MMKV.defaultMMKV().decodeString(currentPayload);
        if (mmkvData != null && !mmkvData.isEmpty()) {
            int intFeepointId = 0;
            try {
                intFeepointId = Integer.parseInt(mmkvData);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            orderReportParams.setFeepointId(intFeepointId);
        } else {
            orderReportParams.setFeepointId(0);
        }
        HuaweiReceipt huaweiReceipt = new HuaweiReceipt();
        InAppPurchaseData inAppPurchaseDataBean = null;
        // Failure reports pass a null receipt, which leaves the receipt currency and amount unset.
        if (receiptData != null) {
            try {
                inAppPurchaseDataBean = new InAppPurchaseData(receiptData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (inAppPurchaseDataBean != null) {
            // This also overwrites the shared price and currency fields, so any receipt parsed
            // here changes what consumeAndReportOwned passes to startRecharge.
            price = Integer.parseInt(String.valueOf(inAppPurchaseDataBean.getPrice()));
            currency = inAppPurchaseDataBean.getCurrency();
            huaweiReceipt.setCurrency(inAppPurchaseDataBean.getCurrency());
            huaweiReceipt.setMoneyActual(Integer.parseInt(String.valueOf(price)));
        }
        huaweiReceipt.setReceipt(receiptData);
        orderReportParams.setHuaweiReceipt(huaweiReceipt);
        Gson gson = new Gson();
        // The JSON string returned here is exactly what addToUploadSet stores.
        String result = gson.toJson(orderReportParams);
        LogUtils.e("createReportCache  Report Data  ==== " + result);
        return result;
    }

    /**
     * Holds the single instance that getInstance returns.
     */
    public static class Holder {
        public static HuaweiPayManager INSTANCE = new HuaweiPayManager();
    }
}
