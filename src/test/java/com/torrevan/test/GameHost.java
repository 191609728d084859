package com.torrevan.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.logic.login.ui.view.LoginActivity;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import login.AccountHistoryDao;
import wendu.dsbridge.DWebView;

/** Test helper: runs the game host (AppActivity) and reads what the game's script receives. */
public final class GameHost {
    private GameHost() {
    }

    /** Android's start: the application from the manifest, then the launcher activity. */
    public static AppActivity launch() {
        // Clears the bridge's script log first, so that received() cannot answer from messages of
        // an earlier launch.
        Cocos2dxJavascriptJavaBridge.clearScripts();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Launches the game and runs JD_Init until the game hears that init succeeded. */
    public static AppActivity launchInitialized() {
        AppActivity game = launch();
        AppActivity.JD_Init();
        // Init counts as done only when the game's JD_ON_RESULT data is "1"; anything else or a 20
        // s time-out fails the test.
        assertEquals("1", awaitReceived("JD_ON_RESULT", 20000));
        return game;
    }

    /** The SDK drops a login, register or pay call within one second of the last one: waits that out. */
    public static void waitOutLoginThrottle() {
        // 1100 ms leaves 100 ms of margin over the one-second throttle; the main looper keeps
        // running meanwhile.
        waitFor(() -> false, 1100);
    }

    /** Runs the main looper until the condition holds; network replies arrive from worker threads. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // Each pass runs the main looper's queued work first, then tests the condition, and only
        // then the deadline, so a condition that holds at the deadline still counts. The 20 ms
        // sleep lets worker threads post their replies. With a condition that is never true, this
        // is a timed pause that keeps the looper running. An interrupt ends it with false.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The data of the first RECEIVE_SDK_JSON the game received with this action, or null. */
    public static String received(String action) {
        // Each script is taken as a call whose JSON argument is the quoted text after the first
        // comma. start is one past the first quote after that comma, and the end is the last
        // quote. For x(a,"{\"action\":\"A\",\"data\":\"1\"}") the cut text is unescaped to
        // {"action":"A","data":"1"}, and received("A") returns "1". Scripts that do not parse or
        // have no action are skipped, and later messages with the same action are never returned.
        for (String script : Cocos2dxJavascriptJavaBridge.getScripts()) {
            int start = script.indexOf('"', script.indexOf(',')) + 1;
            String json = script.substring(start, script.lastIndexOf('"'))
                    .replace("\\\"", "\"").replace("\\\\", "\\");
            try {
                JSONObject object = new JSONObject(json);
                if (action.equals(object.getString("action"))) {
                    return object.getString("data");
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** Waits for the game to receive this action and returns its data (null on time-out). */
    public static String awaitReceived(String action, long millis) {
        // Reads once more after the wait, which gives null when the wait ran out.
        waitFor(() -> received(action) != null, millis);
        return received(action);
    }

    /** Changes the stand-in server's state through its control endpoint (plain JSON). */
    public static String control(String json) {
        try {
            // A null json means a GET that only reads the state; otherwise the json is POSTed. The
            // reply body is returned either way.
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/__control").openConnection();
            c.setRequestMethod(json == null ? "GET" : "POST");
            if (json != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps the notice and the guide image after login off on the stand-in server. */
    public static void turnNoticesAfterLoginOff() {
        control("{\"set\":{\"announcement.patch.noticeAfterSdkLoginSwitch\":\"0\","
                + "\"announcement.patch.guideImageAfterSdkLoginSwitch\":\"0\"}}");
    }

    /** JD_Init, then JD_Login with the notices off: the login screen, on its account way. */
    public static LoginActivity accountScreen() {
        // The notice before login is turned off too, so that nothing shows between JD_Login and
        // the login screen.
        control("{\"set\":{\"announcement.patch.noticeBeforeSdkLoginSwitch\":\"0\"}}");
        turnNoticesAfterLoginOff();
        launchInitialized();
        waitOutLoginThrottle();
        AppActivity.JD_Login();
        LoginActivity login = awaitOpened(LoginActivity.class);
        // Clicks the view tagged "CUSTOMER" to switch the login screen to its account way.
        login.getWindow().getDecorView().findViewWithTag("CUSTOMER").performClick();
        return login;
    }

    /** The game's JD_Pay order of product feepointId, with the game order cpOrder. */
    public static String payOrder(String cpOrder, String feepointId) {
        // The extension is "ext-" plus cpOrder, which is what the tests expect back as
        // JD_ON_PAY_DATA; the price is fixed at 99.
        return "{\"cp_order_no\":\"" + cpOrder + "\",\"roleID\":\"7001\",\"roleName\":\"Hero\",\"serverID\":\"1\","
                + "\"serverName\":\"S1\",\"productId\":\"" + feepointId + "\",\"price\":99,\"productName\":\"Gems\","
                + "\"productDesc\":\"gems\",\"extension\":\"ext-" + cpOrder + "\",\"vip\":\"1\","
                + "\"pay_url\":\"https://notify.example/cp\",\"roleLevel\":\"10\"}";
    }

    /** The saved accounts and login history are process singletons; each test has a new application and data directory. */
    public static void forgetAccountStores() throws Exception {
        // Sets the static field "instance" of both classes to null through reflection, so they are
        // built again against the new data directory.
        for (Class<?> store : new Class<?>[]{AccountHistoryDao.class, DBHelper.class}) {
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The next start of an activity of this class (other starts before it are dropped), or null. */
    public static Intent startedNow(Class<? extends Activity> screen) {
        // Takes starts off the application's queue until one names this class; the starts read
        // before it are lost.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Waits for the app to start an activity of this class (other starts meanwhile are dropped); null on time-out. */
    public static Intent awaitStarted(Class<? extends Activity> screen) {
        AtomicReference<Intent> found = new AtomicReference<>();
        // Polls for up to 20 s; each poll consumes every start it reads.
        waitFor(() -> {
            found.set(startedNow(screen));
            return found.get() != null;
        }, 20000);
        return found.get();
    }

    /** Waits for the app to start an activity of this class and creates it as Android would. */
    public static <T extends Activity> T awaitOpened(Class<T> screen) {
        Intent intent = awaitStarted(screen);
        assertNotNull("not started: " + screen.getName(), intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The view id of this name in the app's resources. */
    public static int id(String name) {
        // Resolves against the running game activity's resources and package.
        Activity any = AppActivity.getInstance();
        return any.getResources().getIdentifier(name, "id", any.getPackageName());
    }

    /** Waits for the latest dialog to be showing with this view id in its window; null on time-out. */
    public static Dialog awaitDialog(String viewId) {
        AtomicReference<Dialog> found = new AtomicReference<>();
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only the latest dialog is looked at, and only while it is showing and holds the
            // view.
            if (d != null && d.isShowing() && d.getWindow().findViewById(id(viewId)) != null) {
                found.set(d);
                return true;
            }
            return false;
        }, 20000);
        return found.get();
    }

    /** A page's synchronous bridge call webCallNativeSyn {method, platform "3", content (JSON text, none if null)}. */
    public static String callPage(DWebView page, String method, String content) {
        // The content is quoted into a JSON string, so the page gets it as text: callPage(p,
        // "launchPay", "{\"payType\":\"Huawei\"}") sends
        // {"method":"launchPay","platform":"3","content":"{\"payType\":\"Huawei\"}"}.
        return (String) page.callFromPage("webCallNativeSyn", "{\"method\":\"" + method + "\",\"platform\":\"3\""
                + (content == null ? "" : ",\"content\":" + JSONObject.quote(content)) + "}", null);
    }

    /** Runs the action with System.exit caught: the status it exited with, or -1. */
    public static int exitStatusOf(Runnable action) {
        // A one-slot array, so the anonymous manager can write the status it sees.
        int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        // The manager allows every permission but exit; on exit it records the status and throws,
        // so the process keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                // Records the status before throwing; the throw unwinds out of action.run() into
                // the catch below.
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
        } finally {
            // Put back in finally, so that a failing action does not leave exits blocked for the
            // tests that follow.
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
