/*
 * Request body that names an existing order by sdkOrderId together with a payType. Both are set in
 * the constructor and can be changed later through the setters.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

public class ReOrderBean extends MRequestBase {

    private String sdkOrderId;

    private int payType;

    public ReOrderBean(final String sdkOrderId, final int payType) {
        this.sdkOrderId = sdkOrderId;
        this.payType = payType;
    }

    public int getPayType() {
        return payType;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setPayType(final int payType) {
        this.payType = payType;
    }

    public void setSdkOrderId(final String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }
}
