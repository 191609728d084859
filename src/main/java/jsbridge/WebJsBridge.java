/*
 * Answers calls from a DWebView page. The superclass is given the token, server URL and user id
 * held in ConstantUtils at construction time. tokenInvalid reads the page's status code, hands it
 * to the JSInterface, then replies through returnString.
 */
package jsbridge;

import android.app.Activity;

import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * JS bridge of the help page (ServiceUrlActivity). It answers the page with the user data kept
 * in ConstantUtils and passes the page's token state to the page's JSInterface.
 */
public class WebJsBridge extends JSBridgeBase {

    /**
     * Receives every status code the page reports through tokenInvalid; set once in the
     * constructor and never replaced.
     */
    private final JSInterface mJSInterface;

    public WebJsBridge(Activity activity, DWebView webView, JSInterface jsInterface) {
        super(activity, ConstantUtils.USER_TOKEN, ConstantUtils.SERVER_URL, String.valueOf(ConstantUtils.USER_ID), "");
        this.mJSInterface = jsInterface;
    }

    @Override
    public void bottomButtonCall(String data) {

    }

    /**
     * token 失效
     */
    public String tokenInvalid(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        String statusCode = json.getString("statusCode");
        // A missing statusCode key throws JSONException and a non-numeric value throws
        // NumberFormatException, so the interface is called only with a parsed integer.
        mJSInterface.updataNoticeView(Integer.parseInt(statusCode));
        return returnString("tokenInvalid");
    }
}
