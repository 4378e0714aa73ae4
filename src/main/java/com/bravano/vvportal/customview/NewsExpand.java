package com.bravano.vvportal.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The panel under a news page that its actions (share) are opened from; a vertical container.
 */
public class NewsExpand extends LinearLayout {

    public NewsExpand(Context context) {
        this(context, null);
    }

    public NewsExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
