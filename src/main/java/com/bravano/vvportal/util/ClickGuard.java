package com.bravano.vvportal.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bravano.vvportal.BaseApplication;

/**
 * Drops repeated taps, and holds the small window, keyboard and orientation helpers screens share.
 * A tap counts as too fast when it follows the last accepted one within the app's clickable time.
 */
public class ClickGuard {
    private static long lastClickTime;
    private static int lastActivity;
    /** Touches so far, and the touch of the last accepted tap. */
    private static int touches;
    private static int acceptedTouches;

    /**
     * True for a tap within clickableTime ms of the last accepted one; otherwise the tap is
     * accepted and its time kept.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // checked again while the accepted tap is still handled (its click posts an event whose
        // handler guards too): the same tap, not a repeat
        boolean sameTap = now == lastClickTime && touches == acceptedTouches;
        if (lastClickTime != 0 && now - lastClickTime < BaseApplication.instance.clickableTime && !sameTap) {
            return true;
        }
        lastClickTime = now;
        acceptedTouches = touches;
        return false;
    }

    /**
     * A touch in another activity than the last one starts afresh, so the first tap on a newly
     * opened screen is never taken for a repeat of the tap that opened it.
     */
    public static void onTouchDown(Activity activity) {
        touches++;
        int id = System.identityHashCode(activity);
        if (id != lastActivity) {
            lastActivity = id;
            lastClickTime = 0;
        }
    }

    public static void hideSoftInput(Activity activity) {
        if (activity != null) hideSoftInput(activity.getWindow());
    }

    public static void hideSoftInput(Dialog dialog) {
        if (dialog != null) hideSoftInput(dialog.getWindow());
    }

    private static void hideSoftInput(Window window) {
        if (window == null) return;
        View focus = window.getCurrentFocus();
        View target = focus != null ? focus : window.getDecorView();
        InputMethodManager imm = (InputMethodManager) BaseApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    /** Viewers run full screen with the screen kept on. */
    public static void applyViewerStyle(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void applyDefaultStyle(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Keeps the screen on while the activity plays or loads content. */
    public static void register(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void forcePortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void lockLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public static void releasePortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
