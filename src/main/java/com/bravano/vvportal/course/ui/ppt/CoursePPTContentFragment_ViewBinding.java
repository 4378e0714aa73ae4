/*
 * Sets the fragment's two view fields from the inflated layout and clears them again;
 * ButterKnife.bind in onCreateView creates it, and the fragment's unbind in onDestroyView ends it.
 */
package com.bravano.vvportal.course.ui.ppt;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.RoundRectProgressBar;

public class CoursePPTContentFragment_ViewBinding implements Unbinder {
    private CoursePPTContentFragment target;

    public CoursePPTContentFragment_ViewBinding(CoursePPTContentFragment target, View source) {
        this.target = target;

        // Fails with an exception if the layout lacks this id or the view has a different type.
        target.containerWeb = Utils.findRequiredViewAsType(source, R.id.container_web_ppt, "field 'containerWeb'", ViewGroup.class);
        target.rrpb = Utils.findRequiredViewAsType(source, R.id.rrpb_ppt_web, "field 'rrpb'", RoundRectProgressBar.class);
    }

    @Override
    public void unbind() {
        CoursePPTContentFragment target = this.target;
        // A second unbind throws; the target reference is cleared before the fields so the binding
        // no longer holds the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.containerWeb = null;
        target.rrpb = null;
    }
}
