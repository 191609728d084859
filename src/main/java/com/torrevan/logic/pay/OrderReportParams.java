/*
 * Holds the values sent when an order's result is reported: an order id, a client status string,
 * an ext string, a fee-point id and one slot for each of four receipt types. It extends
 * MRequestBase, so it also carries whatever that base adds. Every field starts null, and the
 * setters store values as given, without checks.
 */
package com.torrevan.logic.pay;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.logic.pay.billing.GoogleReceipt;
import com.torrevan.logic.pay.dmm.DmmReceipt;
import com.torrevan.logic.pay.hwiap.HuaweiReceipt;
import com.torrevan.logic.pay.onestore.OneStoreReceipt;

public class OrderReportParams extends MRequestBase {
    private String clientStatus;
    private DmmReceipt dmmReceipt;
    private String ext;
    /**
     * Boxed Integer, so it stays null until set, and unboxing it before then throws a
     * NullPointerException; the pre-order beans hold the same id as int or String.
     */
    private Integer feepointId;
    /**
     * Each receipt slot is independent: nothing here requires one to be set or stops several from
     * being set.
     */
    private GoogleReceipt googleReceipt;
    private HuaweiReceipt huaweiReceipt;
    private OneStoreReceipt oneStoreReceipt;
    private String orderId;

    public String getClientStatus() {
        return this.clientStatus;
    }

    public DmmReceipt getDmmReceipt() {
        return this.dmmReceipt;
    }

    public String getExt() {
        return this.ext;
    }

    public Integer getFeepointId() {
        return this.feepointId;
    }

    public GoogleReceipt getGoogleReceipt() {
        return this.googleReceipt;
    }

    public HuaweiReceipt getHuaweiReceipt() {
        return this.huaweiReceipt;
    }

    public OneStoreReceipt getOneStoreReceipt() {
        return this.oneStoreReceipt;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public void setClientStatus(String clientStatus) {
        this.clientStatus = clientStatus;
    }

    public void setDmmReceipt(DmmReceipt dmmReceipt) {
        this.dmmReceipt = dmmReceipt;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFeepointId(Integer feepointId) {
        this.feepointId = feepointId;
    }

    public void setGoogleReceipt(GoogleReceipt googleReceipt) {
        this.googleReceipt = googleReceipt;
    }

    public void setHuaweiReceipt(HuaweiReceipt huaweiReceipt) {
        this.huaweiReceipt = huaweiReceipt;
    }

    public void setOneStoreReceipt(OneStoreReceipt oneStoreReceipt) {
        this.oneStoreReceipt = oneStoreReceipt;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
