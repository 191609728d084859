/*
 * Holds the result of a pre-order: an order id, an outOrderId, the currency, the int zfMn and
 * per-store pay-info objects for DMM, Google Play, Huawei, Ledian and OneStore. Each pay-info
 * class carries a feePointId and a payAppId, and some also add a key and a subscribe flag. Store
 * slots that are never set stay null, so callers must null-check the one they read.
 */
package com.torrevan.logic.pay;

public class PreOrderResponse {
    private String currency;
    private DMMPayInfo dmmPayInfo;
    private GooglePlayInfo googlePlayInfo;
    private HuaweiPayInfo huaweiPayInfo;
    /**
     * The field is spelled leiDianPayInfo, while its getter is getLeDianPayInfo and its setter
     * setLedianPayInfo. Anything that maps by field name uses leiDianPayInfo, and anything that
     * maps by accessors sees the other spellings.
     */
    private LedianPayInfo leiDianPayInfo;
    private OneStorePayInfo oneStorePayInfo;
    private String orderId;
    /**
     * Held separately from orderId; both are plain strings stored as given, and no link between
     * them is kept here.
     */
    private String outOrderId;
    /**
     * zfMn is a primitive int, so a response that never sets it reads as 0 rather than null.
     */
    private int zfMn;

    /**
     * Unlike the other pay-info classes, feePointId is a String here, and there is an apiKey
     * instead of a publicKey and no subscribe flag.
     */
    public static class DMMPayInfo {
        private String apiKey;
        private String feePointId;
        private String payAppId;

        public String getApiKey() {
            return this.apiKey;
        }

        public String getFeePointId() {
            return this.feePointId;
        }

        public String getPayAppId() {
            return this.payAppId;
        }

        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }

        public void setFeePointId(String feePointId) {
            this.feePointId = feePointId;
        }

        public void setPayAppId(String payAppId) {
            this.payAppId = payAppId;
        }
    }

    /**
     * GooglePlayInfo, HuaweiPayInfo and OneStorePayInfo have the same four fields and types but
     * share no parent, so a change to one shape does not carry over to the others.
     */
    public static class GooglePlayInfo {
        private int feePointId;
        private String payAppId;
        private String publicKey;
        /**
         * Primitive boolean, false when never set, so a missing flag and an explicit false look
         * the same.
         */
        private boolean subscribe;

        public int getFeePointId() {
            return this.feePointId;
        }

        public String getPayAppId() {
            return this.payAppId;
        }

        public String getPublicKey() {
            return this.publicKey;
        }

        public boolean isSubscribe() {
            return this.subscribe;
        }

        public void setFeePointId(int feePointId) {
            this.feePointId = feePointId;
        }

        public void setPayAppId(String payAppId) {
            this.payAppId = payAppId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setSubscribe(boolean subscribe) {
            this.subscribe = subscribe;
        }
    }

    public static class HuaweiPayInfo {
        private int feePointId;
        private String payAppId;
        private String publicKey;
        private boolean subscribe;

        public int getFeePointId() {
            return this.feePointId;
        }

        public String getPayAppId() {
            return this.payAppId;
        }

        public String getPublicKey() {
            return this.publicKey;
        }

        public boolean isSubscribe() {
            return this.subscribe;
        }

        public void setFeePointId(int feePointId) {
            this.feePointId = feePointId;
        }

        public void setPayAppId(String payAppId) {
            this.payAppId = payAppId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setSubscribe(boolean subscribe) {
            this.subscribe = subscribe;
        }
    }

    /**
     * Holds only the id and app id; no key or subscribe flag is kept for this store.
     */
    public static class LedianPayInfo {
        private int feePointId;
        private String payAppId;

        public int getFeePointId() {
            return this.feePointId;
        }

        public String getPayAppId() {
            return this.payAppId;
        }

        public void setFeePointId(int feePointId) {
            this.feePointId = feePointId;
        }

        public void setPayAppId(String payAppId) {
            this.payAppId = payAppId;
        }
    }

    public static class OneStorePayInfo {
        private int feePointId;
        private String payAppId;
        private String publicKey;
        private boolean subscribe;

        public int getFeePointId() {
            return this.feePointId;
        }

        public String getPayAppId() {
            return this.payAppId;
        }

        public String getPublicKey() {
            return this.publicKey;
        }

        public boolean isSubscribe() {
            return this.subscribe;
        }

        public void setFeePointId(int feePointId) {
            this.feePointId = feePointId;
        }

        public void setPayAppId(String payAppId) {
            this.payAppId = payAppId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setSubscribe(boolean subscribe) {
            this.subscribe = subscribe;
        }
    }

    /**
     * Getters hand back the stored references themselves, so changes to a returned pay-info object
     * show up in this response.
     */
    public String getCurrency() {
        return this.currency;
    }

    public DMMPayInfo getDmmPayInfo() {
        return this.dmmPayInfo;
    }

    public GooglePlayInfo getGooglePlayInfo() {
        return this.googlePlayInfo;
    }

    public HuaweiPayInfo getHuaweiPayInfo() {
        return this.huaweiPayInfo;
    }

    /**
     * Returns the leiDianPayInfo field, which is null until setLedianPayInfo stores a value.
     */
    public LedianPayInfo getLeDianPayInfo() {
        return this.leiDianPayInfo;
    }

    public OneStorePayInfo getOneStorePayInfo() {
        return this.oneStorePayInfo;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getOutOrderId() {
        return this.outOrderId;
    }

    public int getZfMn() {
        return this.zfMn;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDmmPayInfo(DMMPayInfo dmmPayInfo) {
        this.dmmPayInfo = dmmPayInfo;
    }

    public void setGooglePlayInfo(GooglePlayInfo googlePlayInfo) {
        this.googlePlayInfo = googlePlayInfo;
    }

    public void setHuaweiPayInfo(HuaweiPayInfo huaweiPayInfo) {
        this.huaweiPayInfo = huaweiPayInfo;
    }

    public void setLedianPayInfo(LedianPayInfo ledianPayInfo) {
        this.leiDianPayInfo = ledianPayInfo;
    }

    public void setOneStorePayInfo(OneStorePayInfo oneStorePayInfo) {
        this.oneStorePayInfo = oneStorePayInfo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public void setZfMn(int zfMn) {
        this.zfMn = zfMn;
    }
}
