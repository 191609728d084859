/*
 * Holds one value set after construction; orderId stays null until setOrderId runs, and a later
 * call replaces it.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body of /charge/pay/queryResult?: the order whose state is asked.
 */
public class PayConsoleBean extends MRequestBase {
    private String orderId;

    public void setOrderId(final String orderId) {
        this.orderId = orderId;
    }
}
