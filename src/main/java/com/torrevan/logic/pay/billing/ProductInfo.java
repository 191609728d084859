/*
 * Each update overwrites only the fields it sets, so for those fields the last call wins.
 * GooglePayChannel uses the full constructor for Play one-time prices, and the short one plus
 * setType for subscriptions.
 */
package com.torrevan.logic.pay.billing;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.logic.pay.FeePointDetail;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One fee point with its store price, handed to IFeeInfoCallBack. Built from the fee point id and
 * the store product id, then filled from the server's details, a Huawei product or a channel
 * plug-in's product JSON.
 */
public class ProductInfo {
    private int feepointId;
    private String productId;
    private String type;
    // 显示价格，含价格单位
    private String price;
    // 价格的数字，最小单位
    private int priceCents;
    private String price_currency_code;
    private String title;
    private String description;
    // 价格的数字
    private String priceDollars;
    // 货币符号
    private String symbol;

    /**
     * Leaves type, prices, currency and texts null or 0 until a setter or update fills them.
     */
    public ProductInfo(int feepointId, String productId) {
        this.feepointId = feepointId;
        this.productId = productId;
    }

    public ProductInfo(int feepointId, String productId, String type, String price, int priceCents,
                       String currency, String title, String description) {
        // Sets every field but priceDollars and symbol, which only their setters fill.
        this(feepointId, productId);
        this.type = type;
        this.price = price;
        this.priceCents = priceCents;
        this.price_currency_code = currency;
        this.title = title;
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPriceDollars(String priceDollars) {
        this.priceDollars = priceDollars;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getPrice_currency_code() {
        return price_currency_code;
    }

    /**
     * Takes the display price from the server's details when it sends one.
     */
    public void update(FeePointDetail detail) {
        // A null or empty show price keeps the current one; numeric fields and currency are never
        // touched here.
        if (!TextUtils.isEmpty(detail.getShowPrice())) {
            price = detail.getShowPrice();
        }
    }

    /**
     * Fills price, currency and texts from a Huawei IAP product.
     */
    public void update(com.huawei.hms.iap.entity.ProductInfo product) {
        price = product.getPrice();
        // Dividing before the cast gives hundredths: 1990000 micros become 199.
        priceCents = (int) (product.getMicrosPrice() / 10000L);
        price_currency_code = product.getCurrency();
        title = product.getProductName();
        description = product.getProductDesc();
    }

    /**
     * Fills price, currency and texts from a channel plug-in's product JSON (the keys of
     * ICmgeThirdPay.IQueryProductCallBack).
     */
    public void update(String productJson) {
        try {
            JSONObject json = new JSONObject(productJson);
            // optString and optInt fill a missing key with "" and 0, so a key absent from the JSON
            // clears that field instead of keeping it.
            price = json.optString("price");
            priceCents = json.optInt("priceCents");
            price_currency_code = json.optString("currency");
            title = json.optString("title");
            description = json.optString("description");
        } catch (JSONException e) {
            LogUtils.e("ProductInfo update: " + e.getMessage());
        }
    }
}
