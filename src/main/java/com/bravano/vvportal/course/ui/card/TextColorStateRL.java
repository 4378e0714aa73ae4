package com.bravano.vvportal.course.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A button row that tells its callback when it is pressed and released, so its label can change
 * style with it.
 */
public class TextColorStateRL extends RelativeLayout {

    public interface Callback {
        void onSelected();

        void onUnselected();
    }

    private Callback callback;

    public TextColorStateRL(Context context) {
        super(context);
    }

    public TextColorStateRL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setPressed(boolean pressed) {
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        if (changed && callback != null) {
            if (pressed) callback.onSelected();
            else callback.onUnselected();
        }
    }
}
