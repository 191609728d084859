/*
 * Holds the details of one order: two ids, a currency, a zfMn string and a
 * PreOrderResponse.GooglePlayInfo object. All five are set together by the constructor, and each
 * can be replaced by its setter.
 */
package com.torrevan.logic.login.bean.response;

import com.torrevan.logic.pay.PreOrderResponse;

public class OrderResponse {

    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly, bypassing the setters.
     */
    String orderId;
    String outOrderId;
    String currency;
    String zfMn;
    /**
     * The constructor and setter store the given reference itself, so changes made to that object
     * elsewhere are visible through getGooglePlayInfo.
     */
    PreOrderResponse.GooglePlayInfo googlePlayInfo;

    public OrderResponse(final String orderId, final String outOrderId, final String currency, final String zfMn, final PreOrderResponse.GooglePlayInfo googlePlayInfo) {
        this.orderId = orderId;
        this.outOrderId = outOrderId;
        this.currency = currency;
        this.zfMn = zfMn;
        this.googlePlayInfo = googlePlayInfo;
    }

    public String getCurrency() {
        return currency;
    }

    public PreOrderResponse.GooglePlayInfo getGooglePlayInfo() {
        return googlePlayInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public String getZfMn() {
        return zfMn;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public void setGooglePlayInfo(final PreOrderResponse.GooglePlayInfo googlePlayInfo) {
        this.googlePlayInfo = googlePlayInfo;
    }

    public void setOrderId(final String orderId) {
        this.orderId = orderId;
    }

    public void setOutOrderId(final String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public void setZfMn(final String zfMn) {
        this.zfMn = zfMn;
    }
}
