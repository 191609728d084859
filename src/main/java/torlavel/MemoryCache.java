/*
 * Maps each URL to a soft reference to its bitmap, behind synchronized get and put so the download
 * thread and readers can share the map. A bitmap the garbage collector has cleared reads as null,
 * exactly like a miss, while its map entry stays in place.
 */
package torlavel;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Second-level icon cache behind BitmapCache: keeps every downloaded icon for the life of the
 * process, softly referenced, so an icon evicted from the LRU cache is not downloaded again.
 */
public class MemoryCache {

    private final Map<String, SoftReference<Bitmap>> cache = new HashMap<>();

    public synchronized Bitmap getBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        SoftReference<Bitmap> reference = cache.get(url);
        return reference == null ? null : reference.get();
    }

    public synchronized void putBitmap(String url, Bitmap bitmap) {
        // Null bitmaps and empty URLs are ignored; a second put for the same URL replaces the
        // earlier reference.
        if (!TextUtils.isEmpty(url) && bitmap != null) {
            cache.put(url, new SoftReference<>(bitmap));
        }
    }
}
