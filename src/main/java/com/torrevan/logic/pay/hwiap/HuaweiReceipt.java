/*
 * Plain holder for a receipt string plus its currency and its actual amount as an int; the
 * accessors store and return the values as given, with no checks.
 */
package com.torrevan.logic.pay.hwiap;

public class HuaweiReceipt {
    private String currency;
    private int moneyActual;
    private String receipt;

    public String getCurrency() {
        return currency;
    }
    public int getMoneyActual() {
        return moneyActual;
    }
    public String getReceipt() {
        return receipt;
    }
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
