/*
 * Drives one-time in-app purchases through the Play Billing client: a singleton connects the
 * client, looks up product details, launches the purchase flow, then acknowledges, reports and
 * consumes each purchase. Control runs from startPurchaseFlow to launchBillingFlow, then through
 * onPurchasesUpdated into handleQueryPurchaseResponse. That method checks signatures, queues a
 * JSON report in the ReceiptUploader and acknowledges, and after upload passes each returned
 * record to beginConsume and consumeAsync. startQuery replays the same path for purchases the
 * store still lists from earlier sessions. The last looked-up product is kept in mSkuDetails and
 * read later for prices and reports, and init must run before any other call because it creates
 * the client, uploader and thread pool.
 */
package com.torrevan.logic.pay.billing;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.OrderReportParams;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives purchase results from the billing client as its PurchasesUpdatedListener, registered in
 * init.
 */
public class BillingManger implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManger";

    /**
     * Returns the single instance held by the nested Billing holder.
     */
    public static BillingManger getInstance() {
        return Billing.INSTANCE;
    }

    /**
     * Consume retry counter; being static, it is shared by every consume chain, and consumeAsync
     * resets it on success or once it passes 2.
     */
    private static int ConsumCount = 0;
    private BillingClient billingClient;
    private Activity mActivity;
    private ReceiptUploader orderReport;
    /**
     * Order id read back from MMKV when a purchase result fails, used as the failure report's
     * order id.
     */
    private String OrderId;
    private ExecutorService executorService;

    /**
     * Product details from the latest lookup; startPurchaseFlow and handleQueryPurchaseResponse
     * overwrite it, while prices, reports and the success and failure logging in
     * onPurchasesUpdated read it, so it must be set before a purchase result arrives.
     */
    private ProductDetails mSkuDetails;

    private static final int ORDER_STATE_CREATE = 0;
    /**
     * State value from the uploader callback that makes beginConsume send a recharge report before
     * consuming.
     */
    private static final int ORDER_STATE_FINISH = 2;

    /**
     * Must be called before any other method. The client is built with pending one-time purchases
     * enabled and this object as its purchase listener, and the five-thread pool runs the work
     * handed to startConnection.
     */
    public void init(Activity activity) {
        mActivity = activity;
        orderReport = new ReceiptUploader();
        billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
        ).setListener(this).build();
        int poolSize = 5;
        executorService = Executors.newFixedThreadPool(poolSize);
    }

    /**
     * Whole currency units by integer division of the cent value, e.g. 199 cents gives 1; null
     * details give 0.
     */
    public int getCurrentPrice(ProductDetails skuDetails) {
        return skuDetails != null ? getCurrentPriceInCents(skuDetails) / 100 : 0;
    }

    /**
     * Converts the offer price in micros to hundredths by dividing by 10000, e.g. 1990000 micros
     * gives 199. Amounts under 10000 micros give 0, null details give 0, and details without
     * one-time offer details throw NullPointerException.
     */
    public int getCurrentPriceInCents(ProductDetails skuDetails) {

        if (skuDetails != null) {
            if (Objects.requireNonNull(skuDetails.getOneTimePurchaseOfferDetails()).getPriceAmountMicros() < 10000) {
                return (int) Objects.requireNonNull(skuDetails.getOneTimePurchaseOfferDetails()).getPriceAmountMicros() / 10000;
            } else {
                return (int) (Objects.requireNonNull(skuDetails.getOneTimePurchaseOfferDetails()).getPriceAmountMicros() / 10000L);
            }

        }
        return 0;
    }


    /**
     * Checks a purchase's JSON and signature against the base64 public key stored in MMKV under
     * GOOGLE_BILLING_KEY. A missing key or an IOException from SignatureVerifier returns false,
     * and a key still containing the placeholder text throws.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        String publicKey = MMKV.defaultMMKV().decodeString("GOOGLE_BILLING_KEY");
        LogUtils.e(publicKey);
        if (TextUtils.isEmpty(publicKey)) {
            LogUtils.e("Google billing public key is not available, purchase cannot be verified");
            return false;
        }

        if (publicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please update your app's public key at: "
                    + "BASE_64_ENCODED_PUBLIC_KEY");
        }

        boolean result;
        try {
            result = SignatureVerifier.verifySignature(publicKey, signedData, signature);
        } catch (IOException e) {
            LogUtils.e("Got an exception trying to validate a purchase: " + e);
            return false;
        }
        return result;
    }


    /**
     * Each non-success code is passed to PayManager as code 1006 with a message; an OK code with a
     * null list falls through to the final branch.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        if (billingResult.getResponseCode() == BillingResponseCode.OK && list != null) {
            LogUtils.e("onPurchasesUpdated :  " + billingResult.getResponseCode() + " : " + list);
            CommonUtils.aliYunSls_channelTransactionSuccess(mActivity, ConstantUtils.payParams.getGoodId(), mSkuDetails.getProductId(), null, null);
            //购买成功
            handleQueryPurchaseResponse(list);
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            LogUtils.i("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            PayManager.getInstance().payCallbackHandler(mActivity, 1006, "user cancelled the purchase flow");
        } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_UNAVAILABLE) {
            PayManager.getInstance().payCallbackHandler(mActivity, 1006, "google billing resultCode:" + billingResult.getResponseCode() + " :  SKU can't buy Anymore  :" + billingResult.getDebugMessage());
        } else if (billingResult.getResponseCode() == BillingResponseCode.BILLING_UNAVAILABLE) {
            PayManager.getInstance().payCallbackHandler(mActivity, 1006, "google billing resultCode:" + billingResult.getResponseCode() + " :  unsupport to use Current version  :" + billingResult.getDebugMessage());

        } else if (billingResult.getResponseCode() == BillingResponseCode.DEVELOPER_ERROR) {
            PayManager.getInstance().payCallbackHandler(mActivity, 1006, "google billing resultCode:" + billingResult.getResponseCode() + " :  check the params setting in your App is incorrect  :" + billingResult.getDebugMessage());

        } else if (billingResult.getResponseCode() == BillingResponseCode.ERROR) {
            PayManager.getInstance().payCallbackHandler(mActivity, 1006, "google billing resultCode:" + billingResult.getResponseCode() + " :  check the Server Serious error occur :" + billingResult.getDebugMessage());
        } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
            PayManager.getInstance().payCallbackHandler(mActivity, 1006, "google billing resultCode:" + billingResult.getResponseCode() + " :  already owned  need to consume :" + billingResult.getDebugMessage());
        } else if (billingResult.getResponseCode() == BillingResponseCode.SERVICE_DISCONNECTED) {
            PayManager.getInstance().payCallbackHandler(mActivity, 1006, "google billing resultCode:" + billingResult.getResponseCode() + " :  network error :" + billingResult.getDebugMessage());
        } else {
            // Handle any other error codes.
            LogUtils.w("onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            PayManager.getInstance().payCallbackHandler(mActivity, 1006, "google billing unknown resultCode:" + billingResult.getResponseCode());
        }

        // Any non-OK code (OK is 0) also queues a failure report under the order id saved in MMKV
        // as GOOGLE_BILLING_CURRENT_PAYLOAD and uploads it with cached receipts. Each record the
        // upload returns is then dropped from the set.
        if (billingResult.getResponseCode() != 0) {
            OrderId = MMKV.defaultMMKV().decodeString("GOOGLE_BILLING_CURRENT_PAYLOAD", null);
            String report = createReportCache(String.valueOf(billingResult.getResponseCode()), null, OrderId);
            orderReport.addToUploadSet(report);
            CommonUtils.aliYunSls_channelTransactionFail(mActivity, String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage(), ConstantUtils.payParams.getGoodId(), mSkuDetails.getProductId(), null, null);
            orderReport.uploadCachedReceipts(mActivity, new ConsumeListener() {
                @Override
                public void consumeState(int state, String data) {
                    LogUtils.w("normalConsume() error code report:  " + state);
                    orderReport.removeFromUploadSet(data);
                }
            });
        }

    }


    /**
     * For each purchase it verifies the signature and looks up the first product as INAPP. It then
     * queues a state "0" report and acknowledges the purchase if it is PURCHASED. When
     * acknowledgement succeeds, cached receipts are uploaded and each returned record goes to
     * beginConsume.
     */
    private void handleQueryPurchaseResponse(List<Purchase> list) {

        if (list.isEmpty()) {
            LogUtils.i("Purchase list  isEmpty Skipping...");
            return;
        }
        for (Purchase purchase : list) {
            // A bad signature returns from the whole method, so later purchases in the same list
            // are not handled.
            if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                LogUtils.i("Got a purchase: " + purchase + "; but signature is bad. Skipping...");

                return;
            }
            // Only the first product id of a purchase is looked up; the account and profile
            // identifiers are captured here for the report built in the callback.
            String sku = purchase.getProducts().get(0);
            String[] obfuscatedIds = {Objects.requireNonNull(purchase.getAccountIdentifiers()).getObfuscatedAccountId(), Objects.requireNonNull(purchase.getAccountIdentifiers()).getObfuscatedProfileId()};
            querySkuDetailData(sku, BillingClient.ProductType.INAPP, new QuerySkuDetailCallBack() {
                @Override
                public void onQueryCallBack(List<ProductDetails> list) {
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (ProductDetails skuDetails : list) {
                        mSkuDetails = skuDetails;
                        LogUtils.i(" origin Json : " + purchase.getOriginalJson());
                        // The report's order id is the account identifier, which startPurchaseFlow
                        // set from its orderId argument.
                        String report = createReportCache("0",purchase.getOriginalJson(), obfuscatedIds[0]);
                        LogUtils.i("current SKU : " + sku + " SKU state : " + orderReport.readInt(sku));
                        // Only details whose product id matches the purchased sku, ignoring case,
                        // put the report in the upload set.
                        if (sku.equalsIgnoreCase(mSkuDetails.getProductId())) {
                            orderReport.addToUploadSet(report);
                        }
                        DebugHelper.getInstance().isDebugOn();

                        AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                LogUtils.d("onAcknowledgePurchaseResponse = " + billingResult.getResponseCode() + " , :state : " + purchase.getPurchaseState() + " : isAckNo ： " + purchase.isAcknowledged());
                                // Only a successful acknowledgement triggers the upload, and
                                // records returned empty are skipped before consume.
                                if (billingResult.getResponseCode() == 0) {
                                    orderReport.uploadCachedReceipts(mActivity, new ConsumeListener() {
                                        @Override
                                        public void consumeState(int state, String data) {
                                            if (!TextUtils.isEmpty(data)) {
                                                beginConsume(state, data);
                                            }
                                        }
                                    });
                                }
                            }
                        };
                        // Purchases in any other state, such as pending, are not acknowledged, so
                        // nothing is uploaded or consumed for them here.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
                        }
                    }
                }

            });
        }
    }

    /**
     * Pulls the account id, profile id, token and product id out of an uploaded record.
     * ORDER_STATE_FINISH sends a recharge report priced from mSkuDetails, and state 1 or
     * ORDER_STATE_FINISH then consumes the token. Any exception is only logged.
     */
    private void beginConsume(int state, String data) {
        try {
            String accountId = getReportReceiptData(data, "obfuscatedAccountId");
            String profileId = getReportReceiptData(data, "obfuscatedProfileId");
            String purchaseToken = getReportReceiptData(data, "purchaseToken");
            String sku = getReportSku(data);
            if (ORDER_STATE_FINISH == state) {
                buyReport(accountId, getCurrentPriceInCents(mSkuDetails), profileId);
            }

            if (ORDER_STATE_FINISH == state || 1 == state) {
                consumeAsync(sku, purchaseToken, accountId, profileId);
            }


        } catch (Exception e) {
            LogUtils.e("consume Exception : " + e.getMessage());
        }
    }

    /**
     * Sends a recharge record through CommonUtils using the amount, amount type and goods id from
     * ConstantUtils.payParams, with orderId in two argument slots. The money argument is only
     * logged, and nothing is sent when payParams is null.
     */
    public void buyReport(String orderId, int money, String profileId) {
        if (ConstantUtils.payParams != null) {
            LogUtils.e("buyReport =========== " + money);

            CommonUtils.recharge(mActivity, ConstantUtils.payParams.getMoney(), ConstantUtils.payParams.getAmountType(), profileId, orderId, orderId, ConstantUtils.payParams.getGoodId(), "GOOGLE", null);
        }
    }


    /**
     * Unwraps three JSON layers: the record's googleReceipt string, its receipt string with every
     * backslash removed, then the requested key. For example, an inner receipt of
     * {"purchaseToken":"t"} with key purchaseToken yields "t". A missing key gives an empty string
     * and a parse error gives null.
     */
    private String getReportReceiptData(String data, String key) {
        String value;
        try {
            String googleReceipt = new JSONObject(data).optString("googleReceipt");
            String receipt = new JSONObject(googleReceipt).optString("receipt").replaceAll("\\\\", "");
            value = new JSONObject(receipt).optString(key);
            return value;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same unwrapping as getReportReceiptData, fixed to the productId key.
     */
    private String getReportSku(String data) {
        try {
            String googleReceipt = new JSONObject(data).optString("googleReceipt");
            String receipt = new JSONObject(googleReceipt).optString("receipt").replaceAll("\\\\", "");
            return new JSONObject(receipt).optString("productId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Exposes the uploader created in init; it is null before init.
     */
    public ReceiptUploader getOrderReport() {
        return orderReport;
    }

    /**
     * Builds the JSON report queued for upload from the order id and client status. It adds the
     * fee point id stored in MMKV under that order id, sending 0 as null. Currency and cent price
     * come from mSkuDetails when it has one-time offer details, and the raw purchase JSON is added
     * when non-empty.
     */
    private String createReportCache(String state, String receipt, String orderId) {
        String jsonReport;
        OrderReportParams params = new OrderReportParams();
        params.setOrderId(orderId);
        params.setClientStatus(state);
        int feePoint = MMKV.defaultMMKV().decodeInt(orderId);
        params.setFeepointId(feePoint == 0 ? null : feePoint);
        GoogleReceipt googleReceipt = new GoogleReceipt();
        if (mSkuDetails != null && mSkuDetails.getOneTimePurchaseOfferDetails() != null) {
            googleReceipt.setCurrency((Objects.requireNonNull(mSkuDetails.getOneTimePurchaseOfferDetails())).getPriceCurrencyCode());
            googleReceipt.setMoneyActual(getCurrentPriceInCents(mSkuDetails));
        }
        if (!TextUtils.isEmpty(receipt)) {
            googleReceipt.setReceipt(receipt);
        }
        params.setGoogleReceipt(googleReceipt);
        Gson gson = new Gson();
        jsonReport = gson.toJson(params);
        return jsonReport;
    }

    /**
     * Consumes a token, retrying from the failure callback with the returned token. With
     * ConsumCount at 0, three failures leave it at 3, so the next call resets it and stops, giving
     * at most three attempts. Success clears the MMKV entry keyed by order id and reports code 2
     * with the success string to PayManager.
     */
    private void consumeAsync(String sku, String purchaseToken, String orderId, String profileId) {


        // An empty token returns before any attempt or change to the counter.
        if (TextUtils.isEmpty(purchaseToken)) {
            return;
        }

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        LogUtils.i("consumeAsync ConsumCount  ==== " + ConsumCount);
        if (ConsumCount > 2) {
            ConsumCount = 0;
            return;
        }
        ConsumeResponseListener listener = (billingResult, consumedToken) -> {

            LogUtils.i("consumeAsync Data  ==== " + billingResult.getResponseCode() + " . " + billingResult.getDebugMessage());

            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                ConsumCount = 0;
                MMKV.defaultMMKV().remove(orderId);
                CommonUtils.aliYunSls_transactionConsumeSuccess(mActivity);
                CommonUtils.aliYunSls_clientChargeSuccess(mActivity, sku, orderId, profileId);
                //通知CP充值成功
                PayManager.getInstance().payCallbackHandler(mActivity,
                        2,
                        GetResUtils.getString(mActivity, "pay_result_paySuccess"));
            } else {
                ConsumCount++;
                consumeAsync(sku, consumedToken, orderId, profileId);
                CommonUtils.aliYunSls_transactionConsumeFail(mActivity, String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage());
            }
        };
        billingClient.consumeAsync(consumeParams, listener);

    }

    /**
     * Consumes a token with no retry or logging and only signals success code 2 to PayManager.
     */
    private void consumeAsyncII(String purchaseToken) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        ConsumeResponseListener listener = (billingResult, consumedToken) -> {

            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                PayManager.getInstance().payCallbackHandler(mActivity, 2, GetResUtils.getString(mActivity, "pay_result_paySuccess"));

            }

        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Looks up one product of the given type once a connection is ensured; results go straight to
     * the caller's listener.
     */
    public void querySkuDetailsAsync(String sku, String skuType, ProductDetailsResponseListener responseListener) {
        startConnection(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
                skuList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(skuType)
                        .build());
                QueryProductDetailsParams skuDetailsParams = QueryProductDetailsParams.newBuilder()
                        .setProductList(skuList)
                        .build();
                billingClient.queryProductDetailsAsync(skuDetailsParams, responseListener);

            }
        });
    }


    /**
     * Runs the task on the pool at once if the client is ready; otherwise it connects first and
     * runs the task only when setup reports OK with the client ready. A failed setup ends the
     * connection and drops the task, and a later disconnect is only logged, so nothing retries.
     */
    public void startConnection(Runnable runnable) {
        if (billingClient.isReady()) {
            LogUtils.e("startConnection ===========   2 ");
            executorService.execute(runnable);
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {

                    if (billingResult == null) {
                        return;
                    }
                    if (billingClient.isReady()) {
                        LogUtils.e("startConnection ===========  3");
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            // Raises the priority of the thread delivering the setup callback, not
                            // of the pool thread that runs the task.
                            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                            executorService.execute(runnable);

                        } else {
                            LogUtils.e("startConnection =========== 4 " + billingResult.getResponseCode());
                            billingClient.endConnection();
                        }
                    } else {
                        LogUtils.e("onBillingSetupFinished  is not ready ");
                    }


                }

                @Override
                public void onBillingServiceDisconnected() {
                    LogUtils.e("startConnection ===========   6");
                }
            });
        }
    }

    /**
     * Launches the purchase flow for one product, attaching orderId and profileId to the purchase
     * as its account and profile identifiers. handleQueryPurchaseResponse later reads these back
     * for its report. An empty sku returns without any callback.
     */
    public void startPurchaseFlow(String orderId, String profileId, String sku, String skuType) {
        if (TextUtils.isEmpty(sku)) {
            return;
        }
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(sku);

        // querySkuDetailsAsync repeats the connection check, so this outer wrapper only moves the
        // lookup onto a pool thread.
        startConnection(new Runnable() {
            @Override
            public void run() {
                querySkuDetailsAsync(sku, skuType, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> skuDetailsList) {

                        // A null or empty list is reported as failure 1006 before the response
                        // code is checked.
                        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                            LogUtils.e(" querySkuDetailData SKU 列表为空");
                            CommonUtils.aliYunSls_getProductFail(mActivity, "1006", "SKU 列表为空",
                                    ConstantUtils.payParams.getGoodId(), sku, orderId, String.valueOf(ConstantUtils.payParams.getMoney()));
                            PayManager.getInstance().payCallbackHandler(mActivity, 1006, "SKU 列表为空");
                            return;
                        }

                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            // Process the result.
                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

                            // Every product is appended to the same list, so with several products
                            // each launch carries all earlier ones too; a single sku gives one
                            // launch.
                            for (ProductDetails productDetails : skuDetailsList) {
                                mSkuDetails = productDetails;

                                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());

                                BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)
                                        .setObfuscatedAccountId(orderId)
                                        .setObfuscatedProfileId(profileId)
                                        .build();
                                CommonUtils.aliYunSls_getProductSuccess(mActivity, ConstantUtils.payParams.getGoodId(), sku, orderId);
                                BillingResult response = billingClient.launchBillingFlow(mActivity, params);
                                int responseCode = response.getResponseCode();
                                // A failed launch hands PayManager the billing response code
                                // itself rather than 1006.
                                if (responseCode != BillingResponseCode.OK) {
                                    PayManager.getInstance().payCallbackHandler(mActivity, responseCode, "google 拉起支付失败");
                                    return;
                                }
                                LogUtils.d(TAG, "Launching in-app purchase flow. response? =" + response);

                            }
                        } else {
                            // A non-OK lookup only logs a failure and sends no callback to
                            // PayManager; without payParams it logs nothing.
                            if (ConstantUtils.payParams == null) {
                                return;
                            }
                            CommonUtils.aliYunSls_getProductFail(mActivity, String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage(),
                                    ConstantUtils.payParams.getGoodId(), sku, orderId, String.valueOf(ConstantUtils.payParams.getMoney()));
                        }
                    }
                });
            }
        });

    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Reprocesses purchases the store still lists: INAPP first, then SUBS when the device supports
     * subscriptions, each through queryUnHandleWithType.
     */
    public void startQuery() {

        startConnection(new Runnable() {
            @Override
            public void run() {
                queryUnHandleWithType(BillingClient.ProductType.INAPP);
                if (!isSupportSubs())
                    return;
                queryUnHandleWithType(BillingClient.ProductType.SUBS);
            }
        });

    }

    /**
     * Passes the whole list of owned purchases to handleQueryPurchaseResponse, which looks up
     * every product as INAPP. Only the first purchase is logged as a supplementary order start.
     */
    private void queryUnHandleWithType(String productType) {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    LogUtils.i("Got a purchase   onQueryPurchasesResponse : " + billingResult.getResponseCode());
                    return;
                }
                if (list.isEmpty()) {
                    return;
                }
                Purchase purchase = list.get(0);

                CommonUtils.aliYunSls_supplementOrderStart(mActivity, purchase.getDeveloperPayload(), purchase.getProducts().get(0), purchase.getAccountIdentifiers().getObfuscatedAccountId(), purchase.getAccountIdentifiers().getObfuscatedProfileId());

                handleQueryPurchaseResponse(list);

            }
        });
    }

    /**
     * Only logs the purchase.
     */
    private void handlePurchase(Purchase purchase) {
        LogUtils.d("handlePurchase : " + purchase);

    }


    /**
     * Any response code other than OK counts as subscriptions being unsupported.
     */
    private boolean isSupportSubs() {
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        return billingResult.getResponseCode() == BillingResponseCode.OK;
    }

    // 私有构造函数，外部不能调用
    private BillingManger() {

    }

    /**
     * Holder whose static field builds the instance when the class is first initialized, which the
     * JVM does once under its class-initialization lock.
     */
    public static class Billing {
        static BillingManger INSTANCE = new BillingManger();

        private Billing() {

        }
    }

    /**
     * Receives the matching product details, or null when the lookup returns a null result, a null
     * list or a non-OK code.
     */
    public interface QuerySkuDetailCallBack {
        void onQueryCallBack(List<ProductDetails> skuDetailsList);
    }

    /**
     * Queries one product directly on the client without startConnection, so it relies on a
     * connection already made. It is reached only from purchase handling that follows one.
     */
    private void querySkuDetailData(String sku, String type, QuerySkuDetailCallBack callBack) {

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(type)
                        .build());

        QueryProductDetailsParams params =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        ProductDetailsResponseListener productDetailsResponseListener =
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        // Process the result.

                        if (billingResult == null || productDetailsList == null) {
                            callBack.onQueryCallBack(null);
                            return;
                        }

                        if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                            callBack.onQueryCallBack(null);
                            return;
                        }
                        callBack.onQueryCallBack(productDetailsList);
                    }
                };
        billingClient.queryProductDetailsAsync(params, productDetailsResponseListener);

    }


    /**
     * Passed to ReceiptUploader.uploadCachedReceipts with a state and record data; callers here
     * either drop the record from the upload set or hand it to beginConsume.
     */
    public interface ConsumeListener {
        void consumeState(int state, String data);
    }
}
