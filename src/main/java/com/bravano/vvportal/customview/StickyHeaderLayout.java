package com.bravano.vvportal.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;

/**
 * Vertical layout of a header, a tab bar and a content pager. Scrolling the content first scrolls
 * the header away, after which the tab bar stays at the top and the content scrolls on its own;
 * scrolling back down shows the header again once the content is at its top.
 */
public class StickyHeaderLayout extends LinearLayout implements NestedScrollingParent {

    public interface StickyHeaderCallback {
        void onHeaderShown();

        void onHeaderHidden();
    }

    public interface ContentScrollListener {
        /**
         * @param y how far the header has scrolled away, from 0 (shown) to 1 (hidden)
         */
        void onScroll(float y);
    }

    private final OverScroller scroller;
    private StickyHeaderCallback callback;
    private ContentScrollListener contentScrollListener;
    private boolean headerHidden;

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
    }

    public void setCallback(StickyHeaderCallback callback) {
        this.callback = callback;
    }

    public void setContentScrollListener(ContentScrollListener listener) {
        this.contentScrollListener = listener;
    }

    /**
     * Scrolls back to the top, so the header is shown in full.
     */
    public void scrollToHeader() {
        scroller.startScroll(0, getScrollY(), 0, -getScrollY());
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private int getHeaderHeight() {
        return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content gets the full height below the tab bar, so it fills the screen once the
        // header has scrolled away.
        if (getChildCount() > 2) {
            View content = getChildAt(getChildCount() - 1);
            int used = 0;
            for (int i = 1; i < getChildCount() - 1; i++) {
                used += getChildAt(i).getMeasuredHeight();
            }
            int height = Math.max(0, getMeasuredHeight() - used);
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int max = getHeaderHeight();
        super.scrollTo(x, Math.max(0, Math.min(y, max)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int max = getHeaderHeight();
        if (contentScrollListener != null) {
            contentScrollListener.onScroll(max == 0 ? 0f : (float) t / max);
        }
        boolean hidden = max > 0 && t >= max;
        if (hidden != headerHidden) {
            headerHidden = hidden;
            if (callback != null) {
                if (hidden) {
                    callback.onHeaderHidden();
                } else {
                    callback.onHeaderShown();
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int scrollY = getScrollY();
        boolean hideHeader = dy > 0 && scrollY < getHeaderHeight();
        boolean showHeader = dy < 0 && scrollY > 0 && !target.canScrollVertically(-1);
        if (hideHeader || showHeader) {
            scrollBy(0, dy);
            consumed[1] = getScrollY() - scrollY;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        int scrollY = getScrollY();
        if (velocityY > 0 && scrollY < getHeaderHeight()) {
            scroller.fling(0, scrollY, 0, (int) velocityY, 0, 0, 0, getHeaderHeight());
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        }
        return false;
    }
}
