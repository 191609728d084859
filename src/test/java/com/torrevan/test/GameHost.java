package com.torrevan.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Test helper: runs the game host (AppActivity) and reads what the game's script receives. */
public final class GameHost {
    private GameHost() {
    }

    /** Android's start: the application from the manifest, then the launcher activity. */
    public static AppActivity launch() {
        Cocos2dxJavascriptJavaBridge.clearScripts();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; network replies arrive from worker threads. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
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
        waitFor(() -> received(action) != null, millis);
        return received(action);
    }

    /** Changes the stand-in server's state through its control endpoint (plain JSON). */
    public static String control(String json) {
        try {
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
}
