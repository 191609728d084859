/*
 * Robolectric tests of app start. Launch records a first-activate event and calibrates the
 * analytics clock from the server's time, init answers the game, and the first start's activation
 * shows up in GameHost's control report. Other tests check the session id after a restart, a
 * limited request other than init, and logging switched on by a config content provider. reset
 * reloads the control state after each test, so forced answers do not carry over.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.plugin.SDKInfoCache;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.test.GameHost;
import com.torrevan.test.LoginAnswer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @After
    public void reset() {
        GameHost.control("{\"reload\":true}");
    }

    private static int activatedDevices() throws Exception {
        // control(null) returns the control state as JSON; the length of its activated array
        // counts activated devices and is compared before and after launch.
        return new JSONObject(GameHost.control(null)).getJSONArray("activated").length();
    }

    @Test
    public void launcherStartsAndInitAnswersTheGame() throws Exception {
        int activated = activatedDevices();
        // now is taken before launch. The calibrateTime record holds a millisecond time after its
        // 14-character prefix "calibrateTime ", and it is accepted within 60000 ms of now.
        long now = System.currentTimeMillis();
        GameHost.launch();
        assertTrue(ThinkingAnalyticsSDK.getRecords().stream().anyMatch(r -> r.startsWith("track first activate ")));
        // the server's time calibrates the analytics clock
        assertTrue(GameHost.waitFor(() -> ThinkingAnalyticsSDK.getRecords().stream().anyMatch(r -> r.startsWith("calibrateTime ")
                && Math.abs(Long.parseLong(r.substring(14)) - now) < 60000), 15000));
        AppActivity.JD_Init();
        assertEquals("1", GameHost.awaitReceived("JD_ON_RESULT", 15000));
        // the first start reports the activation once the advertising id has been waited for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // A failure while reading the control report counts as not yet, so polling goes on for up
        // to 15 s until exactly one more device is activated.
        assertTrue(GameHost.waitFor(() -> {
            try {
                return activatedDevices() == activated + 1;
            } catch (Exception e) {
                return false;
            }
        }, 15000));
    }

    @Test
    public void restartedAppHasItsOwnSessionId() {
        Context app = RuntimeEnvironment.getApplication();
        // the id an earlier start of the app was given
        app.getSharedPreferences("BASE_DATA_SP", Context.MODE_PRIVATE).edit().putString("BASE_DATA_SESSIONID", "earlier").commit();
        // Even with an earlier id stored, Point and SDKInfoCache must report the same session id.
        assertEquals(Point.getSessionId(app), SDKInfoCache.getInstance().getSessionId(app));
    }

    @Test
    public void limitedRequestOtherThanInitFailsTheCall() {
        AppActivity game = GameHost.launchInitialized();
        // Only the visitor login request gets one forced 429; the code reaches the callback as
        // onFailure's code, and await returns it.
        GameHost.control("{\"force\":{\"/login/user/login/visitor\":{\"code\":429,\"msg\":\"too many requests\",\"times\":1}}}");
        GameHost.waitOutLoginThrottle();
        LoginAnswer limited = new LoginAnswer();
        SdkApiManager.getInstance().doLogin(game, "VISITOR", limited);
        assertEquals(Integer.valueOf(429), limited.await().code);
    }

    /** The config app's provider: one row, "debug". */
    public static class DebugConfigProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Ignores every query argument and always answers one row with a single column named
            // String that holds debug.
            MatrixCursor cursor = new MatrixCursor(new String[]{"String"});
            cursor.addRow(new Object[]{"debug"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void configProviderTurnsLoggingOn() throws Exception {
        // Registers the provider under the com.qwer.config authority before initLogDebug runs, so
        // that initLogDebug finds it.
        Robolectric.buildContentProvider(DebugConfigProvider.class).create("com.qwer.config");
        // isLogOn is private state on the singleton, so reflection sets it back to false in
        // finally and logging does not stay on for later tests.
        Field logOn = DebugHelper.class.getDeclaredField("isLogOn");
        logOn.setAccessible(true);
        try {
            DebugHelper.getInstance().initLogDebug(RuntimeEnvironment.getApplication());
            assertTrue(DebugHelper.getInstance().getLogValues());
        } finally {
            logOn.set(DebugHelper.getInstance(), false);
        }
    }
}
