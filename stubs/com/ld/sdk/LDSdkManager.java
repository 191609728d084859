/*
 * Stand-in for the LeiDian SDK (com.ld.sdk), which cannot be had here, and for the LeiDian store
 * behind it: what the LeiDian pay plug-in asks. pay answers on the main thread: paid when a test's
 * own setPurchase allowed the product (once per call), else cancelled. The store sells, at
 * 0.99 USD each, the game's fee points a test's own setProduct put on it, and nothing else.
 */
package com.ld.sdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LDSdkManager {
    /** One entry per purchase a test allowed. */
    private static final List<String> allowedPurchases = new ArrayList<>();
    /** The store's product id by the game's fee point id. */
    private static final Map<Integer, String> products = new HashMap<>();

    public interface PayListener {
        void onResult(boolean paid, String message);
    }

    private LDSdkManager() {
    }

    /** Test switch: the next payment of productId is paid (once per call). */
    public static synchronized void setPurchase(String productId) {
        allowedPurchases.add(productId);
    }

    /** Test switch: the store sells the game's fee point feepointId as productId. */
    public static synchronized void setProduct(int feepointId, String productId) {
        products.put(feepointId, productId);
    }

    public static synchronized void reset() {
        allowedPurchases.clear();
        products.clear();
    }

    /**
     * The store's products for the fee point ids, one JSON object each (appProductId, price,
     * priceCents, currency, title, description); fee points it doesn't sell are left out.
     */
    public static synchronized List<String> queryProducts(List<Integer> feepointIds) {
        List<String> list = new ArrayList<>();
        for (Integer feepointId : feepointIds) {
            String productId = products.get(feepointId);
            if (productId == null) {
                continue;
            }
            try {
                list.add(new JSONObject().put("appProductId", productId).put("price", "USD 0.99").put("priceCents", 99)
                        .put("currency", "USD").put("title", productId).put("description", productId).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    public static void pay(String productId, String orderId, final PayListener listener) {
        final boolean paid;
        synchronized (LDSdkManager.class) {
            paid = allowedPurchases.remove(productId);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(paid, paid ? "LeiDian payment done" : "LeiDian payment cancelled");
            }
        });
    }
}
