/*
 * Stand-in for Google Play Billing 7.x's BillingClient (com.android.billingclient.api), which
 * cannot be had here: it connects at once, answers product queries with the products asked for,
 * and runs a purchase flow against StubPlayStore: cancelled unless a test has allowed a purchase
 * of that product. Listeners are called on the main thread. Each call is logged.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final String TAG = "StubBillingClient";

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        StubPlayStore.setPackageName(context.getPackageName());
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        ready = true;
        StubPlayStore.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(ok());
            }
        });
    }

    public void endConnection() {
        Log.i(TAG, "endConnection");
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        // Any feature counts as supported while connected. The real client can answer
        // FEATURE_NOT_SUPPORTED.
        return ready ? ok() : disconnected();
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final BillingResult result = ready ? ok() : disconnected();
        final List<ProductDetails> list = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                list.add(StubPlayStore.details(product.productId, product.productType));
            }
        }
        Log.i(TAG, "queryProductDetailsAsync " + list);
        StubPlayStore.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(result, list);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final BillingResult result = ready ? ok() : disconnected();
        final List<Purchase> list = ready ? StubPlayStore.owned(params.productType) : new ArrayList<Purchase>();
        Log.i(TAG, "queryPurchasesAsync " + params.productType + " -> " + list.size());
        StubPlayStore.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(result, list);
            }
        });
    }

    /**
     * Launches the flow for the first product. The flow pays only when a test has allowed a
     * purchase of that product; otherwise the user "cancels" it, or it is already owned.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        if (params.productDetailsParamsList.isEmpty() || params.productDetailsParamsList.get(0).productDetails == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "no product details");
        }
        // The activity is ignored and nothing is shown, unlike the real client, which opens the
        // Play purchase screen over it.
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        final BillingResult result;
        final List<Purchase> purchases;
        if (StubPlayStore.isOwned(product.getProductId())) {
            result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "item already owned");
            purchases = null;
        } else if (StubPlayStore.takeAllowedPurchase(product.getProductId())) {
            result = ok();
            purchases = Collections.singletonList(StubPlayStore.issue(product.getProductId(), product.getProductType(),
                    params.obfuscatedAccountId, params.obfuscatedProfileId));
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "purchase not paid (stand-in store)");
            purchases = null;
        }
        Log.i(TAG, "launchBillingFlow " + product.getProductId() + " -> " + result);
        if (listener != null) {
            StubPlayStore.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(result, purchases);
                }
            });
        }
        return ok();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        final BillingResult result = !ready || StubPlayStore.takeAcknowledgeFailure() ? disconnected() : StubPlayStore.acknowledge(params.purchaseToken)
                ? ok() : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        Log.i(TAG, "acknowledgePurchase -> " + result);
        StubPlayStore.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final BillingResult result = !ready ? disconnected() : StubPlayStore.consume(params.purchaseToken)
                ? ok() : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        Log.i(TAG, "consumeAsync -> " + result);
        StubPlayStore.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result, params.purchaseToken);
            }
        });
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without checks. The real build() throws IllegalArgumentException when no listener
         * was set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Only some codes are defined here. The real set also has FEATURE_NOT_SUPPORTED (-2),
     * SERVICE_UNAVAILABLE (2) and NETWORK_ERROR (12).
     */
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }
}
