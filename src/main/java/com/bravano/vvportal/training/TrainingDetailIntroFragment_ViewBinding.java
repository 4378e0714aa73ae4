/*
 * Binds TrainingDetailIntroFragment's container field to the R.id.container_training_intro view
 * under the given root, and unbind sets it back to null. Utils.findRequiredViewAsType fails when
 * the view is missing, and a second unbind throws because target is already cleared.
 */
package com.bravano.vvportal.training;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class TrainingDetailIntroFragment_ViewBinding implements Unbinder {

    private TrainingDetailIntroFragment target;

    public TrainingDetailIntroFragment_ViewBinding(TrainingDetailIntroFragment target, View source) {
        this.target = target;

        target.container = Utils.findRequiredViewAsType(source, R.id.container_training_intro, "field 'container'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        TrainingDetailIntroFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
    }
}
