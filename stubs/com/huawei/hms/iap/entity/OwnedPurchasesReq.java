/* Stand-in for Huawei IAP (com.huawei.hms.iap), which cannot be had here: only the members the code calls. */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    /**
     * Value dropped; Huawei IAP needs it set.
     */
    public void setPriceType(int priceType) {
    }
}
