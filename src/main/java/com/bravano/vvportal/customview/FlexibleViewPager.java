/*
 * Adds an overscroll pull to ViewPager. When a drag at the first page moves right, or a drag at
 * the last page moves left, beyond the touch slop, the pager takes over the gesture, shifts itself
 * by a damped share of the finger's travel and fades in the matching load view. On release,
 * finishPull springs the pager back and tells the listener, asking for more content only when the
 * shift reached the 60 dp threshold. Otherwise normal paging runs unchanged.
 */
package com.bravano.vvportal.customview;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that can be pulled past its first and last page. The pull drags the pager aside
 * and fades in the load view of that side; releasing it far enough asks the listener for the
 * previous (pulled at the first page) or next (pulled at the last page) content.
 */
public class FlexibleViewPager extends ViewPager {
    /**
     * The pager moves 0.4 of the finger's distance, so reaching the threshold takes 150 dp of
     * finger travel.
     */
    private static final float DAMPING = 0.4f;

    public interface PagerRefreshListener {
        void onPullStart();

        void onPullEnd(boolean isLeft, boolean isRight);

        boolean onLoadNext();

        boolean onLoadPrevious();
    }

    private PagerRefreshListener listener;
    private View loadLeft;
    private View loadRight;
    private AnimatorSet enterAnimator;
    private AnimatorSet exitAnimator;
    private boolean canScroll = true;
    private final int touchSlop;
    private final float threshold;
    private float downX;
    private boolean pulling;
    // true while pulling at the first page, false at the last page
    private boolean pullLeft;

    public FlexibleViewPager(Context context) {
        this(context, null);
    }

    public FlexibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels, for example 120 px at density 2; both the load view's full opacity and
        // the load request are tied to it.
        threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }

    public void setOnRefreshListener(PagerRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadViews(View left, View right) {
        loadLeft = left;
        loadRight = right;
        if (left != null) left.setAlpha(0);
        if (right != null) right.setAlpha(0);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * While either set runs (the pager switch animation) touches are ignored.
     */
    public void setAnimators(AnimatorSet enter, AnimatorSet exit) {
        enterAnimator = enter;
        exitAnimator = exit;
    }

    private boolean isAnimating() {
        return (enterAnimator != null && enterAnimator.isRunning()) || (exitAnimator != null && exitAnimator.isRunning());
    }

    private boolean atFirst() {
        return getCurrentItem() == 0;
    }

    private boolean atLast() {
        // This is true with no adapter or with a single page; with one page atFirst is true as
        // well, so a pull works in both directions.
        return getAdapter() == null || getCurrentItem() >= getAdapter().getCount() - 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a switch animation runs, every touch is swallowed: returning true reports it
        // handled without passing it on.
        return isAnimating() || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            // Taking the gesture here keeps children from consuming an edge drag, so onTouchEvent
            // sees the pull.
            if ((atFirst() && dx > touchSlop) || (atLast() && dx < -touchSlop)) return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The pull begins once per gesture, and its direction is fixed by the sign of dx
                // at that moment.
                if (!pulling && ((atFirst() && dx > touchSlop) || (atLast() && dx < -touchSlop))) {
                    pulling = true;
                    pullLeft = dx > 0;
                    if (listener != null) listener.onPullStart();
                }
                if (pulling) {
                    // The pull stops at the edge it started from when the finger comes back.
                    float t = pullLeft ? Math.max(0, dx) * DAMPING : Math.min(0, dx) * DAMPING;
                    setTranslationX(t);
                    View hint = pullLeft ? loadLeft : loadRight;
                    // At density 2, a 200 px drag gives t = 80 px and an alpha of 80/120, about
                    // 0.67.
                    if (hint != null) hint.setAlpha(Math.min(1f, Math.abs(t) / threshold));
                    // Returning true keeps ViewPager from also scrolling pages during the pull.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    finishPull();
                    // The event is consumed so ViewPager does not settle a page from a gesture
                    // that was a pull.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void finishPull() {
        pulling = false;
        // Measured before the spring-back starts; in the example above, 80 px is below 120 px, so
        // nothing is loaded.
        boolean reached = Math.abs(getTranslationX()) >= threshold;
        animate().translationX(0).setDuration(200).start();
        if (loadLeft != null) loadLeft.setAlpha(0);
        if (loadRight != null) loadRight.setAlpha(0);
        if (listener == null) return;
        // onPullEnd is sent on every release, reached or not, with exactly one of its flags true;
        // the return value of the load calls is not used.
        listener.onPullEnd(pullLeft, !pullLeft);
        if (reached) {
            if (pullLeft) listener.onLoadPrevious();
            else listener.onLoadNext();
        }
    }
}
