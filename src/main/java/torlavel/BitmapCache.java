/*
 * Holds bitmaps in one process-wide LRU cache keyed by string. The cache is sized to an eighth of
 * the heap limit and reached through getInstance.
 */
package torlavel;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.collection.LruCache;

public class BitmapCache {

    public static LruCache<String, Bitmap> bitmapCache;
    public static BitmapCache instance = null;

    public BitmapCache() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // sizeOf counts bytes, so this limit is in bytes too. A 256 MB heap limit gives a 32 MB
        // cache, and the least recently used bitmaps are dropped once it is exceeded.
        int cacheSize = (int) (maxMemory / 8);

        // 使用LruCache缓存
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    public Bitmap getBitmap(String key) {
        return bitmapCache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (!TextUtils.isEmpty(key) && bitmap != null) {
            bitmapCache.put(key, bitmap);
        }
    }
}
