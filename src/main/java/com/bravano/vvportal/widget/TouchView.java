package com.bravano.vvportal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TouchView extends View {

    public interface Callback {
        void onTouchStart();

        void onTouchEnd();

        void onTouchCancel();
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
