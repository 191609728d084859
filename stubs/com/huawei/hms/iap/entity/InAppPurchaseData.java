/* Stand-in for Huawei IAP (com.huawei.hms.iap), which cannot be had here: only the members the code calls. */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purchase data JSON: orderId, packageName, productId, purchaseTime, purchaseToken,
 * developerPayload, currency, price (in hundredths of the currency unit), purchaseState.
 */
public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String inAppPurchaseData) throws JSONException {
        this.json = new JSONObject(inAppPurchaseData);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public long getPrice() {
        return json.optLong("price");
    }

    public String getCurrency() {
        return json.optString("currency");
    }
}
