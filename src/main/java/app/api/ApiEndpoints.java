/*
 * Holds the base hosts and request paths that PayApiClient and HuaweiPayHelper join into request
 * URLs. The host is chosen by the debug flag or, for center requests, by the caller, with
 * centerHost as the fallback. The path is appended to the host, and the common query string is
 * appended to the path. All paths but payNotifySdk end in "?" so that query string can follow
 * without a separator.
 */
package app.api;

public class ApiEndpoints {

    /**
     * The only field here that is not final, so any code can reassign it; it starts empty.
     */
    public static String payDomain = "";
    /**
     * PayApiClient.postToCenter uses this as the base URL when its host argument is null or empty.
     */
    public static final String centerHost = "https://center.example";
    /**
     * Holds the same value as centerHost.
     */
    public static final String centerHostAlt = "https://center.example";

    /**
     * PayApiClient picks prodHost or testHost from ConstantUtils.IS_DEBUG for every request not
     * sent through postToCenter.
     */
    public static final String prodHost = "https://api.example";
    public static final String testHost = "https://api-test.example";

    public static final String clickUser = "/login/click/user?";
    public static final String userInit = "/login/user/init?";
    public static final String mobileLogin = "/login/user/login/mobile?";
    public static final String tokenLogin = "/login/token/login?";
    public static final String visitorLogin = "/login/user/login/visitor?";
    public static final String googleLogin = "/login/user/login/google?";
    public static final String googleWebLogin = "/login/user/login/googleWeb?";
    public static final String customerLogin = "/login/user/login/customer?";
    public static final String facebookLogin = "/login/user/login/facebook?";
    public static final String twitterLogin = "/login/user/login/twitter?";
    public static final String huaweiLogin = "/login/user/login/huawei?";
    public static final String qqLogin = "/login/user/login/qq?";
    public static final String lineLogin = "/login/user/login/line?";
    public static final String wechatLogin = "/login/user/login/wechat?";
    public static final String oneKeyLogin = "/login/user/login/onekey?";
    public static final String dmmLogin = "/login/user/login/third/dmm?";
    public static final String sendVerifyCode = "/login/verifyCode/send?";
    public static final String bindMobile = "/login/user/bind/mobile?";
    public static final String customerRegister = "/login/user/register/customer?";
    public static final String activationReport = "/login/user/activation/report?";
    public static final String roleEventReport = "/login/roleInfo/event/report?";
    public static final String buoy = "/login/other/buoy?";
    public static final String live = "/login/other/live?";
    public static final String tipsAgreement = "/login/user/getTipsAgreement?";
    public static final String bindStatus = "/login/userCenter/bind/getBindStatus?";
    public static final String bindList = "/login/userCenter/bind/list?";
    public static final String verifyReceipt = "/charge/pay/verifyReceipt?";
    public static final String antiAddictCheck = "/login/antiAddict/userAgeHandle?";


    /**
     * HuaweiPayHelper.pay posts its pre-order JSON here before it launches the Huawei purchase.
     */
    public static final String preOrder = "/charge/pay/preOrder?";
    public static final String queryResult = "/charge/pay/queryResult?";
    public static final String productIdList = "/charge/pay/listProductId?";
    public static final String productDetailList = "/charge/pay/listProductIdDetail?";
    public static final String redeemCodeList = "/charge/pay/listRedeemCode?";
    public static final String refundSnapshotList = "/charge/orderRefundSnapshot/list?";
    public static final String reorderPath = "/charge/orderRefundSnapshot/reorder?";
    public static final String orderPre = "/pay/order/pre?";
    public static final String payInit = "/charge/pay/payInit?";
    public static final String slsToken = "/login/other/slsToken?";
    /**
     * Unlike the other paths this one has no trailing "?", so an appended common query string
     * would run straight onto the path.
     */
    public static final String payNotifySdk = "/pay/notify/sdk";

}
