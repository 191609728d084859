/*
 * Stand-in for the LeiDian SDK (com.ld.sdk), which cannot be had here, and for the LeiDian store
 * behind it: what the LeiDian pay plug-in stand-in asks. pay answers on the main thread: paid when
 * a test's own setPurchase allowed the product (once per call), else cancelled.
 */
package com.ld.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LDSdkManager {
    /** One entry per purchase a test allowed. */
    private static final List<String> allowedPurchases = new ArrayList<>();

    public interface PayListener {
        void onResult(boolean paid, String message);
    }

    private LDSdkManager() {
    }

    /** Test switch: the next payment of productId is paid (once per call). */
    public static synchronized void setPurchase(String productId) {
        allowedPurchases.add(productId);
    }

    public static synchronized void reset() {
        allowedPurchases.clear();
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
