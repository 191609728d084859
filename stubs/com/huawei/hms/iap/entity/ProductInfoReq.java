/* Stand-in for Huawei IAP (com.huawei.hms.iap), which cannot be had here: only the members the code calls. */
package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoReq {
    List<String> productIds = new ArrayList<>();

    /**
     * Ignores the price type; Huawei's request keeps it.
     */
    public void setPriceType(int priceType) {
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds == null ? new ArrayList<String>() : new ArrayList<>(productIds);
    }

    public List<String> getProductIds() {
        return productIds;
    }
}
