package com.bravano.vvportal.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StickyHeaderLayout extends LinearLayout {

    /** Told when the sticky header scrolls into and out of view. */
    public interface StickyHeaderCallback {
        void onHeaderShown();

        void onHeaderHidden();
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
