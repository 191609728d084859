/* Stand-in for Google Play Billing 7.x (com.android.billingclient.api), which cannot be had here: only the members the code calls. */
package com.android.billingclient.api;

public class PendingPurchasesParams {
    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder enableOneTimeProducts() {
            // Ignored here; the library allows pending one-time purchases.
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
