/*
 * loadInto starts a new thread per call that fetches the URL over HTTP and decodes the body into a
 * Bitmap. It stores the bitmap in both caches under the URL, then posts a task to the icon view's
 * queue that sets it on both views. Nothing is returned and failures are only logged, so on
 * failure the views keep whatever image they had.
 */
package torlavel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.torrevan.baselib.log.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network loader of IconLoader: downloads an icon on a background thread, stores it in both
 * caches and sets it on the two image views on the main thread.
 */
public class ImageDownloader {

    private final MemoryCache memoryCache;
    private final BitmapCache bitmapCache;

    public ImageDownloader(MemoryCache memoryCache, BitmapCache bitmapCache) {
        this.memoryCache = memoryCache;
        this.bitmapCache = bitmapCache;
    }

    public void loadInto(final ImageView iconView, final ImageView adIconView, final String url) {
        // A null or empty URL starts no thread and leaves both views unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    LogUtils.e("EDF", "icon download failed: " + url);
                    return;
                }
                memoryCache.putBitmap(url, bitmap);
                bitmapCache.putBitmap(url, bitmap);
                // Views may only be changed on the main thread, so the update is posted through
                // iconView. Both views get the same bitmap, so adIconView must be non-null as
                // well.
                iconView.post(new Runnable() {
                    @Override
                    public void run() {
                        iconView.setImageBitmap(bitmap);
                        adIconView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    private Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 8000 ms, so a stalled server fails the download instead of blocking
            // the thread indefinitely on connect or read.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            // Any status other than 200 counts as a failed download and returns null without
            // reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream inputStream = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, which loadInto treats the same
            // as a failed download.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "icon download exception");
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
