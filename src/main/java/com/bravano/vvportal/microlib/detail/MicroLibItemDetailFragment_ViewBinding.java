/*
 * Binds the item page's title, mark button, web container and buy button to the fragment's fields
 * and routes the return, mark and buy taps to its click methods. The mark and buy views act both
 * as fields and as click sources. unbind nulls the four fields, detaches the three listeners and
 * clears the target.
 */
package com.bravano.vvportal.microlib.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class MicroLibItemDetailFragment_ViewBinding implements Unbinder {
    private MicroLibItemDetailFragment target;

    private View returnView;
    private View markView;
    private View buyView;

    public MicroLibItemDetailFragment_ViewBinding(final MicroLibItemDetailFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_item_detail_return, "method 'onReturnClick'");
        returnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReturnClick();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_micro_lib_item_detail_title, "field 'tvTitle'", TextView.class);
        // One lookup serves both the field and the click; castView throws unless the view is an
        // ImageView, and the error text names both uses.
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_item_detail_mark, "field 'btnMark' and method 'onMarkClick'");
        target.btnMark = Utils.castView(view, R.id.btn_micro_lib_item_detail_mark, "field 'btnMark'", ImageView.class);
        markView = view;
        // Debounced, so a second tap on the mark that comes before the listener resets does not
        // reach onMarkClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMarkClick();
            }
        });
        target.containerWeb = Utils.findRequiredViewAsType(source, R.id.container_micro_lib_item_detail_web, "field 'containerWeb'", FrameLayout.class);
        // Same pattern as the mark button: castView throws unless the view is a TextView.
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_item_detail_buy, "field 'btnBuy' and method 'onBuyClick'");
        target.btnBuy = Utils.castView(view, R.id.btn_micro_lib_item_detail_buy, "field 'btnBuy'", TextView.class);
        buyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBuyClick();
            }
        });
    }

    @Override
    public void unbind() {
        MicroLibItemDetailFragment target = this.target;
        // A second unbind throws here; the local copy lets this call finish clearing the fields
        // after this.target is nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.btnMark = null;
        target.containerWeb = null;
        target.btnBuy = null;

        returnView.setOnClickListener(null);
        returnView = null;
        markView.setOnClickListener(null);
        markView = null;
        buyView.setOnClickListener(null);
        buyView = null;
    }
}
