/*
 * Wraps a pre-order request, where the outer object holds only a PreOrderParamBean carrying role,
 * server, item, price, currency and client details. Two other nested value classes describe a
 * differently shaped pre-order payload and a real-name record; the outer class has no field of
 * either type. All of these classes are plain holders: setters store values unchecked, and unset
 * fields keep Java defaults of null, 0 or false.
 */
package com.torrevan.logic.pay;

import com.torrevan.baselib.data.MRequestBase;

public class PayParams extends MRequestBase {
    /**
     * Starts null, so getPreOrderParam returns null until setPreOrderParam is called. Both the
     * wrapper and this bean extend MRequestBase, so the base's members exist at both levels.
     */
    private PreOrderParamBean preOrderParam;

    /**
     * Carries role and server fields like PreOrderParamBean, but it has no MRequestBase parent and
     * no price or client fields, and it adds gameUid, propId, propName and sdkAccountId.
     */
    public static class CenterPreOrderParamBean {
        private String cpExtendParam;
        private String currency;
        /**
         * Primitive int, so an unset id reads as 0, whereas the String feepointId in
         * PreOrderParamBean reads as null.
         */
        private int feepointId;
        private String gameUid;
        private String propId;
        private String propName;
        private String region;
        private String roleId;
        private String roleName;
        private String sdkAccountId;
        private String serverId;
        private String serverName;

        public String getCpExtendParam() {
            return this.cpExtendParam;
        }

        public String getCurrency() {
            return this.currency;
        }

        public int getFeepointId() {
            return this.feepointId;
        }

        public String getGameUid() {
            return this.gameUid;
        }

        public String getPropId() {
            return this.propId;
        }

        public String getPropName() {
            return this.propName;
        }

        public String getRegion() {
            return this.region;
        }

        public String getRoleId() {
            return this.roleId;
        }

        public String getRoleName() {
            return this.roleName;
        }

        public String getSdkAccountId() {
            return this.sdkAccountId;
        }

        public String getServerId() {
            return this.serverId;
        }

        public String getServerName() {
            return this.serverName;
        }

        public void setCpExtendParam(String cpExtendParam) {
            this.cpExtendParam = cpExtendParam;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setFeepointId(int feepointId) {
            this.feepointId = feepointId;
        }

        public void setGameUid(String gameUid) {
            this.gameUid = gameUid;
        }

        public void setPropId(String propId) {
            this.propId = propId;
        }

        public void setPropName(String propName) {
            this.propName = propName;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public void setSdkAccountId(String sdkAccountId) {
            this.sdkAccountId = sdkAccountId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }
    }

    /**
     * The main request payload. Fields left unset keep null, 0 or false, and the setters do no
     * range or null checks, so callers must fill every value they expect to be read.
     */
    public static class PreOrderParamBean extends MRequestBase {
        /**
         * amountType, goodId, roleLevel, rolePower and roleVip are declared transient, so default
         * Java serialization and any serializer that honors the modifier leave them out; they
         * exist only in memory.
         */
        private transient String amountType;
        private String clientStatus;
        private int clientType;
        private String cpExtendParam;
        private String cpNotifyUrl;
        private String cpOrderId;
        private String currency;
        /**
         * Primitive boolean, read through isCurrencyLimit, so it is false when never set.
         */
        private boolean currencyLimit;
        /**
         * Kept as a String here, while OrderReportParams uses Integer. The accessors are spelled
         * getFeePointId and setFeePointId although the field is feepointId, so tools keyed on
         * field names and tools keyed on accessors see different names.
         */
        private String feepointId;
        private String goodDesc;
        private transient String goodId;
        private String goodName;
        /**
         * Stored as a plain int with no unit or sign check; a value never set reads as 0.
         */
        private int money;
        private String network;
        private String phoneModel;
        private String region;
        private String roleId;
        private transient String roleLevel;
        private String roleName;
        private transient String rolePower;
        private transient String roleVip;
        private String serverId;
        private String serverName;
        /**
         * Reads as 0 when unset, so from this class alone a 0 cannot be told apart from a missing
         * id.
         */
        private long userId;

        public String getAmountType() {
            return this.amountType;
        }

        public String getClientStatus() {
            return this.clientStatus;
        }

        public int getClientType() {
            return this.clientType;
        }

        public String getCpExtendParam() {
            return this.cpExtendParam;
        }

        public String getCpNotifyUrl() {
            return this.cpNotifyUrl;
        }

        public String getCpOrderId() {
            return this.cpOrderId;
        }

        public String getCurrency() {
            return this.currency;
        }

        public String getFeePointId() {
            return this.feepointId;
        }

        public String getGoodDesc() {
            return this.goodDesc;
        }

        public String getGoodId() {
            return this.goodId;
        }

        public String getGoodName() {
            return this.goodName;
        }

        public int getMoney() {
            return this.money;
        }

        public String getNetwork() {
            return this.network;
        }

        public String getPhoneModel() {
            return this.phoneModel;
        }

        public String getRegion() {
            return this.region;
        }

        public String getRoleId() {
            return this.roleId;
        }

        public String getRoleLevel() {
            return this.roleLevel;
        }

        public String getRoleName() {
            return this.roleName;
        }

        public String getRolePower() {
            return this.rolePower;
        }

        public String getRoleVip() {
            return this.roleVip;
        }

        public String getServerId() {
            return this.serverId;
        }

        public String getServerName() {
            return this.serverName;
        }

        public long getUserId() {
            return this.userId;
        }

        public boolean isCurrencyLimit() {
            return this.currencyLimit;
        }

        public void setAmountType(String amountType) {
            this.amountType = amountType;
        }

        public void setClientStatus(String clientStatus) {
            this.clientStatus = clientStatus;
        }

        public void setClientType(int clientType) {
            this.clientType = clientType;
        }

        public void setCpExtendParam(String cpExtendParam) {
            this.cpExtendParam = cpExtendParam;
        }

        public void setCpNotifyUrl(String cpNotifyUrl) {
            this.cpNotifyUrl = cpNotifyUrl;
        }

        public void setCpOrderId(String cpOrderId) {
            this.cpOrderId = cpOrderId;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setCurrencyLimit(boolean currencyLimit) {
            this.currencyLimit = currencyLimit;
        }

        public void setFeePointId(String feepointId) {
            this.feepointId = feepointId;
        }

        public void setGoodDesc(String goodDesc) {
            this.goodDesc = goodDesc;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public void setNetwork(String network) {
            this.network = network;
        }

        public void setPhoneModel(String phoneModel) {
            this.phoneModel = phoneModel;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public void setRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public void setRolePower(String rolePower) {
            this.rolePower = rolePower;
        }

        public void setRoleVip(String roleVip) {
            this.roleVip = roleVip;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }

    /**
     * A real-name record holding a birthday as a long and an identity-card type; nothing in
     * PayParams stores an instance of it.
     */
    public static class UserRealNameBO {
        /**
         * No unit or epoch is fixed by this class; the value is stored and returned unchanged.
         */
        private long birthday;
        private String idCardType;

        public long getBirthday() {
            return this.birthday;
        }

        /**
         * The accessor pair getType and setType reads and writes idCardType, so bean tools that
         * derive names from accessors see a property called type.
         */
        public String getType() {
            return this.idCardType;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public void setType(String idCardType) {
            this.idCardType = idCardType;
        }
    }

    public PreOrderParamBean getPreOrderParam() {
        return this.preOrderParam;
    }

    /**
     * Stores the bean reference itself, so later changes made through that reference show up in
     * this request.
     */
    public void setPreOrderParam(PreOrderParamBean preOrderParamBean) {
        this.preOrderParam = preOrderParamBean;
    }
}
