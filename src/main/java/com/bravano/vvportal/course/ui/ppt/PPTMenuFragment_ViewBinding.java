/*
 * Sets the menu fragment's RecyclerView field from the inflated layout and clears it on unbind,
 * which the fragment calls in onDestroyView.
 */
package com.bravano.vvportal.course.ui.ppt;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class PPTMenuFragment_ViewBinding implements Unbinder {
    private PPTMenuFragment target;

    public PPTMenuFragment_ViewBinding(PPTMenuFragment target, View source) {
        this.target = target;

        // Fails with an exception if the layout lacks rv_ppt_menu or it is not a RecyclerView.
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_ppt_menu, "field 'rv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PPTMenuFragment target = this.target;
        // A second unbind throws; the target is dropped before its field is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv = null;
    }
}
