/*
 * Robolectric tests that drive the SDK the way the game does: the privacy consent dialog, notices
 * before and after login, the login captcha page, the limiting-tips and help pages, the debug
 * panel, and notice requests answered late or with a non-JSON body. Each test first shapes the
 * backend through GameHost.control JSON commands ("set" a value, "force" an answer for a request
 * path a number of times, "reload"), then launches the game and waits for dialogs, started
 * activities or messages sent back to the game. Several tests compare strings built from listener
 * or analytics events, so the order of those events matters.
 */
package com.torrevan.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Switch;

import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.baselib.view.captcha.view.CaptchaWebActivity;
import com.torrevan.baselib.view.captcha.view.LimitingTipsActivity;
import com.torrevan.baselib.view.captcha.view.ServiceUrlActivity;
import com.torrevan.logic.R;
import com.torrevan.logic.login.ui.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.view.LoginActivity;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.view.DebugPanelActivity;
import com.torrevan.test.GameHost;
import com.torrevan.test.LoginAnswer;
import com.torrevan.tools.tool.CommonSettings;
import com.sun.net.httpserver.HttpServer;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class NoticeCaptchaTest {
    /** Saved accounts and the logged-in token outlive a test (static database helper and fields). */
    @Before
    @After
    public void reset() throws Exception {
        // a notice still on its way (after a login, say) would otherwise show in the next test
        GameHost.waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0, 10000);
        // Runs only once the AsyncTask pool is idle or 10 s have passed, because the result of
        // waitFor is ignored. It then reloads the control state, forgets the saved account stores
        // and clears the static USER_TOKEN, so every test starts logged out with no overrides
        // left.
        GameHost.control("{\"reload\":true}");
        GameHost.forgetAccountStores();
        ConstantUtils.USER_TOKEN = null;
    }

    // ---------------------------------------------------------------- privacy consent

    @Test
    public void privacyConsentAgreedThenInitRuns() {
        GameHost.control("{\"set\":{\"tipsAgreement.agreement\":\"\"}}"); // the built-in text then
        AppActivity game = GameHost.launch();
        // Passing false keeps the privacy dialog, so JD_Init has to wait for consent before it can
        // answer.
        SdkApiManager.getInstance().dontShowPrivacyDialog(game, false);
        AppActivity.JD_Init();
        Dialog privacy = GameHost.awaitDialog("edf_privacy_agree_btn");
        assertNotNull(privacy);
        // Reads the HTML last handed to the privacy web view with loadDataWithBaseURL. The
        // assertion needs both agreement links quoted in it and no remaining Url' substring.
        String text = shadowOf((WebView) privacy.findViewById(GameHost.id("edf_privacy_des_web"))).getLastLoadDataWithBaseURL().data;
        assertTrue(text.contains("'https://service.example/agreement/children.html'")
                && text.contains("'https://service.example/agreement/user.html'") && !text.contains("Url'"));
        // Nothing reaches the game before consent: JD_ON_RESULT arrives only after the agree
        // click, with "1", and the acceptance is then stored in the FirstPrivacyAgreement
        // preferences.
        assertNull(GameHost.received("JD_ON_RESULT"));
        privacy.findViewById(GameHost.id("edf_privacy_agree_btn")).performClick();
        assertEquals("1", GameHost.awaitReceived("JD_ON_RESULT", 20000));
        assertTrue(game.getSharedPreferences("FirstPrivacyAgreement", 0).getBoolean("PrivacyIsAccept", false));
    }

    @Test
    public void privacyRefusedExits() {
        AppActivity game = GameHost.launch();
        SdkApiManager.getInstance().dontShowPrivacyDialog(game, false);
        AppActivity.JD_Init();
        Dialog privacy = GameHost.awaitDialog("edf_privacy_refuse_btn");
        // exitStatusOf runs the click and returns the exit status GameHost captures for it.
        // Refusing gives 0, finishes the game activity and never answers init.
        int status = GameHost.exitStatusOf(() -> privacy.findViewById(GameHost.id("edf_privacy_refuse_btn")).performClick());
        assertEquals(0, status);
        assertTrue(game.isFinishing());
        assertNull(GameHost.received("JD_ON_RESULT"));
    }

    // ---------------------------------------------------------------- notices

    @Test
    public void noticeBeforeLoginShowsThenLoginViewOpens() throws Exception {
        // Init is already done here, so JD_Login is the step that shows the before-login notice.
        GameHost.launchInitialized();
        AppActivity.JD_Login();
        Dialog notice = GameHost.awaitDialog("wv_content");
        assertNotNull(notice);
        DWebView web = notice.getWindow().findViewById(GameHost.id("wv_content"));
        assertEquals("https://service.example/notice/index.html", shadowOf((WebView) web).getLastLoadedUrl());
        // callPage invokes a bridge method the way the page would; sendNoticeList returns the list
        // the page renders, checked here for both titles.
        String list = GameHost.callPage(web, "sendNoticeList", null);
        assertTrue(list, list.contains("Server maintenance") && list.contains("Spring event"));
        // a link of the notice opens in the SDK's page; the page's events are tracked
        final String[] reply = new String[1];
        // webCallNativeAsyn takes an envelope whose content is itself a JSON string, which
        // JSONObject.quote escapes. The async reply names the method it handled.
        web.callFromPage("webCallNativeAsyn", "{\"method\":\"openWebView\",\"platform\":\"3\",\"content\":"
                + JSONObject.quote("{\"url\":\"https://service.example/notice/501.html\"}") + "}", v -> reply[0] = (String) v);
        assertEquals("openWebView", new JSONObject(reply[0]).getString("method"));
        // The link starts WebManagerCenterActivity with its URL in the loadUrl extra, not in the
        // notice's own web view.
        assertEquals("https://service.example/notice/501.html",
                GameHost.startedNow(WebManagerCenterActivity.class).getStringExtra("loadUrl"));
        GameHost.callPage(web, "dataTrack", "{\"eventName\":\"notice_tab\",\"values\":{\"tab\":\"2\"}}");
        assertTrue(ThinkingAnalyticsSDK.getRecords().stream().anyMatch(r -> r.startsWith("track notice_tab")));
        // The login view must wait for the notice: it is not started while the dialog shows, and
        // it is started after closeWebView dismisses it.
        assertNull(GameHost.startedNow(LoginActivity.class));
        GameHost.callPage(web, "closeWebView", null);
        assertFalse(notice.isShowing());
        assertNotNull(GameHost.awaitStarted(LoginActivity.class));
    }

    @Test
    public void initWithoutPatchEndsAtTheTipsView() {
        GameHost.control("{\"set\":{\"announcement.patch\":null}}");
        GameHost.launch();
        AppActivity.JD_Init();
        // only a found patch (code 10) lets init succeed; "no patch" shows the tips view instead
        assertNotNull(GameHost.awaitStarted(LimitingTipsActivity.class));
        // Init sends no answer to the game when it ends at the tips view.
        assertNull(GameHost.received("JD_ON_RESULT"));
    }

    @Test
    public void afterLoginNoticeThenFacePhoto() {
        AppActivity game = GameHost.launchInitialized();
        // Called before every doLogin in these tests, so a throttle left by an earlier login
        // cannot hold up this one.
        GameHost.waitOutLoginThrottle();
        SdkApiManager.getInstance().doLogin(game, "VISITOR", new LoginAnswer());
        // After a visitor login the notice comes first; the face photo dialog is awaited only
        // after the notice is closed.
        Dialog notice = GameHost.awaitDialog("wv_content");
        assertNotNull(notice);
        GameHost.callPage(notice.getWindow().findViewById(GameHost.id("wv_content")), "closeWebView", null);
        Dialog face = GameHost.awaitDialog("iv_main_image");
        assertNotNull(face);
        ImageView image = face.getWindow().findViewById(GameHost.id("iv_main_image"));
        // The image loads asynchronously, so the test polls up to 20 s for a drawable on an
        // enabled view, then up to 10 s for the show event, before it checks the close button.
        assertTrue(GameHost.waitFor(() -> image.getDrawable() != null && image.isEnabled(), 20000));
        assertTrue(GameHost.waitFor(() -> ThinkingAnalyticsSDK.getRecords().stream().anyMatch(r -> r.contains("sdk_face_photo_show")), 10000));
        ImageView close = face.getWindow().findViewById(GameHost.id("iv_close"));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(face.isShowing());
    }

    @Test
    public void showNoticeReportsLinkAndClose() {
        GameHost.launchInitialized();
        // Every callback appends to this one string, so the final assertion checks both order and
        // values: show, then click with the link's URL, then dismiss with code 1 after
        // closeWebView.
        StringBuilder events = new StringBuilder();
        SdkApiManager.getInstance().showNotice("3", new GlobalAnnouncement.ShowListener() {
            @Override
            public void onAnnouncementShow(GlobalAnnouncement.AnnouncementType type, HashMap<String, Object> data) {
                events.append("show ").append(type).append(';');
            }

            @Override
            public void onAnnouncementClick(GlobalAnnouncement.AnnouncementType type, HashMap<String, Object> data) {
                events.append("click ").append(data.get("url")).append(';');
            }

            @Override
            public void onAnnouncementDismiss(int code, String msg) {
                events.append("dismiss ").append(code).append(';');
            }

            @Override
            public void onAnnouncementDataTrack(JSONObject data) {
            }
        });
        Dialog notice = GameHost.awaitDialog("wv_content");
        DWebView web = notice.getWindow().findViewById(GameHost.id("wv_content"));
        // openWebView is called here with a bare content object, not with the webCallNativeAsyn
        // envelope used before login.
        GameHost.callPage(web, "openWebView", "{\"url\":\"https://service.example/notice/501.html\"}");
        GameHost.callPage(web, "closeWebView", null);
        assertEquals("show NOTICE;click https://service.example/notice/501.html;dismiss 1;", events.toString());
    }

    // ---------------------------------------------------------------- captcha

    private static CaptchaWebActivity captchaFor(LoginAnswer login, AppActivity game) {
        // Turns notices after login off, so the captcha page is the first thing doLogin opens. It
        // also switches the captcha on and checks that the page's HTML carries the appid before
        // returning the activity; login keeps the pending answer.
        GameHost.turnNoticesAfterLoginOff();
        GameHost.control("{\"set\":{\"captcha.enabled\":true}}");
        GameHost.waitOutLoginThrottle();
        SdkApiManager.getInstance().doLogin(game, "VISITOR", login);
        CaptchaWebActivity captcha = GameHost.awaitOpened(CaptchaWebActivity.class);
        String html = shadowOf(captcha.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("var appid = \"190000001\""));
        return captcha;
    }

    @Test
    public void captchaTicketIsSentWithTheRepeatedRequest() {
        AppActivity game = GameHost.launchInitialized();
        LoginAnswer login = new LoginAnswer();
        CaptchaWebActivity captcha = captchaFor(login, game);
        // what the page's Verify button hands over (a ticket is good once: a new randstr each run)
        String randstr = Long.toString(System.nanoTime(), 36);
        // This is the call the page makes. ret 0 with a ticket lets the login go through with that
        // ticket, so login gets a result and the captcha activity finishes. Example: nanoTime 1000
        // in base 36 is "rs", which gives the ticket "190000001:rs".
        captcha.jsBridge.getCaptchaResult("{\"appid\":\"190000001\",\"ret\":\"0\",\"ticket\":\"190000001:" + randstr
                + "\",\"randstr\":\"" + randstr + "\"}");
        assertTrue(GameHost.waitFor(login::answered, 20000));
        assertNotNull(login.result);
        assertTrue(captcha.isFinishing());
    }

    @Test
    public void captchaCancelledFailsTheRequest() {
        AppActivity game = GameHost.launchInitialized();
        LoginAnswer login = new LoginAnswer();
        CaptchaWebActivity captcha = captchaFor(login, game);
        // ret 2 with an empty ticket and randstr cancels the captcha. The login then fails through
        // onFailure with code 6001 and no result.
        captcha.jsBridge.getCaptchaResult("{\"appid\":\"190000001\",\"ret\":\"2\",\"ticket\":\"\",\"randstr\":\"\"}");
        assertTrue(GameHost.waitFor(() -> login.code != null, 20000));
        assertEquals(6001, (int) login.code);
        assertNull(login.result);
    }

    // ---------------------------------------------------------------- limiting tips, help page

    @Test
    public void initLimitedCountsDownThenReconnects() {
        // Forces one 429 answer with this message on the init request. After the countdown, the
        // reconnect is expected to reach the normal answer "1".
        GameHost.control("{\"force\":{\"/login/user/init\":{\"code\":429,\"msg\":\"too many requests\",\"times\":1}}}");
        GameHost.launch();
        AppActivity.JD_Init();
        LimitingTipsActivity tips = GameHost.awaitOpened(LimitingTipsActivity.class);
        assertEquals(View.VISIBLE, tips.limitingTipsLayout.getVisibility());
        assertEquals("too many requests", tips.warningTipsView.getText().toString());
        // The reconnect button stays unclickable during the countdown. It is still off after 1 s
        // of main-looper time and on after 6 s in total; the click finishes the tips activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(tips.reconnectButton.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(tips.reconnectButton.isClickable());
        tips.reconnectButton.performClick();
        assertTrue(tips.isFinishing());
        assertEquals("1", GameHost.awaitReceived("JD_ON_RESULT", 20000));
    }

    @Test
    public void initFailureOffersHelpAndRetry() {
        // A 5001 answer shows the error layout instead of the countdown, with a message that
        // starts with the code and a colon, and it also sends JD_ON_INIT_FAILED to the game.
        GameHost.control("{\"force\":{\"/login/user/init\":{\"code\":5001,\"msg\":\"closed\",\"times\":1}}}");
        GameHost.launch();
        AppActivity.JD_Init();
        Intent intent = GameHost.awaitStarted(LimitingTipsActivity.class);
        assertNotNull(intent);
        assertNotNull(GameHost.awaitReceived("JD_ON_INIT_FAILED", 20000));
        // awaitStarted returns only the intent, so the activity is built from it by hand to reach
        // its views.
        LimitingTipsActivity tips = Robolectric.buildActivity(LimitingTipsActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, tips.errorMessageLayout.getVisibility());
        assertTrue(tips.errorMessageView.getText().toString().startsWith("5001:"));
        tips.helpButton.performClick();
        ServiceUrlActivity service = GameHost.awaitOpened(ServiceUrlActivity.class);
        assertTrue(shadowOf((WebView) service.webView).getLastLoadedUrl()
                .startsWith("https://service.example/wap/PlayerWap/index/display_mode/15/info/"));
        // A tokenInvalid call from the help page shows its token-expired view. The retry button on
        // the tips page then runs init again, which answers "1".
        GameHost.callPage(service.webView, "tokenInvalid", "{\"statusCode\":\"1101\"}");
        assertEquals(View.VISIBLE, service.tokenExpiredView.getVisibility());
        tips.errorRetryButton.performClick();
        assertEquals("1", GameHost.awaitReceived("JD_ON_RESULT", 20000));
    }

    // ---------------------------------------------------------------- debug panel

    private static LoginActivity loginScreen() {
        // Turns the before-login notice switch off, so JD_Login opens the login activity directly.
        GameHost.control("{\"set\":{\"announcement.patch.noticeBeforeSdkLoginSwitch\":\"0\"}}");
        GameHost.launchInitialized();
        AppActivity.JD_Login();
        return GameHost.awaitOpened(LoginActivity.class);
    }

    @Test
    public void tenTapsOpenTheDebugPanelAndItsSwitchSendsQaEvents() {
        // The server config has to open the debug panel before the taps count; the next test
        // leaves it closed, and ten taps start nothing.
        GameHost.control("{\"set\":{\"init.serverEnvironmentConfig.openDebugPanel\":true}}");
        LoginActivity login = loginScreen();
        // Nine taps start nothing, and the tenth starts DebugPanelActivity.
        for (int i = 0; i < 9; i++) {
            login.debugPanelView.performClick();
        }
        assertNull(GameHost.startedNow(DebugPanelActivity.class));
        login.debugPanelView.performClick();
        Intent intent = GameHost.startedNow(DebugPanelActivity.class);
        assertNotNull(intent);
        DebugPanelActivity panel = Robolectric.buildActivity(DebugPanelActivity.class, intent).setup().get();
        // Builds the adapter row at index 4 and checks its switch; the panel then reports itself
        // enabled.
        View row = panel.listView.getAdapter().getView(4, null, panel.listView);
        ((Switch) row.findViewById(GameHost.id("edf_panel_switch"))).setChecked(true);
        assertTrue(DebugPanelActivity.isDebugPanelEnabled(panel));
        // Only records added after index before are searched, so events from earlier steps cannot
        // satisfy the check.
        int before = ThinkingAnalyticsSDK.getRecords().size();
        SdkApiManager.getInstance().showCustomerService(login);
        assertTrue(ThinkingAnalyticsSDK.getRecords().subList(before, ThinkingAnalyticsSDK.getRecords().size())
                .stream().anyMatch(r -> r.contains("detection_sdk_")));
        // the SDK page's debugPanel call opens it too
        GameHost.callPage(GameHost.awaitOpened(WebManagerCenterActivity.class).webView, "debugPanel", null);
        assertNotNull(GameHost.startedNow(DebugPanelActivity.class));
    }

    @Test
    public void debugPanelStaysClosedWhenServerDoesNotOpenIt() {
        LoginActivity login = loginScreen();
        for (int i = 0; i < 10; i++) {
            login.debugPanelView.performClick();
        }
        // Without the server flag, even ten taps start no panel.
        assertNull(GameHost.startedNow(DebugPanelActivity.class));
    }

    // ---------------------------------------------------------------- notices, late or broken answers; the tools' web page

    /** Records the notice's show and dismiss events as "show TYPE;" and "dismiss CODE;". */
    private static GlobalAnnouncement.ShowListener noticeEvents(StringBuffer events) {
        // A StringBuffer is used because the callbacks may run on a thread other than the test's.
        return new GlobalAnnouncement.ShowListener() {
            @Override
            public void onAnnouncementShow(GlobalAnnouncement.AnnouncementType type, HashMap<String, Object> data) {
                events.append("show ").append(type).append(';');
            }

            @Override
            public void onAnnouncementClick(GlobalAnnouncement.AnnouncementType type, HashMap<String, Object> data) {
            }

            @Override
            public void onAnnouncementDismiss(int code, String msg) {
                events.append("dismiss ").append(code).append(';');
            }

            @Override
            public void onAnnouncementDataTrack(JSONObject data) {
            }
        };
    }

    /** After init, shows the notice of scene 3 from a notice server on this machine that answers body after delay ms. */
    private static String noticeEventsFrom(String body, long delay, long waitMillis) throws Exception {
        GameHost.launchInitialized();
        // Port 0 lets the system pick a free loopback port. The handler sleeps delay ms and then
        // answers status 200 with body.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mg/notice/list", exchange -> {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException ignored) {
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, which is what gets written, not the
            // string's character count.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        String baseUrl = CommonSettings.getInstance().getBaseUrl();
        // Points CommonSettings at the local server, so showNotice fetches the list from it.
        CommonSettings.getInstance().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        try {
            StringBuffer events = new StringBuffer();
            SdkApiManager.getInstance().showNotice("3", noticeEvents(events));
            // The condition is never true, so this simply waits the full waitMillis and collects
            // every event the notice sends in that time.
            GameHost.waitFor(() -> false, waitMillis);
            return events.toString();
        } finally {
            // Restoring the base URL and stopping the server in finally keeps later tests on the
            // usual URL even when showNotice throws.
            CommonSettings.getInstance().setBaseUrl(baseUrl);
            server.stop(0);
        }
    }

    @Test
    public void noticeAnsweredAfterTheTimeoutStaysClosed() throws Exception {
        // The answer comes after 6500 ms and the test watches for 9000 ms. Only dismiss with code
        // 2 is seen, with no show, so the late list never opens the notice.
        assertEquals("dismiss 2;", noticeEventsFrom("{\"code\":200,\"data\":[{\"id\":1,\"title\":\"Late\"}]}", 6500, 9000));
    }

    @Test
    public void noticeAnswerThatIsNotJsonReportsAFailure() throws Exception {
        // A non-JSON body answered at once ends in dismiss 6 within 3000 ms, again without a show
        // event.
        assertEquals("dismiss 6;", noticeEventsFrom("<html><body>Bad gateway</body></html>", 0, 3000));
    }

    @Test
    public void webCenterPageFollowsItsLinks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebCenterActivity.class)
                .putExtra("loadUrl", "https://service.example/notice/index.html");
        WebCenterActivity page = Robolectric.buildActivity(WebCenterActivity.class, intent).setup().get();
        WebView web = page.findViewById(page.getResources().getIdentifier("wv_content", "id", page.getPackageName()));
        // A false return from shouldOverrideUrlLoading lets the page's own web view load the link.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://service.example/notice/501.html"));
    }

    @Test
    public void closedNoticeShowsNoEmptyNoticeToast() {
        AppActivity game = GameHost.launchInitialized();
        StringBuffer events = new StringBuffer();
        SdkApiManager.getInstance().showNotice("3", noticeEvents(events));
        Dialog notice = GameHost.awaitDialog("wv_content");
        GameHost.callPage(notice.getWindow().findViewById(GameHost.id("wv_content")), "closeWebView", null);
        // Idles the main looper so any toast posted after the dismiss exists before the check; the
        // latest toast must not be the empty-notice text.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString().endsWith("dismiss 1;"));
        assertNotEquals(game.getString(R.string.edf_notice_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpPageInfoIsOneBase64Line() {
        ServiceUrlActivity service = Robolectric.buildActivity(ServiceUrlActivity.class).setup().get();
        String prefix = "https://service.example/wap/PlayerWap/index/display_mode/15/info/";
        String url = shadowOf((WebView) service.webView).getLastLoadedUrl();
        assertTrue(url.startsWith(prefix));
        // Everything after the fixed prefix must be a single Base64 string that decodes as UTF-8
        // to the game info. The basic decoder rejects line breaks, so a wrapped encoding would
        // throw here.
        String info = new String(Base64.getDecoder().decode(url.substring(prefix.length())), StandardCharsets.UTF_8);
        assertTrue(info.contains("\"game_logogram\":\"xnyx\""));
    }
}
