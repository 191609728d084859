package com.torrevan.logic.pay.onestore;

/**
 * ONE store receipt slot of an order report. No channel fills it yet, so it is sent as null.
 */
public class OneStoreReceipt {
    private String currency;
    private int moneyActual;
    private String receipt;
}
