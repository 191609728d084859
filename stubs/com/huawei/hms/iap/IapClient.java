/*
 * Stand-in for Huawei IAP's IapClient (com.huawei.hms.iap): answers product queries with the
 * products asked for, and runs a purchase against StubAppGallery. createPurchaseIntent gives a
 * Status whose resolution is the stand-in pay screen: an Intent (action ACTION_PAY) carrying the
 * outcome: the signed purchase data when a test allowed the purchase, else ORDER_STATE_CANCEL
 * (or ORDER_PRODUCT_OWNED when it is owned). The screen answers with that same Intent, so a run
 * hands it back to onActivityResult (under Robolectric: shadowOf(activity).receiveResult(intent,
 * RESULT_OK, intent)); parsePurchaseResultInfoFromIntent reads it.
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

public class IapClient {
    public static final String ACTION_PAY = "com.huawei.hms.iap.stub.PAY";
    private static final String TAG = "StubIapClient";

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always ready, unlike Huawei IAP, which fails with ORDER_HWID_NOT_LOGIN when no account is
     * signed in, or ORDER_ACCOUNT_AREA_NOT_SUPPORTED outside served regions.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.forResult(new IsEnvReadyResult(OrderStatusCode.ORDER_STATE_SUCCESS));
    }

    /**
     * Any product id gets a product at the one fixed price, and the price type is ignored, whereas
     * Huawei IAP returns only products configured in AppGallery Connect.
     */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> list = new ArrayList<>();
        for (String productId : req.getProductIds()) {
            list.add(new ProductInfo(productId, StubAppGallery.MICROS_PRICE, StubAppGallery.CURRENCY));
        }
        Log.i(TAG, "obtainProductInfo " + req.getProductIds());
        return Task.forResult(new ProductInfoResult(list));
    }

    /**
     * The request's price type is ignored, so every owned purchase comes back whatever type was
     * asked, whereas Huawei IAP returns only purchases of that type.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = StubAppGallery.getOwnedPurchases();
        Log.i(TAG, "obtainOwnedPurchases -> " + data.size());
        return Task.forResult(new OwnedPurchasesResult(data, StubAppGallery.ownedSignatures()));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        String data = StubAppGallery.consume(req.getPurchaseToken());
        Log.i(TAG, "consumeOwnedPurchase -> " + (data != null));
        if (data == null) {
            return Task.forException(new IapApiException(new Status(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "product not owned", null)));
        }
        return Task.forResult(new ConsumeOwnedPurchaseResult(data));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (req.getProductId() == null) {
            return Task.forException(new IapApiException(new Status(OrderStatusCode.ORDER_STATE_PARAM_ERROR, "no product id", null)));
        }
        Intent screen = new Intent(ACTION_PAY);
        if (StubAppGallery.isOwned(req.getProductId())) {
            screen.putExtra("returnCode", OrderStatusCode.ORDER_PRODUCT_OWNED);
            screen.putExtra("errMsg", "product already owned");
        } else if (StubAppGallery.takeAllowedPurchase(req.getProductId())) {
            String data = StubAppGallery.issue(activity.getPackageName(), req.getProductId(), req.getDeveloperPayload());
            screen.putExtra("returnCode", OrderStatusCode.ORDER_STATE_SUCCESS);
            screen.putExtra("inAppPurchaseData", data);
            screen.putExtra("inAppDataSignature", StubAppGallery.signatureOf(data));
        } else {
            screen.putExtra("returnCode", OrderStatusCode.ORDER_STATE_CANCEL);
            screen.putExtra("errMsg", "purchase cancelled (stand-in store)");
        }
        Log.i(TAG, "createPurchaseIntent " + req.getProductId() + " -> " + screen.getIntExtra("returnCode", 0));
        return Task.forResult(new PurchaseIntentResult(new Status(OrderStatusCode.ORDER_STATE_SUCCESS, "", screen)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null || !ACTION_PAY.equals(data.getAction())) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_FAILED, null, null, "no pay result");
        }
        return new PurchaseResultInfo(data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_FAILED),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"), data.getStringExtra("errMsg"));
    }
}
