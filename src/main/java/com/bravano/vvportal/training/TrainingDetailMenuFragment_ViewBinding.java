/*
 * Binds TrainingDetailMenuFragment's rv field to the R.id.rv_training_menu RecyclerView under the
 * given root, and unbind sets it back to null. Utils.findRequiredViewAsType fails when that view
 * is missing; calling unbind twice throws IllegalStateException.
 */
package com.bravano.vvportal.training;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class TrainingDetailMenuFragment_ViewBinding implements Unbinder {

    private TrainingDetailMenuFragment target;

    public TrainingDetailMenuFragment_ViewBinding(TrainingDetailMenuFragment target, View source) {
        this.target = target;

        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_training_menu, "field 'rv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TrainingDetailMenuFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv = null;
    }
}
