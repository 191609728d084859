/*
 * Robolectric tests drive a launched game activity through the SDK's in-app web pages, the account
 * binding reports, the floating buoy, the live page and the JavaScript bridge that those pages
 * expose. Most tests start the host through GameHost and log in first. They then take the intent
 * that the game activity started and build the page activity from it, so the page runs as Android
 * would start it. Bridge handlers are reached through GameHost.callPage or DWebView.callFromPage,
 * and their JSON replies are unwrapped from "content". Static state is reset after every test, and
 * the host's control channel is reloaded so that set and force overrides from one test never reach
 * the next.
 */
package com.torrevan.logic.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.floatview.BuoyWebActivity;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.floatview.FloatControlView;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.ApiSDKManager;
import com.torrevan.logic.manager.impl.GameCenterManager;
import com.torrevan.test.GameHost;
import com.torrevan.test.LoginAnswer;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import wendu.dsbridge.DWebView;

/** In-SDK pages, binding, the pages' JS bridge, the floating buoy, the live page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * The page the user center opens on. It serves as the expected loadUrl extra and as the URL
     * the buoy's page and the back and refresh checks must end on.
     */
    private static final String USER_CENTER = "https://service.example/usercenter/index.html";

    @Before
    public void quietNotices() {
        // the after-login notice and guide image stay off here
        GameHost.turnNoticesAfterLoginOff();
    }

    @After
    public void reset() {
        // A reload drops every set or force override that a test sent through the control channel.
        // The static fields below would otherwise carry this test's login, init flag and buoy into
        // the next test.
        GameHost.control("{\"reload\":true}");
        Global.isInitSuccess = false;
        Global.USER_TOKEN = null;
        Global.USER_ID = 0;
        // Clearing the buoy lets shownBuoy wait for the buoy that the next login creates, instead
        // of returning the one left from this test.
        DragonControllerView.instance = null;
        ApiSDKManager.getInstance().setWebPageStateListener(null);
    }

    private static AppActivity start() {
        // Draining right after launch means the next intent a test reads is one that the test
        // itself caused.
        return drained(GameHost.launchInitialized());
    }

    /** Drops what the start opened (the push permission request). */
    private static <T extends Activity> T drained(T activity) {
        // getNextStartedActivity removes each intent as it returns it, so the loop empties the
        // queue and stops when it returns null.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // next
        }
        return activity;
    }

    /** Logs in with the account, or as a guest when account is null. */
    private static void login(AppActivity activity, String account, String password) {
        // doLogin refuses calls that follow a previous one within its throttle window, so every
        // login waits that window out first.
        GameHost.waitOutLoginThrottle();
        LoginAnswer answer;
        if (account == null) {
            answer = new LoginAnswer();
            // A guest login calls doLogin with "VISITOR" directly. The account path goes through
            // LoginAnswer.loginWithAccount.
            SdkApiManager.getInstance().doLogin(activity, "VISITOR", answer);
        } else {
            answer = LoginAnswer.loginWithAccount(activity, account, password);
        }
        // The login must answer within 20 s with a result whose token equals Global.USER_TOKEN.
        // This shows the session was stored globally, which the bridge and binding tests read
        // later.
        assertTrue(GameHost.waitFor(answer::answered, 20000));
        assertNotNull(answer.result);
        assertEquals(Global.USER_TOKEN, answer.result.getToken());
    }

    private static AppActivity loggedIn() {
        AppActivity activity = start();
        login(activity, "player@example.com", "Player2026");
        return activity;
    }

    /** The page the activity started last, built as Android starts it. */
    private static WebManagerCenterActivity openedPage(Activity from, String url) {
        // This consumes the intent, checks that it targets WebManagerCenterActivity with the
        // expected loadUrl, and then runs it through setup (create, start, resume), so fields such
        // as webView and backButton exist before the test uses them.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebManagerCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("loadUrl"));
        return Robolectric.buildActivity(WebManagerCenterActivity.class, intent).setup().get();
    }

    private static JSONObject content(String reply) throws Exception {
        // A reply without a "content" object throws a JSONException, which fails the calling test.
        return new JSONObject(reply).getJSONObject("content");
    }

    private static String loadUrlOfNext(Activity activity) {
        // This consumes the next started intent and throws a NullPointerException if nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity().getStringExtra("loadUrl");
    }

    // ------------------------------------------------------------------ pages

    @Test
    public void gamePagesOpenOnTheUrlsInitGave() throws Exception {
        // Each page URL comes from what init gave, and each intent is read as soon as it is
        // started, so every assertion sees only its own page.
        AppActivity activity = start();
        AppActivity.JD_OpenCustomerService("");
        assertEquals("https://helpdesk.example/service/index.html", loadUrlOfNext(activity));
        AppActivity.JD_showAgreementUser();
        assertEquals("https://service.example/agreement/user.html", loadUrlOfNext(activity));
        AppActivity.JD_showAgreementPrivacy();
        assertEquals("https://service.example/agreement/privacy.html", loadUrlOfNext(activity));
        SdkApiManager.getInstance().showForgetPassword(activity);
        assertEquals("https://service.example/account/retrieve.html", loadUrlOfNext(activity));
        SdkApiManager.getInstance().showWebInSDK(activity, "https://service.example/news/index.html");
        assertEquals("https://service.example/news/index.html", loadUrlOfNext(activity));
        // Even with a null second argument, the bind-email page still opens.
        SdkApiManager.getInstance().gotoBindEmailPage(activity, null);
        assertEquals("https://service.example/usercenter/bindEmail.html", loadUrlOfNext(activity));

        // Only the user center is built into a live activity, to check that its web view loaded
        // the URL and that the back-to-game bar and back icon are set.
        AppActivity.JD_OpenUserCenter("");
        WebManagerCenterActivity page = openedPage(activity, USER_CENTER);
        assertEquals(USER_CENTER, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.backGameLayout.getVisibility());
        assertNotNull(page.backButton.getDrawable());
    }

    @Test
    public void pagesStayClosedBeforeInit() throws Exception {
        // The host is launched without init, so every page request is dropped and nothing is
        // started.
        AppActivity activity = drained(GameHost.launch());
        AppActivity.JD_OpenUserCenter("");
        AppActivity.JD_showAgreementUser();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ binding

    @Test
    public void closingTheBindPageReportsTheBindStatus() throws Exception {
        AppActivity activity = loggedIn();
        AppActivity.JD_BindAccount();
        // Idling the main looper runs any posted work, so the bind page's intent is queued before
        // openedPage reads it.
        shadowOf(Looper.getMainLooper()).idle();
        WebManagerCenterActivity page = openedPage(activity, "https://service.example/usercenter/bind.html");
        // Leaving through the back-to-game bar finishes the page and sends the bind status to the
        // game. An email account reports suc true.
        page.backGameLayout.performClick();
        assertTrue(page.isFinishing());
        assertEquals("{\"suc\":true}", GameHost.awaitReceived("JD_BIND_ACCOUNT", 20000));
    }

    @Test
    public void isBindAccountIsFalseForAGuestAndOnAFailedQuery() throws Exception {
        AppActivity activity = start();
        login(activity, null, null);
        // A guest account is not bound, so the result is suc false.
        AppActivity.JD_IsBindAccount();
        assertEquals("{\"suc\":false}", GameHost.awaitReceived("JD_BIND_ACCOUNT", 20000));
        // Clearing the received scripts makes the next awaitReceived wait for a new
        // JD_BIND_ACCOUNT, rather than return the reply above again.
        Cocos2dxJavascriptJavaBridge.clearScripts();
        // This forces one 5001 answer on the bind-status path. A failed query still reports suc
        // false rather than leaving the game without a reply.
        GameHost.control("{\"force\":{\"/login/userCenter/bind/getBindStatus\":{\"code\":5001,\"times\":1}}}");
        AppActivity.JD_IsBindAccount();
        assertEquals("{\"suc\":false}", GameHost.awaitReceived("JD_BIND_ACCOUNT", 20000));
    }

    // ------------------------------------------------------------------ buoy

    private static DragonControllerView shownBuoy() {
        // The buoy appears some time after login. The test waits until an instance exists and is
        // attached to the window.
        assertTrue(GameHost.waitFor(() -> DragonControllerView.instance != null && DragonControllerView.instance.attached, 20000));
        return DragonControllerView.instance;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with equal down and event times. It is recycled after dispatch
        // because obtain hands out pooled instances.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void buoyShowsAfterLoginAndATapOpensItsPage() throws Exception {
        AppActivity activity = loggedIn();
        DragonControllerView buoy = shownBuoy();
        // The icon image loads asynchronously. Once it is a bitmap, the pixel at (5, 5) must match
        // the expected colour.
        assertTrue(GameHost.waitFor(() -> buoy.iconImage.getDrawable() instanceof BitmapDrawable, 20000));
        assertEquals(0xff2e7d32, ((BitmapDrawable) buoy.iconImage.getDrawable()).getBitmap().getPixel(5, 5));
        assertEquals(View.VISIBLE, buoy.redPointImage.getVisibility());

        // A down and an up at the same point with no move counts as a tap. It starts
        // BuoyWebActivity and detaches the buoy while the page is open.
        touch(buoy, MotionEvent.ACTION_DOWN, 20, 120);
        touch(buoy, MotionEvent.ACTION_UP, 20, 120);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuoyWebActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(buoy.attached);

        BuoyWebActivity page = Robolectric.buildActivity(BuoyWebActivity.class, intent).setup().get();
        assertEquals(USER_CENTER, shadowOf(page.webView).getLastLoadedUrl());
        // After the page moves on to account.html, refreshWebView loads the start URL again, not
        // the current one.
        page.webView.loadUrl("https://service.example/usercenter/account.html");
        GameHost.callPage(page.webView, "refreshWebView", null);
        assertEquals(USER_CENTER, shadowOf(page.webView).getLastLoadedUrl());
        // Status code 1103 makes the back button unclickable. The change takes effect only after
        // the main looper runs the posted work.
        GameHost.callPage(page.webView, "backForwardButtonSetting", "{\"statusCode\":\"1103\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.backButton.isClickable());
        // closeWebView finishes the page, and the buoy is attached again afterwards.
        GameHost.callPage(page.webView, "closeWebView", null);
        assertTrue(page.isFinishing());
        assertNotNull(shownBuoy());
    }

    @Test
    public void buoyDragSnapsToAnEdgeAndADropOnTheTriggerHidesIt() throws Exception {
        loggedIn();
        DragonControllerView buoy = shownBuoy();
        touch(buoy, MotionEvent.ACTION_DOWN, 10, 110);
        // Dragging from (10, 110) to (300, 400) and releasing snaps the window x to screenWidth -
        // 50.
        touch(buoy, MotionEvent.ACTION_MOVE, 300, 400);
        touch(buoy, MotionEvent.ACTION_UP, 300, 400);
        assertEquals(buoy.screenWidth - 50, buoy.getWMParams().x);

        touch(buoy, MotionEvent.ACTION_DOWN, 10, 110);
        // The second drag is not released. Idling lays out the trigger area, so
        // getLocationOnScreen returns its real position.
        touch(buoy, MotionEvent.ACTION_MOVE, 200, 300);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        buoy.triggerAreaBg.getLocationOnScreen(at);
        // The release point is the trigger area's horizontal centre, one pixel above its bottom
        // edge, so it lands inside the area and opens the hide tip.
        touch(buoy, MotionEvent.ACTION_UP, at[0] + buoy.triggerAreaBg.getWidth() / 2f, at[1] + buoy.triggerAreaBg.getHeight() - 1);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        ((CheckBox) tip.findViewById(GetResUtils.getId(tip.getContext(), "hide_float_tip_checkbox"))).setChecked(true);
        ((Button) tip.findViewById(GetResUtils.getId(tip.getContext(), "hide_float_tip_close"))).performClick();
        // Closing the tip with the box ticked leaves the buoy GONE and sets showHideTip.
        assertEquals(View.GONE, buoy.getVisibility());
        assertTrue(buoy.showHideTip);
    }

    // ------------------------------------------------------------------ live

    @Test
    public void livePageOpensTheBrowserOrReports701() throws Exception {
        AppActivity activity = loggedIn();
        // The callback writes the code into slot 0 and the message into slot 1. The array lets the
        // waiting lambdas read values that were set later.
        final Object[] state = new Object[2];
        GameCenterCallback callback = new GameCenterCallback(state);
        SdkApiManager.getInstance().openLivePage(activity, callback);
        // The live page opens asynchronously as an ACTION_VIEW intent carrying the live URL, so it
        // goes to the browser and not to an in-SDK page.
        assertTrue(GameHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://service.example/live/index.html", browser.getDataString());

        // With the live URL set to empty, the SDK reports 701 with the live_url_null string
        // instead of starting a browser.
        GameHost.control("{\"set\":{\"live.url\":\"\"}}");
        SdkApiManager.getInstance().openLivePage(activity, callback);
        assertTrue(GameHost.waitFor(() -> state[0] != null, 20000));
        assertEquals(701, state[0]);
        assertEquals(GetResUtils.getString(activity, "live_url_null"), state[1]);

        // Clearing slot 0 makes the next wait see only the next report.
        state[0] = null;
        // One forced 5001 on the live path is passed through to the callback as its code.
        GameHost.control("{\"force\":{\"/login/other/live\":{\"code\":5001,\"msg\":\"live closed\",\"times\":1}}}");
        SdkApiManager.getInstance().openLivePage(activity, callback);
        assertTrue(GameHost.waitFor(() -> state[0] != null, 20000));
        assertEquals(5001, state[0]);
    }

    private static final class GameCenterCallback implements GameCenterManager.LiveCallBack {
        private final Object[] state;

        GameCenterCallback(Object[] state) {
            this.state = state;
        }

        @Override
        public void onStateChange(int code, String msg) {
            // Only the latest report is kept, because each call overwrites both slots.
            state[0] = code;
            state[1] = msg;
        }
    }

    // ------------------------------------------------------------------ the pages' bridge

    @Test
    public void bridgeGivesSdkInfoTracksSharesAndCiphers() throws Exception {
        AppActivity activity = loggedIn();
        AppActivity.JD_OpenUserCenter("");
        WebManagerCenterActivity page = openedPage(activity, USER_CENTER);
        DWebView web = page.webView;

        // getSDKInfo gives the session token, the user id as a string, and a non-empty "common"
        // object.
        JSONObject info = content(GameHost.callPage(web, "getSDKInfo", null));
        assertEquals(Global.USER_TOKEN, info.getString("token"));
        assertEquals(String.valueOf(Global.USER_ID), info.getString("userId"));
        assertTrue(info.getJSONObject("common").length() > 0);

        // an asynchronous call runs its handler too
        web.callFromPage("webCallNativeAsyn", "{\"method\":\"dataTrack\",\"platform\":\"3\",\"content\":"
                + JSONObject.quote("{\"eventName\":\"page_open\",\"values\":{\"role_id\":\"r9\",\"server_id\":\"s2\"}}") + "}", null);
        // The asynchronous dataTrack call, whose content is a JSON string quoted inside the
        // request, reaches the analytics SDK as a page_open track record.
        assertTrue(ThinkingAnalyticsSDK.getRecords().stream().anyMatch(r -> r.startsWith("track page_open")));

        // zfShare starts an intent from the page that carries the shareString as its data.
        GameHost.callPage(web, "zfShare", "{\"shareString\":\"https://service.example/news/index.html\"}");
        assertEquals("https://service.example/news/index.html", shadowOf(page).getNextStartedActivity().getDataString());

        // Text encrypted by encrptData comes back unchanged through decrptData.
        String sealed = content(GameHost.callPage(web, "encrptData", "{\"sourceData\":\"hello page\"}")).getString("encrptData");
        assertEquals("hello page", content(GameHost.callPage(web, "decrptData", "{\"sourceData\":\"" + sealed + "\"}")).getString("decrptData"));

        // the questionnaire token: the account and role, AES with the key init gave
        String token = URLDecoder.decode(content(GameHost.callPage(web, "getQuestionnaireToken", null)).getString("token"), "UTF-8");
        // The token is URL-decoded, Base64-decoded and decrypted with AES, using the ASCII bytes
        // of ebuTokenSecretKey. Its role_id, r9, is the one sent with the dataTrack event above.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Global.ebuTokenSecretKey.getBytes(StandardCharsets.US_ASCII), "AES"));
        assertEquals("r9", new JSONObject(new String(cipher.doFinal(Base64.decode(token, 0)), StandardCharsets.UTF_8)).getString("role_id"));

        // A call marked platform "1" gets an empty reply, and so does an unknown method name.
        assertEquals("", web.callFromPage("webCallNativeSyn", "{\"method\":\"getSDKInfo\",\"platform\":\"1\"}", null));
        assertEquals("", GameHost.callPage(web, "noSuchHandler", null));
    }

    @Test
    public void bridgeKeepsAccountPageAndMenuSettings() throws Exception {
        AppActivity activity = start();
        login(activity, null, null);
        // Waiting for the buoy makes sure the float menu that getFloatMenu and clickFloatMenu use
        // is in place.
        shownBuoy();
        AppActivity.JD_OpenUserCenter("");
        WebManagerCenterActivity page = openedPage(activity, USER_CENTER);
        DWebView web = page.webView;

        // The new email is shown through getSDKInfo.
        GameHost.callPage(web, "changeBindEmail", "{\"newEmail\":\"guest@example.com\"}");
        assertEquals("guest@example.com", content(GameHost.callPage(web, "getSDKInfo", null)).getString("email"));
        // After a FACEBOOK bind reported for the current user, the saved account's login type
        // becomes 16.
        GameHost.callPage(web, "thirdPartyBindSuccess", "{\"userId\":\"" + Global.USER_ID + "\",\"thirdPartyType\":\"FACEBOOK\"}");
        assertEquals(16, AccountHelper.getAccountByUserId(activity, String.valueOf(Global.USER_ID)).getLoginType());

        GameHost.callPage(web, "setLocaleSetting", "{\"localeKey\":\"ja\"}");
        assertEquals("ja", content(GameHost.callPage(web, "getLocaleSetting", null)).getString("localeKey"));
        // Photo library status is 2 until WRITE_EXTERNAL_STORAGE is granted, and 3 after.
        assertEquals(2, content(GameHost.callPage(web, "getPhotoLibraryStatus", null)).getInt("status"));
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(3, content(GameHost.callPage(web, "getPhotoLibraryStatus", null)).getInt("status"));

        String menu = content(GameHost.callPage(web, "getFloatMenu", null)).getJSONArray("floatMenuList").toString();
        assertEquals(3, new org.json.JSONArray(menu).length());
        // The menu list goes back as a quoted JSON string together with the clicked type. The
        // host's state then records type 3 among the clicked types.
        GameHost.callPage(web, "clickFloatMenu", "{\"type\":3,\"hotPointId\":12,\"floatMenuList\":" + JSONObject.quote(menu) + "}");
        assertTrue(GameHost.waitFor(() -> GameHost.control(null).contains("\"clickedTypes\":[3]"), 20000));

        GameHost.callPage(web, "backForwardButtonSetting", "{\"statusCode\":\"1103\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.backButton.isClickable());

        // openWebView starts a new page from the current page, with the given URL as its loadUrl.
        GameHost.callPage(web, "openWebView", "{\"url\":\"https://service.example/news/index.html\"}");
        assertEquals("https://service.example/news/index.html", loadUrlOfNext(page));
    }

    @Test
    public void bridgeHandsOnAuthAndLogout() throws Exception {
        AppActivity activity = loggedIn();
        AppActivity.JD_OpenUserCenter("");
        WebManagerCenterActivity page = openedPage(activity, USER_CENTER);
        DWebView web = page.webView;

        final String[] auth = new String[1];
        // A WECHAT auth request is answered through the callback with errorCode -9999.
        web.callFromPage("webCallNativeAsyn", "{\"method\":\"thirdPartyAuth\",\"platform\":\"3\",\"content\":\"{\\\"thirdPartyType\\\":\\\"WECHAT\\\"}\"}", v -> auth[0] = (String) v);
        assertEquals(-9999, content(auth[0]).getInt("errorCode"));
        // Google: sign-in starts, and the page hands the web code back through googleLogin
        web.callFromPage("webCallNativeAsyn", "{\"method\":\"thirdPartyAuth\",\"platform\":\"3\",\"content\":\"{\\\"thirdPartyType\\\":\\\"GOOGLE\\\"}\"}", v -> auth[0] = (String) v);
        // A GOOGLE auth request starts a sign-in activity for a result. A later googleLogin call
        // completes the pending callback with the web code as openId and finishes the page.
        assertNotNull(shadowOf(page).getNextStartedActivityForResult());
        GameHost.callPage(web, "googleLogin", "{\"code\":\"web-code-1\"}");
        assertEquals("web-code-1", content(auth[0]).getString("openId"));
        assertTrue(page.isFinishing());

        // The login and the pages leave intents on the game activity. Draining them lets
        // openedPage read the new user center intent.
        drained(activity);
        AppActivity.JD_OpenUserCenter("");
        page = openedPage(activity, USER_CENTER);
        // switchAccount closes the page and tells the game that it logged out.
        GameHost.callPage(page.webView, "switchAccount", null);
        assertTrue(page.isFinishing());
        assertEquals("{\"suc\":true}", GameHost.awaitReceived("JD_ON_LOGOUT", 20000));
    }

    // ------------------------------------------------------------------ the buoy's page and views

    private static BuoyWebActivity buoyPage(Activity from) {
        // The buoy's page is built directly from an intent, with no buoy tap needed.
        Intent intent = new Intent(from, BuoyWebActivity.class).putExtra("loadUrl", USER_CENTER);
        return Robolectric.buildActivity(BuoyWebActivity.class, intent).setup().get();
    }

    @Test
    public void buoyPageHandsAPhoneLinkToTheSystem() throws Exception {
        BuoyWebActivity page = buoyPage(start());
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // A tel: link is claimed by the client and handed on as an ACTION_VIEW intent with the
        // same URI.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "tel:+81312345678"));
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:+81312345678", call.getDataString());
    }

    @Test
    public void buoyPageRefreshAfterBackReloadsTheShownPage() throws Exception {
        BuoyWebActivity page = buoyPage(start());
        String account = "https://service.example/usercenter/account.html";
        // An ordinary https link is loaded in the same web view.
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, account);
        assertEquals(account, shadowOf(page.webView).getLastLoadedUrl());
        // the page's history as the WebView keeps it
        shadowOf(page.webView).pushEntryToHistory(USER_CENTER);
        shadowOf(page.webView).pushEntryToHistory(account);
        // Back moves to the previous history entry. Refresh then reloads that entry, not
        // account.html, which was the last URL loaded.
        page.backButton.performClick();
        page.refreshButton.performClick();
        assertEquals(USER_CENTER, shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void addingTheShownBuoyAgainKeepsItsViews() throws Exception {
        loggedIn();
        DragonControllerView buoy = shownBuoy();
        // Adding a buoy that is already shown keeps the same instance, still attached, with its
        // child views.
        buoy.addToWindow(0, 100);
        assertSame(buoy, DragonControllerView.instance);
        assertTrue(buoy.attached);
        assertTrue(buoy.getChildCount() > 0);
    }

    @Test
    public void floatControllerTapSnapsTheContainerAndShowsTheTab() throws Exception {
        AppActivity activity = start();
        FloatControlView controller = new FloatControlView(activity);
        // The controller fills the content area, and idling lays it out before the touches.
        activity.addContentView(controller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shadowOf(Looper.getMainLooper()).idle();
        touch(controller.iconImage, MotionEvent.ACTION_DOWN, 100, 200);
        touch(controller.iconImage, MotionEvent.ACTION_UP, 100, 200);
        // A tap at (100, 200), followed by six seconds of delayed work, leaves the hide tab
        // visible, the icon in a FrameLayout and the container snapped to x 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, controller.hideIcon.getVisibility());
        assertTrue(controller.iconLayout.getLayoutParams() instanceof FrameLayout.LayoutParams);
        assertEquals(0, ((android.widget.AbsoluteLayout.LayoutParams) controller.containerLayout.getLayoutParams()).x);
    }

    @Test
    public void bridgeAuthTakesALowerCasePlatform() throws Exception {
        AppActivity activity = loggedIn();
        AppActivity.JD_OpenUserCenter("");
        DWebView web = openedPage(activity, USER_CENTER).webView;
        final String[] auth = new String[1];
        // A lower-case "google" starts the same Google flow, and googleLogin completes it.
        web.callFromPage("webCallNativeAsyn", "{\"method\":\"thirdPartyAuth\",\"platform\":\"3\",\"content\":\"{\\\"thirdPartyType\\\":\\\"google\\\"}\"}", v -> auth[0] = (String) v);
        GameHost.callPage(web, "googleLogin", "{\"code\":\"web-code-2\"}");
        assertEquals("web-code-2", content(auth[0]).getString("openId"));
    }
}
