package com.bravano.vvportal.course;

import android.text.TextUtils;

import com.bravano.vvportal.config.ServerConfig;

/**
 * Course covers are stored as paths on the server; full urls are used as they are.
 */
public class CourseCoverUtil {
    private CourseCoverUtil() {
    }

    public static String buildCoverUrl(String coverPath) {
        if (TextUtils.isEmpty(coverPath)) return null;
        if (coverPath.startsWith("http://") || coverPath.startsWith("https://")) return coverPath;
        return ServerConfig.url(coverPath.startsWith("/") ? coverPath.substring(1) : coverPath);
    }
}
