/*
 * Stand-in for the DMM GAMES payment API (com.dmm.games.api.opensocial), which cannot be had here,
 * and for the DMM store behind it: what the DMM pay plug-in asks. The store sells, at 0.99 USD
 * each, the game's fee points a test's own setProduct put on it, and nothing else. A payment is
 * its pay screen: an Intent (action ACTION_PAY) carrying the outcome, a receipt signed with the
 * billing stand-ins' key (StubBillingKeys, SHA1withRSA) when a test's own setPurchase allowed it,
 * else nothing (cancelled). The screen answers with that same Intent (under Robolectric:
 * shadowOf(activity).receiveResult(intent, RESULT_OK, intent)). A paid receipt stays owned until
 * it is consumed.
 */
package com.dmm.games.api.opensocial;

import android.content.Intent;

import com.android.billingclient.api.StubBillingKeys;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DmmGamesPaymentApi {
    public static final String ACTION_PAY = "com.dmm.games.api.stub.PAY";

    /** One entry per purchase a test allowed. */
    private static final List<String> allowedPurchases = new ArrayList<>();
    private static final Set<String> owned = new LinkedHashSet<>();
    /** The store's product id by the game's fee point id. */
    private static final Map<Integer, String> products = new HashMap<>();
    private static int paymentCount;

    private DmmGamesPaymentApi() {
    }

    /** Test switch: the next payment of productId is paid (once per call). */
    public static synchronized void setPurchase(String productId) {
        allowedPurchases.add(productId);
    }

    /** The receipts paid and not yet consumed. */
    public static synchronized List<String> getOwnedPurchases() {
        return new ArrayList<>(owned);
    }

    /** Test switch: the store sells the game's fee point feepointId as productId. */
    public static synchronized void setProduct(int feepointId, String productId) {
        products.put(feepointId, productId);
    }

    public static synchronized void reset() {
        allowedPurchases.clear();
        owned.clear();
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

    /** The pay screen for productId of the game's order orderId. */
    public static synchronized Intent payIntent(String productId, String orderId) {
        Intent screen = new Intent(ACTION_PAY);
        if (!allowedPurchases.remove(productId)) {
            return screen;
        }
        try {
            JSONObject receipt = new JSONObject();
            receipt.put("paymentId", "DMM.stub-" + (++paymentCount));
            receipt.put("productId", productId);
            receipt.put("orderId", orderId);
            receipt.put("purchaseTime", System.currentTimeMillis());
            String text = receipt.toString();
            owned.add(text);
            screen.putExtra("receipt", text);
            screen.putExtra("signature", StubBillingKeys.sign(text, StubBillingKeys.GOOGLE_ALGORITHM));
            return screen;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Consumes a paid receipt; false when it is not owned. */
    public static synchronized boolean consume(String receipt) {
        return owned.remove(receipt);
    }
}
