package com.bravano.vvportal.multimedia.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A layer around a page that reports when a finger goes down on it and when it is lifted, without
 * taking the touch from the views inside (hosts hide the mini player while the page is touched).
 */
public class TouchHelperView extends FrameLayout {

    public interface TouchCallback {
        void onTouchStart();

        void onTouchEnd();
    }

    private TouchCallback callback;

    public TouchHelperView(Context context) {
        super(context);
    }

    public TouchHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchHelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(TouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (callback != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                callback.onTouchStart();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                callback.onTouchEnd();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
