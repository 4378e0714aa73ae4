/*
 * Splits its width into a left edge zone, a centre zone and a right edge zone, and reports touches
 * and taps by zone to a PageTouchListener. dispatchTouchEvent records the zone on each ACTION_DOWN
 * and calls the matching touch callback. Edge gestures are then intercepted, so children never see
 * them and they reach onTouchEvent, where the GestureDetector turns a single tap into onLeftTap or
 * onRightTap. Centre gestures pass to the children, and a centre tap is reported on ACTION_UP if
 * the finger stayed within touchSlop.
 */
package com.bravano.vvportal.course.ui.ppt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class PPTViewerTouchLayer extends ConstraintLayout {
    /**
     * At most one of leftTouched and rightTouched is true; both are set on ACTION_DOWN and cleared
     * after an edge tap is confirmed.
     */
    private boolean leftTouched;
    private boolean rightTouched;
    /**
     * Set once horizontal drift passes touchSlop and stays true until ACTION_UP or ACTION_CANCEL.
     */
    private boolean moved;
    /**
     * A fixed distance in pixels, compared only against horizontal movement.
     */
    private int touchSlop = 2;
    private float downX;
    /**
     * Both bounds are 0 until the first onSizeChanged, so until then any down with x above 0
     * counts as a right touch.
     */
    private double leftBound;
    private double rightBound;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    private GestureDetector gestureDetector;

    private PageTouchListener callback;

    public PPTViewerTouchLayer(Context context) {
        super(context);
        initGestureDetector();
    }

    public PPTViewerTouchLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public PPTViewerTouchLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    public PPTViewerTouchLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initGestureDetector();
    }

    private void initGestureDetector() {
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down lets the detector keep following the gesture;
                // otherwise it would report no taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float def1, float def2) {
                // Returning false means a drag on an edge produces no callback.
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The detector confirms a single tap only after the double-tap timeout, so edge
                // taps arrive with that delay. It only sees events that reach onTouchEvent, such
                // as intercepted edge gestures.
                if (leftTouched) {
                    if (callback != null) callback.onLeftTap();
                } else if (rightTouched) {
                    if (callback != null) callback.onRightTap();
                }
                // centre taps were reported on their ACTION_UP in dispatchTouchEvent
                resetTouchState();
                return true;
            }
        };
        gestureDetector = new GestureDetector(getContext(), gestureListener);

    }

    private void resetTouchState() {
        leftTouched = rightTouched = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Kept so ACTION_MOVE can measure horizontal drift from where the finger went
                // down.
                downX = ev.getX();
                if (downX < leftBound) {
                    leftTouched = true;
                    rightTouched = false;
                    if (callback != null) callback.onLeftTouch();
                } else if (downX > rightBound) {
                    leftTouched = false;
                    rightTouched = true;
                    if (callback != null) callback.onRightTouch();
                } else {
                    leftTouched = rightTouched = false;
                    if (callback != null) callback.onCenterTouch();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                // For example, a down at x=100 and a move to x=103 give a drift of 3, which
                // exceeds 2 and sets moved.
                if (Math.abs(currentX - downX) > touchSlop)
                    moved = true;
                else if (!moved)
                    moved = false;
                break;
            case MotionEvent.ACTION_UP:
                // A centre tap is reported here, without the detector's delay, only when the down
                // was in the centre zone and the finger never moved past the slop.
                if (!moved && !leftTouched && !rightTouched) {
                    if (callback != null) {
                        callback.onCenterTap();
                    }
                }
                moved = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                moved = false;
                break;
        }
        // Tracking only observes events; normal dispatch still runs and its result is returned.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sets the flags before calling super, so an edge gesture is
        // intercepted from its ACTION_DOWN and every later event goes to this view's onTouchEvent.
        return rightTouched || leftTouched;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Left and right edge zones each take 15% of the width
        leftBound = (w) * 0.15;
        // For example, w=1000 gives leftBound 150 and rightBound 850, so x=100 is left, x=500 is
        // centre and x=900 is right.
        rightBound = (w) - leftBound;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only intercepted edge gestures and touches that no child consumed reach the detector.
        return gestureDetector.onTouchEvent(event);
    }

    public void setCallback(PageTouchListener callback) {
        this.callback = callback;
    }

    /**
     * The touch methods fire on ACTION_DOWN with the zone; onLeftTap and onRightTap fire after a
     * confirmed single tap, and onCenterTap fires on ACTION_UP.
     */
    public interface PageTouchListener {
        void onLeftTap();

        void onRightTap();

        void onCenterTap();
        void onLeftTouch();

        void onRightTouch();

        void onCenterTouch();
    }
}
