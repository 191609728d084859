/*
 * Delegates the lookup to ReflexUtil.getClass, which swallows missing-class and linkage errors, so
 * callers only need a null check.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import com.torrevan.baselib.reflex.ReflexUtil;

/**
 * Tells whether an optional SDK is in the app.
 */
public class AssetsUtil {

    /**
     * The class of that name, or null when it is not on the classpath.
     */
    public static Class getClass(String className) {
        return ReflexUtil.getClass(className);
    }
}
