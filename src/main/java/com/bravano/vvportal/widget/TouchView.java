package com.bravano.vvportal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Container that reports the touches passing through it to a callback without consuming them: a
 * second finger going down starts a touch (a pinch on the page), moves with two or more fingers
 * are reported as moves, and the gesture ends when the last finger goes up or is cancelled.
 */
public class TouchView extends FrameLayout {

    public interface Callback {
        void onTouchStart();

        void onTouchEnd();

        void onTouchCancel();

        void onTouchMove();
    }

    private Callback callback;

    public TouchView(Context context) {
        super(context);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (callback != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    callback.onTouchStart();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (ev.getPointerCount() > 1) {
                        callback.onTouchMove();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    callback.onTouchEnd();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    callback.onTouchCancel();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
