/*
 * Hosts the Cocos2d-x game and bridges its script layer to the native login, payment, analytics
 * and rewarded-ad SDKs. The script calls the static JD_ entry points, which reach the single
 * activity through instance and usually hop onto the UI thread before calling SdkApiManager, Point
 * or the Mobile Ads classes. Results come back asynchronously through sendJsonToCocos2dx, which
 * wraps an action name and a data string into one JSON message and emits it on the GL thread. The
 * members share some state: userId and pay_type are written by the login callback and read by the
 * analytics and payment code, and rewardedAd is filled by a load and cleared by the ad callbacks.
 * A login must complete before JD_Pay and a load before a show, or those calls run with null or
 * default values.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.os.ConfigurationCompat;

import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.ApiSDKManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.billing.IFeeInfoCallBack;
import com.torrevan.logic.pay.billing.PayChannel;
import com.torrevan.logic.pay.billing.ProductInfo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tormerel.jtlyanalyticsV2.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = AppActivity.class.getSimpleName();
    /**
     * Set only when onCreate runs for the task-root activity. Every static entry point and every
     * callback reaches the activity through it, so a call made before that point dereferences
     * null, and a non-root copy never replaces it.
     */
    private static AppActivity instance;

    /**
     * Single slot for the most recently loaded ad. onAdLoaded sets it, and a load failure, a
     * dismissal or a failure to show clears it. ShowRewardedAd treats non-null as ready, so a
     * second load overwrites an ad that was loaded earlier and not yet shown.
     */
    private RewardedAd rewardedAd;
    /**
     * Stays 0 until a login succeeds. After that it holds the SDK user id, which every analytics
     * event copies into account_id.
     */
    public static long userId;

    /**
     * Currency code taken from the fee-point query after login, or "TWD" when that query returns
     * no products. JD_Pay passes it as both currency and region, so it is null if no login
     * callback has finished yet.
     */
    public String pay_type;
    public static AppActivity getInstance() {
        return instance;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SdkApiManager.onCreate runs before the task-root check, so every created instance
        // reaches it, while the rest of the setup runs only once per task.
        super.onCreate(savedInstanceState);
        SdkApiManager.getInstance().onCreate(this);
        // A non-root copy returns early, so it never overwrites instance or registers the logout
        // listener a second time. onDestroy applies the same check so that teardown matches.
        if (!isTaskRoot()) {
            return;
        }
        // instance must be assigned first, because SDKWrapper.init, doFirebasePush and the
        // listener registration below are all handed getInstance().
        instance = this;
        printLog("AppActivity:初始化");
        SDKWrapper.getInstance().init(instance);
        SdkApiManager.getInstance().doFirebasePush(instance);

        printLog("AppActivity:初始化完成");

        // Every logout outcome goes to the script under JD_ON_LOGOUT: {"suc":true} on success, or
        // {"suc":false,"msg":...} on failure. JD_Logout passes no callback of its own, so this
        // listener is the only place that logout event is sent from.
        SdkApiManager.getInstance().setUserLogoutStateListener(AppActivity.getInstance(), new IGameCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                printLog("SDK登出成功");
                // If building the JSON throws, jsonData stays "" and sendJsonToCocos2dx sends "0"
                // in its place. The same fallback applies to every payload built this way in this
                // class.
                String jsonData = "";
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("suc", true);
                    jsonData = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getInstance().sendJsonToCocos2dx("JD_ON_LOGOUT", jsonData);
            }
        
            @Override
            public void onFailure(int resultCode, String resultMsg) {
                printLog("SDK登出失败");
        
                String jsonData = "";
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("suc", false);
                    jsonObject.put("msg", resultMsg);
                    jsonData = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        
                getInstance().sendJsonToCocos2dx("JD_ON_LOGOUT", jsonData);
            }
        });
    }

    private static void printLog(String msg) {
        Log.d(TAG, msg);
    }
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // The arguments are red, green, blue, alpha, depth and stencil sizes: a 565 colour buffer
        // with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // SDKWrapper receives the view before it is returned to the superclass, so it holds the
        // view from the moment rendering starts.
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // In the lifecycle overrides below, the superclass is called first and SDKWrapper then
        // SdkApiManager after it, except where noted.
        SDKWrapper.getInstance().onResume();
        SdkApiManager.getInstance().onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
        SdkApiManager.getInstance().onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the early return in onCreate, so only the instance that ran the initialisation
        // tears the SDKs down.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().onDestroy();
        SdkApiManager.getInstance().onDestroy(this);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        SdkApiManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
        SdkApiManager.getInstance().onNewIntent(this, intent);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
        SdkApiManager.getInstance().onRestart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
        SdkApiManager.getInstance().onStop(this);
    }
    @Override
    public void onBackPressed() {
        // SDKWrapper sees the back press before the superclass handles it, and the same holds for
        // configuration changes and the instance-state callbacks that follow.
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // SDKWrapper.onStart runs before super.onStart, while SdkApiManager.onStart runs after it.
        SDKWrapper.getInstance().onStart();
        super.onStart();
        SdkApiManager.getInstance().onStart(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkApiManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkApiManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * Runs initSdk on the UI thread. On success the script receives JD_ON_RESULT with data "1"; on
     * failure it receives JD_ON_INIT_FAILED with the SDK's message as the data.
     */
    public void InitSDK() {
        runOnUiThread(() -> {
            printLog("JD_Init 开始");
            SdkApiManager.getInstance().initSdk(getInstance(), new IGameCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    String packageName = getInstance().getPackageName();
                    printLog("初始化成功 包名:" + packageName);
                    getInstance().sendJsonToCocos2dx("JD_ON_RESULT", "1");
                }
                @Override
                public void onFailure(int resultCode, String resultMsg) {
                    printLog("SDK_Init初始化失败code=" + resultCode + "msg=" + resultMsg);
                    getInstance().sendJsonToCocos2dx("JD_ON_INIT_FAILED", resultMsg);
                }
            });
            printLog("JD_Init 结束");
        });
    }
    /**
     * Static entry for the script. It requires instance to be set, which means onCreate must
     * already have run on the task-root activity.
     */
    public static void JD_Init() {
        getInstance().InitSDK();
    }
    /**
     * Before starting the login UI, sends a "finish_animation" analytics event whose role fields
     * are empty strings or zeros, because no role is known yet. Any exception while building or
     * sending that event is caught, so login still starts.
     */
    public void LoginSDK() {
        runOnUiThread(() -> {
            try {
                HashMap<String, Object> extData = Point.getPublicData(getInstance());
                HashMap<String, Object> eventParams = new HashMap<>();
                // channel_account_id comes from the public data that Point returns, while
                // account_id below is the static userId, which is 0 before the first successful
                // login.
                eventParams.put("channel_account_id",extData.get("account_id"));
                eventParams.put("role_id","");//角色id
                eventParams.put("role_name","");//角色名称
                eventParams.put("level", "");//角色等级
                eventParams.put("server_id", "");//角色服id
                eventParams.put("server_name", "");//角色服名称
                eventParams.put("account_id", userId);//使用账号
                eventParams.put("game_order_id", "订单id");//订单id
                eventParams.put("vip_level", 0);//角色vip等级
                eventParams.put("product_id", "产品ID");//产品ID
                eventParams.put("power_value", 0);//战力变换
                eventParams.put("charging_money", 0);//金额
                eventParams.put("method", "account_num");//获得方式
                eventParams.put("clickPosition", 0);//点击位置
                eventParams.put("level_type", "level");
                eventParams.put("after_level", "");//变化后等级
                eventParams.put("event_source", "client");//事件来源
                Point.doCustomizeEvent(getInstance(),"finish_animation",eventParams);
                Point.doThirdEventCommit(getInstance(),"finish_animation",eventParams);
            }catch (Exception e){
                e.printStackTrace();
            }
            printLog("loginSDK 开始");
            // On success the result reaches the script only after a second asynchronous step, the
            // fee-point query. On failure it is sent straight away.
            SdkApiManager.getInstance().doLoginByView(getInstance(), new IGameCallBack<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginInfoResult) {
                    // The local userId shadows the static field, and the next line copies it there
                    // so that later analytics and payment code can read it.
                    long userId = loginInfoResult.getUserId();
                    AppActivity.userId = userId;
                    String token = loginInfoResult.getToken();
                    printLog("【登录成功】："+ userId + "，【token】：" + token);

                    HashMap<String, Object> extData = Point.getPublicData(getInstance());
                    // Reads the device's system configuration rather than the activity's, and uses
                    // the first locale in it. country_code is added only when that locale is
                    // non-null, and it can be an empty string if the locale has no country.
                    Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
                    if (locale != null) {
                        String country = locale.getCountry();
                        extData.put("country_code", country);
                    }
                    // The query asks about one fee point only, and only the first product returned
                    // decides pay_type.
                    ArrayList<Integer> feePointIds = new ArrayList<>();
                    feePointIds.add(10088001);
                    // A successful JD_ON_AUTH_RESULT is sent only from inside this callback. So
                    // pay_type is always set before the script learns that login succeeded, and
                    // the script gets no auth result for a success if this callback never runs.
                    SdkApiManager.getInstance().getFeePointInfo(getInstance(), PayChannel.PAY_TYPE_GOOGLE, feePointIds, new IFeeInfoCallBack() {
                        @Override
                        public void infoCallBack(int code, List<ProductInfo> infoList) {
                            // An empty product list falls back to "TWD". For example, a list whose
                            // first entry has currency "USD" sets pay_type to "USD".
                            if (!infoList.isEmpty()){
                                getInstance().pay_type =infoList.get(0).getPrice_currency_code();
                            }else {
                                getInstance().pay_type ="TWD";
                            }
                            // extData is the map returned by getPublicData, now extended with
                            // country_code and pay_type. It is serialised below as the sdkExtArgs
                            // value.
                            extData.put("pay_type", getInstance().pay_type);

                            // sdkExtArgs is stored as a JSON string, not as an object, so the
                            // script has to parse it separately. sdkUserID is likewise sent as a
                            // string, for example "123" for user 123.
                            JSONObject jsonObject = new JSONObject(extData);
                            String jsonData = "";
                            try {
                                JSONObject jsonType = new JSONObject();
                                jsonType.put("suc",true);
                                jsonType.put("sdkUserID",String.valueOf(userId));
                                jsonType.put("sdkUserName", "");
                                jsonType.put("sdkCID", "");
                                jsonType.put("token", token);
                                jsonType.put("sdkExtArgs", jsonObject.toString());
                                jsonType.put("sandBox", false);
                                jsonData = jsonType.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getInstance().sendJsonToCocos2dx("JD_ON_AUTH_RESULT", jsonData);
                        }
                    });

                }
                @Override
                public void onFailure(int code, String msg) {
                    // A failed login sends JD_ON_AUTH_RESULT with {"suc":false,"msg":...}. Unlike
                    // the success path, no fee-point query is made, so pay_type keeps its previous
                    // value.
                    printLog("【登录失败】："+ code + "，【token】：" + msg);
                    String jsonData = "";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("suc", false);
                        jsonObject.put("msg", msg);
                        jsonData = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    getInstance().sendJsonToCocos2dx("JD_ON_AUTH_RESULT", jsonData);
                }
            });
            printLog("loginSDK 结束");
        });
    }
    public static void JD_Login() {
        getInstance().LoginSDK();
    }
    /**
     * No callback is passed here. The script hears the outcome only through the logout listener
     * registered in onCreate.
     */
    public static void JD_Logout() {
        SdkApiManager.getInstance().doLogout(getInstance());
    }
    /**
     * Only logs; it does not close or finish anything.
     */
    public static void JD_Exit() {
        Log.i(TAG, "# >>> JD_Exit");
    }
    /**
     * roleID, roleName, roleLevel, serverID, serverName, vipLv and dataType are read outside the
     * try block. A missing key, or a vipLv or dataType that is not numeric, throws JSONException
     * to the caller before any event is sent.
     */
    public static void JD_SubmitExtraData(String jsonParam) throws JSONException {
        Log.i(TAG, "# >>> JD_SubmitExtraData 1");

        HashMap<String, Object> extData = Point.getPublicData(getInstance());
        JSONObject roleData = new JSONObject(jsonParam);
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("channel_account_id",extData.get("account_id"));
        eventParams.put("role_id",roleData.getString("roleID"));//角色id
        eventParams.put("role_name",roleData.getString("roleName"));//角色名称
        eventParams.put("level", roleData.getString("roleLevel"));//角色等级
        eventParams.put("server_id", roleData.getString("serverID"));//角色服id
        eventParams.put("server_name", roleData.getString("serverName"));//角色服名称
        eventParams.put("account_id", userId);//使用账号
        eventParams.put("game_order_id", "订单id");//订单id
        // getInt accepts a number or a numeric string, so vipLv "3" and 3 both give 3.
        eventParams.put("vip_level", roleData.getInt("vipLv"));//角色vip等级
        eventParams.put("product_id", "产品ID");//产品ID
        eventParams.put("power_value", 0);//战力变换
        eventParams.put("charging_money", 0);//金额
        eventParams.put("method", "account_num");//获得方式
        eventParams.put("clickPosition", 0);//点击位置
        eventParams.put("level_type", "level");
        // Only the current level is passed in, so after_level always equals level.
        eventParams.put("after_level", roleData.getString("roleLevel"));//变化后等级
        eventParams.put("event_source", "client");//事件来源

        int dataType = roleData.getInt("dataType");
        Log.i(TAG, "# >>> JD_SubmitExtraData dataType:" + dataType);

        try {
            String event;

            // dataType chooses the analytics event name; for example, 4 gives "trigger_levelup".
            // Values 2, 3, 4, 5, 6, 8, 9, 10 and 11 have events. Any other value, such as 1 or 7,
            // returns without sending anything and without the closing log.
            switch (dataType){
                case 2:
                    // 创建角色
                    event = "create_new_role";
                    break;

                case 3:
                    // 进入游戏
                    event = "enter_game";
                    break;

                case 4:
                    // 等级提升
                    event = "trigger_levelup";
                    break;

                case 5:
                    // 角色登出
                    event = "role_logout";
                    break;

                case 6:
                    event = "finish_launch";
                    break;

                case 8:
                    // 修改名字
                    event = "rename";
                    break;

                case 9:
                    // 新手引导开始
                    event = "tutorial_begin";
                    break;

                case 10:
                    // 新手引导完成
                    event = "tutorial_completion";
                    break;

                case 11:
                    // 所有引导事件
                    event = roleData.getString("event_name");
                    eventParams.put("guide_id", roleData.getString("guide_id"));
                    eventParams.put("event_guide", roleData.getString("event_guide"));
                    break;

                default:
                    return;
            }

            // Every event is passed to both Point methods with the same name and parameters.
            Point.doCustomizeEvent(getInstance(), event, eventParams);
            Point.doThirdEventCommit(getInstance(), event, eventParams);
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.i(TAG, "# >>> JD_SubmitExtraData 2");
    }
    /**
     * Always returns 0. The package lookup before it can still throw NameNotFoundException to the
     * caller.
     */
    public static int JD_GetChannel() throws PackageManager.NameNotFoundException {
        Log.i(TAG, "# >>> JD_GetChannel: start");
        Bundle metaData = getInstance().getPackageManager().getApplicationInfo(getInstance().getPackageName(), PackageManager.GET_META_DATA).metaData;
        Log.i(TAG, "# >>> JD_GetChannel: 0");
        return 0;
    }
    /**
     * Fixed values returned to the script: app id 0, and service available true.
     */
    public static int JD_GetAppID() {
        return 0;
    }
    public static boolean JD_GetHasService() {
        return true;
    }
    /**
     * This method and the empty entry points down to JD_ExitBefore do nothing and return at once.
     */
    public static void JD_showPersonalListPrivacy() {
    }
    public static void JD_showChildPrivacy() {
    }
    public static void JD_showThirdAgreement() {
    }
    public static void JD_showAgreementUser() {
        // Both agreement screens are handed to SdkApiManager along with the current activity. No
        // result is reported back to the script.
        SdkApiManager.getInstance().showUserAgree(AppActivity.getInstance());
    }
    public static void JD_showAgreementPrivacy() {
        SdkApiManager.getInstance().showUserPrivacy(AppActivity.getInstance());
    }
    public static void JD_SwitchLogin() {
    }
    public static void JD_bindPhone() {
    }
    public static void JD_directExit() {
    }
    public static void JD_ExitBefore() {
    }

    public static void JD_ADSInit() {
        printLog("广告SDK初始化  开始");
        // MobileAds.initialize is started on a new thread. The closing log is printed as soon as
        // that thread starts, not when initialisation completes, and completion is only logged,
        // never reported to the script.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        MobileAds.initialize(getInstance(), new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                                // 初始化完成后的回调
                                printLog("广告SDK初始化完成");
                            }
                        });
                    }
                }
        ).start();
        printLog("广告SDK初始化  结束");
    }

    /**
     * Loads an ad on the UI thread. Every callback reports to the script with {"id": rewardAdId},
     * the id given to this load, so the script can tell apart events for different ids.
     */
    public void LoadRewardedAd(final String rewardAdId){
        printLog("加载广告ID 开始:" + rewardAdId);
        runOnUiThread(() -> {
            RewardedAd.load(this, rewardAdId,new AdRequest.Builder().build(),new RewardedAdLoadCallback(){
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Clearing the slot means a later ShowRewardedAd does not reuse an older ad
                    // after a load of this id has failed.
                    rewardedAd = null;
                    Log.i(TAG, "#>>广告加载失败回调" + loadAdError.toString());

                    String jsonData = "";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", rewardAdId);
                        jsonData = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    getInstance().sendJsonToCocos2dx("JD_ON_REWARDED_AD_FAILED_TO_LOAD", jsonData);
                }
        
                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    // The slot is filled before the loaded event is sent, so a show request that
                    // the script makes in response finds a non-null ad.
                    rewardedAd = ad;
                    Log.i(TAG, "#>>广告加载完成回调");

                    String jsonData = "";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", rewardAdId);
                        jsonData = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getInstance().sendJsonToCocos2dx("JD_ON_REWARDED_AD_LOADED", jsonData);

                    // The full-screen callbacks are attached to this ad object only, and they
                    // capture this load's rewardAdId. That id is reported even if a later show
                    // call passes a different one.
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdClicked() {
                            // Called when a click is recorded for an ad.
                            Log.d(TAG, "Ad was clicked. 广告被点击");
                            Log.i(TAG, "#>>用户点击广告内容回调 ");

                            String jsonData = "";
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("id", rewardAdId);
                                jsonData = jsonObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            getInstance().sendJsonToCocos2dx("JD_ON_REWARDED_VIDEO_AD_PLAY_CLICKED", jsonData);
                        }
        
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            // Set the ad reference to null so you don't show the ad a second time.
                            Log.d(TAG, "Ad dismissed fullscreen content.广告已关闭全屏内容。");
                            // A shown ad is not kept after it closes, so LoadRewardedAd must run
                            // again before the next show. Otherwise the show reports
                            // JD_ON_REWARDED_AD_CLOSED immediately.
                            rewardedAd = null;
                            Log.i(TAG, "#>>用户关闭广告回调，此时会自动加载广告并在加载完成后");

                            String jsonData = "";
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("id", rewardAdId);
                                jsonData = jsonObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            getInstance().sendJsonToCocos2dx("JD_ON_REWARDED_AD_CLOSED", jsonData);
                        }
        
                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            // Called when ad fails to show.
                            Log.e(TAG, "Ad failed to show fullscreen content.广告未能展示全屏内容。");
                            // Cleared here as well, so an ad that failed to show is never retried;
                            // a new load is needed.
                            rewardedAd = null;
                            Log.i(TAG, "#>>广告播放失败回调:"+ adError.toString());

                            String jsonData = "";
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("id", rewardAdId);
                                // The AdError object itself is stored under "error", next to the
                                // id.
                                jsonObject.put("error", adError);
                                jsonData = jsonObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            getInstance().sendJsonToCocos2dx("JD_ON_REWARDED_AD_FAILED_TO_SHOW", jsonData);
                        }
        
                        @Override
                        public void onAdImpression() {
                            // Called when an impression is recorded for an ad.
                            Log.d(TAG, "Ad recorded an impression.广告记录了一次曝光");
                            // This callback fires on an impression, and the event sent to the
                            // script is JD_ON_REWARDED_VIDEO_AD_PLAY_END.
                            Log.i(TAG, "#>>广告播放结束回调");

                            String jsonData = "";
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("id", rewardAdId);
                                jsonData = jsonObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            getInstance().sendJsonToCocos2dx("JD_ON_REWARDED_VIDEO_AD_PLAY_END", jsonData);
                        }
        
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.d(TAG, "Ad showed fullscreen content.广告展示了全屏内容");
                            Log.i(TAG, "#>>用户打开广告回调");

                            {
                                Log.i(TAG, ">>> 激励广告展示");

                                String jsonData = "";
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("id", rewardAdId);
                                    jsonData = jsonObject.toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                getInstance().sendJsonToCocos2dx("JD_ON_REWARDED_AD_OPENED", jsonData);
                            }
                        }
                    });
                }
            });
        });
        printLog("加载广告ID: 结束" + rewardAdId);
    }
    public static void JD_LoadRewardedAd(String rewardAdId) {
        Log.i(TAG, "# >>> Load rewardAdId: " + rewardAdId);
        getInstance().LoadRewardedAd(rewardAdId);
    }

    /**
     * Runs on the UI thread. When the slot is empty, it sends JD_ON_REWARDED_AD_CLOSED with no
     * preceding opened event, so the script handles a missing ad the same way as a closed one.
     */
    public void ShowRewardedAd(final String rewardAdId){
        printLog("显示广告ID:" + rewardAdId);
        runOnUiThread(() -> {
            if(rewardedAd!= null){
                // The reward listener reports the id passed to this show call. The full-screen
                // events report the id that was used when the ad was loaded.
                rewardedAd.show(this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Handle the reward.
                        Log.d(TAG, "The user earned the reward.");
                        int rewardAmount = rewardItem.getAmount();
                        String rewardType = rewardItem.getType();
                        Log.i(TAG, "#>>用户获得广告奖励回调，请在此回调中处理用户奖励逻辑");

                        String jsonData = "";
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", rewardAdId);
                            jsonData = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The reward event is separate from the close event. The script receives
                        // both, and the code sets no order between them.
                        getInstance().sendJsonToCocos2dx("JD_ON_USER_EARNED_REWARD", jsonData);
                    }
                });
            } else {
                String jsonData = "";
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", rewardAdId);
                    jsonData = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getInstance().sendJsonToCocos2dx("JD_ON_REWARDED_AD_CLOSED", jsonData);
            }
        });
    }
    public static void JD_ShowRewardedVideo(String rewardAdId) {
        Log.i(TAG, "# >>> Show rewardAdId: " + rewardAdId);
        getInstance().ShowRewardedAd(rewardAdId);
    }
    /**
     * Only logs the parameter; nothing is reported or sent.
     */
    public static void JD_countReport(String param) throws JSONException {
        Log.i(TAG, "JD_countReport: " + param);
    }
    public static void JD_EventPurchase(String dataString) {
    }
    /**
     * Builds the pre-order from the script's JSON. Every getString, getInt or getLong up to the
     * doPay call that is outside the try block throws JSONException to the caller, which means no
     * payment is started if a key is missing.
     */
    public static void JD_Pay(String jsonParam) throws JSONException {
        Log.i(TAG, "# >>> JD_Pay" + jsonParam);
        JSONObject jsonObject = new JSONObject(jsonParam);

        PayParams.PreOrderParamBean preOrderParamBean =new PayParams.PreOrderParamBean();

        preOrderParamBean.setCpOrderId(jsonObject.getString("cp_order_no"));
        preOrderParamBean.setRoleId(jsonObject.getString("roleID"));
        preOrderParamBean.setRoleName(jsonObject.getString("roleName"));
        preOrderParamBean.setServerId(jsonObject.getString("serverID"));
        preOrderParamBean.setServerName(jsonObject.getString("serverName"));

        String goodId = jsonObject.getString("productId");
        // price must be an integer value. It is used both as the order amount and as
        // charging_money in the events below.
        preOrderParamBean.setMoney(jsonObject.getInt("price"));
        preOrderParamBean.setGoodName(jsonObject.getString("productName"));
        preOrderParamBean.setGoodDesc(jsonObject.getString("productDesc"));
        preOrderParamBean.setCpExtendParam(jsonObject.getString("extension"));
        preOrderParamBean.setRolePower("0");
        // productId fills both the goods id and the fee-point id.
        preOrderParamBean.setGoodId(goodId);
        preOrderParamBean.setFeePointId(goodId);
        preOrderParamBean.setRoleVip(jsonObject.getString("vip"));
        // roleID is read twice, once as a string and once as a long, so it must be numeric. For
        // example, "10023" works, while "abc" throws here.
        preOrderParamBean.setUserId(jsonObject.getLong("roleID"));
        preOrderParamBean.setCpNotifyUrl(jsonObject.getString("pay_url"));

        // Both fields take pay_type, which is set only by the fee-point callback after a
        // successful login.
        preOrderParamBean.setCurrency(getInstance().pay_type);
        preOrderParamBean.setRegion(getInstance().pay_type);


        // roleLevel is read only inside this try block. If it is missing, the
        // pre_initiated_checkout event is dropped, but the payment below still goes ahead.
        try {
            HashMap<String, Object> extData = Point.getPublicData(getInstance());
            HashMap<String, Object> eventParams = new HashMap<>();
            eventParams.put("channel_account_id",extData.get("account_id"));
            eventParams.put("role_id",jsonObject.getString("roleID"));//角色id
            eventParams.put("role_name",jsonObject.getString("roleName"));//角色名称
            eventParams.put("level", jsonObject.getString("roleLevel"));//角色等级
            eventParams.put("server_id", jsonObject.getString("serverID"));//角色服id
            eventParams.put("server_name", jsonObject.getString("serverName"));//角色服名称
            eventParams.put("account_id", userId);//使用账号
            eventParams.put("game_order_id", jsonObject.getString("cp_order_no"));//订单id
            eventParams.put("vip_level", jsonObject.getInt("vip"));//角色vip等级
            eventParams.put("product_id", jsonObject.getString("productId"));//产品ID
            eventParams.put("power_value", 0);//战力变换
            eventParams.put("charging_money", jsonObject.getInt("price"));//金额
            eventParams.put("method", "account_num");//获得方式
            eventParams.put("clickPosition", 0);//点击位置
            eventParams.put("level_type", "level");
            eventParams.put("after_level", jsonObject.getString("roleLevel"));//变化后等级
            eventParams.put("event_source", "client");//事件来源
            Point.doCustomizeEvent(getInstance(),"pre_initiated_checkout",eventParams);
            Point.doThirdEventCommit(getInstance(),"pre_initiated_checkout",eventParams);
        }catch (Exception e){
            e.printStackTrace();
        }

        SdkApiManager.getInstance().doPay(AppActivity.getInstance(), preOrderParamBean ,new PayManager.PayCallBackListener() {
            @Override
            public void onPayListener(int code, String message) {
                printLog(" CODE === " + code +" ===== " + message);
                // Only PAYSUCCESS (1004) is treated as success. Every other code is logged and
                // the script is not told.
                if(code == PayManager.PAYSUCCESS){
                    Log.i(TAG, "# >>> JD_Pay 支付成功");

                    String jsonData = "";
                    JSONObject payData = new JSONObject();
                    try {
                        payData.put("extension", jsonObject.getString("extension"));
                        jsonData = payData.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getInstance().sendJsonToCocos2dx("JD_ON_PAY_DATA", jsonData);

                    // Sends a "recharge" analytics event with the same fields as the pre-checkout
                    // event. An exception here is caught after JD_ON_PAY_DATA has already been
                    // sent.
                    try {
                        HashMap<String, Object> extData = Point.getPublicData(getInstance());
                        HashMap<String, Object> eventParams = new HashMap<>();
                        eventParams.put("channel_account_id",extData.get("account_id"));
                        eventParams.put("role_id",jsonObject.getString("roleID"));//角色id
                        eventParams.put("role_name",jsonObject.getString("roleName"));//角色名称
                        eventParams.put("level", jsonObject.getString("roleLevel"));//角色等级
                        eventParams.put("server_id", jsonObject.getString("serverID"));//角色服id
                        eventParams.put("server_name", jsonObject.getString("serverName"));//角色服名称
                        eventParams.put("account_id", userId);//使用账号
                        eventParams.put("game_order_id", jsonObject.getString("cp_order_no"));//订单id
                        eventParams.put("vip_level", jsonObject.getInt("vip"));//角色vip等级
                        eventParams.put("product_id", jsonObject.getString("productId"));//产品ID
                        eventParams.put("power_value", 0);//战力变换
                        eventParams.put("charging_money", jsonObject.getInt("price"));//金额
                        eventParams.put("method", "account_num");//获得方式
                        eventParams.put("clickPosition", 0);//点击位置
                        eventParams.put("level_type", "level");
                        eventParams.put("after_level", jsonObject.getString("roleLevel"));//变化后等级
                        eventParams.put("event_source", "client");//事件来源
                        Point.doCustomizeEvent(getInstance(),"recharge",eventParams);
                        Point.doThirdEventCommit(getInstance(),"recharge",eventParams);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    Log.i(TAG, "# >>> JD_Pay 支付失败");
                }
            }
        });
    }
    public static void JD_OpenUserCenter(String param) throws JSONException {
        // param is not read; both entry points only open an SDK screen for the current activity.
        SdkApiManager.getInstance().showGameUserCenter(AppActivity.getInstance());
    }
    public static void JD_OpenCustomerService(String param) throws JSONException {
        SdkApiManager.getInstance().showCustomerService(AppActivity.getInstance());
    }
    /**
     * Returns true when str parses as a JSONObject, and false otherwise, after printing the parse
     * exception.
     */
    private boolean isJsonString(String str) {
        try {
            new JSONObject(str);
        } catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * The only route back to the script. Payload builders in this class stringify their JSON, and
     * data is stored under "data" as a string value, so a payload such as {"suc":true} arrives
     * double-encoded as "{\"suc\":true}" inside the outer object.
     */
    public void sendJsonToCocos2dx(final String action, String data) {
        try {
            // Null or empty data is replaced with "0", so the script always receives a non-empty
            // data string.
            if (data == null || data.isEmpty()) {
                Log.e(TAG, "sendJsonToCocos2dx data is null or \"\"");
                data = "0";
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", action);
            jsonObject.put("data", data);
            // Backslashes are doubled before quotes are escaped. If the order were reversed, the
            // backslashes added for the quotes would be doubled too. For example,
            // {"action":"JD_ON_RESULT","data":"1"} becomes the argument
            // "{\"action\":\"JD_ON_RESULT\",\"data\":\"1\"}".
            String json = jsonObject.toString();
            isJsonString(json);

            // escape backslashes and quotes so the JSON fits into a JS string literal
            final String script = String.format("cc.director.emit(\"RECEIVE_SDK_JSON\", \"%s\")",
                                                json
                                                .replaceAll("\\\\", "\\\\\\\\")
                                                .replaceAll("\"", "\\\\\"")
                                                );
            
            Log.i(TAG, "# >>> [B] sendJsonToCocos2dx: action: " + action + " | " + script);
            
            // evalString is queued onto the GL thread, where the script engine runs, so UI-thread
            // and SDK callbacks never call into it directly.
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty; calling it has no effect.
     */
    public void loadAdd(String adId){

    }

    public void openBindAccount() {
        // The web-page listener is registered before the bind page opens, so a close can never
        // happen before anything is listening. When the page closes, the current bind state is
        // queried and reported.
        runOnUiThread(() -> {
            printLog("openBindAccount 1");

            // web页面回调后通知到游戏
            ApiSDKManager.getInstance().setWebPageStateListener(new ApiSDKManager.WebPageStateListener() {
                @Override
                public void webClosed() {
                    printLog("web页面关闭回调1");
                    getInstance().sendAccountBindMsg();
                    printLog("web页面关闭回调2");
                }
            });

            SdkApiManager.getInstance().gotoBindPage(getInstance());
            printLog("openBindAccount 2");
        });
    }

    public static void JD_BindAccount() throws JSONException {
        printLog("JD_BindAccount 1");
        getInstance().openBindAccount();
    }

    /**
     * Sends JD_BIND_ACCOUNT with {"suc":true} when the query returns a non-empty set, and
     * {"suc":false} for a null or empty set. The set's contents are only logged, never sent.
     */
    public void sendAccountBindMsg() {
        runOnUiThread(() -> {
            try{
                SdkApiManager.getInstance().bindMsg(AppActivity.getInstance(), new ApiSDKManager.BindQueryListener() {
                    @Override
                    public void bindMsg(Set<String> result) {
                        String jsonData = "";
                        JSONObject jsonObject = new JSONObject();

                        try {
                            if (result == null || result.isEmpty()) {
                                jsonObject.put("suc", false);
                                printLog("bindMsg返回:null");
                            } else {
                                jsonObject.put("suc", true);
                                printLog("bindMsg 返回:" + result.toString());
                            }
                            jsonData = jsonObject.toString();
                        } catch (JSONException e) {
                            Log.e("JSON!:", "JSONException" + e.getMessage());
                        }

                        getInstance().sendJsonToCocos2dx("JD_BIND_ACCOUNT", jsonData);
                    }
                });
            }
            catch (Exception e){
                // An exception from bindMsg is only logged, and the script receives no
                // JD_BIND_ACCOUNT message.
                Log.e("API", "API point Error" + e.getMessage());
            }
        });
    }

    /**
     * Follows the same path used after the bind page closes, so the script cannot tell which of
     * the two produced a JD_BIND_ACCOUNT message.
     */
    public static void JD_IsBindAccount() throws JSONException {
        printLog("JD_IsBindAccount 1");
        getInstance().sendAccountBindMsg();
    }
}
