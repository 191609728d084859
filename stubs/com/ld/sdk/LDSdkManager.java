/*
 * Stand-in for the LeiDian SDK (com.ld.sdk), which cannot be had here, and for the LeiDian store
 * behind it: what the LeiDian pay plug-in stand-in asks. pay answers on the main thread: paid when
 * a test's own setPurchase allowed the product (once per call), else cancelled.
 */
package com.ld.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class LDSdkManager {
    private static final Map<String, Integer> allowedPurchases = new HashMap<>();

    public interface PayListener {
        void onResult(boolean paid, String message);
    }

    private LDSdkManager() {
    }

    /** Test switch: the next payment of productId is paid (once per call). */
    public static synchronized void setPurchase(String productId) {
        Integer count = allowedPurchases.get(productId);
        allowedPurchases.put(productId, count == null ? 1 : count + 1);
    }

    public static synchronized void reset() {
        allowedPurchases.clear();
    }

    public static void pay(String productId, String orderId, final PayListener listener) {
        final boolean paid;
        synchronized (LDSdkManager.class) {
            Integer count = allowedPurchases.get(productId);
            paid = count != null && count > 0;
            if (paid) {
                allowedPurchases.put(productId, count - 1);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(paid, paid ? "LeiDian payment done" : "LeiDian payment cancelled");
            }
        });
    }
}
