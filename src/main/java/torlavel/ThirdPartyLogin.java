/*
 * Runs a third-party login for a named platform and sends the outcome as JSON to a JavaScript
 * bridge held in the static jsBridge. loginWithBridge and loginWithFloatBridge store their bridge
 * and call loginByPlatform, which picks the login implementation by case-insensitive name.
 * bindThirdParty starts the login and, on success, maps the two returned strings to a token and an
 * id token, which sendAuthData packs as openId and unionId. Failures go out through sendError as
 * thirdPartyType, errorCode and errorDesc. jsBridge must be set before any result is sent, and
 * each new login replaces it, so a late reply goes to the latest bridge.
 */
package torlavel;

import android.app.Activity;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.reflex.ILoginCallBack;
import com.torrevan.baselib.reflex.ILoginInterface;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.floatview.FloatJsBridge;
import com.torrevan.logic.manager.impl.ThirdPartyLoginManager;
import com.torrevan.logic.pay.JSbridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLogin {

    public static JSBridgeBase jsBridge = null;

    /**
     * In the JSON that is sent, data becomes openId and idToken becomes unionId.
     */
    public static void sendLoginData(final String thirdPartyType , final String data  , final String idToken ){
        sendAuthData(thirdPartyType ,data  ,idToken);
    }

    public static void sendError(String thirdPartyType, int errorCode, String errorDesc){
        JSONObject json = new JSONObject();
        // A JSONException here is only printed, so the bridge receives nothing for this error.
        try {
            json.put("thirdPartyType" , thirdPartyType);
            json.put("errorCode" , errorCode);
            json.put("errorDesc" , errorDesc);
            sendToBridge(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportError(String thirdPartyType, int errorCode, String errorDesc){
        sendError(thirdPartyType, errorCode, errorDesc);
    }

    public static void loginWithBridge(Activity activity  , JSbridge bridge , String thirdPartyType){
        jsBridge = bridge;
        loginByPlatform(activity, thirdPartyType);
    }

    public static void sendAuthData(String thirdPartyType , String openId , String unionId){
        JSONObject json = new JSONObject();
        // A JSONException while building or sending falls back to an error with code -1 for the
        // same platform.
        try {
            json.put("thirdPartyType" , thirdPartyType);
            json.put("openId" , openId);
            json.put("unionId" , unionId);
            sendToBridge( json);
        } catch (JSONException e) {
            sendError(thirdPartyType, -1 , "获取授权失败");
        }
    }

    public static void loginWithFloatBridge(Activity activity  , FloatJsBridge bridge, String thirdPartyType){
        jsBridge = bridge;
        loginByPlatform(activity, thirdPartyType);
    }

    public static void loginByPlatform(Activity activity, String thirdPartyType) {
        ILoginInterface loginInterface = null;
        // Matching ignores case. A null or unlisted type leaves loginInterface null.
        if ("FACEBOOK".equalsIgnoreCase(thirdPartyType)) {
            loginInterface = ThirdPartyLoginManager.getInstance().getFacebookLogin();
        } else if ("GOOGLE".equalsIgnoreCase(thirdPartyType)) {
            loginInterface = ThirdPartyLoginManager.getInstance().getGoogleLogin();
        } else if ("HUAWEI".equalsIgnoreCase(thirdPartyType)) {
            loginInterface = ThirdPartyLoginManager.getInstance().getHuaweiLogin();
        } else if ("LINE".equalsIgnoreCase(thirdPartyType)) {
            loginInterface = ThirdPartyLoginManager.getInstance().getLineLogin();
        } else if ("TWITTER".equalsIgnoreCase(thirdPartyType)) {
            loginInterface = ThirdPartyLoginManager.getInstance().getTwitterLogin();
        } else if ("GOOGLE_WEB".equalsIgnoreCase(thirdPartyType)) {
            loginInterface = ThirdPartyLoginManager.getInstance().getGoogleWebLogin();
        } else if ("DMM".equalsIgnoreCase(thirdPartyType)) {
            loginInterface = ThirdPartyLoginManager.getInstance().getDmmLogin();
        }

        bindThirdParty(activity, loginInterface, thirdPartyType);
    }


    /**
     * The token mapping below ignores case, as loginByPlatform does. Other platforms keep the
     * defaults: token = data, idToken = signData.
     */
    public static void bindThirdParty(final Activity activity, ILoginInterface loginInterface , final String platform) {
        // A null interface ends here with error -9999 before the start event is logged or any
        // login begins.
        if(loginInterface == null){
            sendError(platform , -9999 , "unSupport huawei bind");
            return;
        }
        // The start event is logged before the login begins, and OAuthFailed logs the matching
        // failure event.
        CommonUtils.aliYunSls_bindThirdH5Start(activity, platform);
        loginInterface.autoMaticallLogin(activity, new ILoginCallBack() {
            @Override
            public void OAuthSuccess(Activity activity, String data, String signData) {
                // The mapping works out as follows. GOOGLE and TWITTER send signData as both
                // values, and LINE, HUAWEI and DMM send data as both. FACEBOOK sends data as the
                // token and signData as the id token. GOOGLE_WEB sends {"code": signData} as the
                // token and signData as the id token, so signData "abc" gives the token text
                // {"code":"abc"}.
                String token = data;

                if (platform.equalsIgnoreCase("GOOGLE")) {
                    token = signData;
                }
                if (platform.equalsIgnoreCase("TWITTER")) {
                    token = signData;
                }
                String idToken = signData;
                if (platform.equalsIgnoreCase("LINE")) {
                    idToken = data;
                }
                if (platform.equalsIgnoreCase("HUAWEI")) {
                    idToken = data;
                }
                if (platform.equalsIgnoreCase("DMM")) {
                    idToken = data;
                }
                if (platform.equalsIgnoreCase("GOOGLE_WEB")) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("code", signData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    token = object.toString();
                }
                LogUtils.i("binddata received for " + platform);
                sendLoginData(platform ,  token , idToken);
            }

            @Override
            public void OAuthFailed(int errorCode, String message) {
                CommonUtils.aliYunSls_bindThirdH5Fail(activity, String.valueOf(errorCode), message);
                // reportError only forwards to sendError, so the platform's own code and message
                // reach the bridge unchanged.
                reportError(platform, errorCode, message);
            }

            @Override
            public void dataSubmit(String data) {
                Map<String, String> eventMap = new HashMap<>();
            }

            @Override
            public void privacyCheck(boolean isChecked) {
                // Copies the callback's flag into Global.clickAgreement, where other code can read
                // it.
                Global.clickAgreement = isChecked;
            }

        });

    }

    public static void sendToBridge(JSONObject json) throws JSONException {
        // Throws NullPointerException if no bridge has been stored yet. Every message is passed
        // with the fixed first argument "thirdPartyType".
        jsBridge.returnString( "thirdPartyType" , json);
    }
}
