/*
 * Binds and releases CourseExamActivity's container view: the constructor looks it up by id and
 * fails if it is absent or of another type, and unbind clears the field.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class CourseExamActivity_ViewBinding implements Unbinder {
    private CourseExamActivity target;

    public CourseExamActivity_ViewBinding(CourseExamActivity target, View source) {
        this.target = target;

        target.containerWebView = Utils.findRequiredViewAsType(source, R.id.container_webview_course_exam, "field 'containerWebView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        CourseExamActivity target = this.target;
        // A second unbind call throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.containerWebView = null;
    }
}
