/*
 * Turns a horizontal fling on an otherwise empty view into a previous or next call on its
 * callback; every touch goes straight into a GestureDetector, whose listener makes the choice.
 */
package com.bravano.vvportal.course.ui.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lies under the cards and turns horizontal flings that reach it into previous and next card.
 */
public class GestureViewCourseCard extends View {

    public interface Callback {
        void onPrev();

        void onNext();
    }

    private Callback callback;
    private final GestureDetector detector;

    public GestureViewCourseCard(Context context) {
        this(context, null);
    }

    public GestureViewCourseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to this view;
                // without it there would be no fling to detect.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings that are mostly vertical, including those with equal speeds, are left
                // alone, as are flings with no recorded start.
                if (callback == null || e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                // A leftward swipe, where the finger ends left of where it began, means next, and
                // anything else means previous.
                if (e2.getX() < e1.getX()) callback.onNext();
                else callback.onPrev();
                return true;
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
