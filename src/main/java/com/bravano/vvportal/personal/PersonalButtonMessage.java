/*
 * Adds an unread-count badge to PersonalButton. It looks the badge up after the base views are
 * found, and otherwise only reads or sets the badge's text and visibility.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bravano.adGD2A2.R;

/**
 * The messages entry: a PersonalButton with an unread badge.
 */
public class PersonalButtonMessage extends PersonalButton {

    private TextView badgeView;

    public PersonalButtonMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the base class has found its own views, so both sets of fields are ready.
        badgeView = findViewById(R.id.tv_personal_btn_badge);
    }

    /**
     * Returns whatever text the badge shows now, for example the last value given to setCount.
     */
    public String getCount() {
        return badgeView.getText().toString();
    }

    public void setCount(String count) {
        badgeView.setText(count);
    }

    public void showBadge() {
        badgeView.setVisibility(View.VISIBLE);
    }

    public void hideBadge() {
        badgeView.setVisibility(View.GONE);
    }
}
