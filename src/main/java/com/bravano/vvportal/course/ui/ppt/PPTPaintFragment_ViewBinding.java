/*
 * Sets the paint fragment's DoodleView field from the inflated layout and clears it on unbind,
 * which the fragment calls in onDestroyView.
 */
package com.bravano.vvportal.course.ui.ppt;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.hzw.doodle.DoodleView;

import com.bravano.adGD2A2.R;

public class PPTPaintFragment_ViewBinding implements Unbinder {
    private PPTPaintFragment target;

    public PPTPaintFragment_ViewBinding(PPTPaintFragment target, View source) {
        this.target = target;

        // Fails with an exception if the layout lacks the doodle id or that view is not a
        // DoodleView.
        target.doodleView = Utils.findRequiredViewAsType(source, R.id.doodle, "field 'doodleView'", DoodleView.class);
    }

    @Override
    public void unbind() {
        PPTPaintFragment target = this.target;
        // A second unbind throws; the target is dropped before its field is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.doodleView = null;
    }
}
