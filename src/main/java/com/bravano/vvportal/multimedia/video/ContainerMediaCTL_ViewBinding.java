/*
 * Fills three pixel sizes on a ContainerMediaCTL target from dimension resources: the bottom bar
 * height, a one-pixel line height and the control group height. The view constructor only passes
 * on its view's context, and unbind has nothing to release.
 */
package com.bravano.vvportal.multimedia.video;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.bravano.adGD2A2.R;

public class ContainerMediaCTL_ViewBinding implements Unbinder {
    @Deprecated
    public ContainerMediaCTL_ViewBinding(ContainerMediaCTL target, View source) {
        this(target, source.getContext());
    }

    public ContainerMediaCTL_ViewBinding(ContainerMediaCTL target, Context context) {
        Resources r = context.getResources();
        target.mBottomHeight = r.getDimensionPixelSize(R.dimen.bottom_bar_height);
        target.mBLHeight = r.getDimensionPixelSize(R.dimen.line_1px);
        target.mGroupHeight = r.getDimensionPixelSize(R.dimen.multimedia_ctl_height);
    }

    @Override
    public void unbind() {
    }
}
