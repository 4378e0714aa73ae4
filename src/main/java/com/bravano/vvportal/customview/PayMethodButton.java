/*
 * Builds a horizontal row in code: an icon, a name that takes the remaining width, and a smaller
 * check image. The method is read once from the layout and never changes. setChecked swaps both
 * images for the checked or unchecked pair of that method, and the constructor calls it last so a
 * new row starts unchecked.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravano.adGD2A2.R;

/**
 * One pay method row of the pay dialog and the recharge page: the method's icon and name, and a
 * check mark when it is the chosen one. The layout's payMethod attribute says which method the row
 * stands for (alipay, the default, or wechat).
 */
public class PayMethodButton extends LinearLayout {
    /**
     * Values of the payMethod attribute; any value other than METHOD_WECHAT is shown as alipay, in
     * both the name and the icons.
     */
    public static final int METHOD_ALIPAY = 0;
    public static final int METHOD_WECHAT = 1;

    private final int method;
    private final ImageView ivIcon;
    private final ImageView ivCheck;

    public PayMethodButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PayMethodButton);
        method = a.getInt(R.styleable.PayMethodButton_payMethod, METHOD_ALIPAY);
        // The TypedArray must be recycled once the value is read.
        a.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 28dp in pixels. At density 2 this gives an icon of 56px, a name margin of 28px and a
        // check of 112 / 3 = 37px, after integer division.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        ivIcon = new ImageView(context);
        addView(ivIcon, new LayoutParams(size, size));
        TextView tvName = new TextView(context);
        tvName.setText(method == METHOD_WECHAT ? R.string.pay_method_wechat : R.string.pay_method_alipay);
        tvName.setTextColor(ContextCompat.getColor(context, R.color.c_333333));
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Zero width with weight 1 lets the name fill the free space, which pushes the check image
        // to the right end.
        LayoutParams nameParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        nameParams.leftMargin = size / 2;
        addView(tvName, nameParams);
        ivCheck = new ImageView(context);
        addView(ivCheck, new LayoutParams(size * 2 / 3, size * 2 / 3));
        // Runs only after both image views are assigned, since setChecked writes to them.
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        if (method == METHOD_WECHAT) {
            ivIcon.setImageResource(checked ? R.mipmap.ic_pay_wxpay : R.mipmap.ic_pay_wxpay_n);
        } else {
            ivIcon.setImageResource(checked ? R.mipmap.ic_pay_alipay : R.mipmap.ic_pay_alipay_n);
        }
        ivCheck.setImageResource(checked ? R.mipmap.ic_pay_selected : R.mipmap.ic_pay_normal);
    }
}
