/*
 * Context helpers: find the Activity beneath wrapper layers, and convert dp to px through
 * DisplayUtils.
 */
package com.torrevan.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.torrevan.logic.floatview.DisplayUtils;

public class SdkTools {

    /**
     * The Activity behind a context (unwrapping ContextWrappers), or null if there is none.
     */
    public static Activity findActivity(Context context) {
        // Activity is itself a ContextWrapper, so it is tested inside the loop; an Application
        // context unwraps to a non-wrapper and ends in null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static int dip2px(Context context, int dp) {
        return DisplayUtils.dpToPx(context, dp);
    }
}
