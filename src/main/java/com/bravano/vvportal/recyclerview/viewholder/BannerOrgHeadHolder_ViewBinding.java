/*
 * Looks up BannerOrgHeadHolder's three views by id at construction and throws an exception naming
 * the field if one is missing or has the wrong type. unbind nulls the views again; it clears
 * target first, so a second call throws IllegalStateException.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class BannerOrgHeadHolder_ViewBinding implements Unbinder {
    private BannerOrgHeadHolder target;

    public BannerOrgHeadHolder_ViewBinding(BannerOrgHeadHolder target, View source) {
        this.target = target;

        target.tv = Utils.findRequiredViewAsType(source, R.id.tv_org_holder, "field 'tv'", TextView.class);
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_org_holder_bg, "field 'ivBg'", ImageView.class);
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_org_holder_logo, "field 'ivLogo'", ImageView.class);
    }

    @Override
    public void unbind() {
        BannerOrgHeadHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv = null;
        target.ivBg = null;
        target.ivLogo = null;
    }
}
