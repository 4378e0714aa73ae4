/*
 * Builds the choice view in code as a vertical, centred stack of three children: the stage
 * picture, the stage name and the check mark. setState picks the picture and name for a state
 * number. setChecked switches the mark and the name's colour together. The constructor ends by
 * calling setChecked(false), so a new view shows the unchecked look before any caller sets it.
 */
package com.bravano.vvportal.baby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravano.adGD2A2.R;

/**
 * One choice of the baby's stage in the baby info form: the stage's picture and name, with a mark
 * when it is the chosen one. States: 3 born, 2 pregnant, 1 preparing.
 */
public class BabyStateView extends LinearLayout {
    private final ImageView ivState;
    private final TextView tvState;
    private final ImageView ivCheck;

    public BabyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ivState = new ImageView(context);
        tvState = new TextView(context);
        tvState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvState.setGravity(Gravity.CENTER);
        ivCheck = new ImageView(context);
        // The 40 dp icon size is converted to pixels and truncated, so a density of 2.0 gives 80
        // px and a density of 1.5 gives 60 px.
        int iconSize = (int) (40 * getResources().getDisplayMetrics().density);
        addView(ivState, new LayoutParams(iconSize, iconSize));
        addView(tvState, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(ivCheck, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // This sets the mark image and the text colour once, so the view never shows them unset.
        setChecked(false);
    }

    public void setState(int state) {
        switch (state) {
            case 3:
                ivState.setImageResource(R.mipmap.ic_baby_baby);
                tvState.setText(R.string.baby_state_born);
                break;
            case 2:
                ivState.setImageResource(R.mipmap.ic_baby_head);
                tvState.setText(R.string.baby_state_pregnant);
                break;
            // Any state other than 3 or 2 shows the preparing picture and name, including 1 and
            // unknown values such as 0 or -1.
            default:
                ivState.setImageResource(R.mipmap.ic_baby_prepare);
                tvState.setText(R.string.baby_state_prepare);
                break;
        }
    }

    public void setChecked(boolean checked) {
        // The mark image and the label colour always change in the same call, so they cannot
        // disagree.
        ivCheck.setImageResource(checked ? R.mipmap.ic_baby_state_selected : R.mipmap.ic_baby_state_def);
        tvState.setTextColor(ContextCompat.getColor(getContext(), checked ? R.color.baby_color : R.color.common_title_color));
    }
}
