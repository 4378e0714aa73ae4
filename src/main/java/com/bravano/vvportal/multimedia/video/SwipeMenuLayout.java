/*
 * Tracks whether the menu is open and moves only the surface child's translationX: open and close
 * animate it, onLayout re-pins the menu to the end edge and snaps the surface to the open or
 * closed offset unless a drag or animation is in progress. Touches are intercepted once a move
 * passes touch slop, then the surface follows the finger within the menu's width and on release
 * settles by the halfway rule.
 */
package com.bravano.vvportal.multimedia.video;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Two children: first the menu at the end edge, then the surface that covers it. Opening slides
 * the surface towards the start by the menu's width, showing the menu; closing slides it back.
 * With swiping enabled a horizontal drag does the same by hand.
 */
public class SwipeMenuLayout extends FrameLayout {
    private boolean swipeEnable = true;
    private boolean opened;
    private float downX;
    private float startTranslation;
    private boolean dragging;
    /**
     * Minimum distance in pixels before a move counts as a drag.
     */
    private final int touchSlop;
    private ObjectAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View menu() {
        return getChildAt(0);
    }

    private View surface() {
        return getChildAt(1);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public void open() {
        opened = true;
        slide();
    }

    public void close() {
        opened = false;
        slide();
    }

    /**
     * Before the first layout the menu has no width yet: onLayout places the surface then.
     */
    private void slide() {
        if (animator != null) animator.cancel();
        // With a 120-pixel menu, open targets -120 and close targets 0.
        float x = opened ? -menu().getWidth() : 0;
        if (menu().getWidth() == 0) {
            surface().setTranslationX(x);
        } else {
            // Animates from the current offset, so releasing mid-drag or reversing mid-animation
            // continues from where the surface is.
            animator = ObjectAnimator.ofFloat(surface(), "translationX", surface().getTranslationX(), x).setDuration(200);
            animator.start();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = menu();
        int width = right - left;
        menu.layout(width - menu.getMeasuredWidth(), 0, width, menu.getMeasuredHeight());
        // Skipped during a drag or a running animation, which would otherwise be yanked to the end
        // offset.
        if (!dragging && (animator == null || !animator.isRunning())) {
            surface().setTranslationX(opened ? -menu.getMeasuredWidth() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startTranslation = surface().getTranslationX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        // Stays false until a move passes touch slop, so taps still reach the surface's children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return super.onTouchEvent(ev);
        int width = menu().getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = surface().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Example: start 0, down at x 300, move to 250 gives -50, clamped between -width
                // and 0.
                float x = startTranslation + ev.getX() - downX;
                surface().setTranslationX(Math.max(-width, Math.min(0, x)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Released past half the menu opens: with width 120, -70 opens and -50 closes.
                if (surface().getTranslationX() < -width / 2f) open();
                else close();
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
