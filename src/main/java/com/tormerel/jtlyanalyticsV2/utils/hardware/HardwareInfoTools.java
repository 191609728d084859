/*
 * Gathers the CPU name, the GPU vendor and renderer string and the physical screen resolution into
 * static fields, caching them in a private SharedPreferences file. initHardwareInfo loads cached
 * values first and notifies the listener at once when all three are non-null. Otherwise it fills
 * blanks with "0", saves them, and attaches a 1x1 GLSurfaceView window so its renderer can read
 * the GPU strings and call back into onRendererInfoGet, which notifies and saves again. The
 * activity is held weakly, and preference access and notification are skipped once it is gone. The
 * activity lifecycle must be forwarded through onActivityPause and onActivityResume.
 */
package com.tormerel.jtlyanalyticsV2.utils.hardware;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class HardwareInfoTools {
    public static final String HARDWARE_INFO_XML = "ly_hardware_info.xml";
    public static final String KEY_CPU = "cpu";
    public static final String KEY_GPU = "gpu";
    public static final String KEY_SCREEN = "screen";
    //手机CPU信息
    public static String CPU = "";
    //手机GPU信息
    public static String GPU = "";
    //手机分辨率
    public static String Screen = "";
    /**
     * Held weakly so the static field does not keep a finished activity alive; every preference
     * access reads through it, so it must be set before any getter runs.
     */
    private static WeakReference<Activity> gameActivityWeakReference;
    private static LYSDKGLSurfaceView glSurfaceView;
    private static HardwareInfoListener hardwareInfoListener;

    public static void initHardwareInfo(Activity gameActivity, HardwareInfoListener listener) {
        hardwareInfoListener = listener;
        // Must come before the three getters, since getFromSharedPreferences dereferences this
        // reference.
        gameActivityWeakReference = new WeakReference<>(gameActivity);
        CPU = getCPU();
        Screen = getScreen();
        GPU = getGPU();
        // Only null fails this check; an empty cached string still counts as present.
        if (CPU != null && GPU != null && Screen != null) {
            Log.i("LYSDK", "cache CPU:" + CPU + " GPU:" + GPU + " Screen:" + Screen);
            notifyListener();
        } else {
            // GPU comes only from the cache, so on a first run it is null and this branch runs.
            // Once "0" is saved here, a later launch finds all three keys and takes the cached
            // branch unless the renderer has stored a real value.
            CPU = TextUtils.isEmpty(CPU) ? "0" : CPU;
            Screen = TextUtils.isEmpty(Screen) ? "0" : Screen;
            GPU = TextUtils.isEmpty(GPU) ? "0" : GPU;
            Log.i("LYSDK", "CPU:" + CPU + " GPU:" + GPU + " Screen:" + Screen);
            saveToSharedPreferences(KEY_CPU, CPU);
            saveToSharedPreferences(KEY_SCREEN, Screen);
            saveToSharedPreferences(KEY_GPU, GPU);
            // With no activity, the fields stay "0" and the saves above did nothing, because the
            // weak reference is empty.
            if (gameActivity == null) {
                Log.i("LYSDK", "actvity is null,skip create GLSurfaceView to get GPU info");
                return;
            }
            try {
                //利用GLSurface创建一个opengl图形，从而获取GPU信息
                glSurfaceView = new LYSDKGLSurfaceView(gameActivity);
                showGLView(gameActivity, glSurfaceView);
            } catch (Throwable throwable) {
                Log.e("egmc", "LYSDKGLSurfaceView fail", throwable);
                saveToSharedPreferences(KEY_GPU, "0");
            }
        }
    }

    public static HashMap<String, String> getHardwareInfo() {
        // Builds a new map from the current field values on each call, so later changes to the
        // fields do not show up in a map already returned.
        HashMap<String, String> hashMap = new HashMap<String, String>() {
            {
                put(KEY_CPU, CPU);
                put(KEY_GPU, GPU);
                put(KEY_SCREEN, Screen);
            }
        };
        return hashMap;
    }

    private static void notifyListener() {
        if (hardwareInfoListener != null) {
            Activity gameActivity = gameActivityWeakReference.get();
            // If the activity has been collected or destroyed, the callback is dropped and not
            // retried.
            if (gameActivity != null && !gameActivity.isDestroyed()) {
                hardwareInfoListener.onHardwareInfoGet(CPU, GPU, Screen);
            }
        }
    }

    private static String getCPU() {
        String cpu = getFromSharedPreferences(KEY_CPU);
        if (cpu == null) {
            try {
                cpu = CpuInfoReader.getCpuName();
            } catch (Exception e) {
                Log.e("LYSDK", "Failed to get CPU name", e);
            }
        }
        return cpu;
    }

    /**
     * There is no direct source here; a fresh GPU value arrives only through the renderer.
     */
    private static String getGPU() {
        return getFromSharedPreferences(KEY_GPU);
    }

    private static String getScreen() {
        String screen = getFromSharedPreferences(KEY_SCREEN);
        if (screen == null) {
            try {
                // The resolution is stored as its toString text, and any exception leaves the
                // value null.
                screen = ScreenResolutionHelper.getPhysicalScreenResolution(gameActivityWeakReference.get()).toString();
            } catch (Exception e) {
                Log.e("LYSDK", "Failed to get screen resolution", e);
            }
        }
        return screen;
    }

    private static String getFromSharedPreferences(String key) {
        Activity activity = gameActivityWeakReference.get();
        if (activity != null) {
            return activity.getSharedPreferences(HARDWARE_INFO_XML, Context.MODE_PRIVATE).getString(key, null);
        }
        return null;
    }

    private static void saveToSharedPreferences(String key, String value) {
        Activity activity = gameActivityWeakReference.get();
        if (activity != null) {
            activity
                    .getSharedPreferences(HARDWARE_INFO_XML, Context.MODE_PRIVATE)
                    .edit().putString(key, value)
                    .commit();
        }
    }

    /**
     * 获取GPU信息成功之后回调，通知监听者并缓存硬件信息
     */
    public static void onRendererInfoGet() {
        // Runs on the GL render thread, so the listener is called there rather than on the caller
        // of initHardwareInfo.
        notifyListener();
        saveToSharedPreferences(KEY_CPU, CPU);
        saveToSharedPreferences(KEY_GPU, GPU);
        saveToSharedPreferences(KEY_SCREEN, Screen);
    }

    /**
     * 将GLSurfaceView加入WindowManager中，使其中的opengl渲染代码执行，从而获取GPU信息
     *
     * @param gameActivity
     * @param glView
     */
    public static void showGLView(final Activity gameActivity, final View glView) {
        final WindowManager wm = (WindowManager) gameActivity.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // A 1x1, nearly transparent, non-focusable and non-touch-modal panel lets GL start without
        // taking input from the activity.
        params.height = 1;
        params.width = 1;
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.alpha = 0.1f;
        // A panel window needs the activity's window token; this is null while the decor view is
        // not yet attached.
        params.token = gameActivity.getWindow().getDecorView().getWindowToken();
        // Covers the case where the decor view is not attached yet: the view is added once
        // attachment supplies a token.
        gameActivity.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
                params.token = gameActivity.getWindow().getDecorView().getWindowToken();
                addGLView(gameActivity, wm, params, glView);
            }

            @Override
            public void onWindowDetached() {

            }
        });
        // Adds immediately if the token was already available; otherwise addGLView returns and
        // waits for the attach callback.
        addGLView(gameActivity, wm, params, glView);
    }

    private static void addGLView(Activity gameActivity, WindowManager wm, WindowManager.LayoutParams params, View glView) {
        if (params.token == null) {
            return;
        }
        wm.addView(glView, params);
    }

    /**
     * 移除上面添加到WindowManager中的GLSurfaceView
     *
     * @param gameActivity
     * @param glView
     */
    public static void removeGLView(Activity gameActivity, View glView) {
        if (gameActivity != null && glView != null) {
            WindowManager wm = (WindowManager) gameActivity.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(glView);
            // Clearing the static field stops onActivityPause and onActivityResume from reaching
            // the removed view.
            glSurfaceView = null;
        }
    }

    /**
     * 应用处于后台的时候对GLSurfaceView对应调用onPause
     */
    public static void onActivityPause() {
        // GLSurfaceView expects the activity's pause and resume calls to be forwarded to it, so
        // its render thread stops and restarts with the activity.
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
        Log.i("egmc", "glSurfaceView =  " + glSurfaceView + " onPause");
    }

    /**
     * 应用回到前台的时候对GLSurfaceView对应调用onResume
     */
    public static void onActivityResume() {
        if (glSurfaceView != null) {
            glSurfaceView.onResume();
        }
        Log.i("egmc", "glSurfaceView =  " + glSurfaceView + " onResume");
    }

    public interface HardwareInfoListener {
        /**
         * May be called on the thread that ran initHardwareInfo (cached path) or on the GL render
         * thread (renderer path).
         */
        void onHardwareInfoGet(String cpu, String gpu, String screen);
    }
}
