/*
 * Binds the content page's views to its fields and sends return-button clicks to onReturnClick.
 * The constructor looks up each view by id and throws, naming the field, if one is missing or of
 * the wrong type. unbind clears the fields and the listener and may run only once.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.flyco.tablayout.SlidingTabLayout;

public class CourseContentFragment_ViewBinding implements Unbinder {
    private CourseContentFragment target;
    private View viewReturn;

    public CourseContentFragment_ViewBinding(final CourseContentFragment target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_content_title, "field 'tvTitle'", TextView.class);
        target.pbLoading = Utils.findRequiredView(source, R.id.pb_course_content, "field 'pbLoading'");
        target.stl = Utils.findRequiredViewAsType(source, R.id.stl_course_content, "field 'stl'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager_course_content, "field 'viewPager'", ViewPager.class);
        // No field holds this button, so the binding keeps its own reference to detach the
        // listener in unbind.
        viewReturn = Utils.findRequiredView(source, R.id.btn_course_content_return, "method 'onReturnClick'");
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, so a double tap does not run goBack twice.
        viewReturn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReturnClick();
            }
        });
    }

    @Override
    public void unbind() {
        CourseContentFragment target = this.target;
        // Once the target is cleared, a second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.pbLoading = null;
        target.stl = null;
        target.viewPager = null;
        viewReturn.setOnClickListener(null);
        viewReturn = null;
    }
}
