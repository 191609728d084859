/*
 * Drives the login flows end to end under Robolectric through the GameHost test helper. Each test
 * starts the game and logs in through screens, dialogs or direct SdkApiManager calls. It then
 * checks the JSON the game receives, the saved account stores and the toasts shown.
 * GameHost.control takes JSON commands, here reload, set and force entries carrying a code and a
 * times count. reset reloads the host and forgets the account stores after every test, so no test
 * sees another's logins or forced answers.
 */
package com.torrevan.logic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.HistoryBean;
import com.torrevan.logic.login.ui.view.LoginActivity;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.EdfSDKManager;
import com.torrevan.logic.manager.impl.ThirdPartyLoginManager;
import com.torrevan.test.GameHost;
import com.torrevan.test.LoginAnswer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dalvinix.AccountLoginHelper;
import login.AccountHistoryDao;
import login.LoginUtils;
import relogin.ReloginDialog;
import weldaza.AutoLoginDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    /**
     * 20000 ms, the upper bound every awaitReceived and waitFor call here gives before a test
     * fails.
     */
    private static final long WAIT = 20000;

    @After
    public void reset() throws Exception {
        // Reloading and clearing the stores after each test keeps forced answers, switches and
        // saved logins from leaking into the next test.
        GameHost.control("{\"reload\":true}");
        GameHost.forgetAccountStores();
    }

    /** The game host after JD_Init; the stand-in's notices stay off so only the login screens show. */
    private static AppActivity start() {
        GameHost.control("{\"set\":{\"announcement.patch.noticeBeforeSdkLoginSwitch\":\"0\"}}");
        GameHost.turnNoticesAfterLoginOff();
        AppActivity game = GameHost.launchInitialized();
        GameHost.waitOutLoginThrottle();
        return game;
    }

    /**
     * Returns the JD_ON_AUTH_RESULT the game receives within WAIT, parsed; a missing one fails
     * with that message instead of a NullPointerException.
     */
    private static JSONObject awaitAuth() throws Exception {
        String auth = GameHost.awaitReceived("JD_ON_AUTH_RESULT", WAIT);
        assertNotNull("no JD_ON_AUTH_RESULT", auth);
        return new JSONObject(auth);
    }

    /**
     * Searches the whole window by tag, which is how the login screen's buttons such as VISITOR
     * are reached; a missing view fails with its tag named.
     */
    private static void click(Activity activity, Object tag) {
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull("no view " + tag, view);
        view.performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginByViewTouristAnswersGameAndKeepsTheGuest() throws Exception {
        AppActivity game = start();
        AppActivity.JD_Login();
        Activity login = GameHost.awaitOpened(LoginActivity.class);
        click(login, "VISITOR");
        // The VISITOR tap logs in as a guest, and the result reaches the game as
        // JD_ON_AUTH_RESULT, whose token must match Global.USER_TOKEN.
        JSONObject auth = awaitAuth();
        assertTrue(auth.getBoolean("suc"));
        assertEquals(Global.USER_TOKEN, auth.getString("token"));
        // the fee query that login starts answers the currency of the game's product from the store
        assertEquals("USD", new JSONObject(auth.getString("sdkExtArgs")).getString("pay_type"));
        // the guest is kept: the next tourist login is the same account
        LoginAnswer again = new LoginAnswer();
        GameHost.waitOutLoginThrottle();
        // doLogin skips the screen; the user id is compared as a string because sdkUserID arrives
        // as text.
        SdkApiManager.getInstance().doLogin(game, "VISITOR", again);
        assertEquals(auth.getString("sdkUserID"), String.valueOf(again.await().result.getUserId()));
    }

    @Test
    public void closingTheLoginScreenFailsTheLogin() throws Exception {
        AppActivity game = start();
        AppActivity.JD_Login();
        Activity login = GameHost.awaitOpened(LoginActivity.class);
        // Closing is the only action taken, so the failure checked next can only come from the
        // close itself.
        login.findViewById(R.id.title_close).performClick();
        // a failed login reaches the game as a failed auth result, not as a logout
        assertFalse(awaitAuth().getBoolean("suc"));
        assertNull(GameHost.received("JD_ON_LOGOUT"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void newTouristPathMakesAnotherGuest() throws Exception {
        AppActivity game = start();
        LoginAnswer first = new LoginAnswer();
        SdkApiManager.getInstance().doLogin(game, "VISITOR", first);
        // The first guest's id is kept to show later that the final login produced a different
        // user.
        long guest = first.await().result.getUserId();
        // the server refuses a bound guest (code 2013): the next tourist login asks for a new tourist
        GameHost.control("{\"force\":{\"/login/user/login/visitor\":{\"code\":2013,\"msg\":\"bound\",\"times\":1}}}");
        GameHost.waitOutLoginThrottle();
        LoginAnswer bound = new LoginAnswer();
        SdkApiManager.getInstance().doLogin(game, "VISITOR", bound);
        // The force entry has times 1, so only this call gets 2013 and the login after it is
        // answered normally.
        assertEquals(Integer.valueOf(2013), bound.await().code);
        GameHost.waitOutLoginThrottle();
        LoginAnswer second = new LoginAnswer();
        SdkApiManager.getInstance().doLogin(game, "VISITOR", second);
        // After the 2013 refusal, doLogin shows a dialog instead of logging straight in;
        // confirming with login_sure completes the login as a new guest.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.login_sure).performClick();
        assertNotEquals(guest, second.await().result.getUserId());
    }

    @Test
    public void accountScreenLogsInAndRefusesAWrongPassword() throws Exception {
        Activity login = GameHost.accountScreen();
        type(login, R.id.login_userAccount, "player@example.com");
        type(login, R.id.login_userPsd, "wrong-password");
        login.findViewById(R.id.login_commit).performClick();
        // A wrong password shows a toast whose text starts with the code in brackets, [2002] here,
        // and no auth result reaches the game.
        assertTrue(GameHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("[2002]"), WAIT));
        assertNull(GameHost.received("JD_ON_AUTH_RESULT"));
        GameHost.waitOutLoginThrottle();
        type(login, R.id.login_userPsd, "Player2026");
        // without the agreement ticked, the agreement dialog comes first
        ((CheckBox) login.findViewById(R.id.agreelicense)).setChecked(false);
        login.findViewById(R.id.login_commit).performClick();
        // Agreeing in the dialog carries on the same submit, so login_commit is not tapped a
        // second time.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        JSONObject auth = awaitAuth();
        assertEquals("20000002", auth.getString("sdkUserID"));
        assertEquals("player@example.com", Global.USER_NAME);
        // The successful login is written to the history table, and as the newest row it is first
        // in getAllAccounts.
        assertEquals("player@example.com", AccountHistoryDao.getInstance(login).getAllAccounts().get(0).getAccount());
    }

    @Test
    public void loginWithAccountRefusesAnEmptyField() {
        AppActivity game = start();
        LoginAnswer empty = new LoginAnswer();
        // An empty password is rejected before any request: code -1 is already set when the call
        // returns, so it is read without await.
        SdkApiManager.getInstance().loginWithAccount(game, "player@example.com", "", empty);
        assertEquals(Integer.valueOf(-1), empty.code);
    }

    @Test
    public void registerScreenRegistersAndLogsIn() throws Exception {
        Activity login = GameHost.accountScreen();
        login.findViewById(R.id.register).performClick();
        String account = "screen" + System.nanoTime() % 100000000 + "@example.com";
        type(login, R.id.regits_userAccount, account);
        type(login, R.id.regist_userPsd, "Secret2026");
        type(login, R.id.regist_userPsd_repeat, "Secret2027");
        login.findViewById(R.id.regist_commit).performClick();
        // Mismatched passwords are caught on the screen with the psd_not_same toast, and the test
        // then corrects only the repeat field.
        assertEquals(login.getString(R.string.psd_not_same), ShadowToast.getTextOfLatestToast());
        GameHost.waitOutLoginThrottle();
        type(login, R.id.regist_userPsd_repeat, "Secret2026");
        login.findViewById(R.id.regist_commit).performClick();
        JSONObject auth = awaitAuth();
        assertTrue(auth.getBoolean("suc"));
        // control(null) returns text that must now contain the new account name, proving the
        // registration was sent.
        assertTrue(GameHost.control(null).contains(account));
    }

    @Test
    public void accountRegisterRefusesATakenAccount() {
        AppActivity game = start();
        LoginAnswer taken = new LoginAnswer();
        SdkApiManager.getInstance().accountRegister(game, "player@example.com", "Another2026", taken);
        assertEquals(Integer.valueOf(2003), taken.await().code);
    }

    @Test
    public void autoLoginUsesTheSavedTokenAndRefusesABadOne() throws Exception {
        AppActivity game = start();
        LoginAnswer first = new LoginAnswer();
        SdkApiManager.getInstance().loginWithAccount(game, "player@example.com", "Player2026", first);
        // The password login saves the account and its token, which the JD_Login below then uses.
        String token = first.await().result.getToken();
        // the game's login with a saved token goes through the auto-login dialog
        AppActivity.JD_Login();
        assertTrue(GameHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AutoLoginDialog, WAIT));
        AutoLoginDialog dialog = (AutoLoginDialog) ShadowDialog.getLatestDialog();
        // the dialog greets the account, then answers two seconds later
        assertTrue(GameHost.waitFor(() -> dialog.contentText != null, WAIT));
        assertTrue(dialog.contentText.getText().toString().contains("player@example.com"));
        // Advancing the main looper by three seconds, more than the dialog's delay, runs its
        // pending answer without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        JSONObject auth = awaitAuth();
        assertEquals("20000002", auth.getString("sdkUserID"));
        assertEquals(token, auth.getString("token"));
        // an unknown token is refused by the server
        AccountHelper.updateAccount(game, "player@example.com", 20000002L, "not-a-token", 2, false, 0);
        LoginAnswer refused = new LoginAnswer();
        SdkApiManager.getInstance().autoLogin(game, refused);
        assertEquals(Integer.valueOf(1101), refused.await().code);
    }

    @Test
    public void historyPanelDeletesARowAndLogsInWithTheChosenOne() throws Exception {
        AppActivity game = start();
        LoginAnswer guest = new LoginAnswer();
        SdkApiManager.getInstance().doLogin(game, "VISITOR", guest);
        guest.await();
        GameHost.waitOutLoginThrottle();
        LoginAnswer account = new LoginAnswer();
        SdkApiManager.getInstance().loginWithAccount(game, "player@example.com", "Player2026", account);
        account.await();
        // Both earlier logins stay in the history after logout, so the next JD_Login shows the
        // panel with two rows.
        AppActivity.JD_Logout();
        assertNotNull(GameHost.awaitReceived("JD_ON_LOGOUT", WAIT));
        AppActivity.JD_Login();
        assertTrue(GameHost.waitFor(() -> game.findViewById(R.id.login_history) != null, WAIT));
        ListView rows = game.findViewById(R.id.login_history);
        assertEquals(2, rows.getAdapter().getCount());
        // delete the account row (newest first), then log in with the guest row's token
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.login_history_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the main-thread work started by the confirm finish before the table is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AccountHistoryDao.getInstance(game).getAllAccounts().size());
        // After the delete, row 0 is the guest; tapping it selects that row, and login_commit logs
        // in with its token.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rl_history_item).performClick();
        game.findViewById(R.id.login_commit).performClick();
        assertEquals(String.valueOf(guest.result.getUserId()), awaitAuth().getString("sdkUserID"));
    }

    /** Starts the game with a saved history row whose token the server refuses, and opens its history panel. */
    private static AppActivity historyWithARefusedToken() throws Exception {
        AppActivity game = start();
        // The refused row is saved as the newest before JD_Login, so the panel opens with it at
        // the top.
        AccountHistoryDao.getInstance(game).saveAccount(new HistoryBean("player@example.com", 20000002L, "expired", 2, false,
                new Timestamp(System.currentTimeMillis())));
        AppActivity.JD_Login();
        assertTrue(GameHost.waitFor(() -> game.findViewById(R.id.login_history) != null, WAIT));
        return game;
    }

    @Test
    public void historyRowWithARefusedTokenIsDroppedForThePasswordScreen() throws Exception {
        AppActivity game = historyWithARefusedToken();
        game.findViewById(R.id.login_commit).performClick();
        // the refused row is dropped and the password screen opens with its account filled in
        assertTrue(GameHost.waitFor(() -> game.findViewById(R.id.login_userPsd) != null, WAIT));
        assertEquals(game.getString(R.string.login_account_token_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(AccountHistoryDao.getInstance(game).getAllAccounts().isEmpty());
        assertEquals("player@example.com", ((EditText) game.findViewById(R.id.login_userAccount)).getText().toString());
        type(game, R.id.login_userPsd, "Player2026");
        game.findViewById(R.id.login_commit).performClick();
        assertEquals("20000002", awaitAuth().getString("sdkUserID"));
        assertNull(game.findViewById(R.id.login_history));
    }

    @Test
    public void logoutAndForcedLogoutReachTheGame() throws Exception {
        AppActivity game = start();
        LoginAnswer guest = new LoginAnswer();
        SdkApiManager.getInstance().doLogin(game, "VISITOR", guest);
        guest.await();
        // an unbound guest is asked to bind first; "switch" logs out and keeps the guest for reuse
        AppActivity.JD_Logout();
        ShadowDialog.getLatestDialog().findViewById(R.id.tourist_notice_refuse_btn).performClick();
        // The logout must report success and clear Global.USER_TOKEN, while the guest stays
        // recorded as the last tourist.
        assertTrue(new JSONObject(GameHost.awaitReceived("JD_ON_LOGOUT", WAIT)).getBoolean("suc"));
        assertEquals("", Global.USER_TOKEN);
        assertEquals(guest.result.getUserId(), AccountHelper.getLastTourist(game, 8).mUserId);
        // an expired session on pay init: the relogin dialog, then the forced logout
        LoginAnswer again = new LoginAnswer();
        GameHost.waitOutLoginThrottle();
        SdkApiManager.getInstance().loginWithAccount(game, "player@example.com", "Player2026", again);
        again.await();
        // Earlier scripts are cleared so that the JD_ON_LOGOUT awaited below can only come from
        // the relogin dialog, not the first logout.
        Cocos2dxJavascriptJavaBridge.clearScripts();
        // The next payInit is forced to answer 1101 once; JD_Pay must then show the ReloginDialog.
        GameHost.control("{\"force\":{\"/charge/pay/payInit\":{\"code\":1101,\"msg\":\"token expired\",\"times\":1}}}");
        GameHost.waitOutLoginThrottle();
        AppActivity.JD_Pay("{\"cp_order_no\":\"CP-1101\",\"roleID\":\"77\",\"roleName\":\"Hero\",\"roleLevel\":\"3\","
                + "\"serverID\":\"1\",\"serverName\":\"S1\",\"productId\":\"1001\",\"price\":99,\"productName\":\"60 Gems\","
                + "\"productDesc\":\"gems\",\"extension\":\"\",\"vip\":\"0\",\"pay_url\":\"\"}");
        assertTrue(GameHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReloginDialog, WAIT));
        // Confirming reports 1101 to the dialog's listener, which must end in a second logout
        // reaching the game and an empty token.
        ShadowDialog.getLatestDialog().findViewById(R.id.edf_relogin_confirm).performClick();
        assertTrue(new JSONObject(GameHost.awaitReceived("JD_ON_LOGOUT", WAIT)).getBoolean("suc"));
        assertEquals("", Global.USER_TOKEN);
    }

    @Test
    public void autoLoginWithNoSavedAccountFails() throws Exception {
        // Cleared before start as well, so autoLogin finds no saved account and must answer -1.
        GameHost.forgetAccountStores();
        AppActivity game = start();
        LoginAnswer answer = new LoginAnswer();
        EdfSDKManager.getInstance().autoLogin(game, answer);
        assertEquals(Integer.valueOf(-1), answer.await().code);
    }

    @Test
    public void savedAccountsSortNewestFirstMonthsApart() {
        DBHelper.SdkAccount older = new DBHelper.SdkAccount();
        // Thirty days in milliseconds, 30*24*60*60*1000 = 2592000000, exceeds the int range; the L
        // suffix keeps the product in long arithmetic.
        older.lastLoginTime = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000;
        DBHelper.SdkAccount newer = new DBHelper.SdkAccount();
        newer.lastLoginTime = System.currentTimeMillis();
        List<DBHelper.SdkAccount> accounts = new ArrayList<>(Arrays.asList(older, newer));
        Collections.sort(accounts);
        // Natural order of SdkAccount must put the larger lastLoginTime first, whatever the
        // insertion order.
        assertEquals(Arrays.asList(newer, older), accounts);
    }

    @Test
    public void debugLogKeepsNeitherTheSentPasswordNorTheAnswer() {
        AppActivity game = start();
        // Debug logging is on only inside the try, and finally turns it off even when an assertion
        // fails, so later tests run with the default.
        DebugHelper.getInstance().setDebugValues(true);
        try {
            LoginAnswer answer = LoginAnswer.loginWithAccount(game, "player@example.com", "Player2026").await();
            // The token is searched for as the quoted JSON pair, so only a log of the server's
            // answer body fails the test.
            String answered = "\"userToken\":\"" + answer.result.getToken() + "\""; // as the server's answer writes it
            assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains("Player2026")));
            assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains(answered)));
        } finally {
            DebugHelper.getInstance().setDebugValues(false);
        }
    }

    @Test
    public void historyRowRefusedTwiceStillLogsInWithThePassword() throws Exception {
        AppActivity game = historyWithARefusedToken();
        View panelLogin = game.findViewById(R.id.login_commit);
        // The first tap drops the refused row and opens the password screen, but the panel's
        // button reference is kept and tapped again.
        panelLogin.performClick();
        assertTrue(GameHost.waitFor(() -> game.findViewById(R.id.login_userPsd) != null, WAIT));
        // the panel's login tapped again: its token is refused again
        GameHost.waitOutLoginThrottle();
        // Counting toasts before the second tap proves that tap produced a new toast, whatever its
        // text.
        int toasts = ShadowToast.shownToastCount();
        panelLogin.performClick();
        assertTrue(GameHost.waitFor(() -> ShadowToast.shownToastCount() > toasts, WAIT));
        // The password field and button are reached through the account login helper that
        // ThirdPartyLoginManager holds, not by view id.
        AccountLoginHelper accountScreen = (AccountLoginHelper) ThirdPartyLoginManager.getInstance().getAccountLogin();
        accountScreen.passwordInput.setText("Player2026");
        accountScreen.loginButton.performClick();
        assertEquals("20000002", awaitAuth().getString("sdkUserID"));
    }

    @Test
    public void tokenLoginsAnsweredWithoutDataFail() throws Exception {
        AppActivity game = start();
        LoginAnswer.loginWithAccount(game, "player@example.com", "Player2026").await();
        // a 4420 answer finishes the call with no login data: the saved account's token login
        String noData = "{\"force\":{\"/login/token/login\":{\"code\":4420,\"msg\":\"limit\",\"times\":1}}}";
        GameHost.control(noData);
        LoginAnswer refused = new LoginAnswer();
        SdkApiManager.getInstance().autoLogin(game, refused);
        assertEquals(Integer.valueOf(4420), refused.await().code);
        // and the history panel's token login
        AppActivity.JD_Logout();
        assertNotNull(GameHost.awaitReceived("JD_ON_LOGOUT", WAIT));
        // Cleared so that the auth result awaited below is the panel's, not one left from earlier
        // logins.
        Cocos2dxJavascriptJavaBridge.clearScripts();
        AppActivity.JD_Login();
        assertTrue(GameHost.waitFor(() -> game.findViewById(R.id.login_history) != null, WAIT));
        // The first forced 4420 had times 1 and was used by autoLogin, so it is forced again for
        // the panel's token login.
        GameHost.control(noData);
        game.findViewById(R.id.login_commit).performClick();
        assertFalse(new JSONObject(GameHost.awaitReceived("JD_ON_AUTH_RESULT", WAIT)).getBoolean("suc"));
    }

    @Test
    public void passwordToggleKeepsTheCursor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText password = new EditText(activity);
        password.setText("Player2026");
        // Each call receives the wanted cursor position, checked with true and then false, the
        // second at 10, the full length of the text.
        password.setSelection(6);
        LoginUtils.togglePasswordVisibility(activity, true, password, new ImageView(activity), 6);
        assertEquals(6, password.getSelectionStart());
        LoginUtils.togglePasswordVisibility(activity, false, password, new ImageView(activity), 10);
        assertEquals(10, password.getSelectionStart());
    }

    @Test
    public void autoLoginGreetsASavedAccountWithAShortIdAndNoName() throws Exception {
        AppActivity game = start();
        String token = LoginAnswer.loginWithAccount(game, "player@example.com", "Player2026").await().result.getToken();
        DBHelper.getDatabaseInstance(game).deleteAllAccounts();
        // The saved account has an empty name and user id 777, so the greeting can only show the
        // id.
        AccountHelper.updateAccount(game, "", 777L, token, 2, false, 0);
        AppActivity.JD_Login();
        assertTrue(GameHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AutoLoginDialog, WAIT));
        AutoLoginDialog dialog = (AutoLoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(GameHost.waitFor(() -> dialog.contentText != null, WAIT));
        assertTrue(dialog.contentText.getText().toString().contains("777"));
    }
}
