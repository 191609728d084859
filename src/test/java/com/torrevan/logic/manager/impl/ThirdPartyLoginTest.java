/*
 * Robolectric tests log in through each third-party provider, either from the login screen or
 * through doLogin, and check that the game gets the account that the host's server keeps for that
 * provider type. Static stubOutcome fields on the provider libraries choose success, cancel or
 * error. answer() then plays the provider's side: a returned activity result, a twitterLogin
 * bridge call from the built page, or a redirect deep link into GoogleWebProxyActivity. The
 * server's users are read back from GameHost.control(null). Saved accounts, history and stub
 * outcomes are reset around every test because they are static.
 */
package com.torrevan.logic.manager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dmm.games.sdk.DmmGamesSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.huawei.hms.support.account.AccountAuthManager;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.logic.login.bean.response.HistoryBean;
import com.torrevan.logic.login.ui.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.view.LoginActivity;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.login.third.GoogleWebLoginUtils;
import com.torrevan.login.third.GoogleWebProxyActivity;
import com.torrevan.test.GameHost;
import com.torrevan.test.LoginAnswer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import login.AccountHistoryDao;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    /** The saved accounts and login history outlive a test (their database helpers are static). */
    @Before
    public void forgetAccounts() {
        Context app = RuntimeEnvironment.getApplication();
        // Saved accounts are removed in one call, and history rows are deleted one by one from the
        // list that getAllAccounts returned.
        DBHelper.getDatabaseInstance(app).deleteAllAccounts();
        AccountHistoryDao history = AccountHistoryDao.getInstance(app);
        for (HistoryBean row : history.getAllAccounts()) {
            history.deleteAccount(row);
        }
    }

    @After
    public void reset() {
        forgetAccounts();
        // Every provider goes back to success, so a test that set a failure leaves none behind.
        LoginManager.stubOutcome = "success";
        GraphRequest.failNextBusinessToken = false;
        GoogleSignIn.stubOutcome = "success";
        LineLoginApi.stubOutcome = "success";
        AccountAuthManager.stubOutcome = "success";
        DmmGamesSdk.stubOutcome = "success";
        GameHost.control("{\"reload\":true}");
    }

    /** The game initialised with these login ways (the screen shows three, the more dialog the rest), notices off. */
    private static AppActivity start(String loginMethods) {
        // The login ways are passed as one pipe-joined list, for example "FACEBOOK|GOOGLE". An
        // empty announcement patch keeps notices off.
        GameHost.control("{\"set\":{\"announcement.patch\":{},\"init.loginMethodConfig.loginMethods\":\"" + loginMethods + "\"}}");
        return GameHost.launchInitialized();
    }

    /** Taps the login way on the screen, or in its "more" dialog, with the agreement ticked. */
    private static void tap(LoginActivity login, String way) {
        // The agreement is ticked first, and each button is found by a tag equal to the way's
        // name.
        login.agreeCheckBox.setChecked(true);
        View button = login.getWindow().getDecorView().findViewWithTag(way);
        // Ways beyond the screen's first three are only in the more dialog, so it is opened and
        // searched. If the way is in neither place, button stays null and the click throws.
        if (button == null) {
            login.moreWayView.performClick();
            button = login.moreLoginDialog.getWindow().getDecorView().findViewWithTag(way);
        }
        button.performClick();
    }

    /** What the provider's own screen (or page) does after the login started from this activity. */
    private static void answer(Activity from, String way) {
        // A condition that is never true simply lets 200 ms pass, so the provider's screen or page
        // has been started.
        GameHost.waitFor(() -> false, 200);
        ShadowActivity shadow = shadowOf(from);
        if (way.equals("TWITTER")) {
            // For TWITTER, the started page is built and its bridge receives twitterLogin with a
            // code.
            WebManagerCenterActivity page = Robolectric.buildActivity(WebManagerCenterActivity.class,
                    shadow.getNextStartedActivity()).setup().get();
            page.webView.callFromPage("webCallNativeAsyn",
                    "{\"method\":\"twitterLogin\",\"platform\":\"3\",\"content\":{\"code\":\"tw-code-7\"}}", null);
        } else if (way.equals("GOOGLE_WEB")) {
            Uri auth = shadow.getNextStartedActivity().getData();
            // The redirect echoes the state from the auth URI under the app's package scheme. The
            // manifest must route it to GoogleWebProxyActivity, which then handles it.
            Intent back = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(from.getPackageName() + "://oauth?code=gw-code-7&state=" + Uri.encode(auth.getQueryParameter("state"))));
            assertEquals(GoogleWebProxyActivity.class.getName(),
                    from.getPackageManager().resolveActivity(back, 0).activityInfo.name);
            Robolectric.buildActivity(GoogleWebProxyActivity.class, back).setup();
        } else if (!way.equals("DMM")) {
            ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
            shadow.receiveResult(screen.intent, Activity.RESULT_OK, screen.intent);
        }
    }

    /** The stand-in server's account with that id. */
    private static JSONObject serverUser(long id) throws Exception {
        // Returns null when no user has the id, and the caller's getString then throws.
        JSONArray users = new JSONObject(GameHost.control(null)).getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getLong("id") == id) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** JD_Login with no saved account opens the login screen. */
    private static Intent loginScreen(AppActivity game) {
        AppActivity.JD_Login();
        Intent screen = null;
        // Polls up to 50 times, 100 ms apart, for the login screen's intent.
        for (int i = 0; i < 50 && screen == null; i++) {
            GameHost.waitFor(() -> false, 100);
            screen = shadowOf(game).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), screen.getComponent().getClassName());
        return screen;
    }

    /** Logs in through doLogin after its 1 s throttle. */
    private static LoginAnswer doLogin(AppActivity game, String way) {
        GameHost.waitOutLoginThrottle();
        LoginAnswer result = new LoginAnswer();
        SdkApiManager.getInstance().doLogin(game, way, result);
        // The way also labels the assertion, so a timeout names the provider.
        answer(game, way);
        assertTrue(way, GameHost.waitFor(result::answered, 20000));
        return result;
    }

    /** Each way from the login screen reaches the game with the account the server keeps for it. */
    private static void logInWithEach(String... ways) throws Exception {
        AppActivity game = start(String.join("|", ways));
        // One login screen intent is reused, and each way builds a fresh LoginActivity from it.
        Intent screen = loginScreen(game);
        for (String way : ways) {
            // Clearing scripts makes awaitReceived return this way's JD_ON_AUTH_RESULT, not the
            // one from the previous way.
            Cocos2dxJavascriptJavaBridge.clearScripts();
            GameHost.waitOutLoginThrottle(); // doLogin's 1 s throttle
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, screen).setup().get();
            tap(login, way);
            answer(login, way);
            JSONObject auth = new JSONObject(GameHost.awaitReceived("JD_ON_AUTH_RESULT", 20000));
            assertTrue(way + " " + auth, auth.getBoolean("suc"));
            // The server user behind sdkUserID must have this way as its type, and the screen must
            // finish.
            assertEquals(way, serverUser(auth.getLong("sdkUserID")).getString("type"));
            assertTrue(way, login.isFinishing());
        }
    }

    @Test
    public void signInScreenProvidersLogIn() throws Exception {
        logInWithEach("FACEBOOK", "GOOGLE", "LINE", "HUAWEI", "DMM");
    }

    @Test
    public void webPageProvidersLogIn() throws Exception {
        logInWithEach("TWITTER", "GOOGLE_WEB");
    }

    @Test
    public void cancelsAndErrorsAreLoginFailures() throws Exception {
        AppActivity game = start("VISITOR|CUSTOMER|LINE");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginScreen(game)).setup().get();
        // A LINE cancel from the screen shows a toast with code -1, sends no auth result and keeps
        // the screen open.
        LineLoginApi.stubOutcome = "cancel";
        GameHost.waitOutLoginThrottle(); // doLogin's 1 s throttle, stamped by the test before
        tap(login, "LINE");
        answer(login, "LINE");
        GameHost.waitFor(() -> false, 300);
        assertEquals("[-1]CANCEL User cancelled the login", ShadowToast.getTextOfLatestToast());
        assertEquals(null, GameHost.received("JD_ON_AUTH_RESULT"));
        assertTrue(!login.isFinishing());

        String[][] cases = {{"FACEBOOK", "cancel"}, {"FACEBOOK", "error"}, {"GOOGLE", "cancel"}, {"LINE", "error"},
                {"HUAWEI", "cancel"}, {"DMM", "cancel"}};
        for (String[] c : cases) {
            // Only the provider under test takes the failing outcome, and the others stay on
            // success. Each failure must answer with a non-null code.
            LoginManager.stubOutcome = c[0].equals("FACEBOOK") ? c[1] : "success";
            GoogleSignIn.stubOutcome = c[0].equals("GOOGLE") ? c[1] : "success";
            LineLoginApi.stubOutcome = c[0].equals("LINE") ? c[1] : "success";
            AccountAuthManager.stubOutcome = c[0].equals("HUAWEI") ? c[1] : "success";
            DmmGamesSdk.stubOutcome = c[0].equals("DMM") ? c[1] : "success";
            LoginAnswer result = doLogin(game, c[0]);
            assertTrue(c[0] + " " + c[1] + ": " + result.result, result.code != null);
        }

        // a Google web deep link whose state is not the one this login sent
        GameHost.waitOutLoginThrottle();
        LoginAnswer result = new LoginAnswer();
        SdkApiManager.getInstance().doLogin(game, "GOOGLE_WEB", result);
        GameHost.waitFor(() -> false, 200);
        // The state in this redirect does not match the one the login sent, so the pending login
        // ends with an error code.
        Robolectric.buildActivity(GoogleWebProxyActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.torrevan.logic://oauth?code=gw-code-8&state=com.torrevan.logic+0000000000"))).setup();
        assertTrue(GameHost.waitFor(result::answered, 20000));
        assertTrue(String.valueOf(result.result), result.code != null);
    }

    @Test
    public void facebookWithoutBusinessTokenLogsInWithItsUserId() throws Exception {
        AppActivity game = start("FACEBOOK");
        // When the business token request fails, the login still succeeds and the server records a
        // FACEBOOK user.
        GraphRequest.failNextBusinessToken = true;
        LoginAnswer result = doLogin(game, "FACEBOOK");
        assertTrue(String.valueOf(result.message), result.result != null);
        assertEquals("FACEBOOK", serverUser(result.result.getUserId()).getString("type"));
    }

    @Test
    public void twitterResultWithoutDataIsALoginFailure() {
        AppActivity game = start("TWITTER");
        GameHost.waitOutLoginThrottle();
        LoginAnswer result = new LoginAnswer();
        SdkApiManager.getInstance().doLogin(game, "TWITTER", result);
        int requestCode = ThirdPartyLoginManager.getInstance().getTwitterLogin().getRequestCode();
        // A cancelled result with no data for the Twitter request code answers with code -1. await
        // blocks until it does.
        SdkApiManager.getInstance().onActivityResult(game, requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(Integer.valueOf(-1), result.await().code);
    }

    @Test
    public void moreDialogOffersEveryWayBeyondTheFirstThree() throws Exception {
        // DMM is the seventh way, so tap has to find it in the more dialog.
        AppActivity game = start("VISITOR|CUSTOMER|FACEBOOK|GOOGLE|LINE|HUAWEI|DMM");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginScreen(game)).setup().get();
        GameHost.waitOutLoginThrottle();
        tap(login, "DMM");
        answer(login, "DMM");
        JSONObject auth = new JSONObject(GameHost.awaitReceived("JD_ON_AUTH_RESULT", 20000));
        assertEquals("DMM", serverUser(auth.getLong("sdkUserID")).getString("type"));
    }

    @Test
    public void lineLoginThatCannotStartIsALoginFailure() {
        AppActivity game = start("LINE");
        // no screen here answers the LINE login intent, so starting it throws
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        GameHost.waitOutLoginThrottle();
        LoginAnswer result = new LoginAnswer();
        SdkApiManager.getInstance().doLogin(game, "LINE", result);
        assertEquals(Integer.valueOf(-1), result.await().code);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
    }

    @Test
    public void googleWebRedirectAfterARestartIsDropped() throws Exception {
        // a new process: no Google web login waits for the redirect
        Field callback = GoogleWebLoginUtils.class.getDeclaredField("paramCallBack");
        // Clearing the static callback leaves nothing waiting for the redirect, so the proxy just
        // finishes.
        callback.setAccessible(true);
        callback.set(null, null);
        GoogleWebProxyActivity proxy = Robolectric.buildActivity(GoogleWebProxyActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.torrevan.logic://oauth?code=gw-code-9&state=com.torrevan.logic+0000000000"))).setup().get();
        assertTrue(proxy.isFinishing());
    }
}
