/*
 * Fills the fragment's four view fields from an inflated layout and clears them again. The
 * constructor looks up each view by ID and fails if one is missing or has the wrong type. unbind
 * nulls the fields once, and a second call throws IllegalStateException.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class CourseDetailIntroFragment_ViewBinding implements Unbinder {
  private CourseDetailIntroFragment target;

  public CourseDetailIntroFragment_ViewBinding(CourseDetailIntroFragment target, View source) {
    this.target = target;

    target.nsv = Utils.findRequiredView(source, R.id.nsv_course_detail_intro, "field 'nsv'");
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_course_detail_intro, "field 'tvIntro'", TextView.class);
    target.webGroup = Utils.findRequiredViewAsType(source, R.id.fl_course_detail_intro, "field 'webGroup'", ViewGroup.class);
    target.examGroup = Utils.findRequiredViewAsType(source, R.id.container_course_web_exam, "field 'examGroup'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    CourseDetailIntroFragment target = this.target;
    // target also serves as the bound flag: it is nulled on the first unbind, so any later call is
    // rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsv = null;
    target.tvIntro = null;
    target.webGroup = null;
    target.examGroup = null;
  }
}
