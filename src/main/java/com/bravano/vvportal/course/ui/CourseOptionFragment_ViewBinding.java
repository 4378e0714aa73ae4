/*
 * Wires CourseOptionFragment to its layout. The constructor looks up the option group and the
 * three buttons in the given view, failing if any is absent. It routes each button's clicks to the
 * matching fragment method through a debouncing listener. unbind reverses this and may run only
 * once.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class CourseOptionFragment_ViewBinding implements Unbinder {
  private CourseOptionFragment target;

  private View cancelButton;
  private View menuButton;
  private View favButton;

  public CourseOptionFragment_ViewBinding(CourseOptionFragment target, View source) {
    this.target = target;

    target.group = Utils.findRequiredViewAsType(source, R.id.group_course_opt, "field 'group'", ViewGroup.class);
    cancelButton = Utils.findRequiredView(source, R.id.btn_course_opt_cancel, "method 'onCancelClick'");
    // The debouncing listener drops clicks that arrive too close together, on top of the
    // fragment's own ClickGuard check.
    cancelButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    menuButton = Utils.findRequiredView(source, R.id.btn_course_opt_menu, "method 'onMenuClick'");
    menuButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
    favButton = Utils.findRequiredView(source, R.id.btn_course_opt_fav, "method 'onFavClick'");
    favButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavClick();
      }
    });
  }

  @Override
  public void unbind() {
    CourseOptionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so a repeated unbind hits the check above; removing the listeners
    // drops the buttons' references to the fragment.
    this.target = null;

    target.group = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
    menuButton.setOnClickListener(null);
    menuButton = null;
    favButton.setOnClickListener(null);
    favButton = null;
  }
}
