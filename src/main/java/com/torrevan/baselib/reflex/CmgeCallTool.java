/*
 * Same path as CallToolForInapp but for login: resolve the class named by the enum entry, create
 * it reflectively, run init with the Application, then pass optional params; any failure yields
 * null.
 */
package com.torrevan.baselib.reflex;

import android.app.Application;

import com.torrevan.baselib.log.LogUtils;

/**
 * Loads the third-party login helpers from com.torrevan.login.third by name, so a build without
 * one of them (or without its SDK) simply has no such login.
 */
public class CmgeCallTool {

    public enum THIRD_LOGIN_TYPE {
        FB_LOGIN_UTIL("com.torrevan.login.third.FacebookLoginUtils"),
        GS_LOGIN_UTIL("com.torrevan.login.third.GoogleLoginUtils"),
        LINE_LOGIN_UTIL("com.torrevan.login.third.LineLoginUtil"),
        TWITTER_LOGIN_UTIL("com.torrevan.login.third.TwitterLoginUtil"),
        GOOGLE_WEB_LOGIN_UTIL("com.torrevan.login.third.GoogleWebLoginUtils"),
        HW_LOGIN_UTIL("com.torrevan.login.third.HuaweiLoginUtils"),
        DMM_LOGIN_UTIL("com.torrevan.login.third.DmmLoginUtils");

        public final String className;

        THIRD_LOGIN_TYPE(String className) {
            this.className = className;
        }
    }

    /**
     * Creates the helper of that type and runs its init. Returns null when the class is missing,
     * cannot be built, or its init reports that its SDK is not there.
     */
    public static ILoginInterface init(THIRD_LOGIN_TYPE type, String params, Application application) {
        Class<?> clz = ReflexUtil.getClass(type.className);
        if (clz == null) {
            LogUtils.i("CmgeCallTool", type + " not found");
            return null;
        }
        try {
            // Needs a public no-arg constructor and the ILoginInterface type; otherwise the
            // exception lands in the catch and null is returned.
            ILoginInterface loginInterface = (ILoginInterface) clz.newInstance();
            if (!loginInterface.init(application)) {
                return null;
            }
            // Custom params are passed only after init succeeded, and a null params string skips
            // the call altogether.
            if (params != null) {
                loginInterface.setCustomParams(params);
            }
            return loginInterface;
        } catch (Exception | LinkageError e) {
            LogUtils.e("CmgeCallTool", type + " init failed: " + e);
            return null;
        }
    }
}
