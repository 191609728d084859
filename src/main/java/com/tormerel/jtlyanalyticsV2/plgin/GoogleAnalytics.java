/*
 * Wraps Firebase Analytics in one lazily created singleton that turns the host's event names and
 * HashMap payloads into Firebase events. doCustomizeEvent is the main entry: it checks isEnable,
 * then either calls a helper that picks and renames fields into a Bundle through GoogleConstants,
 * or logs the map under a derived or unchanged event name. Money fields are stored in cents and
 * converted by handleMoney. The SharedPreferences file "ADID" is shared state: it holds the
 * activation day written on the first "open_game", the once-only flags for the retention events,
 * and the cached app instance id. The retention events depend on "open_game" being reported on
 * later days.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.TimeZone;

/**
 * firebase 打点封装
 * FIREBASE_ENABLE_CONFIG
 */
public class GoogleAnalytics {

    /**
     * Key passed to GoogleConstants.getConfigParamsEnable; isTurnoff's result for this key
     * decides, with isSupport, whether Firebase calls are made.
     */
    private static final String FIREBASE = "FIREBASE_ENABLE_CONFIG";

    /**
     * True when GoogleConstants.getClass returns non-null for the Firebase Analytics class name,
     * so events are skipped instead of failing when that class cannot be found.
     */
    public boolean isSupport() {
        return (GoogleConstants.getClass("com.google.firebase.analytics.FirebaseAnalytics") != null);
    }

    /**
     * Despite the name, isEnable requires this to return true, so a true result keeps Firebase
     * active.
     */
    public boolean isTurnoff(Context context) {
        return GoogleConstants.getConfigParamsEnable(context, FIREBASE);
    }

    private GoogleAnalytics() {

    }

    /**
     * Holder class: INSTANCE is built the first time getInstance touches this class, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class AnalyticsInstance {
        private static GoogleAnalytics INSTANCE = new GoogleAnalytics();
    }

    public static GoogleAnalytics getInstance() {
        return AnalyticsInstance.INSTANCE;
    }

    /**
     * Gate checked by init, doCustomizeEvent, getGoogleFirebaseAppInstanceId and
     * setFirebaseUserId; the *Point and checkout methods do not check it themselves, so callers
     * outside doCustomizeEvent skip this gate.
     */
    public boolean isEnable(Context context) {
        return isSupport() && isTurnoff(context);
    }


    /**
     * Only turns collection on; when the gate is closed nothing is changed, so any earlier
     * collection setting stays as it was.
     */
    public void init(@NonNull Context context) {
        if (!isEnable(context)) {
            Log.i("egmc", "isEnable(context)\uff1afalse = Firebase is not enable ");
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    /**
     * Starts an asynchronous app instance id fetch and logs "login" without waiting for it. Values
     * go through String.valueOf, so a null lookup result is sent as the text "null".
     */
    public void loginPoint(@NonNull Context context, HashMap<String, Object> map) {
        Bundle bundle = new Bundle();
        getGoogleFirebaseAppInstanceId(context);

        bundle.putString("method", String.valueOf(GoogleConstants.getHashMapParams(map, "generic_enum")));
        bundle.putString("user_id", String.valueOf(GoogleConstants.getHashMapParams(map, "account_id")));
        FirebaseAnalytics.getInstance(context).logEvent("login", bundle);
    }

    /**
     * Same fields as loginPoint but logged as "sign_up", and no app instance id fetch is started.
     */
    public void registPoint(@NonNull Context context, HashMap<String, Object> map) {
        Bundle bundle = new Bundle();
        bundle.putString("method", String.valueOf(GoogleConstants.getHashMapParams(map, "generic_enum")));
        bundle.putString("user_id", String.valueOf(GoogleConstants.getHashMapParams(map, "account_id")));
        FirebaseAnalytics.getInstance(context).logEvent("sign_up", bundle);
    }


    /**
     * Unlike loginPoint, the value keeps its own type in the map and GoogleConstants.getBundle
     * decides how it is written into the Bundle.
     */
    public void sdkLoginPoint(@NonNull Context context, HashMap<String, Object> data) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", GoogleConstants.getHashMapParams(data, "account_id"));
        FirebaseAnalytics.getInstance(context).logEvent("sdk_login", GoogleConstants.getBundle(params));
    }

    public void createNewRolePoint(@NonNull Context context, HashMap<String, Object> data) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("role_id", GoogleConstants.getHashMapParams(data, "role_id"));
        params.put("role_name", GoogleConstants.getHashMapParams(data, "role_name"));
        params.put("server_id", GoogleConstants.getHashMapParams(data, "server_id"));
        FirebaseAnalytics.getInstance(context).logEvent("create_new_role", GoogleConstants.getBundle(params));
    }


    public void enterGamePoint(@NonNull Context context, HashMap<String, Object> data) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("role_id", GoogleConstants.getHashMapParams(data, "role_id"));
        params.put("role_name", GoogleConstants.getHashMapParams(data, "role_name"));
        params.put("server_id", GoogleConstants.getHashMapParams(data, "server_id"));
        params.put("level", GoogleConstants.getHashMapParams(data, "level"));
        params.put("vip_level", GoogleConstants.getHashMapParams(data, "vip_level"));
        params.put("power_value", GoogleConstants.getHashMapParams(data, "power_value"));
        FirebaseAnalytics.getInstance(context).logEvent("enter_game", GoogleConstants.getBundle(params));

    }


    /**
     * Same fields as initiatedCheckoutOrder, under the event name "pre_initiated_checkout"; value
     * is the converted amount boxed as a Double.
     */
    public void preInitiatedCheckoutOrder(@NonNull Context context, HashMap<String, Object> data) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("value", handleMoney(data));
        params.put("currency", GoogleConstants.getHashMapParams(data, "charging_money_type"));
        params.put("item_id", GoogleConstants.getHashMapParams(data, "product_id"));
        params.put("transaction_id", GoogleConstants.getHashMapParams(data, "channel_order_id"));
        params.put("role_id", GoogleConstants.getHashMapParams(data, "role_id"));
        params.put("role_name", GoogleConstants.getHashMapParams(data, "role_name"));
        params.put("server_id", GoogleConstants.getHashMapParams(data, "server_id"));
        FirebaseAnalytics.getInstance(context).logEvent("pre_initiated_checkout", GoogleConstants.getBundle(params));
    }


    /**
     * Same payload as preInitiatedCheckoutOrder, logged as "initiated_checkout".
     */
    public void initiatedCheckoutOrder(@NonNull Context context, HashMap<String, Object> data) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("value", handleMoney(data));
        params.put("currency", GoogleConstants.getHashMapParams(data, "charging_money_type"));
        params.put("item_id", GoogleConstants.getHashMapParams(data, "product_id"));
        params.put("transaction_id", GoogleConstants.getHashMapParams(data, "channel_order_id"));
        params.put("role_id", GoogleConstants.getHashMapParams(data, "role_id"));
        params.put("role_name", GoogleConstants.getHashMapParams(data, "role_name"));
        params.put("server_id", GoogleConstants.getHashMapParams(data, "server_id"));
        FirebaseAnalytics.getInstance(context).logEvent("initiated_checkout", GoogleConstants.getBundle(params));
    }


    public void initiatedCheckoutSuccess(@NonNull Context context, HashMap<String, Object> data) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("currency", GoogleConstants.getHashMapParams(data, "charging_money_type"));
        params.put("item_id", GoogleConstants.getHashMapParams(data, "product_id"));
        params.put("transaction_id", GoogleConstants.getHashMapParams(data, "channel_order_id"));
        params.put("role_id", GoogleConstants.getHashMapParams(data, "role_id"));
        params.put("role_name", GoogleConstants.getHashMapParams(data, "role_name"));
        params.put("server_id", GoogleConstants.getHashMapParams(data, "server_id"));
        // value is added after getBundle with putDouble, so it is a double in the "purchase"
        // Bundle no matter how getBundle handles map values.
        Bundle bundle = GoogleConstants.getBundle(params);
        bundle.putDouble("value", handleMoney(data));
        FirebaseAnalytics.getInstance(context).logEvent("purchase", bundle);
    }

    /**
     * Firebase 自定义点位
     */
    public void doCustomizeEvent(@NonNull Context context, @NonNull String eventName, HashMap<String, Object> map) {
        if (!isEnable(context)) {
            Log.i("egmc", "isEnable(context)\uff1afalse = Firebase is not enable ");
            return;
        }
        // Maps incoming names to Firebase names, e.g. "sdk_register" becomes "sign_up" and
        // "tutorial_completion" becomes "tutorial_complete"; any unlisted name is logged unchanged
        // with the whole map as parameters.
        switch (eventName) {
            case "sdk_register":
                registPoint(context, map);
                break;
            case "sdk_login":
                loginPoint(context, map);
                break;
            case "create_new_role":
                createNewRolePoint(context, map);
                break;
            // The first "open_game" stores today's midnight, so retain then sees a gap of 0 days
            // and sends nothing; retention events come only from "open_game" calls on later days.
            case "open_game":
                // 首次打开时记录激活时间戳
                if (0 == getActiveTimestamp(context)) {
                    setActiveTimestamp(context);
                }
                retain(context, map);
                break;
            case "enter_game":
                enterGamePoint(context, map);
                break;
            case "trigger_levelup":
                // String.valueOf turns a missing key into "null", which is not empty, so the
                // following check also tests map.get for null.
                String levelType = String.valueOf(map.get("level_type"));
                if (map.get("level_type") == null || TextUtils.isEmpty(levelType)) {
                    GoogleConstants.logPrint("trigger_levelup", "level_type");
                    return;
                }
                // Only a level_type of "level", in any case, sends an event; other types end
                // silently. An after_level of 10 gives the event "achieved_level_10", with the
                // whole map, level_type and after_level included, as parameters.
                if (levelType.equalsIgnoreCase("level")) {
                    String afterLevel = String.valueOf(map.get("after_level"));
                    if (map.get("after_level") == null || TextUtils.isEmpty(afterLevel)) {
                        GoogleConstants.logPrint("trigger_levelup", "after_level");
                        return;
                    }
                    FirebaseAnalytics.getInstance(context).logEvent("achieved_level_" + afterLevel, GoogleConstants.getBundle(map));
                }

                break;
            case "tutorial_begin":
                FirebaseAnalytics.getInstance(context).logEvent("tutorial_begin", GoogleConstants.getBundle(map));
                break;
            case "tutorial_completion":
                FirebaseAnalytics.getInstance(context).logEvent("tutorial_complete", GoogleConstants.getBundle(map));
                break;
            case "sdk_initiated_checkout":
                initiatedCheckoutOrder(context, map);
                break;
            case "sdk_initiated_success":
                initiatedCheckoutSuccess(context, map);
                break;
            case "pre_initiated_checkout":
                preInitiatedCheckoutOrder(context, map);
                break;
            case "pass_dungeon":
                // is_important must be present and parse as an integer. A missing key becomes the
                // string "null"; like a non-numeric value it is logged and nothing is sent.
                int isImportant;
                try {
                    isImportant = Integer.parseInt(String.valueOf(map.get("is_important")));
                } catch (NumberFormatException e) {
                    GoogleConstants.logPrint("pass_dungeon", "is_important");
                    return;
                }
                // 1=重要
                if (1 == isImportant) {
                    // dungeon_id may be a String or a number. The event name embeds it, for
                    // example pass_dungeon_12.
                    String dungeonId = Objects.toString(map.get("dungeon_id"), null);
                    // Objects.toString gives null for a missing dungeon_id, and TextUtils.isEmpty
                    // treats null and "" alike.
                    if (TextUtils.isEmpty(dungeonId)) {
                        GoogleConstants.logPrint("pass_dungeon", "dungeon_id ");
                        return;
                    } else {
                        // The whole input map, is_important and dungeon_id included, becomes the
                        // event's parameters.
                        FirebaseAnalytics.getInstance(context).logEvent("pass_dungeon_" + dungeonId, GoogleConstants.getBundle(map));
                    }
                }

                break;
            case "client_delivery":
                // product_id may be a String or a number. It becomes part of the event name, for
                // example buy_product_abc.
                String productId = Objects.toString(map.get("product_id"), null);
                if (TextUtils.isEmpty(productId)) {
                    GoogleConstants.logPrint("client_delivery", "product_id");
                    return;
                }
                // As in pass_dungeon, every key of the input map is sent, product_id included.
                FirebaseAnalytics.getInstance(context).logEvent("buy_product_" + productId, GoogleConstants.getBundle(map));
                break;
            default:
                FirebaseAnalytics.getInstance(context).logEvent(eventName, GoogleConstants.getBundle(map));
        }
    }

    /**
     * 1分=0.01定点
     */
    public double handleMoney(HashMap data) {
        Object value = GoogleConstants.getHashMapParams(data, "charging_money");
        if (null == value) {
            return 0d;
        }
        return Integer.parseInt(String.valueOf(value)) / 100.0d;
    }

    /**
     * 获取 Firebase appInstanceId 并保存到本地
     */
    private void getGoogleFirebaseAppInstanceId(@NonNull Context context) {
        if (!isEnable(context)) {
            Log.i("egmc", "isEnable(context)\uff1afalse = Firebase is not enable ");
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The completion listener runs on success and on failure but writes only when
        // isSuccessful; the failure path is handled by the failure listener added below.
        firebaseAnalytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                try {
                    if (task.isSuccessful()) {
                        //判断服务器返回是否为null
                        if (TextUtils.isEmpty(task.getResult())) {
                            return;
                        }
                        // The isEmpty check above has already excluded null, so requireNonNull
                        // does not throw here.
                        String appInstanceId = Objects.requireNonNull(task.getResult());
                        Log.e("Point", "  ================ Google appInstanceId " + appInstanceId);
                        context.getSharedPreferences("ADID", Context.MODE_PRIVATE).edit().putString("GOOGLEAPPINSTANCEID", appInstanceId).apply();
                    }
                } catch (Exception e) {
                    Log.e("Point", "  ================ Google appInstanceId FAILED");
                    // Putting a null String in SharedPreferences removes the key, so a failed
                    // fetch clears any earlier cached id.
                    context.getSharedPreferences("ADID", Context.MODE_PRIVATE).edit().putString("GOOGLEAPPINSTANCEID", null).apply();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {

            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("Point", "  ================ Google appInstanceId FAILED");
                context.getSharedPreferences("ADID", Context.MODE_PRIVATE).edit().putString("GOOGLEAPPINSTANCEID", null).apply();
            }
        });
    }

    /**
     * 设置firebase 用户 id
     */
    public void setFirebaseUserId(@NonNull Context context, String userId) {
        if (!isEnable(context)) {
            Log.i("egmc", "isEnable(context)\uff1afalse = Firebase is not enable ");
            return;
        }
        // A null userId is passed through to Firebase as is.
        FirebaseAnalytics.getInstance(context).setUserId(userId);
    }

    /**
     * Stores the local midnight of the current day, not the current instant, so every call on the
     * same day writes the same value; retain compares against it in whole days.
     */
    public void setActiveTimestamp(@NonNull Context context) {
        //获取当前时间戳
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        //当天凌晨的时间戳
        long currentTimestamp = calendar.getTimeInMillis();
        Log.i("Point", " eventName ==  setActiveTimestamp: " + currentTimestamp);
        context.getSharedPreferences("ADID", Context.MODE_PRIVATE).edit().putLong("Timestamp", currentTimestamp).apply();
    }

    /**
     * 读取激活当天凌晨的时间戳，未设置时为 0
     */
    public long getActiveTimestamp(@NonNull Context context) {
        // The default 0 stands for "never activated"; doCustomizeEvent and retain both rely on it.
        return context.getSharedPreferences("ADID", Context.MODE_PRIVATE).getLong("Timestamp", 0);
    }

    /**
     * 短期留存：按激活日与当天凌晨相差的天数，上报次日、3日、7日留存事件，每个事件只上报一次
     */
    public void retain(@NonNull Context context, HashMap<String, Object> data) {
        long activeTime = getActiveTimestamp(context);
        if (activeTime == 0) {
            return;
        }
        //获取当前时间戳
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Both timestamps are local midnights, so the gap is a whole number of days apart from
        // daylight-saving shifts.
        long currentTime = calendar.getTimeInMillis();
        //当天凌晨的时间戳 - 激活时间戳
        long gap = currentTime - activeTime;

        Log.i("Point", " eventName ==  activeTime: " + activeTime + " ,currentTime :" + currentTime + " , timeS: " + gap);
        String eventName = "";
        //天数
        // Rounded, as a daylight-saving change makes the gap an hour more or less than whole days.
        int days = (int) Math.round(gap / (24 * 60 * 60 * 1000d));
        if (days == 1) {
            eventName = "dev_ratain_2";
            Log.i("Point", " eventName == 1  timeS: " + gap);
        } else if (days == 2) {
            eventName = "dev_ratain_3";
            Log.i("Point", " eventName == 3  timeS: " + gap);
        } else if (days == 6) {
            eventName = "dev_ratain_7";
            Log.i("Point", " eventName ==7  timeS: " + gap);
        } else {
            Log.i("Point", " eventName : dev_ratain_ , <1 times >7 ");
            return;
        }
        // Each retention event has its own boolean flag in "ADID"; once set, later "open_game"
        // calls on that day or after it skip the event.
        if (context.getSharedPreferences("ADID", Context.MODE_PRIVATE).getBoolean(eventName, false)) {
            return;
        }
        // The flag is written before logEvent, so the event is marked as sent even if logging it
        // does not take effect.
        context.getSharedPreferences("ADID", Context.MODE_PRIVATE).edit().putBoolean(eventName, true).apply();
        FirebaseAnalytics.getInstance(context).logEvent(eventName, GoogleConstants.getBundle(data));
    }

    /**
     * Fixed name for this analytics wrapper; it is not read from configuration.
     */
    public String getAnalyticsPluginName() {
        return "GoogleAnalytics";
    }

    /**
     * Lifecycle hooks with empty bodies; calling them has no effect.
     */
    public void onResume(Activity activity) {

    }
    public void onPause(Activity activity) {

    }
}
