/*
 * Logs code and msg, then toasts only tips with the code appended, e.g. "Network error(9003)"; msg
 * never reaches the user.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

import com.torrevan.baselib.log.LogUtils;

/**
 * Tells the user that a request failed on the client side, e.g. an unreadable reply (9003).
 */
public class ErrorTipsUtils {

    public static void showErrorTips(Context context, String tips, int code, String msg) {
        LogUtils.e("error tips: " + code + " " + msg);
        ToastUtils.show(context, tips + "(" + code + ")");
    }
}
