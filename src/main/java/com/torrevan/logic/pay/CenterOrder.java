/*
 * Read-only from code: orderId has no setter, so only reflection, such as JSON parsing, fills it.
 */
package com.torrevan.logic.pay;

/**
 * Data of the center pre-order (/pay/order/pre?): the center order id, used as the cpOrderId of
 * the pay init that follows.
 */
public class CenterOrder {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
