/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge (org.cocos2dx.lib): there is
 * no script engine, so evalString logs the script it is given (what the game would receive) and
 * keeps it in a list that a test or the start can read.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";
    private static final List<String> scripts = new ArrayList<>();

    public static int evalString(String value) {
        synchronized (scripts) {
            scripts.add(value);
        }
        Log.i(TAG, "evalString: " + value);
        System.out.println("[game] " + value);
        return 0;
    }

    /** The scripts given to evalString so far, oldest first. */
    public static List<String> getScripts() {
        synchronized (scripts) {
            return new ArrayList<>(scripts);
        }
    }

    public static void clearScripts() {
        synchronized (scripts) {
            scripts.clear();
        }
    }
}
