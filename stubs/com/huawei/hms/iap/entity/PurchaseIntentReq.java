/* Stand-in for Huawei IAP (com.huawei.hms.iap), which cannot be had here: only the members the code calls. */
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    String productId;
    String developerPayload;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * The price type is dropped here; Huawei's request keeps it.
     */
    public void setPriceType(int priceType) {
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getProductId() {
        return productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
