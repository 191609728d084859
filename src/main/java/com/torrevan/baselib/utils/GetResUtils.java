/*
 * Every getter passes a resource type name to one private lookup; getString and getColor then
 * resolve the id into a value.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

/**
 * 按名字获取资源id: looks resources up by name in the host app's package, so the SDK code does
 * not depend on one R class.
 */
public class GetResUtils {

    private static int getResId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app
        // package, so callers get 0 rather than an error.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getResId(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getResId(context, name, "anim");
    }

    public static String getString(Context context, String name) {
        // With id 0 from an unknown name, getString and getColor throw
        // Resources.NotFoundException.
        return context.getString(getStringId(context, name));
    }

    public static int getColor(Context context, String name) {
        // Uses the theme-less getColor(int), so theme attributes in a color state list are not
        // applied.
        return context.getResources().getColor(getColorId(context, name));
    }
}
