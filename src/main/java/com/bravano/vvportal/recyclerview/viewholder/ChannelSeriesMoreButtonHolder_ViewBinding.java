/*
 * Assigns ChannelSeriesMoreButtonHolder's title bar and nested RecyclerView from the source view
 * by id, throwing if either is absent or has another type, and clears both in unbind. The holder's
 * setupViews needs these fields, and the holder's constructor calls ButterKnife.bind before
 * setupViews.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.ChannelTitleBar;

public class ChannelSeriesMoreButtonHolder_ViewBinding implements Unbinder {

    private ChannelSeriesMoreButtonHolder target;

    public ChannelSeriesMoreButtonHolder_ViewBinding(ChannelSeriesMoreButtonHolder target, View source) {
        this.target = target;

        target.ctb = Utils.findRequiredViewAsType(source, R.id.ctb_special_column, "field 'ctb'", ChannelTitleBar.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_special_column, "field 'rv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChannelSeriesMoreButtonHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ctb = null;
        target.rv = null;
    }
}
