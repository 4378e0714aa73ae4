/*
 * Finds the fragment's RecyclerView and title views by id when constructed, and nulls both fields
 * again in unbind, which onDestroyView calls through the Unbinder kept by the fragment.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

public class CourseDetailMenuFragment_ViewBinding implements Unbinder {
    private CourseDetailMenuFragment fragment;

    public CourseDetailMenuFragment_ViewBinding(CourseDetailMenuFragment target, View source) {
        fragment = target;

        // Throws if the layout lacks the id or the view has the wrong type.
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_course_detail_menu, "field 'rv'", RecyclerView.class);
        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_course_menu, "field 'pft'", PopupFragmentTitle.class);
    }

    @Override
    public void unbind() {
        CourseDetailMenuFragment target = fragment;
        // A second unbind throws, because the first one cleared fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        fragment = null;

        target.rv = null;
        target.pft = null;
    }
}
