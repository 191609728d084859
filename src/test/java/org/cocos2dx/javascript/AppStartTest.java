package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.plugin.SDKInfoCache;
import com.torrevan.test.GameHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @After
    public void reset() {
        GameHost.control("{\"reload\":true}");
    }

    private static int activatedDevices() throws Exception {
        return new JSONObject(GameHost.control(null)).getJSONArray("activated").length();
    }

    @Test
    public void launcherStartsAndInitAnswersTheGame() throws Exception {
        int activated = activatedDevices();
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
        assertEquals(Point.getSessionId(app), SDKInfoCache.getInstance().getSessionId(app));
    }
}
