/*
 * Mutable holder for one order's parameters: the user, goods and money, the playing role and its
 * server, device details, currency settings and a free-form extension string.
 * ConstantUtils.payParams keeps one shared instance of this type. Each field has a plain getter
 * and setter and nothing is validated, so strings may be null, numbers default to 0 and
 * currencyLimit defaults to false.
 */
package com.torrevan.baselib.view.captcha.bean;

public class ParamOrderBean {
    /**
     * userId	用户ID
     * cpOrderId	游戏订单号
     * goodDesc 商品描述
     * roleId	角色Id
     * roleName	角色名
     * roleLevel	角色等级
     * roleVip	用户VIP等级
     * serverId	服务Id
     * serverName	服务器名
     * rolePower	角色战斗力
     * cpExtendParam	cp自定义参数
     * clientStatus	客户端状态
     */
    private long userId;
    private String cpOrderId;
    /**
     * Stored as an int with no unit, so it holds no fraction, and callers must agree on the scale;
     * amountType names the currency.
     */
    private int money;
    private String goodName;
    private String goodDesc;
    private String goodId;
    /**
     * The role fields, including level, VIP and power, are kept as strings, so numeric values are
     * stored unparsed and never compared here.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVip;
    private String serverId;
    private String serverName;
    private String rolePower;
    private String cpExtendParam;
    /**
     * clientType is numeric and separate from the string clientStatus listed in the doc block; the
     * two are independent fields.
     */
    private int clientType;
    private String phoneModel; //手机型号
    private String network; //网络类型
    private String amountType; //充值币种
    /**
     * Primitive boolean, so an order that never sets it reads as not limited.
     */
    private boolean currencyLimit; //是否限制币种

    /**
     * Free-form status text with no fixed set of values enforced here.
     */
    private String clientStatus;

    public String getClientStatus() {
        return clientStatus;
    }

    public void setClientStatus(String clientStatus) {
        this.clientStatus = clientStatus;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getGoodDesc() {
        return goodDesc;
    }

    public void setGoodDesc(String goodDesc) {
        this.goodDesc = goodDesc;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public String getCpExtendParam() {
        return cpExtendParam;
    }

    public void setCpExtendParam(String cpExtendParam) {
        this.cpExtendParam = cpExtendParam;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getAmountType() {
        return amountType;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    /**
     * The boolean getter uses the is-prefix, so tools that follow bean naming see the property as
     * currencyLimit.
     */
    public boolean isCurrencyLimit() {
        return currencyLimit;
    }

    public void setCurrencyLimit(boolean currencyLimit) {
        this.currencyLimit = currencyLimit;
    }

}
