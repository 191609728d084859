/*
 * Request body carrying one int payType, which is 0 until setPayType is called.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

public class PayRedeemCode extends MRequestBase {

    /**
     * payType : 0
     */

    private int payType;

    public int getPayType() {
        return payType;
    }

    public void setPayType(final int payType) {
        this.payType = payType;
    }
}
