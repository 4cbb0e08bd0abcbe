/*
 * Returns an avatar at once when it is in the shared memory cache or in a file named after the
 * URL's hash; otherwise it returns null and downloads the image on a new thread. A finished
 * download fills both caches and posts the callback to the main thread with the same ImageView.
 * The caller therefore gets the bitmap either from the return value or from the callback, never
 * from both.
 */
package brasarex.earlyeducationapp.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 加载用户头像：先取内存和文件缓存，没有时在后台下载，下载完成后在主线程回调
 */
public class LoadUserAvatar {
    /**
     * Shared by every instance and keyed by URL; with LruCache's default sizeOf, the limit of 20
     * counts bitmaps, not bytes.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(20);
    private final File dir;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ImageDownloadedCallBack {
        void onImageDownloaded(ImageView imageView, Bitmap bitmap);
    }

    public LoadUserAvatar(Context context, String dir) {
        this.dir = new File(dir);
    }

    public Bitmap loadImage(final ImageView imageView, final String url, final ImageDownloadedCallBack callBack) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // The file name is the URL's hashCode in hex, e.g. a hash of 255 gives ff; a missing or
        // unreadable file decodes to null and leads to a download.
        final File file = new File(dir, Integer.toHexString(url.hashCode()));
        bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            memoryCache.put(url, bitmap);
            return bitmap;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap downloaded;
                try (InputStream in = new URL(url).openStream()) {
                    downloaded = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    // On a network error or an undecodable stream, nothing is cached and the
                    // callback is never called.
                    return;
                }
                if (downloaded == null) return;
                memoryCache.put(url, downloaded);
                if (dir.isDirectory() || dir.mkdirs()) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        downloaded.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (IOException ignored) {
                        // 缓存写不进去时只用内存缓存
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onImageDownloaded(imageView, downloaded);
                    }
                });
            }
        }).start();
        return null;
    }
}
