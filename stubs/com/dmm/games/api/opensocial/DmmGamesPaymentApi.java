/*
 * Stand-in for the DMM GAMES payment API (com.dmm.games.api.opensocial), which cannot be had here,
 * and for the DMM store behind it: what the DMM pay plug-in stand-in asks. A payment is its pay
 * screen: an Intent (action ACTION_PAY) carrying the outcome, a receipt signed with the billing
 * stand-ins' key (StubBillingKeys, SHA1withRSA) when a test's own setPurchase allowed it, else
 * nothing (cancelled). The screen answers with that same Intent (under Robolectric:
 * shadowOf(activity).receiveResult(intent, RESULT_OK, intent)). A paid receipt stays owned until
 * it is consumed.
 */
package com.dmm.games.api.opensocial;

import android.content.Intent;

import com.android.billingclient.api.StubBillingKeys;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class DmmGamesPaymentApi {
    public static final String ACTION_PAY = "com.dmm.games.api.stub.PAY";

    /** One entry per purchase a test allowed. */
    private static final List<String> allowedPurchases = new ArrayList<>();
    private static final Set<String> owned = new LinkedHashSet<>();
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

    public static synchronized void reset() {
        allowedPurchases.clear();
        owned.clear();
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
