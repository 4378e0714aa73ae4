package com.bravano.vvportal.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The web view of a study card. While the page holds the touch (a drag inside the card) the
 * parents may not take the gesture, and the callback lets the host stop its own scrolling.
 * interceptTouch and releaseTouch may be called from the page's bridge thread.
 */
public class CourseCardWebView extends WebView {

    public interface Callback {
        void onTouchStart();

        void onTouchEnd();
    }

    private Callback callback;
    private boolean touchHeld;

    public CourseCardWebView(Context context) {
        super(context);
    }

    public CourseCardWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void interceptTouch() {
        post(() -> {
            touchHeld = true;
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            if (callback != null) callback.onTouchStart();
        });
    }

    public void releaseTouch() {
        post(() -> {
            touchHeld = false;
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
            if (callback != null) callback.onTouchEnd();
        });
    }

    public float getWebScrollY() {
        return getScrollY();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHeld && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
}
