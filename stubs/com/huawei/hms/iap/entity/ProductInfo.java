/* Stand-in for Huawei IAP (com.huawei.hms.iap), which cannot be had here: only the members the code calls. */
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String productId;
    private final long microsPrice;
    private final String currency;

    public ProductInfo(String productId, long microsPrice, String currency) {
        this.productId = productId;
        this.microsPrice = microsPrice;
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    /** The display price, e.g. "USD 0.99". */
    public String getPrice() {
        return currency + " " + String.format(java.util.Locale.ROOT, "%d.%02d", microsPrice / 1000000L, microsPrice / 10000L % 100);
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Name and description both give the product id here; Huawei gives the product's own texts.
     */
    public String getProductName() {
        return productId;
    }

    public String getProductDesc() {
        return productId;
    }
}
