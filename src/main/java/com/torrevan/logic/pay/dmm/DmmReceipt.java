/*
 * Plain holder pairing a receipt string with its signature; the accessors store and return both
 * values without any checks.
 */
package com.torrevan.logic.pay.dmm;

public class DmmReceipt {
    private String receipt;
    private String signature;
    public String getReceipt() {
        return receipt;
    }
    public String getSignature() {
        return signature;
    }
    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
    public void setSignature(String signature) {
        this.signature = signature;
    }
}
