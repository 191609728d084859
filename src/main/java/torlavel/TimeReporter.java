/*
 * Reports online time to a server and reads duration figures back. reportTime builds a body from
 * the current user id, the ReportTimer countdown, and device and client info. It encrypts that
 * body with AesCipher, posts it through postWithRetry on a new thread, and passes the reply to
 * parseResponse. reportTimeWithCallback does the same post with a fixed body from buildReportJson
 * and hands the decrypted reply to a ReportCallback instead. Both share the common-info builders
 * and the retrying POST, and both return at once while their thread runs.
 */
package torlavel;

import android.content.Context;
import android.os.Build;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.manager.impl.SDKInitManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

//上报时间的client
public class TimeReporter {


    /**
     * Both methods are called on the worker thread started by reportTimeWithCallback. onFailure
     * runs whenever anything in the attempt throws, including an exception thrown from onSuccess
     * itself.
     */
    public static interface ReportCallback {
        void onSuccess(String json);
        void onFailure();
    }

    public static void reportTime() {



        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "https://report.example/server/sdk/online";
                    if (ConstantUtils.IS_DEBUG) {
                        url = "https://report-test.example/server/sdk/online";
                    }
                    // Any exception, whether from building, encrypting, posting or parsing, is
                    // printed, and the thread ends with nothing reported back.
                    byte[] response = postWithRetry(url, AesCipher.encrypt(getReportBody()));

                    LogUtils.d("EDF_SDK", "reportTime url = " + url);
                    // The logged JSON comes from a second buildReportBody call, not from the bytes
                    // that were sent.
                    LogUtils.d("EDF_SDK", "reportTime Json = " + getReportBody());

                    processResponse(response);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static String getReportBody() {
        return buildReportBody();
    }

    public static String getReportJson(final Context context) {
        return buildReportJson(context);
    }

    /**
     * A null context ends in an exception at getPackageName at the latest. That exception is not a
     * JSONException, so it escapes to the caller.
     */
    public static JSONObject buildCommonInfo(final Context context) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("deviceId" ,GUtils.getDeviceID(context) );
            parameters.put("packageName", context.getPackageName());
            parameters.put("platform", "ANDROID");
            parameters.put("client", buildClientInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parameters;
    }

    public static String buildReportJson(Context context) {
        JSONObject json = new JSONObject();
        try {

            // These are fixed values rather than the current user's: account and real-name ids of
            // "0", a limit type of 0 and an interval of 1.
            json.put("accountId", "0");
            json.put("limitType", 0);
            json.put("intervalTs", 1);
            json.put("realNameId","0");
            json.put("common", buildCommonInfo(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public static String generateRequestId() {
        // A random UUID has 36 characters; removing its four dashes leaves a 32-character hex
        // string.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void processResponse(byte[] response) {
            parseResponse(response);
    }

    public static void reportTimeWithCallback( Context context, ReportCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "https://report.example/server/sdk/online";
                    if (ConstantUtils.IS_DEBUG) {
                        url= "https://report-test.example/server/sdk/online";
                    }
                    byte[] response = postWithRetry(url, AesCipher.encrypt(getReportJson(context)));

                    LogUtils.d("EDF_SDK", "reportTime url = " + url);
                    LogUtils.d("EDF_SDK", "reportTime Json = " + getReportJson(context));
                    // onSuccess gets the decrypted text whatever the reply's code field says, so
                    // the callback has to check that field itself.
                    callback.onSuccess(AesCipher.decrypt(response));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure();
                }
            }
        }).start();
    }

    public static JSONObject buildClientInfo() {
        JSONObject client = new JSONObject();
        try {
            client.put("version", "2.30.0.19.2");
            client.put("buildNo", "202501171549");
            // No separator is added, so release "14" gives "android14".
            client.put("os", "android" + Build.VERSION.RELEASE);
            client.put("language", "CHINA");
            client.put("sdkServerType", "NOS");
            client.put("sdkPackageType", "STANDARD");
            client.put("sdkUiType", "OVERSEA");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return client;
    }

    public static String buildReportBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("accountId", Global.USER_ID);
            // The interval comes from the ReportTimer countdown on the app context, while the
            // common info below uses the current activity as its context.
            body.put("intervalTs", ReportTimer.getInstance(SDKInitManager.getInstance().getAppContext()).countdownSeconds());
            body.put("ExtendParamBean", "");
            Context currentActivity = SDKInitManager.getInstance().getCurrentActivity();
            body.put("common", buildCommonInfo(currentActivity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }


    /**
     * Decryption runs twice, once for parsing and once for the log. A reply whose code is not 200
     * only logs, and text that is not JSON prints the JSONException.
     */
    public static void parseResponse(byte[] response) {
        String result = AesCipher.decrypt(response);
        LogUtils.d("EDF_SDK","resultstr =  " +  AesCipher.decrypt(response));
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("code") == 200) {
                JSONObject data = json.optJSONObject("data");
                long curDayDuration = data.optLong("curDayDuration");
                long totalDuration = data.optLong("totalDuration");
                long currentTime = data.optLong("currentTime");
            } else {
                LogUtils.d("EDF_SDK","reportTime fail");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the body of the first 200 reply. It returns null once the attempts run out, on any
     * exception, or on an interrupt during a wait.
     */
    public static byte[] postWithRetry(String url, byte[] data) {
        int attempt = 0;
        boolean retried = false;
        byte[] result = null;
        HttpURLConnection connection = null;

        while (true) {
            try {

                URL urlObj = new URL(url);
                connection = (HttpURLConnection) urlObj.openConnection();
                LogUtils.i("EDF_SDK", connection.toString());
                connection.setDoInput(true);//是否从httpUrlconnection读入，默认true
                connection.setDoOutput(true);//是否向httpUrlconnection写出，post需要设为true
                connection.setRequestMethod("POST");//post方式提交
                connection.setRequestProperty("Content-Type", "application/json");// 设置头文件
                connection.setRequestProperty("Charset", "utf-8");
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(data);
                out.flush();
                out.close();

                int responseCode = connection.getResponseCode();
                if (responseCode == 200) {
                    result = readStream(connection.getInputStream());
                    break;
                } else {
                    LogUtils.e("EDF_SDK", "post connection failed. code:" + responseCode);
                }
            } catch (Exception e) {

                    e.printStackTrace();
                    if (connection != null) {
                        connection.disconnect();
                    }
                    return result;

            } catch (Error e) {
                if (connection != null) {
                    connection.disconnect();
                }
                throw e;
            }

            // three attempts, then one more round of three before giving up
            if (++attempt > 2) {
                if (retried) {
                    break;
                }
                attempt = 0;
                retried = true;
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // Interrupting the wait disconnects the last connection and returns null at once.
                connection.disconnect();
                return null;
            }
        }
        // Reached after a 200 reply or the sixth failed reply; connection here is the last one
        // opened.
        connection.disconnect();
        return result;
    }

    /**
     * Reads 100 bytes at a time until the end of the stream and returns all bytes in order. Empty
     * input gives an empty array.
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
