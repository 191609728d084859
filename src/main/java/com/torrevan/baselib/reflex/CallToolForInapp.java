/*
 * Resolves a pay plug-in class from its enum entry, creates it reflectively and keeps it only if
 * its init returns true; every failure becomes null with a log line.
 */
package com.torrevan.baselib.reflex;

import android.app.Activity;

import com.torrevan.baselib.log.LogUtils;

/**
 * Loads the third-party in-app pay plug-ins from com.torrevan.pay.third by name, so a build without
 * one of them (or without its SDK) simply has no such pay channel.
 */
public class CallToolForInapp {

    public enum THIRD_INAPP_TYPE {
        DMMPAY("com.torrevan.pay.third.DmmPayUtils"),
        LEIDIANPAY("com.torrevan.pay.third.LeiDianPayUtils");

        public final String className;

        THIRD_INAPP_TYPE(String className) {
            this.className = className;
        }
    }

    /**
     * Creates the plug-in of that type and runs its init for the user and pay type. Returns null
     * when the class is missing, cannot be built, or its init reports that its SDK is not there.
     */
    public static ICmgeThirdPay init(THIRD_INAPP_TYPE type, Activity activity, String userId, int payType) {
        // ReflexUtil already turns a missing or unlinkable class into null, so no exception comes
        // from this lookup.
        Class<?> clz = ReflexUtil.getClass(type.className);
        if (clz == null) {
            LogUtils.i("CallToolForInapp", type + " not found");
            return null;
        }
        try {
            // newInstance needs a public no-arg constructor, and a class that does not implement
            // ICmgeThirdPay fails the cast with ClassCastException; both are caught below.
            ICmgeThirdPay thirdPay = (ICmgeThirdPay) clz.newInstance();
            if (!thirdPay.init(activity, userId, payType)) {
                return null;
            }
            return thirdPay;
        } catch (Exception | LinkageError e) {
            LogUtils.e("CallToolForInapp", type + " init failed: " + e);
            return null;
        }
    }
}
