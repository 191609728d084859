/*
 * Called synchronously by doCustomizeEvent after the ThinkingAnalytics send, with the same copied
 * params.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;

import java.util.HashMap;

/**
 * Told of every custom event Point sends (set by the app through Point.setEventCallback).
 */
public interface CustomizeEventProxy {
    void doCustomizeEventNotify(Context context, String eventName, HashMap<String, Object> params);
}
