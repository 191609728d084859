/*
 * Plain data holder for payment settings: an amount, a pay type, two URLs, a terms switch, a
 * monthly limit and nested anti-addiction info. Unlike the request beans in this package, it does
 * not extend MRequestBase.
 */
package com.torrevan.logic.login.bean.request;

public class PayInitBean {

    /**
     * money : 100
     * antiAddictInfo : {"monthMoney":"800"}
     */

    private AntiAddictInfo antiAddictInfo;
    private String domainUrl;
    /**
     * Defaults to 0, as payType does, and paymentTermsSwitch defaults to false when it is never
     * set.
     */
    private int money;
    private int payType;
    private String h5Url;
    /**
     * Typed as Object, so it holds whatever value is put in; callers must check its type before
     * casting it.
     */
    private Object monthMoneyLimit;
    private boolean paymentTermsSwitch;

    public AntiAddictInfo getAntiAddictInfo() {
        return antiAddictInfo;
    }

    public String getDomainUrl() {
        return domainUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public int getMoney() {
        return money;
    }

    public Object getMonthMoneyLimit() {
        return monthMoneyLimit;
    }

    public int getPayType() {
        return payType;
    }

    public boolean isPaymentTermsSwitch() {
        return paymentTermsSwitch;
    }

    public void setAntiAddictInfo(final AntiAddictInfo antiAddictInfo) {
        this.antiAddictInfo = antiAddictInfo;
    }

    public void setDomainUrl(final String domainUrl) {
        this.domainUrl = domainUrl;
    }

    public void setH5Url(final String h5Url) {
        this.h5Url = h5Url;
    }

    public void setMoney(final int money) {
        this.money = money;
    }

    public void setMonthMoneyLimit(final Object monthMoneyLimit) {
        this.monthMoneyLimit = monthMoneyLimit;
    }

    public void setPayType(final int payType) {
        this.payType = payType;
    }

    public void setPaymentTermsSwitch(final boolean paymentTermsSwitch) {
        this.paymentTermsSwitch = paymentTermsSwitch;
    }

    /**
     * Wraps one monthMoney value kept as a String, even though the sample shows a number, so
     * callers must parse it before doing arithmetic. The field is public, so code can also write
     * it without calling setMonthMoney.
     */
    public static class AntiAddictInfo {
        /**
         * monthMoney : 800
         */

        public String monthMoney;

        public String getMonthMoney() {
            return monthMoney;
        }

        public void setMonthMoney(final String monthMoney) {
            this.monthMoney = monthMoney;
        }
    }
}
