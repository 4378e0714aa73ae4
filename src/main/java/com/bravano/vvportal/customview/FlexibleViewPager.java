package com.bravano.vvportal.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class FlexibleViewPager extends ViewPager {

    /**
     * Pulls past the first or last page. A release past an edge asks for the next or previous
     * content; true means the listener took it.
     */
    public interface PagerRefreshListener {
        default void onPullStart() {
        }

        default void onPullStateChanged(boolean enable, boolean isLeft) {
        }

        default void onPullEnd(boolean isTop, boolean isBottom) {
        }

        default boolean onLoadNext() {
            return false;
        }

        default boolean onLoadPrevious() {
            return false;
        }
    }

    public FlexibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
