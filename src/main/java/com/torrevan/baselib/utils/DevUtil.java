/*
 * Wraps a runtime permission check and an activity restart, and pins the font scale of a Context
 * or Resources at 1 so that the system font size setting does not change the app's text size.
 */
package com.torrevan.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

public class DevUtil {
    private static final float fontScale = 1;

    /**
     * 检查动态权限
     */
    public static boolean checkPermission(Context context, String permissionName) {
        return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 重启activity
     */
    public static void recreate(Activity activity) {
        activity.recreate();
    }


    public static Context attachBaseContext(Context newBase) {
        Configuration cfg = newBase.getResources().getConfiguration();
        // The Configuration taken from newBase's resources is changed in place, and the new
        // Context is then built from it.
        cfg.fontScale = fontScale;
        return newBase.createConfigurationContext(cfg);
    }

    public static Resources getResources(Context context, Resources subResources) {
        Configuration config = subResources.getConfiguration();

        // Example: with the system font at 1.3 the scale differs from 1, so every such call builds
        // a new configuration context and returns its Resources. At a scale of 1 the passed
        // Resources come back unchanged.
        if (config.fontScale != fontScale) {
            // 解决系统字体放大缩小导致UI变形问题
            config.fontScale = fontScale;
            context = context.createConfigurationContext(config);
            return context.getResources();
        }

        return subResources;
    }
}
