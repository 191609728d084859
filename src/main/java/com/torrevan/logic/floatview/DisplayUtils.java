/*
 * Static helpers read the default display's DisplayMetrics through the WindowManager. They
 * estimate the physical screen diagonal, convert between dp and pixels, and report screen sizes
 * and density, and two bitmap helpers rescale a bitmap or encode it as WebP bytes. Every display
 * method fetches fresh metrics on each call, so results follow the current orientation and need no
 * setup or shared state.
 */
package com.torrevan.logic.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 显示相关工具类
 */

public class DisplayUtils {

    //判断平板 true:平板   false:手机
    public static boolean isTablet(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // widthPixels is an int and xdpi a float, so the division is done in floating point and
        // gives the physical width in inches. Squaring each axis feeds the Pythagorean diagonal
        // below. Example: 1080x2340 pixels at 400 dpi on both axes gives 2.7 and 5.85 inches,
        // squares 7.29 and 34.22, and a diagonal of about 6.44, so the method returns false.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        //屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        Log.e("screen size:", "screen size:" + screenInches + " inches");
        //7英寸以上，算作平板
        return screenInches >= 7;
    }

    // 判断屏幕布局是否为大屏及以上
    public static boolean isLargeScreenLayout(Context context) {
        // The mask keeps only the size bits of screenLayout, and the size constants rise from
        // small through normal and large to xlarge. The comparison is therefore true for large and
        // xlarge layouts and false for small, normal or undefined ones.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, int dp) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density; // 得到屏幕密度，densityDpi就是density*160
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28. Negative inputs are cut toward zero after the
        // shift, so -10 dp gives -27.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, int px) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density; // 得到屏幕密度，densityDpi就是density*160
        // This is the same rounding in the opposite direction: 100 px at density 2.75 is about
        // 36.36, and adding 0.5 then truncating gives 36.
        return (int) (px / density + 0.5f);
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // heightPixels and widthPixels follow the current orientation, so the two values swap when
        // the device rotates.
        return displayMetrics.heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 格式化数据大小的显示
     */
    public static String formatSize(int size) {
        // The pattern prints at most two decimals and drops trailing zeros, so 1.5 prints as 1.5
        // and 2.0 prints as 2.
        NumberFormat format = new DecimalFormat("#.##");
        int kSize = size / 1024;
        if (kSize < 1) {  //无K
            return size + "K";
        } else if (size / 1024 / 1024 < 1) { //M
            // Integer division picks the branch, and the double division keeps the fraction: 1536
            // gives 1536/1024 = 1.5, shown as 1.5M.
            return format.format(size * 1.0 / 1024) + "M";
        } else if (size / 1024 / 1024 / 1024 < 1) {  //G
            return format.format(size * 1.0 / 1024 / 1024) + "G";
        } else {
            return format.format(size * 1.0 / 1024 / 1024) + "G";
        }
    }

    /**
     * 获取屏幕的信息
     *
     * @param context
     */
    public static String getScreenInfo(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // This is the same diagonal as isTablet, except that 0.01 is added to each pixel count
        // before dividing.
        double x = Math.pow((dm.widthPixels + 0.01) / dm.xdpi, 2);
        double y = Math.pow((dm.heightPixels + 0.01) / dm.ydpi, 2);
        //屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        StringBuilder sb = new StringBuilder();
        sb.append("screen size:").append(screenInches).append(" inches\n");
        sb.append(" widthPixels:").append(dm.widthPixels).append(" xdpi:").append(dm.xdpi).append("\n");
        sb.append(" heightPixels:").append(dm.heightPixels).append(" ydpi:").append(dm.ydpi).append("\n");
        sb.append(" density=").append(dm.density).append("\n");
        // x and y are appended exactly as computed above, that is, as the squared per-axis sizes
        // whose sum is the square of the diagonal.
        sb.append(" x(inches)=").append(x).append(" y(inches)=").append(y);

        return sb.toString();
    }

    /**
     * 获取屏幕密度
     *
     * @param context
     */
    public static float getDensity(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // density is the scale factor that dpToPx multiplies by and pxToDp divides by.
        return displayMetrics.density;
    }

    /**
     * 按照比率scale
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The factors are target size over source size on each axis, so the result need not keep
        // its proportions. A 200x100 bitmap asked for 100x100 gets factors 0.5 and 1.0 and comes
        // out 100x100.
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        // createBitmap applies the matrix to the whole source rectangle, and the final true turns
        // on filtering for smoother scaled pixels. The source bitmap is left for the caller to
        // manage.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 把Bitmap转化成Webp的字节数组
     *
     * @param bitmap             待转化的位图
     * @param isMustRecycle      是否必须销毁位图
     * @return 返回Webp的字节数组
     */
    public static byte[] bitmapToWebpBytes(Bitmap bitmap, boolean isMustRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest value compress accepts. Compression must finish before the
        // optional recycle below, because a recycled bitmap can no longer be read.
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, baos);

        if (isMustRecycle) {
            bitmap.recycle();
        }
        byte[] bytes = baos.toByteArray();
        try {
            // Closing a ByteArrayOutputStream does not affect the array already copied out by
            // toByteArray, so the bytes are returned whatever the catch sees.
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
