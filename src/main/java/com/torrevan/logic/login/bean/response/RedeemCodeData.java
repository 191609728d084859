/*
 * Serializable holder for a list of Feepoint entries. Java serialization of this object also
 * serializes each Feepoint, so every element in the list must itself be serializable.
 */
package com.torrevan.logic.login.bean.response;

import com.torrevan.logic.pay.billing.Feepoint;

import java.io.Serializable;
import java.util.ArrayList;

public class RedeemCodeData implements Serializable {

    private ArrayList<Feepoint> feePointList;

    public ArrayList<Feepoint> getFeePointList() {
        return feePointList;
    }

    public void setFeePointList(final ArrayList<Feepoint> feePointList) {
        this.feePointList = feePointList;
    }
}
