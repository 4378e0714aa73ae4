package com.bravano.vvportal.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.logs.ErrorLogger;

import java.util.concurrent.Executor;

/**
 * Loads bitmaps the app works on itself (scaled covers, blurred backgrounds) off the main thread,
 * through ImageProvider and ImageCacheManager. Callbacks run on the main thread: onStart, then
 * onPreview with the unblurred image where there is one, then onLoaded or onFailed.
 */
public class BitmapLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onStart();

        void onPreview(Bitmap bitmap);

        void onLoaded(Bitmap bitmap);

        void onFailed();
    }

    /**
     * A blurred copy of the image: down-sampled by sampleSize, then blurred with the radius. The
     * preview, if given, shows first; with useCache a blurred copy kept under key is used as is.
     */
    public static void loadBlur(String url, String key, boolean useCache, Bitmap preview, int radius, int sampleSize,
                                Executor executor, Callback callback) {
        callback.onStart();
        if (preview != null) callback.onPreview(preview);
        String blurKey = key + ".blur" + radius + "x" + sampleSize;
        ImageCacheManager cache = BaseApplication.instance.imageCache;
        Bitmap cached = useCache ? cache.getBitmap(blurKey) : null;
        if (cached != null) {
            callback.onLoaded(cached);
            return;
        }
        (executor != null ? executor : BaseApplication.instance.executor).execute(() -> {
            try {
                Bitmap raw = BaseApplication.instance.imageProvider.fetch(url, sampleSize);
                if (raw == null) throw new IllegalStateException("undecodable image " + url);
                MAIN.post(() -> callback.onPreview(raw));
                Bitmap blurred = blur(raw, radius);
                cache.putBitmap(blurKey, blurred);
                MAIN.post(() -> callback.onLoaded(blurred));
            } catch (Exception e) {
                ErrorLogger.log(e);
                MAIN.post(callback::onFailed);
            }
        });
    }

    /** The image scaled to fit width x height, kept under key. */
    public static void load(String url, String key, int width, int height, Callback callback) {
        callback.onStart();
        ImageCacheManager cache = BaseApplication.instance.imageCache;
        Bitmap cached = cache.getBitmap(key);
        if (cached != null) {
            callback.onLoaded(cached);
            return;
        }
        BaseApplication.instance.executor.execute(() -> {
            try {
                Bitmap bitmap = BaseApplication.instance.imageProvider.fetch(url, width, height);
                if (bitmap == null) throw new IllegalStateException("undecodable image " + url);
                cache.putBitmap(key, bitmap);
                MAIN.post(() -> callback.onLoaded(bitmap));
            } catch (Exception e) {
                ErrorLogger.log(e);
                MAIN.post(callback::onFailed);
            }
        });
    }

    /** Three box-blur passes of the given radius, horizontal then vertical (close to a Gaussian). */
    public static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, true);
            boxBlur(tmp, pixels, w, h, r, false);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
