/*
 * Binds TrainingMoreFragment's pft title bar and rv RecyclerView to their views under the given
 * root, and unbind sets both fields back to null. Utils.findRequiredViewAsType fails if either
 * view is missing or of another type; a second unbind throws IllegalStateException because target
 * is already cleared.
 */
package com.bravano.vvportal.training;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

public class TrainingMoreFragment_ViewBinding implements Unbinder {

    private TrainingMoreFragment target;

    public TrainingMoreFragment_ViewBinding(TrainingMoreFragment target, View source) {
        this.target = target;

        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_training_more, "field 'pft'", PopupFragmentTitle.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_training_more, "field 'rv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TrainingMoreFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pft = null;
        target.rv = null;
    }
}
