/*
 * Stand-in for the Play Store behind Google Play Billing 7.x (no such class in the library): what
 * the billing stand-in's BillingClient asks. It holds the products' prices, the purchases a test
 * allows, and the purchases owned and not yet consumed, for the whole process. Nothing is paid
 * unless a test's own call allows it: a purchase flow answers USER_CANCELED otherwise.
 */
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubPlayStore {
    /** Price of a product no test has priced: 0.99 USD. */
    private static final long DEFAULT_PRICE_MICROS = 990000L;
    private static final String DEFAULT_CURRENCY = "USD";

    private static final Map<String, Object[]> prices = new HashMap<>();
    /** One entry per purchase a test allowed. */
    private static final List<String> allowedPurchases = new ArrayList<>();
    /** Owned purchases by token, with their product type. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final Map<String, String> ownedTypes = new HashMap<>();
    private static String packageName = "";
    private static int orderCount;
    private static boolean failAcknowledge;

    private StubPlayStore() {
    }

    /** Test switch: the next purchase flow for productId is paid (once per call). */
    public static synchronized void setPurchase(String productId) {
        allowedPurchases.add(productId);
    }

    /** Test switch: the next acknowledge finds the service disconnected, so the purchase is left unfinished. */
    public static synchronized void failNextAcknowledge() {
        failAcknowledge = true;
    }

    static synchronized boolean takeAcknowledgeFailure() {
        boolean fail = failAcknowledge;
        failAcknowledge = false;
        return fail;
    }

    /** Test switch: the price the store answers for productId. */
    public static synchronized void setProduct(String productId, long priceAmountMicros, String currencyCode) {
        prices.put(productId, new Object[]{priceAmountMicros, currencyCode});
    }

    public static synchronized List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(owned.values());
    }

    public static synchronized void reset() {
        prices.clear();
        allowedPurchases.clear();
        owned.clear();
        ownedTypes.clear();
        failAcknowledge = false;
    }

    static synchronized void setPackageName(String name) {
        packageName = name;
    }

    static synchronized ProductDetails details(String productId, String productType) {
        Object[] price = prices.get(productId);
        long micros = price == null ? DEFAULT_PRICE_MICROS : (Long) price[0];
        String currency = price == null ? DEFAULT_CURRENCY : (String) price[1];
        return new ProductDetails(productId, productType, micros, currency);
    }

    static synchronized boolean takeAllowedPurchase(String productId) {
        return allowedPurchases.remove(productId);
    }

    static synchronized boolean isOwned(String productId) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    static synchronized Purchase issue(String productId, String productType, String accountId, String profileId) {
        long purchaseTime = System.currentTimeMillis();
        String token = StubBillingKeys.token(productId, accountId, purchaseTime, StubBillingKeys.GOOGLE_ALGORITHM);
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.stub-" + (++orderCount));
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", purchaseTime);
            json.put("purchaseToken", token);
            json.put("obfuscatedAccountId", accountId);
            json.put("obfuscatedProfileId", profileId);
            json.put("quantity", 1);
            json.put("acknowledged", false);
            Purchase purchase = signed(json.toString());
            owned.put(token, purchase);
            ownedTypes.put(token, productType);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized List<Purchase> owned(String productType) {
        List<Purchase> list = new ArrayList<>();
        for (Map.Entry<String, Purchase> entry : owned.entrySet()) {
            if (ownedTypes.get(entry.getKey()).equals(productType)) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    /** Marks the purchase acknowledged (its JSON changes, so it is signed again). */
    static synchronized boolean acknowledge(String token) {
        Purchase purchase = token == null ? null : owned.get(token);
        if (purchase == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            json.put("acknowledged", true);
            owned.put(token, signed(json.toString()));
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    static synchronized boolean consume(String token) {
        ownedTypes.remove(token);
        return token != null && owned.remove(token) != null;
    }

    /** Billing answers on the main thread, as the library does. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static Purchase signed(String json) throws JSONException {
        return new Purchase(json, StubBillingKeys.sign(json, StubBillingKeys.GOOGLE_ALGORITHM));
    }
}
