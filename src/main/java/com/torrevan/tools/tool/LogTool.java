package com.torrevan.tools.tool;

import android.util.Log;

/**
 * <pre>
 *      @desc   : 通常用于调试, 仅在 CommonSettings 开启日志时输出, TAG 由 CommonSettings 设置
 * </pre>
 */
public class LogTool {

    /**
     * The switch and tag are read on every call, so a change through CommonSettings applies from
     * the next message on.
     */
    public static void d(String msg) {
        if (!CommonSettings.getInstance().getShowLog()) {
            return;
        }
        Log.d(CommonSettings.getInstance().getTag(), msg);
    }

    public static void e(String msg) {
        if (!CommonSettings.getInstance().getShowLog()) {
            return;
        }
        Log.e(CommonSettings.getInstance().getTag(), msg);
    }
}
