/*
 * Holds one repurchase entry with an id, an amount string, a pay status and a display order id,
 * and prints all four through toString.
 */
package com.torrevan.logic.login.bean.response;

public class RepurchaseItem {
    String id;
    String amountStr;
    String payStatus;
    String displayOrderId;

    public RepurchaseItem(final String id, final String amountStr, final String payStatus, final String displayOrderId) {
        this.id = id;
        this.amountStr = amountStr;
        this.payStatus = payStatus;
        this.displayOrderId = displayOrderId;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public String getDisplayOrderId() {
        return displayOrderId;
    }

    public String getId() {
        return id;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setAmountStr(final String amountStr) {
        this.amountStr = amountStr;
    }

    public void setDisplayOrderId(final String displayOrderId) {
        this.displayOrderId = displayOrderId;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setPayStatus(final String payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Null fields print as the text null. For example, new RepurchaseItem("7", "1.00",
     * "paid").toString() gives RepurchaseItem{id='7', amountStr='1.00', payStatus='paid',
     * displayOrderId='null'}.
     */
    @Override
    public String toString() {
        return "RepurchaseItem{" +
                "id='" + id + '\'' +
                ", amountStr='" + amountStr + '\'' +
                ", payStatus='" + payStatus + '\'' +
                ", displayOrderId='" + displayOrderId + '\'' +
                '}';
    }

    /**
     * Leaves displayOrderId null; use the four-argument constructor when that id is known.
     */
    public RepurchaseItem(final String id, final String amountStr, final String payStatus) {
        this.id = id;
        this.amountStr = amountStr;
        this.payStatus = payStatus;
    }
}
