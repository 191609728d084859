/*
 * Reads the real display metrics through the given activity's window manager and formats them as
 * one string.
 */
package com.tormerel.jtlyanalyticsV2.utils.hardware;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The full physical size of the display, system bars included.
 */
public class ScreenResolutionHelper {

    /**
     * Width and height in pixels as "width*height", e.g. "1080*2400".
     */
    public static String getPhysicalScreenResolution(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics is used because getMetrics would leave out the area of the system
        // decorations.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Width comes first in the current orientation, so the same phone held in landscape gives
        // "2400*1080".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
