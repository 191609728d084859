/*
 * Holds agreement text, two display flags and three agreement links. Each value is only stored and
 * returned through its getter and setter.
 */
package com.torrevan.logic.login.bean.response;

public class PrivacyTextBean {

    /**
     * agreement : string
     * forceAgreementAlert : true
     * showLogo : true
     */

    private String agreement;
    /**
     * This flag and showLogo default to false, so a holder whose setters were never called reports
     * both as off.
     */
    private boolean forceAgreementAlert;
    private boolean showLogo;
    /**
     * This and the other two URL fields stay null until they are set, so code that loads them must
     * check for null first.
     */
    private String privacyAgreementUrl;
    private String userAgreementUrl;
    private String childRuleUrl;

    public String getAgreement() {
        return agreement;
    }

    public String getChildRuleUrl() {
        return childRuleUrl;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public boolean isForceAgreementAlert() {
        return forceAgreementAlert;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public void setAgreement(final String agreement) {
        this.agreement = agreement;
    }

    public void setChildRuleUrl(final String childRuleUrl) {
        this.childRuleUrl = childRuleUrl;
    }

    public void setForceAgreementAlert(final boolean forceAgreementAlert) {
        this.forceAgreementAlert = forceAgreementAlert;
    }

    public void setPrivacyAgreementUrl(final String privacyAgreementUrl) {
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    public void setShowLogo(final boolean showLogo) {
        this.showLogo = showLogo;
    }

    public void setUserAgreementUrl(final String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }
}
