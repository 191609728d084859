/*
 * Picks resources by screen orientation and reads or changes window attributes through reflection.
 * getOrientation reduces the configuration value to portrait or landscape, using the display
 * rotation when it is undefined. loadBackground and getLayoutId build asset and layout names from
 * that result with a portrait or landscape suffix. isTranslucent and resetScreenOrientation reach
 * non-public framework members by reflection, and any exception makes them return false.
 */
package torlavel;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Surface;

import com.torrevan.baselib.log.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityUtils {

    /**
     * 先判读横竖屏: <p>
     * 背景图的格式是固定的: jtly_ov_background_%s.png %s: landscape = 横屏  portrait = 竖屏<p>
     *
     * @return 背景图，可能为空
     */
    public static Bitmap loadBackground(Activity activity) {
        String prefix = "jtly_ov_background_";
        // 竖屏用portrait，其余用landscape
        String orientation = (getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) ? "portrait" : "landscape";
        // 名称
        String bgFileName = String.format("%s%s.png", prefix, orientation);
        AssetManager assets = activity.getAssets();
        try {
            // A missing asset throws IOException and gives null, and BitmapFactory.decodeStream
            // also returns null for data it can't decode, so callers must handle null.
            InputStream stream = assets.open(bgFileName);
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            LogUtils.e("ActivityCoreInfo", "Failed to decode background: " + e.getMessage());
            return null;
        }
    }

    /**
     * @param context Activity上下文
     * @return 横竖屏，1表示竖屏，2表示横屏
     */
    public static int getOrientation(Activity context) {
        // 1表示竖屏，2表示横屏
        int orientation = context.getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
                // 未定义时根据屏幕旋转角度判断
                int rotation = context.getWindowManager().getDefaultDisplay().getRotation();
                // Rotation 0 or 180 maps to PORTRAIT and rotation 90 or 270 to LANDSCAPE, treating
                // the display's natural rotation as portrait.
                return (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
            case Configuration.ORIENTATION_PORTRAIT:
                return Configuration.ORIENTATION_PORTRAIT;
            case Configuration.ORIENTATION_LANDSCAPE:
                return Configuration.ORIENTATION_LANDSCAPE;
        }
        // Any other configuration value is returned unchanged, and callers that compare only
        // against PORTRAIT then treat it as landscape.
        return orientation;
    }

    /**
     * 判断Activity是否以半透明或浮动风格显示
     * <item name="android:windowIsTranslucent">true</item>
     *
     * @return 是否半透明或浮动，出错时为 false
     */
    public static boolean isTranslucent(Activity context) {
        try {
            // 获取内部类
            Class<?> clazz = Class.forName("com.android.internal.R$styleable");
            // 获取类内部字段
            Field field = clazz.getField("Window");
            // 直接获取属性值
            int[] windowStyleable = (int[]) field.get(null);
            // 获取类的窗口属性
            TypedArray ta = context.obtainStyledAttributes(windowStyleable);
            // 获取ActivityInfo类中的isTranslucentOrFloating方法
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            // 设置可访问
            m.setAccessible(true);
            // 执行
            boolean isTranslucent = (boolean) m.invoke(null, ta);
            // 设置不可访问
            m.setAccessible(false);
            return isTranslucent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @return 按横竖屏加上 _portrait 或 _landscape 后缀的布局id
     */
    public static int getLayoutId(Activity context, String layoutName) {
        int orientation = getOrientation(context);
        // For example, layoutName "dialog" in portrait looks up the layout "dialog_portrait" in
        // the app's package, and getIdentifier returns 0 if no such layout exists.
        return context.getResources().getIdentifier(layoutName + "_" + ((orientation == Configuration.ORIENTATION_PORTRAIT) ? "portrait" : "landscape"), "layout", context.getPackageName());
    }

    /**
     * 通过反射将Activity的screenOrientation重置为未指定
     */
    public static boolean resetScreenOrientation(final Activity activity) {
        try {
            Class<Activity> activityClass = Activity.class;
            // Writes screenOrientation on the ActivityInfo held in Activity's private
            // mActivityInfo field, and returns true only if no exception occurred.
            Field mActivityInfoField = activityClass.getDeclaredField("mActivityInfo");
            mActivityInfoField.setAccessible(true);
            ((ActivityInfo) mActivityInfoField.get(activity)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            mActivityInfoField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
