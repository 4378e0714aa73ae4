/*
 * Connects SpecialColumnImgHolder's view fields to the views of its row layout and sends taps on
 * the cover image to onSpecialImgClick. The constructor fills the fields. unbind nulls them and
 * removes the click listener, and it may be called only once.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.adGD2A2.R;

public class SpecialColumnImgHolder_ViewBinding implements Unbinder {
    private SpecialColumnImgHolder target;

    /**
     * Kept so that unbind can take the click listener off the cover view.
     */
    private View coverView;

    public SpecialColumnImgHolder_ViewBinding(final SpecialColumnImgHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the layout lacks the id, so a missing view fails at
        // construction instead of at first use.
        view = Utils.findRequiredView(source, R.id.iv_echannel, "field 'iv' and method 'onSpecialImgClick'");
        target.iv = Utils.castView(view, R.id.iv_echannel, "field 'iv'", ImageView.class);
        coverView = view;
        // DebouncingOnClickListener ignores further taps until the main thread has run once after
        // a tap, so a quick double tap calls onSpecialImgClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSpecialImgClick();
            }
        });
        target.tvUpdTime = Utils.findRequiredViewAsType(source, R.id.tv_echannel_time, "field 'tvUpdTime'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_echannel_title, "field 'tvTitle'", TextView.class);
        target.tvDaily = Utils.findRequiredViewAsType(source, R.id.tv_echannel_daily, "field 'tvDaily'", TextView.class);
        target.tvOriPrice = Utils.findRequiredViewAsType(source, R.id.tv_echannel_ori_price, "field 'tvOriPrice'", TextView.class);
        target.tvCurPrice = Utils.findRequiredViewAsType(source, R.id.tv_echannel_cur_price, "field 'tvCurPrice'", TextView.class);
        target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_echannel_sub_title, "field 'tvSubTitle'", TextView.class);
        target.ivVipCover = Utils.findRequiredViewAsType(source, R.id.iv_echn_vip, "field 'ivVipCover'", NetworkImageView.class);
        target.splitView = Utils.findRequiredView(source, R.id.view_list_item_split, "field 'splitView'");
    }

    @Override
    public void unbind() {
        SpecialColumnImgHolder target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv = null;
        target.tvUpdTime = null;
        target.tvTitle = null;
        target.tvDaily = null;
        target.tvOriPrice = null;
        target.tvCurPrice = null;
        target.tvSubTitle = null;
        target.ivVipCover = null;
        target.splitView = null;

        // Removing the listener drops its reference to the target holder.
        coverView.setOnClickListener(null);
        coverView = null;
    }
}
