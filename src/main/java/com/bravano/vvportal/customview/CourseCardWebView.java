package com.bravano.vvportal.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CourseCardWebView extends WebView {

    /** Told when a touch on the card page starts and ends. */
    public interface Callback {
        void onTouchStart();

        void onTouchEnd();
    }

    public CourseCardWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
