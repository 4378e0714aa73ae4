/*
 * Connects the registration fragment to its inflated layout. Each bound field of
 * CourseClassroomRegFragment is assigned from the view with the matching id, and the register and
 * return buttons get DebouncingOnClickListener instances that call onRegClick and onReturnClick.
 * unbind reverses all of it and detaches both listeners.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class CourseClassroomRegFragment_ViewBinding implements Unbinder {
    private CourseClassroomRegFragment target;

    private View viewReg;
    private View viewReturn;

    public CourseClassroomRegFragment_ViewBinding(final CourseClassroomRegFragment target, View source) {
        this.target = target;

        View view;
        // The register button is both the btnReg field and a click source, so it is looked up once
        // and then cast.
        view = Utils.findRequiredView(source, R.id.btn_classroom_reg, "field 'btnReg' and method 'onRegClick'");
        // If the view is not a TextView, castView fails with the quoted description.
        target.btnReg = Utils.castView(view, R.id.btn_classroom_reg, "field 'btnReg'", TextView.class);
        viewReg = view;
        // Debounces repeat clicks at this level. onRegClick also checks ClickGuard on top of this.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRegClick();
            }
        });
        target.etRegStuNum = Utils.findRequiredViewAsType(source, R.id.et_classroom_reg, "field 'etRegStuNum'", EditText.class);
        target.etRegStuName = Utils.findRequiredViewAsType(source, R.id.et_classroom_reg_name, "field 'etRegStuName'", EditText.class);
        // groupCount, groupContent and groupErr are kept as plain Views, while groupNormal is cast
        // to Group so that its visibility covers its referenced views.
        target.groupCount = Utils.findRequiredView(source, R.id.group_classroom_count, "field 'groupCount'");
        target.tvClass = Utils.findRequiredViewAsType(source, R.id.tv_classroom_class_name, "field 'tvClass'", TextView.class);
        target.tvTeacher = Utils.findRequiredViewAsType(source, R.id.tv_classroom_teacher_name, "field 'tvTeacher'", TextView.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_classroom_count, "field 'tvCount'", TextView.class);
        target.groupContent = Utils.findRequiredView(source, R.id.group_classroom_content, "field 'groupContent'");
        target.groupNormal = Utils.findRequiredViewAsType(source, R.id.group_class_reg_normal, "field 'groupNormal'", Group.class);
        target.groupErr = Utils.findRequiredView(source, R.id.group_class_reg_err, "field 'groupErr'");
        view = Utils.findRequiredView(source, R.id.btn_classroom_return, "method 'onReturnClick'");
        viewReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReturnClick();
            }
        });
    }

    @Override
    public void unbind() {
        CourseClassroomRegFragment target = this.target;
        // Unbinding a second time throws. The fragment calls it once, in onDestroyView.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so the check above catches a repeated call.
        this.target = null;
        target.btnReg = null;
        target.etRegStuNum = null;
        target.etRegStuName = null;
        target.groupCount = null;
        target.tvClass = null;
        target.tvTeacher = null;
        target.tvCount = null;
        target.groupContent = null;
        target.groupNormal = null;
        target.groupErr = null;
        // Only these two kept button views carry listeners from this class, so they are the only
        // ones cleared here.
        viewReg.setOnClickListener(null);
        viewReg = null;
        viewReturn.setOnClickListener(null);
        viewReturn = null;
    }
}
