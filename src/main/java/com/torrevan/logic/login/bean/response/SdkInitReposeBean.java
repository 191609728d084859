/*
 * Holds SDK initialization settings as a tree of plain mutable objects. The outer object keeps
 * several string identifiers plus one nested settings object per area: data reporting, login
 * methods, payment, real-name checks, server environment, third-party SDKs and UI. Every class
 * here only stores and returns values, with no validation, conversion or logic, so all meaning and
 * all checks live in the code that fills and reads these objects. Nested objects are shared by
 * reference: a getter hands back the very instance its setter received. Fields never set stay
 * null, false or 0.
 */
package com.torrevan.logic.login.bean.response;

/**
 * @Descrip: sdk初始化配置bean类
 **/
public class SdkInitReposeBean {

    /**
     * Stays null until setDataReportConfig is called, so a caller that reaches isDeepLink through
     * getDataReportConfig must check for null first; the same holds for every nested-object field
     * below.
     */
    private DataReportConfig dataReportConfig;
    /**
     * The five String fields of this class are stored exactly as given, with no trimming, format
     * check or null check, so an empty string and null remain distinct values.
     */
    private String deviceId;
    private String ebuTokenSecretKey;
    private String gmAppId;
    private String gmClientKey;
    /**
     * Holds the per-provider login settings; the provider objects themselves are reached only
     * through this object's getters.
     */
    private LoginMethodConfigBean loginMethodConfig;
    private PayConfig payConfig;
    private RealNameConfigBean realNameConfig;
    /**
     * The field lacks the Bean suffix that its getter and setter carry, so under the JavaBeans
     * naming convention the property name derived from the accessors is
     * serverEnvironmentConfigBean, while the field name is serverEnvironmentConfig; renaming
     * either side changes what field-based and accessor-based readers see.
     */
    private ServerEnvironmentConfigBean serverEnvironmentConfig;
    private ThirdPartySdkConfigBean thirdPartySdkConfig;
    private UiConfigBean uiConfig;
    private String uniqueAppId;

    /**
     * The constructor is empty, so a new instance has every reference field null and stays that
     * way until the setters are called.
     */
    public SdkInitReposeBean() {
    }

    //-----------------------get------------------------------
    public DataReportConfig getDataReportConfig() {
        // Each getter returns the stored reference itself rather than a copy, so changes made
        // through a returned nested object are seen by every later caller of that getter.
        return this.dataReportConfig;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getEbuTokenSecretKey() {
        return this.ebuTokenSecretKey;
    }

    public String getGmAppId() {
        return this.gmAppId;
    }

    public String getGmClientKey() {
        return this.gmClientKey;
    }

    public LoginMethodConfigBean getLoginMethodConfig() {
        return this.loginMethodConfig;
    }

    public PayConfig getPayConfig() {
        return this.payConfig;
    }

    public RealNameConfigBean getRealNameConfig() {
        return this.realNameConfig;
    }

    /**
     * The accessor pair uses the name ServerEnvironmentConfigBean, unlike the field and unlike the
     * other nested-config accessors; code that calls it must use this exact name.
     */
    public ServerEnvironmentConfigBean getServerEnvironmentConfigBean() {
        return this.serverEnvironmentConfig;
    }

    public ThirdPartySdkConfigBean getThirdPartySdkConfig() {
        return this.thirdPartySdkConfig;
    }

    public UiConfigBean getUiConfig() {
        return this.uiConfig;
    }

    public String getUniqueAppId() {
        return this.uniqueAppId;
    }
    //-----------------------set------------------------------

    public void setDataReportConfig(DataReportConfig dataReportConfig) {
        // Setters assign the argument directly without copying or checking, so passing null clears
        // the field, and later changes to the passed object show through this bean.
        this.dataReportConfig = dataReportConfig;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEbuTokenSecretKey(String ebuTokenSecretKey) {
        this.ebuTokenSecretKey = ebuTokenSecretKey;
    }

    public void setGmAppId(String gmAppId) {
        this.gmAppId = gmAppId;
    }

    public void setGmClientKey(String gmClientKey) {
        this.gmClientKey = gmClientKey;
    }

    public void setLoginMethodConfig(LoginMethodConfigBean loginMethodConfig) {
        this.loginMethodConfig = loginMethodConfig;
    }

    public void setPayConfig(PayConfig payConfig) {
        this.payConfig = payConfig;
    }

    public void setRealNameConfig(RealNameConfigBean realNameConfig) {
        this.realNameConfig = realNameConfig;
    }

    /**
     * Writes the serverEnvironmentConfig field despite the Bean suffix in the method name; it
     * pairs with getServerEnvironmentConfigBean.
     */
    public void setServerEnvironmentConfigBean(ServerEnvironmentConfigBean serverEnvironmentConfig) {
        this.serverEnvironmentConfig = serverEnvironmentConfig;
    }

    public void setThirdPartySdkConfig(ThirdPartySdkConfigBean thirdPartySdkConfig) {
        this.thirdPartySdkConfig = thirdPartySdkConfig;
    }

    public void setUiConfig(UiConfigBean uiConfig) {
        this.uiConfig = uiConfig;
    }

    public void setUniqueAppId(String uniqueAppId) {
        this.uniqueAppId = uniqueAppId;
    }

    //-----------------------内部类------------------------------

    public static class DataReportConfig {

        /**
         * A primitive boolean cannot be null, so an unset value and an explicit false read the
         * same through isDeepLink.
         */
        private boolean deepLink;

        public boolean isDeepLink() {
            return deepLink;
        }

        public void setDeepLink(boolean deepLink) {
            this.deepLink = deepLink;
        }
    }

    /**
     * Three provider types (OneKeyConfigBean, QqConfigBean, WechatConfigBean) are nested inside
     * this class, while GoogleWebConfig, LineConfig and TwitterConfig are declared on the outer
     * class. Their qualified names therefore differ, for example
     * SdkInitReposeBean.LoginMethodConfigBean.QqConfigBean against
     * SdkInitReposeBean.GoogleWebConfig.
     */
    public static class LoginMethodConfigBean {

        /**
         * customerOpen and openRetrievePassword default to false when never set, which is the same
         * value as an explicit off.
         */
        private boolean customerOpen;
        private GoogleWebConfig googleWebConfig;
        private LineConfig lineConfig;
        /**
         * loginMethods and mainLoginMethod are kept as raw strings; this class neither splits nor
         * checks them, so any format or list separator is defined only by the code that reads
         * them.
         */
        private String loginMethods;
        private String mainLoginMethod;
        private OneKeyConfigBean oneKeyConfig;
        private boolean openRetrievePassword;
        private QqConfigBean qqConfig;
        private TwitterConfig twitterConfig;
        private WechatConfigBean wechatConfig;

        /**
         * GoogleWebConfig, LineConfig and TwitterConfig resolve here to the outer class's static
         * nested types through ordinary Java name scoping, not to types declared inside this
         * class.
         */
        public GoogleWebConfig getGoogleWebConfig() {
            return googleWebConfig;
        }

        public LineConfig getLineConfig() {
            return lineConfig;
        }

        public String getLoginMethods() {
            return this.loginMethods;
        }

        public String getMainLoginMethod() {
            return this.mainLoginMethod;
        }

        public OneKeyConfigBean getOneKeyConfig() {
            return this.oneKeyConfig;
        }

        public QqConfigBean getQqConfig() {
            return this.qqConfig;
        }

        public TwitterConfig getTwitterConfig() {
            return twitterConfig;
        }

        public WechatConfigBean getWechatConfig() {
            return this.wechatConfig;
        }

        /**
         * The is-prefixed accessors for boolean fields follow the JavaBeans convention for boolean
         * properties, so the property names are customerOpen and openRetrievePassword.
         */
        public boolean isCustomerOpen() {
            return this.customerOpen;
        }

        public boolean isOpenRetrievePassword() {
            return this.openRetrievePassword;
        }

        public void setCustomerOpen(boolean customerOpen) {
            this.customerOpen = customerOpen;
        }

        public void setGoogleWebConfig(GoogleWebConfig googleWebConfig) {
            this.googleWebConfig = googleWebConfig;
        }

        public void setLineConfig(LineConfig lineConfig) {
            this.lineConfig = lineConfig;
        }

        public void setLoginMethods(String loginMethods) {
            this.loginMethods = loginMethods;
        }

        public void setMainLoginMethod(String mainLoginMethod) {
            this.mainLoginMethod = mainLoginMethod;
        }

        public void setOneKeyConfig(OneKeyConfigBean oneKeyConfig) {
            this.oneKeyConfig = oneKeyConfig;
        }

        public void setOpenRetrievePassword(boolean openRetrievePassword) {
            this.openRetrievePassword = openRetrievePassword;
        }

        public void setQqConfig(QqConfigBean qqConfig) {
            this.qqConfig = qqConfig;
        }

        public void setTwitterConfig(TwitterConfig twitterConfig) {
            this.twitterConfig = twitterConfig;
        }

        public void setWechatConfig(WechatConfigBean wechatConfig) {
            this.wechatConfig = wechatConfig;
        }

        //region 内部类
        public static class OneKeyConfigBean {
            /**
             * This is the only field of OneKeyConfigBean, held as a plain String reference and
             * returned unchanged by getSecret.
             */
            private String secret;

            public String getSecret() {
                return this.secret;
            }

            public void setSecret(String secret) {
                this.secret = secret;
            }

        }

        /**
         * QqConfigBean and LineConfig declare the same two fields, appId and link, but they are
         * unrelated types, so an instance of one cannot be passed where the other is expected.
         */
        public static class QqConfigBean {

            private String appId;
            private String link;

            public String getAppId() {
                return this.appId;
            }

            public String getLink() {
                return link;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public void setLink(String link) {
                this.link = link;
            }

        }

        /**
         * WechatConfigBean adds appSecret to the appId and link pair used by QqConfigBean and
         * LineConfig; all three are stored as given.
         */
        public static class WechatConfigBean {
            private String appId;
            private String appSecret;
            private String link;

            public String getAppId() {
                return this.appId;
            }

            public String getAppSecret() {
                return this.appSecret;
            }

            public String getLink() {
                return link;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public void setAppSecret(String appSecret) {
                this.appSecret = appSecret;
            }

            public void setLink(String link) {
                this.link = link;
            }

        }

        //endregion
    }

    /**
     * GoogleWebConfig and TwitterConfig have identical fields (authUrl, clientId) and accessors
     * but are distinct types with no shared supertype besides Object.
     */
    public static class GoogleWebConfig {

        private String authUrl;
        private String clientId;

        public String getAuthUrl() {
            return authUrl;
        }

        public void setAuthUrl(String authUrl) {
            this.authUrl = authUrl;
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }
    }

    /**
     * LineConfig is declared at the outer level even though LoginMethodConfigBean is its only
     * holder in this class.
     */
    public static class LineConfig {

        private String appId;
        private String link;

        public String getAppId() {
            return this.appId;
        }

        public String getLink() {
            return link;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * TwitterConfig mirrors GoogleWebConfig field for field; a change to one does not carry over
     * to the other.
     */
    public static class TwitterConfig {

        private String authUrl;
        private String clientId;

        public String getAuthUrl() {
            return authUrl;
        }

        public void setAuthUrl(String authUrl) {
            this.authUrl = authUrl;
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

    }

    /**
     * PayConfig pairs a free-form string with a single boolean flag.
     */
    public static class PayConfig {

        /**
         * No set of allowed values is defined here, so any string, including empty or null, is
         * accepted and returned as is.
         */
        private String chargeArea;
        private boolean openRedeemCode;

        public String getChargeArea() {
            return chargeArea;
        }

        public boolean isOpenRedeemCode() {
            return openRedeemCode;
        }

        public void setChargeArea(String chargeArea) {
            this.chargeArea = chargeArea;
        }

        public void setOpenRedeemCode(boolean openRedeemCode) {
            this.openRedeemCode = openRedeemCode;
        }
    }

    /**
     * RealNameConfigBean mixes int, boolean and String fields. Unset ints read as 0 and unset
     * booleans as false, so a reader cannot tell a value that was never supplied from an explicit
     * 0 or false.
     */
    public static class RealNameConfigBean {

        /**
         * This is an int code whose meaning is not defined in this class; no range check is
         * applied.
         */
        private int gameTimeLimitType;
        /**
         * Unlike the other time-related fields, which are ints, this one is a String, so any
         * numeric use needs parsing by the reader.
         */
        private String minorAntiAddictionTime;
        private int minorLimitGameTime;
        private int noAuthLimitGameTime;
        private boolean openChargeRealName;
        private boolean openGameTimeLimit;
        private boolean openLoginRealName;
        private boolean openManMachine;
        private boolean openPreTipsGame;
        private boolean openShowFloat;
        /**
         * No unit is declared for preTipsGameTime, reportingInterval or showFloatInterval, and
         * nothing here rejects zero or negative values.
         */
        private int preTipsGameTime;
        /**
         * Stored as an unchecked string; nothing here confirms that it is a well-formed URL.
         */
        private String realNamePageUrl;
        private int reportingInterval;
        private boolean resetNoAuthLimit;
        private int showFloatInterval;

        public int getGameTimeLimitType() {
            return gameTimeLimitType;
        }

        public String getMinorAntiAddictionTime() {
            return minorAntiAddictionTime;
        }

        public int getMinorLimitGameTime() {
            return minorLimitGameTime;
        }

        public int getNoAuthLimitGameTime() {
            return noAuthLimitGameTime;
        }

        public int getPreTipsGameTime() {
            return preTipsGameTime;
        }

        public String getRealNamePageUrl() {
            return realNamePageUrl;
        }

        public int getReportingInterval() {
            return reportingInterval;
        }

        public int getShowFloatInterval() {
            return showFloatInterval;
        }

        public boolean isOpenChargeRealName() {
            return openChargeRealName;
        }

        public boolean isOpenGameTimeLimit() {
            return openGameTimeLimit;
        }

        public boolean isOpenLoginRealName() {
            return openLoginRealName;
        }

        public boolean isOpenManMachine() {
            return openManMachine;
        }

        public boolean isOpenPreTipsGame() {
            return openPreTipsGame;
        }

        public boolean isOpenShowFloat() {
            return openShowFloat;
        }

        public boolean isResetNoAuthLimit() {
            return resetNoAuthLimit;
        }

        public void setGameTimeLimitType(int gameTimeLimitType) {
            this.gameTimeLimitType = gameTimeLimitType;
        }

        public void setMinorAntiAddictionTime(String minorAntiAddictionTime) {
            this.minorAntiAddictionTime = minorAntiAddictionTime;
        }

        public void setMinorLimitGameTime(int minorLimitGameTime) {
            this.minorLimitGameTime = minorLimitGameTime;
        }

        public void setNoAuthLimitGameTime(int noAuthLimitGameTime) {
            this.noAuthLimitGameTime = noAuthLimitGameTime;
        }

        public void setOpenChargeRealName(boolean openChargeRealName) {
            this.openChargeRealName = openChargeRealName;
        }

        public void setOpenGameTimeLimit(boolean openGameTimeLimit) {
            this.openGameTimeLimit = openGameTimeLimit;
        }

        public void setOpenLoginRealName(boolean openLoginRealName) {
            this.openLoginRealName = openLoginRealName;
        }

        public void setOpenManMachine(boolean openManMachine) {
            this.openManMachine = openManMachine;
        }

        public void setOpenPreTipsGame(boolean openPreTipsGame) {
            this.openPreTipsGame = openPreTipsGame;
        }

        public void setOpenShowFloat(boolean openShowFloat) {
            this.openShowFloat = openShowFloat;
        }

        public void setPreTipsGameTime(int preTipsGameTime) {
            this.preTipsGameTime = preTipsGameTime;
        }

        public void setRealNamePageUrl(String realNamePageUrl) {
            this.realNamePageUrl = realNamePageUrl;
        }

        public void setReportingInterval(int reportingInterval) {
            this.reportingInterval = reportingInterval;
        }

        public void setResetNoAuthLimit(boolean resetNoAuthLimit) {
            this.resetNoAuthLimit = resetNoAuthLimit;
        }

        public void setShowFloatInterval(int showFloatInterval) {
            this.showFloatInterval = showFloatInterval;
        }
    }

    /**
     * ServerEnvironmentConfigBean carries one flag that defaults to false.
     */
    public static class ServerEnvironmentConfigBean {

        private boolean openDebugPanel;

        public boolean isOpenDebugPanel() {
            return openDebugPanel;
        }

        public void setOpenDebugPanel(boolean openDebugPanel) {
            this.openDebugPanel = openDebugPanel;
        }
    }

    public static class ThirdPartySdkConfigBean {

        private String captchaAppId;
        /**
         * Declared as Object, so any value can be stored. A reader must test the runtime type, for
         * example with instanceof, before casting, or a mismatched cast throws ClassCastException.
         */
        private Object sdks;

        public String getCaptchaAppId() {
            return captchaAppId;
        }

        public Object getSdks() {
            return sdks;
        }

        public void setCaptchaAppId(String captchaAppId) {
            this.captchaAppId = captchaAppId;
        }

        public void setSdks(Object sdks) {
            this.sdks = sdks;
        }
    }

    /**
     * UiConfigBean groups display switches, a logo type code and several URL strings, none of
     * which are checked.
     */
    public static class UiConfigBean {

        private boolean buoySwitch;
        private boolean clickAgreement;
        private boolean forceAgreementAlert;
        /**
         * This is an int code whose values are not listed in this class; an unset value reads as
         * 0.
         */
        private int logoType;
        /**
         * The URL fields below are plain strings stored without validation, so null, empty or
         * malformed values pass through unchanged.
         */
        private String privacyAgreementUrl;
        private String retrievePasswordUrl;
        private String serviceUrl;
        private boolean showAgreement;
        private boolean showBindMobile;
        private boolean showLogo;
        /**
         * Held as a String rather than a number, so any ordering between two values is left to the
         * reader to work out.
         */
        private String tipsTextVersion;
        private String userAgreementUrl;
        private String userCenterUrl;

        public int getLogoType() {
            return logoType;
        }

        public String getPrivacyAgreementUrl() {
            return privacyAgreementUrl;
        }

        public String getRetrievePasswordUrl() {
            return retrievePasswordUrl;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }

        public String getTipsTextVersion() {
            return tipsTextVersion;
        }

        public String getUserAgreementUrl() {
            return userAgreementUrl;
        }

        public String getUserCenterUrl() {
            return userCenterUrl;
        }

        /**
         * These boolean getters, like all the others in this class, return false when the matching
         * setter was never called.
         */
        public boolean isBuoySwitch() {
            return buoySwitch;
        }

        public boolean isClickAgreement() {
            return clickAgreement;
        }

        public boolean isForceAgreementAlert() {
            return forceAgreementAlert;
        }

        public boolean isShowAgreement() {
            return showAgreement;
        }

        public boolean isShowBindMobile() {
            return showBindMobile;
        }

        public boolean isShowLogo() {
            return showLogo;
        }

        public void setBuoySwitch(boolean buoySwitch) {
            this.buoySwitch = buoySwitch;
        }

        public void setClickAgreement(boolean clickAgreement) {
            this.clickAgreement = clickAgreement;
        }

        public void setForceAgreementAlert(boolean forceAgreementAlert) {
            this.forceAgreementAlert = forceAgreementAlert;
        }

        public void setLogoType(int logoType) {
            this.logoType = logoType;
        }

        public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
            this.privacyAgreementUrl = privacyAgreementUrl;
        }

        public void setRetrievePasswordUrl(String retrievePasswordUrl) {
            this.retrievePasswordUrl = retrievePasswordUrl;
        }

        public void setServiceUrl(String serviceUrl) {
            this.serviceUrl = serviceUrl;
        }

        public void setShowAgreement(boolean showAgreement) {
            this.showAgreement = showAgreement;
        }

        public void setShowBindMobile(boolean showBindMobile) {
            this.showBindMobile = showBindMobile;
        }

        public void setShowLogo(boolean showLogo) {
            this.showLogo = showLogo;
        }

        public void setTipsTextVersion(String tipsTextVersion) {
            this.tipsTextVersion = tipsTextVersion;
        }

        public void setUserAgreementUrl(String userAgreementUrl) {
            this.userAgreementUrl = userAgreementUrl;
        }

        public void setUserCenterUrl(String userCenterUrl) {
            this.userCenterUrl = userCenterUrl;
        }
    }
}
