/*
 * Gets the raw bytes of a page thumbnail, then picks a power-of-two sample size that keeps the
 * decoded bitmap at least as large as the requested width and height. The bitmap is then cached
 * and passed back. All I/O and decoding happen inside run, so it belongs on a worker thread. An
 * IOException is caught, so the callback is still reached and must cope with a null bitmap.
 */
package com.bravano.vvportal.viewer.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.SafetyFile.StsFSCNativeClass;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.logs.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one page thumbnail off the main thread: from the web for an http(s) url, otherwise from
 * the (protected) file in the book's folder, decoded at about the target size. A loaded bitmap is
 * cached under its key; the callback gets it, or null when there is none.
 */
public class ThumbnailLoadTask implements Runnable {

    public interface ImageLoadCallback {
        void onImageLoaded(String key, Bitmap bitmap, ImageView imageView);
    }

    private final ImageLoadCallback callback;
    private final String url;
    private final int page;
    private final ImageView imageView;
    private final int width, height;
    private final String fileKey;
    private final String cacheKey;

    public ThumbnailLoadTask(ImageLoadCallback callback, String url, int page, ImageView imageView, int width, int height,
                             String fileKey, String cacheKey) {
        this.callback = callback;
        this.url = url;
        this.page = page;
        this.imageView = imageView;
        this.width = width;
        this.height = height;
        this.fileKey = fileKey;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            byte[] data = url.startsWith("http://") || url.startsWith("https://") ? download() : readFile();
            if (data != null && data.length > 0) bitmap = decode(data);
        } catch (IOException e) {
            // The error is logged with the page number and not rethrown, so the callback below
            // still runs, with a null bitmap.
            ErrorLogger.log("thumbnail of page " + page + ": " + e.getMessage());
        }
        // Only a non-null bitmap is put in the cache, so a failed load leaves no entry under
        // cacheKey.
        if (bitmap != null) BaseApplication.instance.imageCache.putBitmap(cacheKey, bitmap);
        callback.onImageLoaded(cacheKey, bitmap, imageView);
    }

    private byte[] readFile() {
        File file = new File(url);
        // A missing path or a directory yields null. Otherwise the path and fileKey go to the
        // native reader, and the bytes it returns are decoded as they are.
        return file.isFile() ? StsFSCNativeClass.SimpleDataDeCrypt4(file.getAbsolutePath(), fileKey, 0, 0, false, false) : null;
    }

    private byte[] download() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The whole response body is buffered in memory, and the connection is disconnected in
        // finally even when reading throws.
        try (InputStream in = conn.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills in only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // The sample doubles while one more halving still keeps both sides at or above the target.
        // Example: a 1600x1200 image for 300x200 goes to 2 (800x600), then 4 (400x300); 8 would
        // make it 200 wide, below 300, so 4 is used. A zero or negative target keeps 1.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
