/*
 * Stacks two centred texts over a rounded GradientDrawable. The drawable is kept in a field, so
 * setChecked can change its stroke in place. setCoin and setPrice fill the texts from string
 * resources. setChecked sets the frame, both text colours and the view's selected state together.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravano.adGD2A2.R;

/**
 * A recharge package on the recharge page: the coins it buys above its price. The chosen package
 * gets an orange frame and orange text.
 */
public class RechargePriceButton extends LinearLayout {
    private final TextView tvCoin;
    private final TextView tvPrice;
    /**
     * Kept so the stroke can be recoloured without replacing the background.
     */
    private final GradientDrawable frame = new GradientDrawable();

    public RechargePriceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        frame.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        setBackground(frame);
        tvCoin = new TextView(context);
        tvCoin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvPrice = new TextView(context);
        tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(tvCoin);
        addView(tvPrice);
        // Applies the unchecked stroke and colours, so a new button has its look before any call.
        setChecked(false);
    }

    public void setCoin(int coin, String currencyName) {
        // A null currency becomes an empty string, so the format never gets null.
        tvCoin.setText(getContext().getString(R.string.recharge_coin, coin, currencyName == null ? "" : currencyName));
    }

    public void setPrice(double price) {
        tvPrice.setText(getContext().getString(R.string.sts_13006, price));
    }

    public void setChecked(boolean checked) {
        // One colour for the frame and the price; the coin text takes it only when checked and
        // stays dark grey otherwise.
        int color = ContextCompat.getColor(getContext(), checked ? R.color.orange_2 : R.color.c_8a8a8a);
        frame.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), color);
        tvCoin.setTextColor(checked ? color : ContextCompat.getColor(getContext(), R.color.c_333333));
        tvPrice.setTextColor(color);
        // The selected state follows the checked state, so code that reads isSelected sees the
        // same choice.
        setSelected(checked);
    }
}
