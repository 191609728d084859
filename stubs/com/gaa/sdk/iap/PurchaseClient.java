/*
 * Stand-in for the ONE store purchase client (com.gaa.sdk.iap), which cannot be had here, and for
 * the store behind it: only what pay channel 13 calls. A purchase answers on the main thread: paid
 * when a test's own setPurchase allowed the product (once per call), else cancelled. A paid
 * purchase stays owned until consumed; its token is signed with StubBillingKeys (SHA1withRSA) over
 * "productId|developerPayload|purchaseTime", so the stand-in server can check it.
 */
package com.gaa.sdk.iap;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.StubBillingKeys;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PurchaseClient {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 9;

    /** One entry per purchase a test allowed. */
    private static final List<String> allowedPurchases = new ArrayList<>();
    /** Owned purchase data by purchase token. */
    private static final Map<String, String> owned = new LinkedHashMap<>();
    private static int orderCount;

    public interface PurchaseListener {
        void onPurchaseResult(int code, String purchaseData);
    }

    public interface ConsumeListener {
        void onConsumeResult(int code);
    }

    private PurchaseClient() {
    }

    /** Test switch: the next purchase of productId is paid (once per call). */
    public static synchronized void setPurchase(String productId) {
        allowedPurchases.add(productId);
    }

    /** The purchase data of the owned purchases. */
    public static synchronized List<String> getOwnedPurchases() {
        return new ArrayList<>(owned.values());
    }

    public static synchronized void reset() {
        allowedPurchases.clear();
        owned.clear();
    }

    public static void launchPurchaseFlow(String productId, String developerPayload, final PurchaseListener listener) {
        final String purchaseData;
        synchronized (PurchaseClient.class) {
            purchaseData = allowedPurchases.remove(productId) ? issue(productId, developerPayload) : null;
        }
        post(() -> listener.onPurchaseResult(purchaseData == null ? RESULT_USER_CANCELED : RESULT_OK, purchaseData));
    }

    public static void consume(String purchaseToken, final ConsumeListener listener) {
        final boolean removed;
        synchronized (PurchaseClient.class) {
            removed = purchaseToken != null && owned.remove(purchaseToken) != null;
        }
        post(() -> listener.onConsumeResult(removed ? RESULT_OK : RESULT_ITEM_NOT_OWNED));
    }

    private static String issue(String productId, String developerPayload) {
        long purchaseTime = System.currentTimeMillis();
        String token = StubBillingKeys.token(productId, developerPayload, purchaseTime, StubBillingKeys.GOOGLE_ALGORITHM);
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "ONE.stub-" + (++orderCount));
            json.put("productId", productId);
            json.put("purchaseTime", purchaseTime);
            json.put("purchaseToken", token);
            json.put("developerPayload", developerPayload);
            String data = json.toString();
            owned.put(token, data);
            return data;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
