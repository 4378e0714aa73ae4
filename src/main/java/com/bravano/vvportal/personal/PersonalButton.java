/*
 * Custom menu view whose children come from its XML layout. onFinishInflate looks up the icon,
 * title and bottom line once the children exist. The setters change only those views, so any
 * setter called before inflation finishes meets a null field.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravano.adGD2A2.R;

/**
 * One entry of the personal centre menu (layout_personal_btn): icon, title and a bottom line.
 */
public class PersonalButton extends FrameLayout {

    private ImageView iconView;
    private TextView titleView;
    private View bottomLine;

    public PersonalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run super first so the children are attached before findViewById looks for them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.iv_personal_btn_icon);
        titleView = findViewById(R.id.tv_personal_btn_title);
        bottomLine = findViewById(R.id.bl_personal_btn);
    }

    /**
     * A resource of -1 hides the icon.
     */
    public void setIcon(int resId) {
        // Any value other than -1 is shown as an image and makes the icon visible again after it
        // was hidden.
        if (resId == -1) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(resId);
        }
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    public void setText(int resId) {
        titleView.setText(resId);
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setBLVisibility(int visibility) {
        bottomLine.setVisibility(visibility);
    }
}
