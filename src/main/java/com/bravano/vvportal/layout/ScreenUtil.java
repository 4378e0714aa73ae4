package com.bravano.vvportal.layout;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bravano.vvportal.BaseApplication;

/** Screen size, orientation and device class, read from the application's resources. */
public class ScreenUtil {

    private static Resources res() {
        return BaseApplication.instance.getResources();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return res().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /** The screen height less the status bar. */
    public static int getUsableHeight() {
        return getScreenHeight() - getStatusBarHeight();
    }

    public static int getStatusBarHeight() {
        int id = res().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res().getDimensionPixelSize(id) : 0;
    }

    public static Point getScreenSize(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static boolean isLandscape() {
        return res().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Tablets are screens at least 600dp wide on their shorter side. */
    public static boolean isTablet() {
        return res().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isNightMode() {
        return (res().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
