package com.bravano.vvportal.social.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.logs.ErrorLogger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Which third-party services this build switches on: push, WeChat and QQ. */
public class PushSwitch {

    public static boolean isEnabled() {
        return BaseApplication.instance.pushEnabled;
    }

    public static boolean isWeixinEnabled() {
        return BaseApplication.instance.wxEnabled;
    }

    /** QQ sign-in needs the social key of the app's auth mode. */
    public static boolean isQQLoginEnabled() {
        return BaseApplication.instance.getSocialKey() != null;
    }

    /** Downloads an image for a share thumbnail; null when it cannot be had. Not on the main thread. */
    public static Bitmap loadBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
