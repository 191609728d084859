/*
 * Fills two ImageViews with the same icon from the first source that has it: the BitmapCache
 * singleton, then this object's own MemoryCache, then ImageDownloader. A hit in MemoryCache is
 * copied into BitmapCache so that the next call stops at the first check. The downloader is given
 * both caches.
 */
package torlavel;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torrevan.baselib.log.LogUtils;

/**
 * 加载icon的类
 * 先查内存缓存，再查本地缓存，都没有则交给网络加载器去完成
 */
public class IconLoader {

    public final MemoryCache memoryCache = new MemoryCache();
    /**
     * The downloader shares this loader's MemoryCache and the BitmapCache singleton, so what it
     * loads can reach both lookups used in loadIcon.
     */
    public final ImageDownloader networkLoader = new ImageDownloader(memoryCache,BitmapCache.getInstance());

    /**
     * 加载icon
     */
    public void loadIcon(ImageView iconView, ImageView adIconView, String iconUrl) {
        // 先看是否有内存缓存
        Bitmap memoryBitmap = BitmapCache.getInstance().getBitmap(iconUrl);
        if (memoryBitmap != null) {
            iconView.setImageBitmap(memoryBitmap);
            adIconView.setImageBitmap(memoryBitmap);
            LogUtils.i("EDF", "从内存中获取icon成功...");
            return;
        }

        // 再看是否有本地缓存
        Bitmap localOriginalBitmap = memoryCache.getBitmap(iconUrl);
        if (localOriginalBitmap != null) {
            iconView.setImageBitmap(localOriginalBitmap);
            adIconView.setImageBitmap(localOriginalBitmap);
            LogUtils.i("EDF", "从本地缓存获取icon成功...");
            // Promotes the bitmap into BitmapCache so the next call for this URL returns at the
            // first check.
            BitmapCache.getInstance().putBitmap(iconUrl, localOriginalBitmap);
            return;
        }

        // 交给网络加载
        networkLoader.loadInto(iconView, adIconView, iconUrl);
    }

}
