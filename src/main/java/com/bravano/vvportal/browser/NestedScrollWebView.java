/*
 * A WebView that acts as a nested-scrolling child, so a parent can take vertical drags before and
 * after the page scrolls. Each NestedScrollingChild method delegates to a
 * NestedScrollingChildHelper created in the constructor. onTouchEvent drives them: DOWN starts a
 * vertical nested scroll, and MOVE offers the delta to the parent first, then reports what is left
 * over. UP, CANCEL and a second pointer stop the nested scroll. nestedOffsetY adds up how far the
 * parent moved this view during one gesture and is applied to incoming events so coordinates stay
 * consistent.
 */
package com.bravano.vvportal.browser;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    /**
     * Y of the previous event, corrected by any offset the parent applied, used to compute each
     * MOVE delta.
     */
    private int lastMotionY;
    private NestedScrollingChildHelper childHelper;
    /**
     * Reused output arrays for the helper; index 1 holds the vertical value.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    /**
     * True while the WebView has been sent a synthetic CANCEL because the parent is taking the
     * drag.
     */
    private boolean cancelSent;
    private MotionEvent lastTouchEvent;
    private int nestedOffsetY;

    public NestedScrollWebView(Context context) {
        super(context);
        initChildHelper();
    }

    /**
     * The helper must exist before setNestedScrollingEnabled, which delegates to it.
     */
    private void initChildHelper() {
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }


    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsume, int dyUnconsume, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsume, dyUnconsume, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A copy is made so it can be offset and re-typed without changing the caller's event.
        MotionEvent ev = MotionEvent.obtain(event);
        boolean result = false;
        int action = MotionEventCompat.getActionMasked(event);
        // The accumulated offset belongs to one gesture, so it resets on each DOWN before being
        // applied below.
        if (action == MotionEvent.ACTION_DOWN)
            nestedOffsetY = 0;
        int y = (int) event.getY();
        event.offsetLocation(0, nestedOffsetY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(event);
                cancelSent = false;
                lastTouchEvent = MotionEvent.obtain(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive delta: lastMotionY 500 and y 470 give deltaY
                // 30.
                int deltaY = lastMotionY - y;
                // The parent scrolls first; if it consumes 20 of the 30, only 10 remain for the
                // page.
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    ev.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                int oldy = getScrollY();
                lastMotionY = y - scrollOffset[1];
                // The scroll position cannot go below 0. With oldy 5 and deltaY -20, newScrollY is
                // 0, 5 pixels count as consumed and -15 goes to the parent as unconsumed.
                int newScrollY = Math.max(0, oldy + deltaY);
                deltaY -= newScrollY - oldy;
                if (dispatchNestedScroll(0, newScrollY - oldy, 0, deltaY, scrollOffset)) {
                    lastMotionY -= scrollOffset[1];
                    ev.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                // When the parent consumed or moved anything, the WebView gets a single CANCEL so
                // it drops its own drag. Once the parent stops taking the move, the event is
                // replayed as DOWN so the WebView restarts tracking from there.
                if (scrollConsumed[1] != 0 || scrollOffset[1] != 0) {
                    if (!cancelSent) {
                        cancelSent = true;
                        // A bare CANCEL with zero time and coordinates, used only to end the
                        // WebView's current touch sequence.
                        MotionEvent m = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                        super.onTouchEvent(m);
                    }
                } else {
                    if (cancelSent) {
                        cancelSent = false;
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        super.onTouchEvent(ev);
                    } else
                        result = super.onTouchEvent(ev);
                    ev.recycle();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // A second finger ends the nested scroll just as lifting the finger does.
            case MotionEvent.ACTION_POINTER_DOWN:
                stopNestedScroll();
                result = super.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_UP:
                stopNestedScroll();
                result = super.onTouchEvent(event);
                break;
        }
        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }
}
