/*
 * Lookups try the in-memory LRU first, then decode the key's PNG from disk and promote it into
 * memory; stores write to both levels. Both public methods are synchronized on the instance, so
 * background loaders share the memory cache and files one at a time.
 */
package com.bravano.vvportal.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.logs.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps made by the app itself (blurred backgrounds, thumbnails), kept by key in memory and as
 * PNG files in the cache folder, so they outlive the process.
 */
public class ImageCacheManager {
    private final LruCache<String, Bitmap> memory;

    public ImageCacheManager() {
        // The memory budget is one sixteenth of the maximum heap, in KB: a 256 MB heap gives 16384
        // KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 16);
        memory = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are in KB to match the budget; integer division counts a bitmap under 1 KB
                // as 0.
                return value.getByteCount() / 1024;
            }
        };
    }

    private File file(String key) {
        File dir = new File(BaseApplication.instance.getCacheDir(), "images");
        dir.mkdirs();
        // Any character other than letters, digits, dot, underscore or hyphen becomes an
        // underscore, so keys differing only in such characters share one file.
        return new File(dir, key.replaceAll("[^A-Za-z0-9._-]", "_") + ".png");
    }

    public synchronized Bitmap getBitmap(String key) {
        Bitmap bitmap = memory.get(key);
        if (bitmap == null) {
            File f = file(key);
            if (f.exists()) {
                bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                if (bitmap != null) memory.put(key, bitmap);
            }
        }
        return bitmap;
    }

    public synchronized void putBitmap(String key, Bitmap bitmap) {
        memory.put(key, bitmap);
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write is only logged; the bitmap stays in memory.
            ErrorLogger.log(e);
        }
    }
}
