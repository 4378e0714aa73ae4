/*
 * Binds SeriesDetailFragment's touch layer for ButterKnife: the constructor finds
 * touch_layer_series_detail in the inflated view, checks its class and stores it in mTouchLayer.
 * unbind clears that field and throws IllegalStateException if it is called a second time.
 */
package com.bravano.vvportal.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.multimedia.video.TouchHelperView;

public class SeriesDetailFragment_ViewBinding implements Unbinder {
    private SeriesDetailFragment target;

    public SeriesDetailFragment_ViewBinding(SeriesDetailFragment target, View source) {
        this.target = target;
        target.mTouchLayer = Utils.findRequiredViewAsType(source, R.id.touch_layer_series_detail, "field 'mTouchLayer'", TouchHelperView.class);
    }

    @Override
    public void unbind() {
        SeriesDetailFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTouchLayer = null;
    }
}
