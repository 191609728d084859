/*
 * Sends analytics to the ThinkingData SDK through one lazily created singleton. init reads the app
 * id and server URL from params, creates the shared SDK handle and identifies the device by the
 * cached local UUID. While that handle is null, tracking calls log and return. doCustomizeEvent
 * copies the caller's map, adds fields for specific events, merges them over the common cached
 * fields that ThinkingData builds, and tracks the result. After account-logout and role-switch
 * events it clears the matching cached fields. Profile updates go through doPropertiesEvent, and
 * the activation day is kept in shared preferences so retention can be counted.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.TDFirstEvent;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.tormerel.jtlyanalyticsV2.PropertiesType;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;
import com.torrevan.baselib.log.DebugHelper;
import com.tormerel.jtlyanalyticsV2.utils.hardware.HardwareInfoTools;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalytics extends AbsAnalytics{

    /**
     * Config key whose flag, read through getConfigParamsEnable, switches this plugin on; the
     * answer is cached in paramsEnableStyle.
     */
    private final static String THINKINGANALYTICS = "THINKINGANALYTICS_ENABLE_CONFIG";




    /**
     * Param keys read by isParamsMissing; their values fill the two static fields below.
     */
    private final static String THINKING_APP_ID_KEY ="TA_APP_ID";
    private final static String THINKING_SERVER_URL_KEY ="TA_SERVER_URL";


    /**
     * Static, so they are shared across calls; each init that gets past the enable check rewrites
     * both.
     */
    private static String THINKING_APP_ID;
    public static String THINKING_SERVER_URL;


    /**
     * Shared SDK handle, null until init succeeds. Every tracking path checks it, so events sent
     * before that are logged and dropped.
     */
    private static ThinkingAnalyticsSDK thinkingAnalyticsSDK;


    /**
     * Three-state cache of the enable flag: 0 means not read yet, 1 enabled, 2 disabled. Once it
     * is non-zero the config is not read again unless setParamsEnableStyle puts it back to 0.
     */
    private int paramsEnableStyle=0;





    /**
     * Private, so the only instance is the one held by ThinkInstance.
     */
    private ThinkingAnalytics(){



    }



    @Override
    public boolean isSupport() {
       // Supported only when AssetsUtil can find the SDK's entry class by its fully qualified
       // name.
       return AssetsUtil.getClass("cn.thinkingdata.analytics.ThinkingAnalyticsSDK")!=null;
    }



    @Override
    public boolean isTurnoff(Context context) {

        // Returns the cached enable flag, so true here means the config switch is on.
        return getCurrentConfigParamsEnable(context);
    }

    protected boolean getCurrentConfigParamsEnable(Context context){
        // The first call reads the config and stores 1 or 2, and later calls reuse that value. For
        // example, a config read as off gives 2, and every later call returns false without
        // reading again.
        if(paramsEnableStyle==0){
            paramsEnableStyle=getConfigParamsEnable(context,THINKINGANALYTICS)?1:2;
        }
        return paramsEnableStyle==1;
    }


    private boolean isParamsMissing(Context context){

        // Writes the static fields as a side effect, so init can use them right after this check
        // returns false.
        THINKING_APP_ID=getParams(context,THINKING_APP_ID_KEY);
        THINKING_SERVER_URL =getParams(context,THINKING_SERVER_URL_KEY);

        // Either value null or empty stops init, which leaves the SDK handle null.
        if(TextUtils.isEmpty(THINKING_APP_ID)||TextUtils.isEmpty(THINKING_SERVER_URL)){
            return true;
        }
        return false;
    }

    public static ThinkingAnalytics getInstance(){

        // Holder-class idiom: the JVM creates INSTANCE once, on first use, with class
        // initialisation making it thread-safe.
        return ThinkInstance.INSTANCE;
    }


    @Override
    public void init(Context context) {
        // A disabled plugin returns before reading params, so the static id and URL keep whatever
        // values they already had.
        if (!isEnable(context)) {
            Log.i("egmc", "isEnable(context)：false = ThinkingData is not enable ");
            return;
        }

        if (isParamsMissing(context)){
            return;
        }


        String channelId = context.getPackageName();
        thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(context,THINKING_APP_ID,
                THINKING_SERVER_URL, channelId));

        // Logs out any account id the SDK holds and then sets the distinct id to the cached local
        // UUID. Events stay tied to the device alone until enter_game calls login.
        thinkingAnalyticsSDK.logout();
        String localUUID = SDKInfoCache.getInstance().getLocalUUID(context);
        thinkingAnalyticsSDK.identify(localUUID);
    }

    /**
     * This hook and the other empty ones below record nothing for this plugin.
     */
    @Override
    public void loginPoint(Context context, String accountId) {

    }

    @Override
    public void registPoint(Context context, String accountId) {

    }

    @Override
    public void doPointRole(Context context, String roleId, HashMap<String, Object> roleInfo) {

    }

    @Override
    public void preOrder(Context context, HashMap<String, Object> hashMap) {

    }

    @Override
    public void payPoint(Context context, HashMap<String, Object> params) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> hashMap) {
        // activate is matched case-insensitively and sent as a first event checked against the
        // local UUID. Every other name is tracked as a normal event with no check id.
        if (eventName.equalsIgnoreCase("activate")){
            String localUUID = SDKInfoCache.getInstance().getLocalUUID(context);
            doCustomizeEvent(context,eventName,true, localUUID, hashMap);
        }else {
            doCustomizeEvent(context,eventName,false, null, hashMap);
        }

    }

    /**
     * Fields are added to the copy before they are merged over the common JSON, so caller and
     * derived keys replace cached keys of the same name. Cache clearing runs after tracking, so
     * the event still carries the old account or role values.
     */
    public void doCustomizeEvent(Context context, String eventName, boolean firstEvent, String firstCheckId, HashMap<String, Object> hashMap) {


        // Copies the map so added fields never reach the caller's map; a null map throws here.
        HashMap<String, Object> properties = new HashMap<>(hashMap);
        com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc","ThinkingData doCustomizeEvent eventName = "+eventName.toString()+" hashMap = "+properties);
        com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc","ThinkingData doCustomizeEvent"+!isEnable(context));
        if (!isEnable(context)){
            com.tormerel.jtlyanalyticsV2.utils.Log.i("egmc","isEnable(context)：false = ThinkingData is not enable ");
            return;
        }
        // Binds the SDK account id to the cached role_id before tracking, so this event is already
        // attributed to that role.
        if ("enter_game".equals(eventName)){
            com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc","thinkingAnalyticsSDK login");
            String roleId = SDKInfoCache.getInstance().getValueByCache(context, "role_id");
            if (thinkingAnalyticsSDK != null) {
                thinkingAnalyticsSDK.login(roleId);
            }
        }else if ("sdk_login".equals(eventName)||"sdk_register".equals(eventName)){
            com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc","thinkingAnalyticsSDK sdk_login");
            // Clears the cached account fields before getDataJson runs, so login and register
            // events carry none of the previous account's values.
            resetLoginData();
            addHardwareInfo(properties);
        }else if ("open_game".equals(eventName)){
            // The first open_game on a device stores today's local midnight as the activation day.
            if(0L == getActiveTimestamp(context)) {
                setActiveTimestamp(context);
            }
            long activeTimestamp = getActiveTimestamp(context);
            // apply() updates the in-memory preferences at once, so the read above sees the new
            // value. A zero here means nothing was stored, and the event is not sent.
            if(activeTimestamp == 0L) {
                return;
            }
            // 获取当天的开始时间
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long currentTimeStamp = calendar.getTimeInMillis();

            // Counts whole days between the two local midnights, rounded since a daylight-saving
            // change makes the gap an hour more or less. For example, activation on the 1st and
            // opening on the 4th give 259,200,000 ms / 86,400,000 = 3.
            int retainedDay = (int)Math.round((currentTimeStamp - activeTimestamp)/(1000 *60 * 60 * 24d));
            properties.put("retained_day", retainedDay);
        }else if ("sdk_initiated_checkout".equals(eventName)||"sdk_initiated_success".equals(eventName)){
            //要求以元为单位，渠道传过来的是分，需在此转换
            double chargingMoney = handleMoney(properties);

            // Puts the yuan amount in place of the raw value; when the key was absent, 0.0 is
            // added.
            properties.put("charging_money", chargingMoney);
        }else if ("sdk_activate".equals(eventName)){
            addHardwareInfo(properties);
        }
        // Common cached fields form the base, and each property key then adds to it or overwrites
        // it.
        JSONObject dataJson = getDataJson();
        try {
            Set<String> keySet = properties.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                // A JSONException stops the merge at that key, but the event is still sent with
                // the keys merged so far.
                dataJson.put(key, properties.get(key));
            }
        } catch (JSONException e){
            com.tormerel.jtlyanalyticsV2.utils.Log.e("egmc", "e.printStackTrace ", e);
        }
        if (DebugHelper.getInstance().isDebugOn()) {
            com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "ThinkingData = " + dataJson.toString());
        }

        // This check comes after the JSON is built, so the login and register cache clearing has
        // already run even when the SDK was never created.
        if(thinkingAnalyticsSDK == null) {
            com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc","thinkingAnalyticsSDK is null,unsupport thinkingAnalytics");
            return;
        }
        if(firstEvent) {
            TDFirstEvent tdFirstEvent = new TDFirstEvent(eventName, dataJson);
            // An empty check id leaves the first event without an explicit check id.
            if(!TextUtils.isEmpty(firstCheckId)) {
                tdFirstEvent.setFirstCheckId(firstCheckId);
            }
            thinkingAnalyticsSDK.track(tdFirstEvent);
        }else {
            thinkingAnalyticsSDK.track(eventName, dataJson);
        }
        // After the role event is sent, the SDK account is logged out and the role fields are
        // cleared, so the next enter_game logs in with the new role.
        if("switch_roles".equals(eventName)) {
            com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc","thinkingAnalyticsSDK switch_roles");
            thinkingAnalyticsSDK.logout();
            clearCacheRoleData();
        }else if ("sdk_account_logout".equals(eventName)){
            // Clears both account and role fields but, unlike switch_roles, leaves the SDK logged
            // in.
            clearCacheWhenLogout();
        }
    }

    /**
     * Missing or empty hardware values are sent as the string "0". A null info map adds no keys at
     * all.
     */
    private void addHardwareInfo(HashMap<String, Object> properties) {
        HashMap<String, String> hardwareInfo = HardwareInfoTools.getHardwareInfo();
        if (hardwareInfo!=null){
            String cpu = hardwareInfo.get("cpu");
            properties.put("cpu_device_name", TextUtils.isEmpty(cpu)?"0":cpu);
            String gpu = hardwareInfo.get("gpu");
            properties.put("gpu_device_name", TextUtils.isEmpty(gpu)?"0":gpu);
            String screen = hardwareInfo.get("screen");
            properties.put("screen_resolution", TextUtils.isEmpty(screen)?"0":screen);
        }
    }

    /**
     * Built fresh on each call, so fields cleared from the cache earlier in the same call are left
     * out.
     */
    private JSONObject getDataJson() {
        return new ThinkingData().buildJson();
    }


    /**
     * Clears account fields only; the cached role fields survive a new login or register.
     */
    private void resetLoginData() {
        SDKInfoCache.getInstance().clearValue("account_id");
        SDKInfoCache.getInstance().clearValue("account_num");
        SDKInfoCache.getInstance().clearValue("channel_account_id");
        SDKInfoCache.getInstance().clearValue("phone");
    }


    /**
     * 退出登录时需清除的缓存
     *
     */
    private void clearCacheWhenLogout() {

        SDKInfoCache.getInstance().clearValue("account_id");
        SDKInfoCache.getInstance().clearValue("account_num");
        SDKInfoCache.getInstance().clearValue("channel_account_id");
        SDKInfoCache.getInstance().clearValue("phone");

        SDKInfoCache.getInstance().clearValue("server_id");
        SDKInfoCache.getInstance().clearValue("role_id");
        SDKInfoCache.getInstance().clearValue("role_name");

    }

    /**
     * 切换角色时需清除的缓存
     *
     */
    private void clearCacheRoleData() {

        SDKInfoCache.getInstance().clearValue("server_id");
        SDKInfoCache.getInstance().clearValue("role_id");
        SDKInfoCache.getInstance().clearValue("role_name");
    }


    public void doPropertiesEvent(Context context, PropertiesType propertiesType, HashMap<String, Object> hashMap) {
        if (!isEnable(context)){
            Log.i("egmc","isEnable(context)：false = ThinkingData is not enable ");
            return;
        }
        ThinkingData thinkingData = new ThinkingData();
        JSONObject jsonObject = thinkingData.buildJson();
        try {
            Set<String> keySet = hashMap.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                // Every value is turned into its string form, so user_add receives strings, and a
                // null value becomes "null". The common cached fields are sent as profile
                // properties as well.
                jsonObject.put(key, hashMap.get(key)+"");
            }
        } catch (JSONException e) {
            com.tormerel.jtlyanalyticsV2.utils.Log.e("egmc", "e.printStackTrace ", e);
        }
        if(thinkingAnalyticsSDK == null) {
            com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc","thinkingAnalyticsSDK is null,unsupport thinkingAnalytics");
            return;
        }
        // Property types other than these three are ignored without a log.
        switch (propertiesType){
            case user_add:
                thinkingAnalyticsSDK.user_add(jsonObject);
                break;
            case user_set:
                thinkingAnalyticsSDK.user_set(jsonObject);
                break;
            case user_setOnce:
                thinkingAnalyticsSDK.user_setOnce(jsonObject);
                break;
            default:
                break;
        }

    }

    /**
     * Stores local midnight, not the current time, so the retention count compares two midnights
     * and gives whole days.
     */
    public void setActiveTimestamp(Context context){
        // 获取该天的开始时间
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long timestamp = calendar.getTimeInMillis();

        // Kept in the ADID preferences under Timestamp, where a read of 0 means not set.
        context.getSharedPreferences("ADID", Context.MODE_PRIVATE).edit().putLong("Timestamp", timestamp).apply();
    }
    public long getActiveTimestamp(Context context) {
        return context.getSharedPreferences("ADID", Context.MODE_PRIVATE).getLong("Timestamp", 0L);
    }

    /**
     * Converts fen to yuan, so 990 becomes 9.9. The value must parse as an int through its string
     * form: 9.9, or a number beyond int range, throws NumberFormatException, which propagates out
     * of doCustomizeEvent.
     */
    public double handleMoney(HashMap properties) {
        if(!properties.containsKey("charging_money")) {
            return 0.0;
        }
        Object chargingMoney = properties.get("charging_money");
        if(chargingMoney == null) {
            return 0.0;
        }
        return Integer.parseInt(String.valueOf(chargingMoney)) / 100.0;
    }

    public void calibrateTime(long timestamp){
        // Skipped until init has created the handle, even though the calibrate call itself is
        // static.
        if(thinkingAnalyticsSDK == null) {
            com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "thinkingAnalyticsSDK is null,unsupport thinkingAnalytics");
            return;
        }
        ThinkingAnalyticsSDK.calibrateTime(timestamp);
        com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "thinkingAnalyticsSDK calibrateTime to "+timestamp);
    }


    @Override
    public String getAnalyticsPluginName() {
        return "ThinkingAnalytics";
    }

    @Override
    protected String getSimpleName() {
        return "ThinkingAnalytics";
    }
    private static class ThinkInstance{
        static final ThinkingAnalytics INSTANCE = new ThinkingAnalytics();
    }

    /**
     * Exposes the three-state enable cache; setting 0 makes the next check read the config again.
     */
    public int getParamsEnableStyle() {
        return paramsEnableStyle;
    }

    public void setParamsEnableStyle(int paramsEnableStyle) {
        this.paramsEnableStyle = paramsEnableStyle;
    }


}
