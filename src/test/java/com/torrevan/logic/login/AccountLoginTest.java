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
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.HistoryBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.view.LoginActivity;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.test.GameHost;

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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.time.Duration;

import login.AccountHistoryDao;
import relogin.ReloginDialog;
import weldaza.AutoLoginDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private static final long WAIT = 20000;

    @After
    public void reset() throws Exception {
        GameHost.control("{\"reload\":true}");
        // the stores are process singletons; each test has a new application and data directory
        for (Class<?> store : new Class<?>[]{AccountHistoryDao.class, DBHelper.class}) {
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The game host after JD_Init; the stand-in's notices stay off so only the login screens show. */
    private static AppActivity start() {
        GameHost.control("{\"set\":{\"announcement.patch.noticeBeforeSdkLoginSwitch\":\"0\","
                + "\"announcement.patch.noticeAfterSdkLoginSwitch\":\"0\",\"announcement.patch.guideImageAfterSdkLoginSwitch\":\"0\"}}");
        AppActivity game = GameHost.launch();
        AppActivity.JD_Init();
        assertEquals("1", GameHost.awaitReceived("JD_ON_RESULT", WAIT));
        pause();
        return game;
    }

    /** The SDK drops a second login, register or pay call within one second. */
    private static void pause() {
        GameHost.waitFor(() -> false, 1100);
    }

    private static JSONObject awaitAuth() throws Exception {
        String auth = GameHost.awaitReceived("JD_ON_AUTH_RESULT", WAIT);
        assertNotNull("no JD_ON_AUTH_RESULT", auth);
        return new JSONObject(auth);
    }

    /** The activity the SDK started from this one, as Android would start it. */
    private static Activity next(Activity from, Class<? extends Activity> type) {
        Intent[] intent = new Intent[1];
        assertTrue(GameHost.waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null
                && intent[0].getComponent() != null && type.getName().equals(intent[0].getComponent().getClassName()), WAIT));
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    private static void click(Activity activity, Object tag) {
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull("no view " + tag, view);
        view.performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static class Result implements IGameCallBack<LoginResult> {
        LoginResult result;
        Integer code;

        @Override
        public void onSuccess(LoginResult loginResult) {
            result = loginResult;
        }

        @Override
        public void onFailure(int resultCode, String msg) {
            code = resultCode;
        }

        Result await() {
            GameHost.waitFor(() -> result != null || code != null, WAIT);
            return this;
        }
    }

    @Test
    public void loginByViewTouristAnswersGameAndKeepsTheGuest() throws Exception {
        AppActivity game = start();
        AppActivity.JD_Login();
        Activity login = next(game, LoginActivity.class);
        click(login, "VISITOR");
        JSONObject auth = awaitAuth();
        assertTrue(auth.getBoolean("suc"));
        assertEquals(Global.USER_TOKEN, auth.getString("token"));
        // the fee query that login starts answers the currency of the game's product from the store
        assertEquals("USD", new JSONObject(auth.getString("sdkExtArgs")).getString("pay_type"));
        // the guest is kept: the next tourist login is the same account
        Result again = new Result();
        pause();
        SdkApiManager.getInstance().doLogin(game, "VISITOR", again);
        assertEquals(auth.getString("sdkUserID"), again.await().result.getUserID());
    }

    @Test
    public void closingTheLoginScreenFailsTheLogin() throws Exception {
        AppActivity game = start();
        AppActivity.JD_Login();
        Activity login = next(game, LoginActivity.class);
        login.findViewById(R.id.title_close).performClick();
        assertFalse(awaitAuth().getBoolean("suc"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void newTouristPathMakesAnotherGuest() throws Exception {
        AppActivity game = start();
        Result first = new Result();
        SdkApiManager.getInstance().doLogin(game, "VISITOR", first);
        long guest = first.await().result.getUserId();
        // a bound guest (or code 2013) asks for a new tourist: the confirm dialog, then a new id
        SharedPreferencesUtils.saveValueToXML(game, "TOURIST_BIND_STATE_FILE", "TOURIST_BIND_EMAIL", true);
        pause();
        Result second = new Result();
        SdkApiManager.getInstance().doLogin(game, "VISITOR", second);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.login_sure).performClick();
        assertNotEquals(guest, second.await().result.getUserId());
        assertFalse(SharedPreferencesUtils.getBooleanValueFormXML(game, "TOURIST_BIND_STATE_FILE", "TOURIST_BIND_EMAIL"));
    }

    @Test
    public void accountScreenLogsInAndRefusesAWrongPassword() throws Exception {
        AppActivity game = start();
        AppActivity.JD_Login();
        Activity login = next(game, LoginActivity.class);
        click(login, "CUSTOMER");
        type(login, R.id.login_userAccount, "player@example.com");
        type(login, R.id.login_userPsd, "wrong-password");
        login.findViewById(R.id.login_commit).performClick();
        assertTrue(GameHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("[2002]"), WAIT));
        assertNull(GameHost.received("JD_ON_AUTH_RESULT"));
        pause();
        type(login, R.id.login_userPsd, "Player2026");
        // without the agreement ticked, the agreement dialog comes first
        ((CheckBox) login.findViewById(R.id.agreelicense)).setChecked(false);
        login.findViewById(R.id.login_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        JSONObject auth = awaitAuth();
        assertEquals("20000002", auth.getString("sdkUserID"));
        assertEquals("player@example.com", Global.USER_NAME);
        assertEquals("player@example.com", AccountHistoryDao.getInstance(game).getAllAccounts().get(0).getAccount());
    }

    @Test
    public void loginWithAccountChecksFieldsAndPassword() {
        AppActivity game = start();
        Result empty = new Result();
        SdkApiManager.getInstance().loginWithAccount(game, "player@example.com", "", empty);
        assertEquals(Integer.valueOf(-1), empty.code);
        pause();
        Result wrong = new Result();
        SdkApiManager.getInstance().loginWithAccount(game, "player@example.com", "Player2025", wrong);
        assertEquals(Integer.valueOf(2002), wrong.await().code);
        pause();
        Result right = new Result();
        SdkApiManager.getInstance().loginWithAccount(game, "player@example.com", "Player2026", right);
        assertEquals(20000002L, right.await().result.getUserId());
        assertEquals("player@example.com", Global.USER_NAME);
    }

    @Test
    public void registerScreenRegistersAndLogsIn() throws Exception {
        AppActivity game = start();
        AppActivity.JD_Login();
        Activity login = next(game, LoginActivity.class);
        click(login, "CUSTOMER");
        login.findViewById(R.id.register).performClick();
        String account = "screen" + System.nanoTime() % 100000000 + "@example.com";
        type(login, R.id.regits_userAccount, account);
        type(login, R.id.regist_userPsd, "Secret2026");
        type(login, R.id.regist_userPsd_repeat, "Secret2027");
        login.findViewById(R.id.regist_commit).performClick();
        assertEquals(login.getString(R.string.psd_not_same), ShadowToast.getTextOfLatestToast());
        pause();
        type(login, R.id.regist_userPsd_repeat, "Secret2026");
        login.findViewById(R.id.regist_commit).performClick();
        JSONObject auth = awaitAuth();
        assertTrue(auth.getBoolean("suc"));
        assertEquals(account, Global.USER_NAME);
        assertTrue(GameHost.control(null).contains(account));
    }

    @Test
    public void accountRegisterLogsInAndRefusesATakenAccount() {
        AppActivity game = start();
        Result taken = new Result();
        SdkApiManager.getInstance().accountRegister(game, "player@example.com", "Another2026", taken);
        assertEquals(Integer.valueOf(2003), taken.await().code);
        pause();
        String account = "api" + System.nanoTime() % 100000000 + "@example.com";
        Result made = new Result();
        SdkApiManager.getInstance().accountRegister(game, account, "Secret2026", made);
        assertTrue(made.await().result.getUserId() > 0);
        assertEquals(account, Global.USER_NAME);
    }

    @Test
    public void autoLoginUsesTheSavedTokenAndRefusesABadOne() throws Exception {
        AppActivity game = start();
        Result first = new Result();
        SdkApiManager.getInstance().loginWithAccount(game, "player@example.com", "Player2026", first);
        String token = first.await().result.getToken();
        // the game's login with a saved token goes through the auto-login dialog
        AppActivity.JD_Login();
        assertTrue(GameHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AutoLoginDialog, WAIT));
        AutoLoginDialog dialog = (AutoLoginDialog) ShadowDialog.getLatestDialog();
        // the dialog greets the account, then answers two seconds later
        assertTrue(GameHost.waitFor(() -> dialog.contentText != null, WAIT));
        assertTrue(dialog.contentText.getText().toString().contains("player@example.com"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        JSONObject auth = awaitAuth();
        assertEquals("20000002", auth.getString("sdkUserID"));
        assertEquals(token, auth.getString("token"));
        // an unknown token is refused by the server
        AccountHelper.updateAccount(game, "player@example.com", 20000002L, "not-a-token", 2, false, 0);
        Result refused = new Result();
        SdkApiManager.getInstance().autoLogin(game, refused);
        assertEquals(Integer.valueOf(1101), refused.await().code);
    }

    @Test
    public void historyPanelDeletesARowAndLogsInWithTheChosenOne() throws Exception {
        AppActivity game = start();
        Result guest = new Result();
        SdkApiManager.getInstance().doLogin(game, "VISITOR", guest);
        guest.await();
        pause();
        Result account = new Result();
        SdkApiManager.getInstance().loginWithAccount(game, "player@example.com", "Player2026", account);
        account.await();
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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AccountHistoryDao.getInstance(game).getAllAccounts().size());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rl_history_item).performClick();
        game.findViewById(R.id.login_commit).performClick();
        assertEquals(String.valueOf(guest.result.getUserId()), awaitAuth().getString("sdkUserID"));
    }

    @Test
    public void historyRowWithARefusedTokenIsDroppedForThePasswordScreen() throws Exception {
        AppActivity game = start();
        AccountHistoryDao.getInstance(game).saveAccount(new HistoryBean("player@example.com", 20000002L, "expired", 2, false,
                new Timestamp(System.currentTimeMillis())));
        AppActivity.JD_Login();
        assertTrue(GameHost.waitFor(() -> game.findViewById(R.id.login_history) != null, WAIT));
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
        Result guest = new Result();
        SdkApiManager.getInstance().doLogin(game, "VISITOR", guest);
        guest.await();
        // an unbound guest is asked to bind first; "switch" logs out and keeps the guest for reuse
        AppActivity.JD_Logout();
        ShadowDialog.getLatestDialog().findViewById(R.id.tourist_notice_refuse_btn).performClick();
        assertTrue(new JSONObject(GameHost.awaitReceived("JD_ON_LOGOUT", WAIT)).getBoolean("suc"));
        assertEquals("", Global.USER_TOKEN);
        assertEquals(guest.result.getUserId(), AccountHelper.getLastTourist(game, 8).mUserId);
        // an expired session on pay init: the relogin dialog, then the forced logout
        Result again = new Result();
        pause();
        SdkApiManager.getInstance().loginWithAccount(game, "player@example.com", "Player2026", again);
        again.await();
        Cocos2dxJavascriptJavaBridge.clearScripts();
        GameHost.control("{\"force\":{\"/charge/pay/payInit\":{\"code\":1101,\"msg\":\"token expired\",\"times\":1}}}");
        pause();
        AppActivity.JD_Pay("{\"cp_order_no\":\"CP-1101\",\"roleID\":\"77\",\"roleName\":\"Hero\",\"roleLevel\":\"3\","
                + "\"serverID\":\"1\",\"serverName\":\"S1\",\"productId\":\"1001\",\"price\":99,\"productName\":\"60 Gems\","
                + "\"productDesc\":\"gems\",\"extension\":\"\",\"vip\":\"0\",\"pay_url\":\"\"}");
        assertTrue(GameHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReloginDialog, WAIT));
        ShadowDialog.getLatestDialog().findViewById(R.id.edf_relogin_confirm).performClick();
        assertTrue(new JSONObject(GameHost.awaitReceived("JD_ON_LOGOUT", WAIT)).getBoolean("suc"));
        assertEquals("", Global.USER_TOKEN);
    }
}
