/*
 * Stand-in for the Huawei AppGallery store behind Huawei IAP (no such class in the SDK): what the
 * IAP stand-in's IapClient asks. It holds the purchases a test allows, and
 * the purchases owned and not yet consumed, for the whole process. Nothing is paid unless a
 * test's own call allows it: a purchase answers ORDER_STATE_CANCEL otherwise.
 */
package com.huawei.hms.iap;

import com.android.billingclient.api.StubBillingKeys;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubAppGallery {
    /** Every product's price: 0.99 USD. */
    static final long MICROS_PRICE = 990000L;
    static final String CURRENCY = "USD";

    /** One entry per purchase a test allowed. */
    private static final List<String> allowedPurchases = new ArrayList<>();
    /** Owned purchase data by purchase token, and its signature. */
    private static final Map<String, String> owned = new LinkedHashMap<>();
    private static final Map<String, String> signatures = new HashMap<>();
    private static int orderCount;

    private StubAppGallery() {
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
        signatures.clear();
    }

    static synchronized boolean takeAllowedPurchase(String productId) {
        return allowedPurchases.remove(productId);
    }

    static synchronized boolean isOwned(String productId) {
        for (String data : owned.values()) {
            try {
                if (productId.equals(new JSONObject(data).optString("productId"))) {
                    return true;
                }
            } catch (JSONException ignored) {
            }
        }
        return false;
    }

    /** Records a paid purchase; returns its purchase data JSON. */
    static synchronized String issue(String packageName, String productId, String developerPayload) {
        long purchaseTime = System.currentTimeMillis();
        String token = StubBillingKeys.token(productId, developerPayload, purchaseTime, StubBillingKeys.HUAWEI_ALGORITHM);
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "HW.stub-" + (++orderCount));
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", purchaseTime);
            json.put("purchaseToken", token);
            json.put("developerPayload", developerPayload);
            json.put("currency", CURRENCY);
            json.put("price", MICROS_PRICE / 10000L);
            json.put("purchaseState", 0);
            String data = json.toString();
            owned.put(token, data);
            signatures.put(token, StubBillingKeys.sign(data, StubBillingKeys.HUAWEI_ALGORITHM));
            return data;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized String signatureOf(String purchaseData) {
        try {
            return signatures.get(new JSONObject(purchaseData).optString("purchaseToken"));
        } catch (JSONException e) {
            return null;
        }
    }

    static synchronized List<String> ownedSignatures() {
        List<String> list = new ArrayList<>();
        for (String token : owned.keySet()) {
            list.add(signatures.get(token));
        }
        return list;
    }

    /** Removes the purchase; returns its data, or null when it is not owned. */
    static synchronized String consume(String token) {
        signatures.remove(token);
        return token == null ? null : owned.remove(token);
    }
}
