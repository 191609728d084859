/*
 * Wraps Class.forName so an absent class is a null result, not an exception.
 */
package com.torrevan.baselib.reflex;

/**
 * Class lookups for optional libraries and plug-ins.
 */
public class ReflexUtil {

    /**
     * @return the class of that name, or null when it is not in the app
     */
    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
