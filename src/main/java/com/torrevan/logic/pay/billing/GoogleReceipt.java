/*
 * Has setters only, so the values leave the object only through reflection-based serialization.
 */
package com.torrevan.logic.pay.billing;

/**
 * Google Play receipt in an order report, with its currency and actual amount in cents. The
 * strings stay null and moneyActual stays 0 until set.
 */
public class GoogleReceipt {
    private String currency;
    /**
     * Whole cents with no conversion here, e.g. 199 for a price of 1.99.
     */
    private int moneyActual;
    private String receipt;

    public void setCurrency(String currency) {
        this.currency = currency;
    }
    public void setMoneyActual(int moneyActual) {
        this.moneyActual = moneyActual;
    }
    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
