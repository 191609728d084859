/*
 * Stores and reads four integer switches in one private SharedPreferences file: notices and face
 * photos, each before and after SDK login. putValue writes any of the four keys, and each getter
 * reads one key, returning 0 when nothing was stored. getOutsideState does not touch storage and
 * only inspects a URL's query.
 */
package com.torrevan.tools.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * <pre>
 *      @desc   : 用于存储引导图和公告的sp的value值
 * </pre>
 */
public class SPTool {
    private static final String SP_ANNOUNCEMENT = "sp_announcement";
    public static final String NOTICE_SWITCH_BEFORE_LOGIN = "noticeBeforeSdkLoginSwitch";
    public static final String NOTICE_SWITCH_AFTER_LOGIN = "noticeAfterSdkLoginSwitch";
    public static final String FACE_PHOTO_BEFORE_LOGIN = "guideImageBeforeSdkLoginSwitch";
    public static final String FACE_PHOTO_AFTER_LOGIN = "guideImageAfterSdkLoginSwitch";

    /*提供公告和引导图的sp的set入口*/
    public static void putValue(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_ANNOUNCEMENT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Only the four known keys are written; any other key is ignored, though apply still runs
        // on the empty edit.
        switch (key) {
            case NOTICE_SWITCH_BEFORE_LOGIN:
                editor.putInt(NOTICE_SWITCH_BEFORE_LOGIN, value);
                break;
            case NOTICE_SWITCH_AFTER_LOGIN:
                editor.putInt(NOTICE_SWITCH_AFTER_LOGIN, value);
                break;
            case FACE_PHOTO_BEFORE_LOGIN:
                editor.putInt(FACE_PHOTO_BEFORE_LOGIN, value);
                break;
            case FACE_PHOTO_AFTER_LOGIN:
                editor.putInt(FACE_PHOTO_AFTER_LOGIN, value);
                break;
            default:
                break;
        }
        // apply saves asynchronously, so a getter called right away in the same process already
        // sees the new value from memory while the disk write finishes later.
        editor.apply();
    }

    /*提供公告和引导图的sp的get入口*/
    public static int getNoticeSwitchBeforeLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_ANNOUNCEMENT, Context.MODE_PRIVATE);
        // The default 0 equals the CLOSE code of the switch enums in CommonSettings, so a switch
        // that was never stored reads as CLOSE.
        return sharedPreferences.getInt(NOTICE_SWITCH_BEFORE_LOGIN, 0);
    }

    public static int getNoticeSwitchAfterLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_ANNOUNCEMENT, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(NOTICE_SWITCH_AFTER_LOGIN, 0);
    }

    public static int getFacePhotoSwitchBeforeLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_ANNOUNCEMENT, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(FACE_PHOTO_BEFORE_LOGIN, 0);
    }

    public static int getFacePhotoSwitchAfterLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_ANNOUNCEMENT, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(FACE_PHOTO_AFTER_LOGIN, 0);
    }

    public static boolean getOutsideState(String url) {
        Uri uri = Uri.parse(url);
        String outside = uri.getQueryParameter("outside");
        // Returns true only when the outside parameter is exactly "1". A missing parameter gives
        // null and so false, as do "true" and "01".
        return "1".equals(outside);
    }
}
