package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrevan.test.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @After
    public void reset() {
        GameHost.control("{\"reload\":true}");
    }

    @Test
    public void launcherStartsAndInitAnswersTheGame() {
        AppActivity activity = GameHost.launch();
        assertNotNull(AppActivity.getInstance());
        AppActivity.JD_Init();
        assertEquals("1", GameHost.awaitReceived("JD_ON_RESULT", 15000));
    }

    @Test
    public void initFailureReachesTheGame() {
        GameHost.control("{\"force\":{\"/login/user/init\":{\"code\":5001,\"msg\":\"closed\",\"times\":9}}}");
        GameHost.launch();
        AppActivity.JD_Init();
        assertTrue(GameHost.waitFor(() -> GameHost.received("JD_ON_INIT_FAILED") != null, 15000));
    }
}
