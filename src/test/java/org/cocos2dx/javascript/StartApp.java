/*
 * Walks the launch a player would see. It starts the game activity, runs init and then login, and
 * follows whichever appears first: a new screen or a shown dialog. A notice page is closed through
 * its web bridge before waiting for the next screen. The final screen is then rendered, with any
 * showing dialog centred on top, into a PNG.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import com.torrevan.logic.R;
import com.torrevan.test.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import wendu.dsbridge.DWebView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README), not a test: Android's start of the app in Robolectric with the stand-in server
 * up. The game's script is not here, so this calls JD_Init and JD_Login as the script would; every
 * script the game receives is printed ("[game] ..."), and the screen is saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity screen = GameHost.launch();
        AppActivity.JD_Init();
        // Login is called only after JD_ON_RESULT has reached the game, in the order the script
        // would use.
        GameHost.awaitReceived("JD_ON_RESULT", 20000);
        AppActivity.JD_Login();
        // A one-element array lets the lambda keep the intent it found. nextScreen consumes
        // started intents, so asking it again would lose that intent.
        Intent[] next = new Intent[1];
        GameHost.waitFor(() -> (next[0] = nextScreen()) != null || shownDialog() != null, 15000);
        Dialog notice = shownDialog();
        // Only a dialog whose window holds the wv_content DWebView is treated as the notice page.
        DWebView page = notice == null ? null : notice.getWindow().findViewById(R.id.wv_content);
        if (next[0] == null && page != null) {
            // the notice shown before login: the player reads it and closes it with the page's button
            System.out.println("[start] notice page " + shadowOf((WebView) page).getLastLoadedUrl() + ", closed");
            // Calls the page-to-native bridge with closeWebView, as the page's close button would.
            page.callFromPage("webCallNativeSyn", "{\"method\":\"closeWebView\",\"platform\":\"3\"}", null);
            GameHost.waitFor(() -> (next[0] = nextScreen()) != null, 15000);
        }
        if (next[0] != null) {
            // Robolectric does not start activities by itself, so the started intent's class is
            // built and set up here with that same intent.
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next[0]).setup().get();
            // The condition is never true, so this is a plain 2 s pause for the new screen's work.
            GameHost.waitFor(() -> false, 2000);
        }
        View view = screen.getWindow().getDecorView();
        // Math.max keeps a zero-sized decor view from reaching createBitmap, which rejects a width
        // or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            // Centres the dialog: for example, a 1080-wide screen and a 900-wide dialog shift it
            // right by 90.
            canvas.translate((view.getWidth() - top.getWidth()) / 2f, (view.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            System.out.println("[start] dialog on top: " + dialog.getClass().getName());
        }
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen " + screen.getClass().getName() + " saved to target/start.png");
    }

    /** The next screen the app started, skipping starts that name no screen of the app. */
    private static Intent nextScreen() {
        Intent next;
        // getNextStartedActivity removes each intent it returns, so the loop drains them. Intents
        // with no component (implicit ones) are skipped.
        while ((next = shadowOf(AppActivity.getInstance()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that has been dismissed counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
