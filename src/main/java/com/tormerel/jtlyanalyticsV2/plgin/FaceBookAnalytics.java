/*
 * Forwards game and SDK events to the Facebook App Events logger, renaming them and picking fields
 * out of the caller's data map. One lazily built instance is reached through getInstance. init
 * turns automatic app-event logging on or off from isEnable, which needs both the Facebook SDK
 * class to be found and the config flag to be set. doCustomizeEvent is the gate and router: it
 * returns early when disabled, then hands each known event name to a point method or logs it
 * directly, and passes unknown names through unchanged. The open_game path shares the ADID
 * preferences file, which holds the first open's midnight timestamp and one flag for each
 * retention event already sent.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.TimeZone;

public class FaceBookAnalytics {
    /**
     * Runs once, when the holder class below is first initialised, so the debug and APP_EVENTS
     * logging settings are applied a single time per process.
     */
    private FaceBookAnalytics() {
        FacebookSdk.setIsDebugEnabled(false);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    private static class AnalyticsInstance {
        /**
         * Holder idiom: the JVM initialises this nested class only on the first getInstance call,
         * and class initialisation is serialised, so exactly one instance is created without
         * explicit locking.
         */
        private static FaceBookAnalytics INSTANCE = new FaceBookAnalytics();
    }

    public static FaceBookAnalytics getInstance() {
        return FaceBookAnalytics.AnalyticsInstance.INSTANCE;
    }

    public boolean isSupport() {
        // A non-null result from the class lookup by name is taken to mean the Facebook SDK is on
        // the classpath.
        return null != FBConstants.getClass("com.facebook.FacebookSdk");
    }

    private static final String FACEBOOK = "FACEBOOK_ENABLE_CONFIG";

    /**
     * A true result here means Facebook is switched on, and isEnable requires it to be true.
     */
    public boolean isTurnoff(Context context) {
            return FBConstants.getConfigParamsEnable(context, FACEBOOK);
    }

    public boolean isEnable(Context context) {
        return isSupport() && isTurnoff(context);
    }

    public void init(Context context) {
        // Automatic app-event logging follows the same switch that doCustomizeEvent checks, so
        // both are off together when either the SDK class or the config flag is missing.
        if (!isEnable(context))
            FacebookSdk.setAutoLogAppEventsEnabled(false);
        else
            FacebookSdk.setAutoLogAppEventsEnabled(true);
    }

    /**
     * 登入成功
     * @param context
     * @param data
     */
    public void loginPoint(final Context context, final HashMap<String, Object> data) {
        // Unlike doCustomizeEvent, this method does not check isEnable, so a direct caller logs
        // even when Facebook is switched off.
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle params = new Bundle();
        // String.valueOf turns whatever getHashMapParams returns into text, so a null result is
        // sent as the text "null" rather than being left out.
        String accountId = String.valueOf(FBConstants.getHashMapParams(data, "account_id"));
        String loginMethod = String.valueOf(FBConstants.getHashMapParams(data, "generic_enum"));
        params.putString("user_id", accountId);
        params.putString("fb_registration_method", loginMethod);
        logger.logEvent("fb_login", params);
    }

    /**
     * 注册成功
     * @param context
     * @param data
     */
    public void registPoint(final Context context, final HashMap<String, Object> data) {
        // Sends the same two parameters as loginPoint under the standard registration event name,
        // then writes a debug log line once the call to logEvent has returned.
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle params = new Bundle();
        String loginMethod = String.valueOf(FBConstants.getHashMapParams(data, "generic_enum"));
        String accountId = String.valueOf(FBConstants.getHashMapParams(data, "account_id"));
        params.putString("fb_registration_method", loginMethod);
        params.putString("user_id", accountId);
        logger.logEvent("fb_mobile_complete_registration", params);
        Log.d("FaceBookAnalytics", " FACEBOOK_COMPLETE_REGISTRATION end ");

    }

    /**
     * SDK 登入
     * @param context
     * @param data
     */
    public void sdkLoginPoint(final Context context, final HashMap<String, Object> data) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        // The bundle is built from a new empty map and the data argument is never read, so this
        // event carries no parameters.
        final HashMap<String, Object> eventVal = new HashMap<String, Object>();
        Bundle bundle = FBConstants.getBundle(eventVal);
        logger.logEvent("fb_sdk_login", bundle);
    }

    /**
     * 創建角色
     * @param context
     * @param data
     */
    public void createNewRolePoint(final Context context, final HashMap<String, Object> data) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        final HashMap<String, Object> eventVal = new HashMap<String, Object>();
        // Values are put in as fetched, with no String.valueOf, so their types reach
        // FBConstants.getBundle unchanged.
        eventVal.put("fb_role_id", FBConstants.getHashMapParams(data, "role_id"));
        eventVal.put("fb_role_name", FBConstants.getHashMapParams(data, "role_name"));
        eventVal.put("fb_server_id", FBConstants.getHashMapParams(data, "server_id"));
        Bundle bundle = FBConstants.getBundle(eventVal);
        logger.logEvent("fb_create_new_role", bundle);
    }

    /**
     * 角色登入
     * @param context
     * @param data
     */
    public void enterGamePoint(final Context context, final HashMap<String, Object> data) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        // Carries the three role fields of createNewRolePoint plus level, vip_level and
        // power_value, each renamed with an fb_ prefix.
        final HashMap<String, Object> eventVal = new HashMap<String, Object>();
        eventVal.put("fb_role_id", FBConstants.getHashMapParams(data, "role_id"));
        eventVal.put("fb_role_name", FBConstants.getHashMapParams(data, "role_name"));
        eventVal.put("fb_server_id", FBConstants.getHashMapParams(data, "server_id"));
        eventVal.put("fb_level", FBConstants.getHashMapParams(data, "level"));
        eventVal.put("fb_vip_level", FBConstants.getHashMapParams(data, "vip_level"));
        eventVal.put("fb_power_value", FBConstants.getHashMapParams(data, "power_value"));
        Bundle bundle = FBConstants.getBundle(eventVal);
        logger.logEvent("fb_enter_game", bundle);
    }

    /**
     * 下單
     * @param context
     * @param data
     */
    public void preInitiatedCheckoutOrder(final Context context, final HashMap<String, Object> data) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        // Builds the same six-field payload as initiatedCheckoutOrder, and the two methods differ
        // only in the event name they log.
        final HashMap<String, Object> eventVal = new HashMap<String, Object>();

        String currency = String.valueOf(FBConstants.getHashMapParams(data, "charging_money_type"));
        String productId = String.valueOf(FBConstants.getHashMapParams(data, "product_id"));
        String orderId = String.valueOf(FBConstants.getHashMapParams(data, "channel_order_id"));
        eventVal.put("fb_content_id", productId);
        eventVal.put("fb_currency", currency);
        eventVal.put("fb_order_id", orderId);
        eventVal.put("fb_role_id", FBConstants.getHashMapParams(data, "role_id"));
        eventVal.put("fb_role_name", FBConstants.getHashMapParams(data, "role_name"));
        eventVal.put("fb_server_id", FBConstants.getHashMapParams(data, "server_id"));

        Bundle bundle = FBConstants.getBundle(eventVal);
        logger.logEvent("fb_pre_initiated_checkout", bundle);
    }

    public void initiatedCheckoutOrder(final Context context, final HashMap<String, Object> data) {
        // Currency, product and order id are converted to text, while the role and server fields
        // keep the types the data map holds.
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        String currency = String.valueOf(FBConstants.getHashMapParams(data, "charging_money_type"));

        final HashMap<String, Object> eventVal = new HashMap<String, Object>();
        String productId = String.valueOf(FBConstants.getHashMapParams(data, "product_id"));
        String orderId = String.valueOf(FBConstants.getHashMapParams(data, "channel_order_id"));
        eventVal.put("fb_content_id", productId);
        eventVal.put("fb_currency", currency);
        eventVal.put("fb_order_id", orderId);
        eventVal.put("fb_role_id", FBConstants.getHashMapParams(data, "role_id"));
        eventVal.put("fb_role_name", FBConstants.getHashMapParams(data, "role_name"));
        eventVal.put("fb_server_id", FBConstants.getHashMapParams(data, "server_id"));

        Bundle bundle = FBConstants.getBundle(eventVal);
        logger.logEvent("fb_mobile_initiated_checkout", bundle);
    }

    /**
     * 應用內購買的代幣數量
     * @param context
     * @param data
     */
    public void initiatedCheckoutSuccess(final Context context, final HashMap<String, Object> data) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        String chargingMoney = String.valueOf(FBConstants.getHashMapParams(data, "charging_money"));
        // charging_money must be a decimal number in text form: "6.99" becomes 6.99, while a
        // non-numeric value such as "null" makes the BigDecimal constructor throw
        // NumberFormatException before anything is logged.
        BigDecimal priceTotal = new BigDecimal(chargingMoney);
        String currency = String.valueOf(FBConstants.getHashMapParams(data, "charging_money_type"));

        final HashMap<String, Object> eventVal = new HashMap<String, Object>();
        String productId = String.valueOf(FBConstants.getHashMapParams(data, "product_id"));
        String orderId = String.valueOf(FBConstants.getHashMapParams(data, "channel_order_id"));
        eventVal.put("fb_content_id", productId);
        eventVal.put("fb_currency", currency);
        eventVal.put("fb_order_id", orderId);
        eventVal.put("fb_role_id", FBConstants.getHashMapParams(data, "role_id"));
        eventVal.put("fb_role_name", FBConstants.getHashMapParams(data, "role_name"));
        eventVal.put("fb_server_id", FBConstants.getHashMapParams(data, "server_id"));

        Bundle bundle = FBConstants.getBundle(eventVal);
        // logPurchase is used rather than logEvent so the amount and currency travel as purchase
        // values; Currency.getInstance accepts only ISO 4217 codes such as "USD" and throws
        // IllegalArgumentException for anything else.
        logger.logPurchase(priceTotal, Currency.getInstance(currency), bundle);
    }

    /**
     * 其餘的自定事件點，和facebook 有直接關聯的
     * @param context
     * @param eventName
     * @param data
     */
    public void doCustomizeEvent(final Context context, final String eventName, final HashMap<String, Object> data) {
        // This check is the only enable gate in the class, so every event that should respect the
        // Facebook switch has to go through this method.
        if (!isEnable(context)) {
            Log.i("egmc", "isEnable(context)：false = Facebook is not enable ");
            return;
        }
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        // Switching on a String throws NullPointerException when eventName is null; the disabled
        // check above runs before that can happen.
        switch (eventName) {
            case "open_game":
                // getActiveTimestamp returns 0 when nothing has been stored yet, so only the first
                // open_game records today's midnight, and later opens keep the original day.
                if (0 == getActiveTimestamp(context)) {
                    setActiveTimestamp(context);
                }
                // On the first open, retain sees a gap of 0 days and returns without logging, so
                // retention events can start only on a later day.
                retain(context, data);
                break;
            case "sdk_login":
                // sdk_login is routed to loginPoint and its fb_login event, not to sdkLoginPoint.
                loginPoint(context, data);
                break;
            // This name matches but nothing is sent, and it never falls through to the default
            // pass-through.
            case "sdk_initiated_success":
                break;
            case "sdk_register":
                registPoint(context, data);
                break;
            case "enter_game":
                enterGamePoint(context, data);
                break;
            case "create_new_role":
                createNewRolePoint(context, data);
                break;
            case "pre_initiated_checkout":
                preInitiatedCheckoutOrder(context, data);
                break;
            case "sdk_initiated_checkout":
                initiatedCheckoutOrder(context, data);
                break;
            case "client_delivery":
                // The value is read straight from data, not through FBConstants, and it becomes
                // part of the event name: product_id "gem_60" logs fb_buy_product_gem_60, with the
                // whole data map as parameters.
                String productId = String.valueOf(data.get("product_id"));
                if (TextUtils.isEmpty(productId)) {
                    FBConstants.logPrint(eventName, "product_id");
                    return;
                }
                logger.logEvent("fb_buy_product_" + productId, FBConstants.getBundle(data));
                break;
            case "trigger_levelup":
                String levelType = String.valueOf(data.get("level_type"));
                if (TextUtils.isEmpty(levelType)) {
                    FBConstants.logPrint(eventName, "level_type");
                    return;
                }
                // Any level_type other than "level" (compared ignoring case) leaves the switch
                // without logging.
                if (levelType.equalsIgnoreCase("level")) {
                    String afterLevel = String.valueOf(data.get("after_level"));
                    if (TextUtils.isEmpty(afterLevel)) {
                        FBConstants.logPrint(eventName, "after_level");
                        return;
                    }
                    // Example: after_level 10 logs fb_achieved_level_10.
                    logger.logEvent("fb_achieved_level_" + afterLevel, FBConstants.getBundle(data));
                }

                break;
            case "finish_animation":
                logger.logEvent("fb_finish_animation", FBConstants.getBundle(data));
                break;
            case "tutorial_begin":
                logger.logEvent("fb_tutorial_begin", FBConstants.getBundle(data));
                break;
            case "tutorial_completion":
                logger.logEvent("fb_mobile_tutorial_completion", FBConstants.getBundle(data));
                break;
            case "finish_launch":
                logger.logEvent("fb_finish_launch", FBConstants.getBundle(data));
                break;
            case "sdk_activate":
                logger.logEvent("fb_sdk_activate", FBConstants.getBundle(data));
                break;
            case "sdk_login_fail":
                logger.logEvent("fb_sdk_login_fail", FBConstants.getBundle(data));
                break;
            case "pass_dungeon":
                // Only the value 1 logs. A missing or non-numeric is_important is logged and
                // nothing is sent.
                int isImportant;
                try {
                    isImportant = Integer.parseInt(String.valueOf(data.get("is_important")));
                } catch (NumberFormatException e) {
                    FBConstants.logPrint(eventName, "is_important");
                    return;
                }
                // Parsed values other than 1, such as 0, leave the switch without logging.
                if (1 == isImportant) {
                    String dungeonId = String.valueOf(data.get("dungeon_id"));
                    if (TextUtils.isEmpty(dungeonId)) {
                        FBConstants.logPrint(eventName, "dungeon_id");
                        return;
                    }
                    logger.logEvent("fb_pass_dungeon_" + dungeonId, FBConstants.getBundle(data));
                }
                break;
            default:
                // Unknown names are forwarded unchanged, with the whole data map converted into
                // the parameter bundle.
                logger.logEvent(eventName, FBConstants.getBundle(data));
                break;
        }

    }

    public String getAnalyticsPluginName() {
        return "FaceBookAnalytics" ;
    }
    /**
     * Both lifecycle hooks are empty, so calling them has no effect.
     */
    public void onResume(final Activity activity){
    }

    public void onPause(final Activity activity) {
    }
    public void setActiveTimestamp(Context context) {
        // Clears the time fields so the stored value is midnight at the start of today in the
        // device's default time zone, the same form that retain computes for comparison.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long firstTimeInstalled = calendar.getTimeInMillis();
        Log.i("Point", " eventName ==  setActiveTimestamp: " + firstTimeInstalled);
        // apply writes asynchronously but updates the in-memory preferences at once, so an
        // immediate getActiveTimestamp already sees the new value.
        context.getSharedPreferences("ADID", Context.MODE_PRIVATE).edit().putLong("Timestamp", firstTimeInstalled).apply();
    }

    public long getActiveTimestamp(Context context) {
        // The default of 0 stands for "never set" and is what both doCustomizeEvent and retain
        // test against.
        return context.getSharedPreferences("ADID", Context.MODE_PRIVATE).getLong("Timestamp", 0);
    }

    public void retain(final Context context, final HashMap<String, Object> data) {
        long activeTime = getActiveTimestamp(context);
        // Without a recorded first day there is no gap to measure, so nothing is sent.
        if (activeTime == 0) {
            return;
        }
        String eventName = "fb_dev_ratain_";
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long currentTime = calendar.getTimeInMillis();
        long gap = currentTime - activeTime;
        Log.i("Point", " eventName ==  activeTime: " + activeTime + " ,currentTime :" + currentTime + " , timeS: " + gap);
        // Rounded division gives whole days since the first open, also when a daylight-saving
        // change makes the gap an hour more or less. Example: the first open on day X and today X+1
        // gives 86400000 ms, so days is 1 and the event becomes fb_dev_ratain_2.
        int days = (int) Math.round(gap / (86400 * 1000d));
        // Only whole-day gaps of 1, 2 and 6 produce events, named for days 2, 3 and 7: a gap of 2
        // days gives fb_dev_ratain_3 and a gap of 6 gives fb_dev_ratain_7.
        if (days == 1) {
            Log.i("Point", " eventName == 1  timeS: " + gap);
            eventName += "2";
        } else if (days == 2) {
            Log.i("Point", " eventName == 3  timeS: " + gap);
            eventName += "3";
        } else if (days == 6) {
            Log.i("Point", " eventName ==7  timeS: " + gap);
            eventName += "7";
        } else {
            // Gaps of 0, of 3 to 5, of more than 6, or negative ones after a clock change, return
            // here without logging.
            Log.i("Point", " eventName : " + eventName + " , <1 times >7 ");
            return;
        }
        // The full event name is the preference key, so each of the three retention events is sent
        // at most once while the ADID preferences are kept, even across several opens on the same
        // day.
        boolean sent = context.getSharedPreferences("ADID", Context.MODE_PRIVATE).getBoolean(eventName, false);
        if (sent) {
            return;
        }
        // The flag is stored before logEvent is called, so a later open on the same day finds it
        // set and sends nothing.
        context.getSharedPreferences("ADID", Context.MODE_PRIVATE).edit().putBoolean(eventName, true).apply();
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle bundle = FBConstants.getBundle(data);
        logger.logEvent(eventName, bundle);
    }

}
