package com.bravano.vvportal.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The reader's placeholder images and small text files it keeps beside the books.
 */
public class DefaultImageHelper {

    /**
     * The file's text (UTF-8), or "" when there is no such file.
     */
    public static String readFile(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) return "";
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The blank page shown until a thumbnail is loaded; null if it cannot be decoded.
     */
    public static Bitmap getDefaultThumbnail() {
        return BitmapFactory.decodeResource(BaseApplication.instance.getResources(), R.mipmap.viewer_bg_blank_thumbnail_page);
    }
}
