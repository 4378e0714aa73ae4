/*
 * Connects the container and indicator fields of DictFavDetailContentFragment to views in its
 * inflated layout, and clears them again on unbind.
 */
package com.bravano.vvportal.dict.fav.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class DictFavDetailContentFragment_ViewBinding implements Unbinder {
    private DictFavDetailContentFragment target;

    public DictFavDetailContentFragment_ViewBinding(DictFavDetailContentFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the message
        // names the field.
        target.containerWeb = Utils.findRequiredViewAsType(source, R.id.container_dict_fav_content, "field 'containerWeb'", ViewGroup.class);
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv_dict_fav_detail_indicator, "field 'tv'", TextView.class);
    }

    @Override
    public void unbind() {
        DictFavDetailContentFragment target = this.target;
        // A second unbind throws, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.containerWeb = null;
        target.tv = null;
    }
}
