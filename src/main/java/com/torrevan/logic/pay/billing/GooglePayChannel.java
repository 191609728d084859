/*
 * Plugs Google Play into the PayChannel map and splits its work into two paths. pay posts the
 * pre-order and, when the answer carries Google Play info, records the order in the default MMKV
 * store, reports the checkout and starts BillingManger's purchase flow, whose outcome does not
 * come back through this class. queryFeepoints asks the server for product ids, then Play for
 * one-time prices.
 */
package com.torrevan.logic.pay.billing;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.gson.Gson;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.PreOrderResponse;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.ApiEndpoints;
import app.api.PayApiClient;
import dialog.MessageDialog;

/**
 * Google Play pay channel, registered under key 4. The purchase itself runs in BillingManger:
 * this class places the pre-order, stores what BillingManger reads back for the order, and starts
 * the purchase flow.
 */
public class GooglePayChannel extends PayChannel {

    /**
     * Checks if the Play Billing library is in the current package.
     */
    @Override
    public boolean isSupported() {
        try {
            // Probes by name at run time; ClassNotFoundException is logged and read as not
            // supported.
            Class.forName("com.android.billingclient.api.BillingClient");
            return true;
        } catch (ClassNotFoundException e) {
            LogUtils.e("current package  did not support google billing");
            return false;
        }
    }

    @Override
    public void register() {
        // A second register replaces the earlier entry under key 4, as HashMap.put does.
        PayChannel.getInstances().put(PAY_TYPE_GOOGLE, this);
    }

    /**
     * Sets up the billing client, then restores purchases left unfinished (not yet uploaded or
     * consumed).
     */
    @Override
    public void initPay(Activity activity) {
        BillingManger.getInstance().init(activity);
        BillingManger.getInstance().startQuery();
    }

    @Override
    public void pay(Activity activity, PayParams.PreOrderParamBean preOrderParamBean, PayManager.PayCallBackListener listener) {
        // The body is the caller's params turned to JSON by Gson. Every path ends in one of a
        // listener call, a message dialog or the purchase flow, never more than one.
        PayApiClient.getInstance().postWithTokenSilent(activity, ApiEndpoints.preOrder, new Gson().toJson(preOrderParamBean), true, new GsonCallback<ResultBean<PreOrderResponse>>() {
            @Override
            public void onFailure(ResultBean<PreOrderResponse> content) {
                // No result gives the generic 1006 message; with a result, the failure goes to
                // aliYunSls_getOrderFail with the cp order id, code and message, and the listener
                // gets 1006 with the server's message.
                if (content == null) {
                    listener.onPayListener(1006, "charge error google");
                } else {
                    CommonUtils.aliYunSls_getOrderFail(activity, "charge", preOrderParamBean.getCpOrderId(), String.valueOf(content.getCode()), content.getMsg());
                    listener.onPayListener(1006, content.getMsg());
                }
            }

            @Override
            public void onFinish(ResultBean<PreOrderResponse> content) {
                // 4420 and 4421 show the server's message in a dialog on the UI thread and return,
                // so the listener gets no call for this attempt.
                if (content.getCode() == 4420 || content.getCode() == 4421) {
                    String msg = content.getMsg();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new MessageDialog(activity, msg).show();
                        }
                    });
                    return;
                }
                PreOrderResponse preOrder = content.getData();
                // Without order data or Google Play info there is nothing to buy, so the server's
                // own code and message go to the listener.
                if (preOrder == null || preOrder.getGooglePlayInfo() == null) {
                    listener.onPayListener(content.getCode(), content.getMsg());
                    return;
                }
                String orderId = preOrder.getOrderId();
                PreOrderResponse.GooglePlayInfo googlePlayInfo = preOrder.getGooglePlayInfo();
                String payAppId = googlePlayInfo.getPayAppId();
                // Read back by BillingManger: the fee point under the order id, the key that
                // verifies the purchase signature, and the current order and product.
                MMKV mmkv = MMKV.defaultMMKV();
                // The order id itself is the key, e.g. key "ORD1" holds that order's fee point id,
                // so each order keeps its own entry while the three fixed keys are overwritten by
                // every new order.
                mmkv.encode(orderId, googlePlayInfo.getFeePointId());
                mmkv.encode("GOOGLE_BILLING_KEY", googlePlayInfo.getPublicKey());
                mmkv.encode("GOOGLE_BILLING_CURRENT_PAYLOAD", orderId);
                mmkv.encode("GOOGLE_BILLING_CURRENT_SKU", payAppId);

                //埋点
                ConstantUtils.payParams.setAmountType(preOrder.getCurrency());
                ConstantUtils.payParams.setMoney(preOrder.getZfMn());
                CommonUtils.sdkInitiatedCheckoutV2(activity, String.valueOf(preOrder.getZfMn()), preOrder.getCurrency(), preOrderParamBean.getCpOrderId(), orderId, null, preOrderParamBean.getGoodId());
                CommonUtils.aliYunSls_getOrderSuccess(activity, "charge", orderId, preOrderParamBean.getCpOrderId());
                String purchaseType = googlePlayInfo.isSubscribe() ?
                        BillingClient.ProductType.SUBS :
                        BillingClient.ProductType.INAPP;
                // Runs after the MMKV writes above, since what BillingManger reads back for this
                // order has to be stored first.
                BillingManger.getInstance().startPurchaseFlow(orderId, preOrderParamBean.getCpOrderId(), payAppId, purchaseType);
            }
        });
    }

    /**
     * Lists the fee points' Play product ids, then reads the one-time products' prices from Play.
     * Subscriptions are listed without a price. A failure reaches the callback as -1 and null.
     */
    public void queryFeepoints(Activity activity, List<Integer> feepointIds, IFeeInfoCallBack callBack) {
        FeePointList params = new FeePointList(feepointIds);
        PayApiClient.getInstance().postWithTokenSilent(activity, ApiEndpoints.productIdList, new Gson().toJson(params), true,
                new GsonCallback<ResultBean<FeepointRespones>>() {
                    @Override
                    public void onFailure(ResultBean<FeepointRespones> content) {
                        // Any server failure becomes -1 with a null list; the cause is not passed
                        // on.
                        callBack.infoCallBack(-1, null);
                    }

                    @Override
                    public void onFinish(ResultBean<FeepointRespones> content) {
                        // A missing result, data or array counts as a failure too, so code 0 never
                        // comes with a null list.
                        if (content == null || content.getData() == null || content.getData().getPayAppIds() == null) {
                            callBack.infoCallBack(-1, null);
                            return;
                        }
                        queryProductDetails(content.getData().getPayAppIds(), callBack);
                    }
                });
    }

    /**
     * Subscriptions become price-less entries straight away, while one-time products are queried
     * from Play; oneTime maps each product id back to its fee point to match Play's answers.
     */
    private void queryProductDetails(Feepoint[] feepoints, IFeeInfoCallBack callBack) {
        List<ProductInfo> infos = new ArrayList<>();
        HashMap<String, Feepoint> oneTime = new HashMap<>();
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (Feepoint feepoint : feepoints) {
            // Fee points without a product id appear in neither group and are dropped from the
            // answer.
            if (TextUtils.isEmpty(feepoint.getPayAppId())) continue;
            if (feepoint.getSubscribe() != 0) {
                ProductInfo info = new ProductInfo(feepoint.getFeepointId(), feepoint.getPayAppId());
                info.setType(BillingClient.ProductType.SUBS);
                infos.add(info);
                continue;
            }
            // Two fee points sharing a product id leave only the later one in oneTime, while the
            // id is added to the query twice.
            oneTime.put(feepoint.getPayAppId(), feepoint);
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(feepoint.getPayAppId())
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        // No one-time products means Play is never contacted: e.g. three subscriptions return
        // three entries without prices, and an input of only empty ids returns an empty list with
        // code 0.
        if (products.isEmpty()) {
            callBack.infoCallBack(0, infos);
            return;
        }
        BillingManger.getInstance().startConnection(new Runnable() {
            @Override
            public void run() {
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();
                BillingManger.getInstance().getBillingClient().queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> detailsList) {
                        // A non-OK code or null list fails the whole query with -1 and null,
                        // dropping the subscription entries already collected.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || detailsList == null) {
                            callBack.infoCallBack(-1, null);
                            return;
                        }
                        // Products Play did not return are left out.
                        for (ProductDetails details : detailsList) {
                            // A detail whose id is not in oneTime, or that has no one-time offer,
                            // is skipped as well.
                            Feepoint feepoint = oneTime.get(details.getProductId());
                            ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
                            if (feepoint == null || offer == null) continue;
                            // Both prices come from micros: 1990000 gives price "1.99" and
                            // priceCents 199, while 1000000 gives "1.0"; title and description
                            // stay null.
                            infos.add(new ProductInfo(feepoint.getFeepointId(), details.getProductId(),
                                    BillingClient.ProductType.INAPP, String.valueOf(offer.getPriceAmountMicros() / 1000000.0),
                                    (int) (offer.getPriceAmountMicros() / 10000L), offer.getPriceCurrencyCode(),
                                    null, null));
                        }
                        // Subscriptions come first, then the matched one-time products in Play's
                        // order rather than the caller's.
                        callBack.infoCallBack(0, infos);
                    }
                });
            }
        });
    }
}
