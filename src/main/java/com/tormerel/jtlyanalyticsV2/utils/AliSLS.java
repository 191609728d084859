/*
 * Collects operation-log records. send builds a JSON record on the caller's thread and queues it
 * on a single background executor. That executor asks Point for the log token before the first
 * record, then writes each record to logcat. The aliYunSls_ helpers all route through report,
 * which fixes type and source, while the helper name picks the module and action. Since one thread
 * drains the queue in submission order, records appear in call order, and a slow token proxy
 * delays every record queued behind the first.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.content.Context;

import com.tormerel.jtlyanalyticsV2.Point;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's operation log (type, module, action, source and values per record). Records are
 * written in order by one background thread; before the first one it asks the app for the log
 * token through Point's AliyunSLSTokenProxy, which may block. Records go to logcat under the tag
 * "AliSLS".
 */
public class AliSLS {

    private static final String TAG = "AliSLS";
    /**
     * One thread, so records keep call order and the token fields are only touched from this
     * thread.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();
    /**
     * Set before the token call, so a proxy that returns null or an empty token is not asked again
     * in this process.
     */
    private static boolean tokenAsked;
    /**
     * Checked only for the status line; every record is written with or without a token.
     */
    private static String token;

    /**
     * Builds the record now and writes it on the sender thread.
     */
    public static void send(Context context, String type, String module, String action, String source, Map<String, Object> values) {
        // Built on the caller's thread, so time, uuid and session_id reflect the moment of the
        // call and not when the sender gets to it.
        final JSONObject record = new JSONObject();
        try {
            record.put("type", type);
            record.put("module", module);
            record.put("action", action);
            record.put("source", source);
            // Milliseconds since the epoch, from the device clock.
            record.put("time", System.currentTimeMillis());
            // Without a context the record has no uuid or session_id keys at all.
            if (context != null) {
                record.put("uuid", Point.getLocalUUID(context));
                record.put("session_id", Point.getSessionId(context));
            }
            // new JSONObject(Map) copies the mappings now, so later changes to the caller's map
            // don't reach the queued record; null values gives {}.
            record.put("values", values == null ? new JSONObject() : new JSONObject(values));
        } catch (Exception e) {
            // A record that fails to build is logged under its action and dropped; nothing is
            // queued for it.
            android.util.Log.e(TAG, "record not built: " + action, e);
            return;
        }
        // execute returns at once, so the caller never waits for the token or the write.
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                // Only the first record pays for the token call; later ones go straight to the
                // write.
                if (!tokenAsked) {
                    tokenAsked = true;
                    token = Point.getAliyunToken();
                    // Logs only whether a token arrived, never its value.
                    android.util.Log.i(TAG, (token == null || token.isEmpty()) ? "no log token" : "log token ready");
                }
                android.util.Log.i(TAG, record.toString());
            }
        });
    }

    /**
     * For example, aliYunSls_chargeFail(ctx, m) sends type "log", module "charge", action
     * "chargeFail", source "sdkclient" and the values of m. A null hashMap gives empty values.
     */
    private static void report(Context context, String module, String action, HashMap<String, Object> hashMap) {
        send(context, "log", module, action, "sdkclient", hashMap);
    }

    /**
     * Account records: module "account", and the action is the helper name after the aliYunSls_
     * prefix.
     */
    public static void aliYunSls_switchAccountSuccess(Context context, HashMap<String, Object> hashMap) {
        report(context, "account", "switchAccountSuccess", hashMap);
    }

    public static void aliYunSls_switchAccount(Context context, HashMap<String, Object> hashMap) {
        report(context, "account", "switchAccount", hashMap);
    }

    /**
     * Filed under account like the switch records, with action "cancellationH5".
     */
    public static void aliYunSls_cancellationH5(Context context, HashMap<String, Object> hashMap) {
        report(context, "account", "cancellationH5", hashMap);
    }

    /**
     * Init records: module "init". The failure comes first in this list, but records keep the
     * order of the calls, not of these methods.
     */
    public static void aliYunSls_initServerFail(Context context, HashMap<String, Object> hashMap) {
        report(context, "init", "initServerFail", hashMap);
    }

    /**
     * Action "initStart"; as the first init record of a run, it usually carries the token request
     * on the sender thread.
     */
    public static void aliYunSls_initStart(Context context, HashMap<String, Object> hashMap) {
        report(context, "init", "initStart", hashMap);
    }

    /**
     * Action "initServerStart", usually followed by initServerSuccess or initServerFail.
     */
    public static void aliYunSls_initServerStart(Context context, HashMap<String, Object> hashMap) {
        report(context, "init", "initServerStart", hashMap);
    }

    public static void aliYunSls_initServerSuccess(Context context, HashMap<String, Object> hashMap) {
        report(context, "init", "initServerSuccess", hashMap);
    }

    public static void aliYunSls_initComplete(Context context, HashMap<String, Object> hashMap) {
        report(context, "init", "initComplete", hashMap);
    }

    /**
     * gameLaunch is filed under init too, not under a module of its own.
     */
    public static void aliYunSls_gameLaunch(Context context, HashMap<String, Object> hashMap) {
        report(context, "init", "gameLaunch", hashMap);
    }

    /**
     * The device-info records are also filed under init, as start, success and fail.
     */
    public static void aliYunSls_getDeviceInfoSuccess(Context context, HashMap<String, Object> hashMap) {
        report(context, "init", "getDeviceInfoSuccess", hashMap);
    }

    public static void aliYunSls_getDeviceInfoStart(Context context, HashMap<String, Object> hashMap) {
        report(context, "init", "getDeviceInfoStart", hashMap);
    }

    public static void aliYunSls_getDeviceInfoFail(Context context, HashMap<String, Object> hashMap) {
        report(context, "init", "getDeviceInfoFail", hashMap);
    }

    /**
     * Bind records: module "bind", covering the start, success and failure of third-party binding
     * on the web page.
     */
    public static void aliYunSls_bindThirdH5Success(Context context, HashMap<String, Object> hashMap) {
        report(context, "bind", "bindThirdH5Success", hashMap);
    }

    public static void aliYunSls_bindThirdH5Start(Context context, HashMap<String, Object> hashMap) {
        report(context, "bind", "bindThirdH5Start", hashMap);
    }

    public static void aliYunSls_bindThirdH5Fail(Context context, HashMap<String, Object> hashMap) {
        report(context, "bind", "bindThirdH5Fail", hashMap);
    }

    /**
     * Charge records: module "charge". Every payment step from supplementOrder to getProduct and
     * getOrderStart shares this module, so the action alone tells the steps apart.
     */
    public static void aliYunSls_supplementOrderSuccess(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "supplementOrderSuccess", hashMap);
    }

    public static void aliYunSls_supplementOrderStart(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "supplementOrderStart", hashMap);
    }

    public static void aliYunSls_supplementOrderFail(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "supplementOrderFail", hashMap);
    }

    /**
     * Only the transaction records below take the same "charge" module; the result's order follows
     * the caller's calls.
     */
    public static void aliYunSls_transactionConsumeSuccess(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "transactionConsumeSuccess", hashMap);
    }

    public static void aliYunSls_transactionFinishFail(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "transactionFinishFail", hashMap);
    }

    public static void aliYunSls_uploadReceiptSuccess(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "uploadReceiptSuccess", hashMap);
    }

    public static void aliYunSls_uploadReceiptFail(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "uploadReceiptFail", hashMap);
    }

    /**
     * Receipt upload start, success and fail share module "charge" and differ only in action.
     */
    public static void aliYunSls_uploadReceiptStart(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "uploadReceiptStart", hashMap);
    }

    public static void aliYunSls_channelTransactionSuccess(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "channelTransactionSuccess", hashMap);
    }

    public static void aliYunSls_channelTransactionFail(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "channelTransactionFail", hashMap);
    }

    public static void aliYunSls_chargeSuccess(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "chargeSuccess", hashMap);
    }

    public static void aliYunSls_chargeFail(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "chargeFail", hashMap);
    }

    public static void aliYunSls_chargeStart(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "chargeStart", hashMap);
    }

    public static void aliYunSls_clientChargeSuccess(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "clientChargeSuccess", hashMap);
    }

    public static void aliYunSls_clientChargeFail(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "clientChargeFail", hashMap);
    }

    public static void aliYunSls_getProductSuccess(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "getProductSuccess", hashMap);
    }

    public static void aliYunSls_getProductFail(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "getProductFail", hashMap);
    }

    /**
     * getOrderStart is always filed under charge, unlike getOrderSuccess and getOrderFail, which
     * take the caller's module.
     */
    public static void aliYunSls_getOrderStart(Context context, HashMap<String, Object> hashMap) {
        report(context, "charge", "getOrderStart", hashMap);
    }

    /**
     * Login records: module "login". They cover authorize, the whole login and the server login
     * step, each as start, success and fail.
     */
    public static void aliYunSls_authorizeSuccess(Context context, HashMap<String, Object> hashMap) {
        report(context, "login", "authorizeSuccess", hashMap);
    }

    public static void aliYunSls_authorizeStart(Context context, HashMap<String, Object> hashMap) {
        report(context, "login", "authorizeStart", hashMap);
    }

    public static void aliYunSls_authorizeFail(Context context, HashMap<String, Object> hashMap) {
        report(context, "login", "authorizeFail", hashMap);
    }

    public static void aliYunSls_loginSuccess(Context context, HashMap<String, Object> hashMap) {
        report(context, "login", "loginSuccess", hashMap);
    }

    public static void aliYunSls_loginStart(Context context, HashMap<String, Object> hashMap) {
        report(context, "login", "loginStart", hashMap);
    }

    /**
     * The server step has its own actions, loginServerStart, loginServerSuccess and
     * loginServerFail, apart from the overall loginSuccess and loginFail.
     */
    public static void aliYunSls_loginServerSuccess(Context context, HashMap<String, Object> hashMap) {
        report(context, "login", "loginServerSuccess", hashMap);
    }

    public static void aliYunSls_loginServerStart(Context context, HashMap<String, Object> hashMap) {
        report(context, "login", "loginServerStart", hashMap);
    }

    public static void aliYunSls_loginServerFail(Context context, HashMap<String, Object> hashMap) {
        report(context, "login", "loginServerFail", hashMap);
    }

    public static void aliYunSls_loginFail(Context context, HashMap<String, Object> hashMap) {
        report(context, "login", "loginFail", hashMap);
    }

    /**
     * The caller picks the module here, e.g. "charge" files it with the other payment steps.
     */
    public static void aliYunSls_getOrderSuccess(Context context, String module, HashMap<String, Object> hashMap) {
        report(context, module, "getOrderSuccess", hashMap);
    }

    /**
     * Pairs with getOrderSuccess. Since getOrderStart is fixed to charge, a start and its failure
     * land in the same module only when "charge" is passed.
     */
    public static void aliYunSls_getOrderFail(Context context, String module, HashMap<String, Object> hashMap) {
        report(context, module, "getOrderFail", hashMap);
    }
}
