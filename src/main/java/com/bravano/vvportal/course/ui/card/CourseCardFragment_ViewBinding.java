/*
 * Finds CourseCardFragment's two card groups by id in the inflated view and clears them on unbind.
 * Utils.findRequiredViewAsType fails, naming the quoted field, when a view is missing or has
 * another type.
 */
package com.bravano.vvportal.course.ui.card;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class CourseCardFragment_ViewBinding implements Unbinder {
    private CourseCardFragment target;

    public CourseCardFragment_ViewBinding(CourseCardFragment target, View source) {
        this.target = target;

        target.groupFront = Utils.findRequiredViewAsType(source, R.id.course_card_group_right, "field 'groupFront'", ViewGroup.class);
        target.groupBack = Utils.findRequiredViewAsType(source, R.id.course_card_group_left, "field 'groupBack'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        CourseCardFragment target = this.target;
        // A second unbind throws. onDestroyView calls it once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.groupFront = null;
        target.groupBack = null;
    }
}
