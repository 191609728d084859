/*
 * Fetches a logging token from the login server and maps login request paths to analytics events.
 * fetchSlsToken builds the URL from the host and the shared common query, then requestSlsToken
 * does the work on a new thread. That thread encrypts an empty JSON body, posts it through
 * postEncryptedRequest, decrypts and parses the reply, and hands a string to the callback. The
 * callback stores the string in the static slsToken and counts down the latch that fetchSlsToken
 * waits on, after which fetchSlsToken returns that static. reportUrlEvent and mapLoginType work
 * apart from this token path.
 */
package torlavel;

import android.content.Context;
import android.util.Log;

import app.api.PayApiClient;

import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.view.DebugPanelActivity;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class SlsTokenClient {


    /**
     * Holds the last token saved. After a non-200 reply it holds that reply's whole JSON text, and
     * after a failed request null.
     */
    public static String slsToken;

    /**
     * Returns its argument unchanged, so a caller can store and use the token in one expression.
     */
    public static String saveSlsToken(String token){
        SlsTokenClient.slsToken =  token;
        return token;
    }

    public static void reportUrlEvent(Context context, String path) {
        HashMap<String, Object> params;
        // Paths match exactly, trailing question mark included. The six login paths send a
        // login-start event with login_type from mapLoginType, the init path sends an init-start
        // event with no parameters, and any other path only logs.
        if ("/login/user/login/onekey?".equals(path) || "/login/user/login/customer?".equals(path) || "/login/user/login/visitor?".equals(path) || "/login/user/login/mobile?".equals(path) || "/login/user/login/wechat?".equals(path) || "/login/user/login/qq?".equals(path)) {
            params = new HashMap<>();
            params.put("login_type", mapLoginType(path));
            AliSLS.aliYunSls_loginServerStart(context, params);
        } else if ("/login/user/init?".equals(path)) {
            AliSLS.aliYunSls_initServerStart(context, new HashMap<>());
        } else {
            Log.i("EDF", "can't find urlType , report nothing");
        }
    }

    public static String mapLoginType(String path) {

        String loginType="";
        // path must not be null, because a switch on a null String throws NullPointerException.
        // For example, "/login/user/login/visitor?" gives "guest", and any unlisted path gives
        // "unknow".
        switch (path) {
            case "/login/user/login/customer?":
                loginType = "account";
                break;
            case "/login/user/login/mobile?":
                loginType = "phone";
                break;
            case "/login/user/login/onekey?":
                loginType = "onekey";
                break;
            case "/login/user/login/qq?":
                loginType = "qq";
                break;
            case "/login/user/login/visitor?":
                loginType = "guest";
                break;
            case "/login/user/login/wechat?":
                loginType = "wechat";
                break;
            default:
                return "unknow";
        }
        return loginType;
    }

    //获取slts签名
    public static String fetchSlsToken(final Context context , final CountDownLatch doneSignal){
        // Blocks the caller on doneSignal. The only count-down here is in onToken, which
        // requestSlsToken calls with null when its request throws.
        Log.i("EDF","getAliyunSLSToken start ");

        // The latch should start at count 1, and the caller must be able to block. await has no
        // timeout, and the reply arrives only after postEncryptedRequest stops looping.
        String host = "https://api.example";
        if (PayApiClient.isDebug){
            host = "https://api-test.example";
        }
        String commonQuery =  PayApiClient.getInstance().getCommonQueryString();
        String url = host + "/login/other/slsToken?" + commonQuery;
        requestSlsToken(context, url, new SlsTokenCallback(){

            @Override
            public void onToken(String token) {
                Log.i("EDF","SLStoken received");
                SlsTokenClient.saveSlsToken(token);
                doneSignal.countDown();
            }});

        try {
            // If the wait is interrupted, the stack trace is printed and fetchSlsToken returns
            // whatever slsToken holds at that moment, which may be a value from an earlier call.
            doneSignal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();

        }

        return SlsTokenClient.slsToken;
    }


    public interface SlsTokenCallback {
        void onToken(String token);
    }

    /**
     * The callback runs on the new worker thread, not on the caller's thread.
     */
    public static void requestSlsToken(final Context context , final String url, SlsTokenCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] response = postEncryptedRequest(context, url, SE.DO_ENCRYPT(SE.MODETYPE.LOCALMODE,"{}"));

                    Log.d("EDF", "sls url = " + url);
                    String resultJson = SE.DO_DECRYPT(SE.MODETYPE.LOCALMODE , response);
                    Log.d("EDF", "resultstr received");
                    JSONObject json = new JSONObject(resultJson);
                    // optInt gives 0 when code is missing, so such a reply counts as a failure.
                    // optString gives an empty string when data is missing.
                    if (json.optInt("code") == 200) {
                        String data = json.optString("data");
                        callback.onToken(data);
                    } else {
                        callback.onToken(json.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a reply that is not valid JSON, ends with
                    // onToken(null), so the latch is still counted down.
                    callback.onToken(null);
                }
            }
        }).start();
    }

    /**
     * Returns the reply body only on a 200 reply, and each loop opens a new connection. An
     * exception, or an interrupt during the 2-second wait, returns null, because body is set only
     * just before the successful return. An Error is rethrown after disconnecting.
     */
    public static byte[] postEncryptedRequest(Context context, String url, byte[] data) {
        byte[] body = null;
        HttpURLConnection connection = null;
        // retries every 2 seconds until the server answers 200
        while (true) {
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                Log.i("EDF", "connection =  " + connection.toString());
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Charset", "utf-8");
                Log.i("EDF", "isGrayVersion ConstantUtils.isGrayVersion = " + ConstantUtils.isGrayVersion);
                boolean grayEnabled = DebugPanelActivity.isGrayVersionEnabled(context);
                Log.i("EDF", "isGrayVersion Global.isCheck = " + grayEnabled);
                // The Gray-Version header is "true" if either the build constant or the
                // debug-panel setting is on, and "false" otherwise.
                if (ConstantUtils.isGrayVersion || grayEnabled) {
                    grayEnabled = true;
                } else {
                    grayEnabled = false;
                }
                connection.setRequestProperty("Gray-Version", String.valueOf(grayEnabled));
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(data);
                out.flush();
                out.close();
                int responseCode = connection.getResponseCode();
                if (responseCode == 200) {
                    body = readStream(connection.getInputStream());
                    connection.disconnect();
                    return body;
                } else {
                    Log.e("LYSDK", "post connection failed. code:" + responseCode);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        connection.disconnect();
                        return null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (connection != null) {
                    connection.disconnect();
                }
                return body;
            } catch (Error e) {
                if (connection != null) {
                    connection.disconnect();
                }
                throw e;
            }
        }
    }

    /**
     * Reads in 100-byte chunks until read signals the end of the stream and returns all bytes in
     * order. An empty stream gives an empty array.
     */
    public static final byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];

        int rc = 0;
        while ((rc = in.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        return swapStream.toByteArray();
    }
}
