/*
 * Carries the currency, the paid amount and the raw purchase data of one ONE store purchase. It
 * has setters only: PayChannelThirteen fills it and Gson turns its fields into the report JSON.
 */
package com.torrevan.logic.pay.onestore;

/**
 * ONE store receipt slot of an order report, filled by pay channel 13 (extpay.PayChannelThirteen).
 */
public class OneStoreReceipt {
    private String currency;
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
