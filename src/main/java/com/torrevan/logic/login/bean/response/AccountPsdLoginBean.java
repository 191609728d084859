/*
 * Plain data holder for a login result: user id, token, sign, login time, contact fields and two
 * user flags. Each value has a getter and setter, and nothing beyond storing it.
 */
package com.torrevan.logic.login.bean.response;

public class AccountPsdLoginBean {

    /**
     * A long, so ids beyond the int range are kept; it stays 0 if never set.
     */
    private long userId;
    private String userToken;
    private String sign;
    /**
     * Also a long, and this class does not fix its units; it reads 0 until setLoginTime runs.
     */
    private long loginTime;
    /**
     * This flag and refundUser default to false, so an unset value reads the same as false.
     */
    private boolean newProductUser;
    private String email;
    private boolean refundUser;
    private String mobile;

    public String getEmail() {
        return email;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSign() {
        return sign;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public boolean isNewProductUser() {
        return newProductUser;
    }

    public boolean isRefundUser() {
        return refundUser;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setLoginTime(final long loginTime) {
        this.loginTime = loginTime;
    }

    public void setMobile(final String mobile) {
        this.mobile = mobile;
    }

    public void setNewProductUser(final boolean newProductUser) {
        this.newProductUser = newProductUser;
    }

    public void setRefundUser(final boolean refundUser) {
        this.refundUser = refundUser;
    }

    public void setSign(final String sign) {
        this.sign = sign;
    }

    public void setUserId(final long userId) {
        this.userId = userId;
    }

    public void setUserToken(final String userToken) {
        this.userToken = userToken;
    }
}
