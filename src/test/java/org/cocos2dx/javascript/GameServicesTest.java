/*
 * Robolectric tests that drive the game bridge (AppActivity's JD_ static calls and SdkApiManager)
 * and check three kinds of output: the analytics SDKs' record lists, the server state that
 * GameHost.control(null) returns as JSON text, and the messages the game script receives through
 * GameHost.received and awaitReceived. Most tests start the app with GameHost.launchInitialized,
 * act, then poll with GameHost.waitFor, because answers arrive from other threads or are posted to
 * the main looper. Switches on RewardedAd, ReviewManager and ShareDialog are static, so reset puts
 * them back after every test. The record lists are searched whole for a match, often keyed by a
 * fresh id taken from System.nanoTime.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.plugin.PointDataProxy;
import com.tormerel.jtlyanalyticsV2.plugin.SDKInfoCache;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.util.GoogleEvaluation;
import com.torrevan.test.GameHost;
import com.torrevan.test.LoginAnswer;
import com.torrevan.tools.FirebasePushService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import torlavel.SlsTokenClient;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    /**
     * Runs after every test. The switches below are static fields, so a test that flips one would
     * otherwise change the outcome of later tests; the server is also sent a reload control
     * message.
     */
    @After
    public void reset() {
        GameHost.control("{\"reload\":true}");
        RewardedAd.failNextLoad = false;
        ReviewManager.failNextRequest = false;
        ShareDialog.stubOutcome = "success";
        ShareDialog.stubCanShowPhotos = true;
    }

    /**
     * Signs in with one fixed account and blocks on await(). A missing result fails the test here,
     * so callers can read the user id straight away. Because the account is the same in every
     * test, server totals for it build up across tests.
     */
    private static LoginResult login(AppActivity activity) {
        LoginResult result = LoginAnswer.loginWithAccount(activity, "player@example.com", "Player2026").await().result;
        assertNotNull(result);
        return result;
    }

    /** Waits until the server's state (users, roles, online time) shows the text. */
    private static boolean serverShows(String text) {
        // A plain substring test on the whole state text, retried for up to 20 s; false means the
        // text never appeared in time.
        return GameHost.waitFor(() -> GameHost.control(null).contains(text), 20000);
    }

    /** The total online seconds the server has for the key ("user:<id>"), 0 before any report. */
    private static long onlineTotal(String key) {
        // Takes index 2 of the key's array under online. A key with no entry counts as 0, which
        // makes a usable baseline before the first report. Parse errors are rethrown unchecked, so
        // the method needs no throws clause and can be called inside a waitFor lambda.
        try {
            JSONObject online = new JSONObject(GameHost.control(null)).getJSONObject("online");
            return online.has(key) ? online.getJSONArray(key).getLong(2) : 0;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Linear substring search over a snapshot of records; an empty list gives false.
     */
    private static boolean anyContains(List<String> records, String text) {
        for (String record : records) {
            if (record.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void registerAndRoleCreatedReachAnalyticsAndServer() throws Exception {
        GameHost.forgetAccountStores();
        Activity login = GameHost.accountScreen();
        login.findViewById(R.id.register).performClick();
        ((EditText) login.findViewById(R.id.regits_userAccount)).setText("fan" + System.nanoTime() % 100000000 + "@example.com");
        ((EditText) login.findViewById(R.id.regist_userPsd)).setText("Secret2026");
        ((EditText) login.findViewById(R.id.regist_userPsd_repeat)).setText("Secret2026");
        login.findViewById(R.id.regist_commit).performClick();
        // The auth result is a JSON message to the game. Its sdkUserID is the user_id that the
        // Firebase and Facebook sign-up events must carry.
        String userId = new JSONObject(GameHost.awaitReceived("JD_ON_AUTH_RESULT", 20000)).getString("sdkUserID");
        // One registration must reach all three SDKs: ThinkingData as sdk_register, Firebase as
        // sign_up and Facebook as fb_mobile_complete_registration.
        assertTrue(anyContains(ThinkingAnalyticsSDK.getRecords(), "track sdk_register "));
        assertTrue(FirebaseAnalytics.getRecords().stream().anyMatch(r -> r.startsWith("logEvent sign_up ") && r.contains("user_id=" + userId)));
        assertTrue(AppEventsLogger.getRecords().stream().anyMatch(r -> r.startsWith("logEvent fb_mobile_complete_registration ") && r.contains("user_id=" + userId)));

        // A nanoTime role id keeps the Facebook and server checks from matching an earlier run's
        // role. The submitted data uses dataType 2, the case this test expects to produce
        // create_new_role.
        String roleId = "r" + System.nanoTime();
        AppActivity.JD_SubmitExtraData("{\"roleID\":\"" + roleId + "\",\"roleName\":\"Hero\",\"roleLevel\":\"3\","
                + "\"serverID\":\"s1\",\"serverName\":\"One\",\"vipLv\":1,\"dataType\":2}");
        assertTrue(anyContains(ThinkingAnalyticsSDK.getRecords(), "track create_new_role"));
        assertTrue(anyContains(FirebaseAnalytics.getRecords(), "logEvent create_new_role"));
        assertTrue(anyContains(AppEventsLogger.getRecords(), "fb_role_id=" + roleId));
        // The server state is expected to list the role as serverID/roleID.
        assertTrue(serverShows("s1/" + roleId));
    }

    private static boolean logged(String text) {
        // Looks only at lines Robolectric captured under tag AliSLS; the events are matched by
        // name inside the message text.
        return ShadowLog.getLogsForTag("AliSLS").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void slsLogTokenComesFromServerAfterRetry() throws Exception {
        GameHost.launch();
        assertTrue(GameHost.waitFor(() -> logged("gameLaunch"), 15000)); // the application's launch log
        // The token fetched at launch, kept so the final check can show that a new token was
        // fetched.
        String first = SlsTokenClient.slsToken;
        Field asked = AliSLS.class.getDeclaredField("tokenAsked"); // asked once per process
        asked.setAccessible(true);
        // Clearing the flag makes the next log ask for a token again. Without this, init would
        // reuse the first token and assertNotEquals would fail.
        asked.set(null, false);
        // The server answers the token path with 429 exactly once (times 1), so only the retried
        // request can succeed.
        GameHost.control("{\"force\":{\"/login/other/slsToken\":{\"code\":429,\"msg\":\"busy\",\"times\":1}}}");
        AppActivity.JD_Init(); // init's first log asks for the token again: 429, then the retry 2 s later
        assertTrue(GameHost.waitFor(() -> logged("initStart"), 15000));
        // A server token starts with sls-, and being different from the launch token shows it came
        // from the retried request.
        assertTrue(SlsTokenClient.slsToken.startsWith("sls-"));
        assertNotEquals(first, SlsTokenClient.slsToken);
    }

    @Test
    public void onlineTimeReportedAfterInterval() throws Exception {
        GameHost.control("{\"set\":{\"announcement.notices\":[]}}");
        AppActivity activity = GameHost.launchInitialized();
        LoginResult user = login(activity);
        String key = "user:" + user.getUserId();
        // Baseline taken first, because earlier tests with the same account may already have
        // reported time.
        long total = onlineTotal(key);
        // Twelve 30 s steps advance the main looper by 360 s. After each step, a 200 ms real wait
        // (the condition is always false) lets work on other threads run. The check below needs
        // only 300 s, which leaves two steps of slack for when the report fires.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            GameHost.waitFor(() -> false, 200);
        }
        // Gives the report up to 20 s of real time to reach the server.
        assertTrue(GameHost.waitFor(() -> onlineTotal(key) >= total + 300, 20000));
    }

    @Test
    public void rewardedAdLoadsShowsAndRewards() {
        GameHost.launchInitialized();
        AppActivity.JD_ADSInit();
        AppActivity.JD_LoadRewardedAd("unit-1");
        // The loaded and reward messages carry only the unit id as JSON. Opened and closed are
        // read without waiting, so both must already have been sent by the time the reward
        // arrives.
        assertEquals("{\"id\":\"unit-1\"}", GameHost.awaitReceived("JD_ON_REWARDED_AD_LOADED", 15000));
        AppActivity.JD_ShowRewardedVideo("unit-1");
        assertEquals("{\"id\":\"unit-1\"}", GameHost.awaitReceived("JD_ON_USER_EARNED_REWARD", 15000));
        assertNotNull(GameHost.received("JD_ON_REWARDED_AD_OPENED"));
        assertNotNull(GameHost.received("JD_ON_REWARDED_AD_CLOSED"));
    }

    @Test
    public void rewardedAdThatFailsToLoadGivesNoReward() {
        GameHost.launchInitialized();
        // Only the next load fails; reset clears the switch.
        RewardedAd.failNextLoad = true;
        AppActivity.JD_LoadRewardedAd("unit-2");
        assertNotNull(GameHost.awaitReceived("JD_ON_REWARDED_AD_FAILED_TO_LOAD", 15000));
        // Showing a unit that never loaded must still end with a closed message, and must not
        // grant a reward.
        AppActivity.JD_ShowRewardedVideo("unit-2");
        assertNotNull(GameHost.awaitReceived("JD_ON_REWARDED_AD_CLOSED", 15000));
        assertNull(GameHost.received("JD_ON_USER_EARNED_REWARD"));
    }

    /** Shares to Facebook as the game does: the player picks an image, the share screen opens and ends. */
    private static void shareThroughDialog(AppActivity activity, List<String> results) throws Exception {
        // shareImage first starts a picker for result. The test answers it with an 8×8 PNG written
        // to the cache dir, which makes the share dialog start for result. Returning RESULT_OK
        // from the dialog lets the callback fire with the outcome held in ShareDialog.stubOutcome.
        SdkApiManager.getInstance().shareImage(activity, "Facebook", (ok, msg) -> results.add(ok + ":" + msg));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult delivers the result to the activity's onActivityResult, as if the picker
        // had returned this file URI.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareDialog.ACTION_SHARE, dialog.intent.getAction());
        // The dialog's own intent is sent back as the result data.
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, dialog.intent);
        // Waits at most 5 s and asserts nothing itself, so callers check the list.
        GameHost.waitFor(() -> !results.isEmpty(), 5000);
    }

    @Test
    public void facebookShareOfPickedImage() throws Exception {
        final List<String> results = new ArrayList<>();
        shareThroughDialog(GameHost.launchInitialized(), results);
        // Success reports true with an empty message.
        assertEquals("[true:]", results.toString());
    }

    @Test
    public void shareToOtherPlatformOrCancelledFails() throws Exception {
        AppActivity activity = GameHost.launchInitialized();
        final List<String> results = new ArrayList<>();
        SdkApiManager.getInstance().shareImage(activity, "Twitter", (ok, msg) -> results.add(ok + ":" + msg));
        // No wait is needed: any platform other than Facebook answers synchronously with false and
        // "on the way".
        assertEquals("[false:on the way]", results.toString());
        results.clear();
        ShareDialog.stubOutcome = "cancel";
        shareThroughDialog(activity, results);
        // A cancelled dialog reports false, with the outcome text as the message.
        assertEquals("[false:cancel]", results.toString());
    }

    @Test
    public void googleReviewFlowFinishesOrFails() {
        AppActivity activity = GameHost.launchInitialized();
        final List<Integer> states = new ArrayList<>();
        // Each call waits for its own result before the next call is made, so the list holds the
        // success of the normal request first and then the failure of the forced one.
        SdkApiManager.getInstance().showGoogleReview(activity, states::add);
        GameHost.waitFor(() -> states.size() == 1, 5000);
        ReviewManager.failNextRequest = true;
        SdkApiManager.getInstance().showGoogleReview(activity, states::add);
        GameHost.waitFor(() -> states.size() == 2, 5000);
        assertEquals("[" + GoogleEvaluation.GoogleEvaInterface.EVAL_SUCCESS + ", "
                + GoogleEvaluation.GoogleEvaInterface.EVAL_FAILED + "]", states.toString());
    }

    @Test
    public void pushPermissionMessageAndOpenEvent() {
        AppActivity activity = GameHost.launch();
        // The launch must have asked for a runtime permission with request code 1024.
        assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Building through Robolectric runs onCreate before the message is handed in. A message
        // with a notification payload must post exactly one notification, with a small icon set.
        FirebasePushService service = Robolectric.buildService(FirebasePushService.class).create().get();
        service.onMessageReceived(new RemoteMessage(null, new RemoteMessage.Notification("Event", "Double drops today", "t1")));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertNotNull(shadowOf(manager).getAllNotifications().get(0).getSmallIcon());

        // A google.message_id extra is what opening the app from a notification supplies. The
        // launch must then log sdk_push_open to Firebase and pass the message id to ThinkingData.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class).putExtra("google.message_id", "m-77");
        Robolectric.buildActivity(AppActivity.class, open).setup();
        assertTrue(anyContains(FirebaseAnalytics.getRecords(), "logEvent sdk_push_open"));
        assertTrue(anyContains(ThinkingAnalyticsSDK.getRecords(), "m-77"));
    }

    @Test
    public void pushWithoutManifestMetaDataUsesTheLauncherIcon() {
        // With the manifest meta-data removed, the service cannot read an icon setting from it,
        // yet the notification must still get a small icon.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = null;
        FirebasePushService service = Robolectric.buildService(FirebasePushService.class).create().get();
        service.onMessageReceived(new RemoteMessage(null, new RemoteMessage.Notification("Event", "Double drops today", "t2")));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getAllNotifications().get(0).getSmallIcon());
    }

    @Test
    public void pushShowsWhenTheAppLabelIsPlainText() {
        // labelRes 0 plus a nonLocalizedLabel means the app name is plain text, not a string
        // resource; posting must still work.
        RuntimeEnvironment.getApplication().getApplicationInfo().labelRes = 0;
        RuntimeEnvironment.getApplication().getApplicationInfo().nonLocalizedLabel = "Dragon Game";
        FirebasePushService service = Robolectric.buildService(FirebasePushService.class).create().get();
        service.onMessageReceived(new RemoteMessage(null, new RemoteMessage.Notification("Event", "Double drops today", "t3")));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void exitGameFinishesActivityAndExits() {
        AppActivity activity = GameHost.launchInitialized();
        // exitStatusOf gives back the status the exit call used while the test keeps running.
        // Exiting must finish the activity, use status 0 and clear Global.isInitSuccess.
        int status = GameHost.exitStatusOf(() -> SdkApiManager.getInstance().doExitGame(activity));
        assertTrue(activity.isFinishing());
        assertEquals(0, status);
        assertFalse(Global.isInitSuccess);
    }

    @Test
    public void passDungeonAndDeliveryEventsTakePlainValues() {
        Context app = RuntimeEnvironment.getApplication();
        HashMap<String, Object> noImportance = new HashMap<>();
        noImportance.put("dungeon_id", "7");
        // The first two commits, one without is_important and one with a non-numeric value, only
        // have to not throw.
        Point.doThirdEventCommit(app, "pass_dungeon", noImportance);
        noImportance.put("is_important", "yes");
        Point.doThirdEventCommit(app, "pass_dungeon", noImportance);
        HashMap<String, Object> numbers = new HashMap<>();
        numbers.put("is_important", 1);
        numbers.put("dungeon_id", 12);
        numbers.put("product_id", 5);
        // With numbers, the event names take the id: dungeon_id 12 gives pass_dungeon_12
        // (fb_pass_dungeon_12 on Facebook), and client_delivery with product_id 5 gives
        // buy_product_5.
        Point.doThirdEventCommit(app, "pass_dungeon", numbers);
        Point.doThirdEventCommit(app, "client_delivery", numbers);
        assertTrue(anyContains(FirebaseAnalytics.getRecords(), "logEvent pass_dungeon_12 "));
        assertTrue(anyContains(AppEventsLogger.getRecords(), "logEvent fb_pass_dungeon_12 "));
        assertTrue(anyContains(FirebaseAnalytics.getRecords(), "logEvent buy_product_5 "));
    }

    @Test
    public void openGameCountsRetainedDaysAcrossSpringForward() {
        // a zone now on summer time, activated the day before its clocks went forward
        String id = TimeZone.getTimeZone("Europe/Berlin").inDaylightTime(new Date()) ? "Europe/Berlin" : "Australia/Sydney";
        ZoneId zone = ZoneId.of(id);
        // previousTransition from now is the latest clock change, which in a zone now on summer
        // time is the move forward. Activating the day before puts a 23-hour day inside the
        // counted span.
        LocalDate activated = LocalDate.ofInstant(zone.getRules().previousTransition(Instant.now()).getInstant(), zone).minusDays(1);
        TimeZone saved = TimeZone.getDefault();
        // The default zone is switched for the event code and restored in finally, so other tests
        // keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone(id));
        try {
            Context app = RuntimeEnvironment.getApplication();
            // Stores local midnight of the activation day, as epoch ms, under Timestamp in the
            // ADID preferences; the test relies on open_game reading it there.
            app.getSharedPreferences("ADID", Context.MODE_PRIVATE).edit()
                    .putLong("Timestamp", activated.atStartOfDay(zone).toInstant().toEpochMilli()).commit();
            Point.doCustomizeEvent(app, "open_game", new HashMap<>());
            // Counts calendar days. A 7-day span holding the short day is 7×24−1 = 167 hours, and
            // integer division by 24 would give 6, not 7.
            long days = ChronoUnit.DAYS.between(activated, LocalDate.now(zone));
            // The \D after the number keeps 1 from matching 10 or 12.
            assertTrue(ThinkingAnalyticsSDK.getRecords().stream().anyMatch(r -> r.startsWith("track open_game ")
                    && r.matches(".*\"retained_day\":" + days + "\\D.*")));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void cachedValuesBeforeTheDataProxyIsSet() {
        Context app = RuntimeEnvironment.getApplication();
        SDKInfoCache cache = SDKInfoCache.getInstance();
        PointDataProxy proxy = cache.getPointDataProxy();
        // With the proxy removed and the cached sdk_ui_type cleared, the cache must fall back to
        // empty strings for IMEI and OAID and to null for the value, without throwing.
        cache.setPointDataProxy(null);
        SDKInfoCache.clearValue("sdk_ui_type");
        try {
            assertEquals("", cache.getCurrentImei(app));
            assertEquals("", cache.getOaid(app));
            assertNull(cache.getValueByCache(app, "sdk_ui_type"));
        } finally {
            // The proxy goes back in finally because getInstance returns one shared cache. With it
            // restored, the same key reads OVERSEA again.
            cache.setPointDataProxy(proxy);
        }
        assertEquals("OVERSEA", cache.getValueByCache(app, "sdk_ui_type"));
    }

    @Test
    public void facebookShareThatCannotShowFailsAfterTheLogin() {
        AppActivity activity = GameHost.launchInitialized();
        ShareDialog.stubCanShowPhotos = false;
        final List<String> results = new ArrayList<>();
        SdkApiManager.getInstance().shareImage(activity, "Facebook", (ok, msg) -> results.add(ok + ":" + msg));
        // When photos can't be shown, shareImage starts the Facebook login instead of the picker.
        // Only after the login returns OK does the callback report the failure.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, login.intent);
        assertTrue(GameHost.waitFor(() -> !results.isEmpty(), 5000));
        assertEquals("[false:fb share can not show]", results.toString());
    }

    @Test
    public void setActivityStoresTheNewActivity() {
        AppActivity game = GameHost.launchInitialized();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // setActivity must change what getActivity returns while hostActivity still points at the
        // launched game activity.
        SDKInitManager.getInstance().setActivity(other);
        assertEquals(other, SDKInitManager.getInstance().getActivity());
        assertEquals(game, SDKInitManager.getInstance().hostActivity);
    }

    @Test
    public void slsTokenRequestThatCannotConnectStillAnswers() throws Exception {
        // A latch, because the answer may come on another thread. The 15 s await keeps the test
        // from hanging if the answer never comes.
        CountDownLatch answered = new CountDownLatch(1);
        // nothing listens on port 1: the request fails, and the caller must still get its answer
        SlsTokenClient.requestSlsToken(RuntimeEnvironment.getApplication(), "https://api.example:1/login/other/slsToken?",
                token -> answered.countDown());
        assertTrue(answered.await(15, TimeUnit.SECONDS));
    }
}
