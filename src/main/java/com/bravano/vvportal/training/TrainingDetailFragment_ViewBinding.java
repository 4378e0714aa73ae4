/*
 * Wires TrainingDetailFragment's views, colors and return button for ButterKnife. The constructor
 * looks up every bound view by id and fails on a missing or wrongly typed view. It also installs a
 * debouncing click listener on the return button that calls onReturnClick, and resolves the two
 * color resources from the source view's context. unbind nulls the view fields and detaches the
 * click listener, leaving the color ints as they are. It throws on a second call, because the
 * first call clears the target reference.
 */
package com.bravano.vvportal.training;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.bravano.adGD2A2.R;

public class TrainingDetailFragment_ViewBinding implements Unbinder {
  private TrainingDetailFragment target;

  /**
   * Kept only so unbind can remove the click listener installed on it.
   */
  private View btnReturnView;

  public TrainingDetailFragment_ViewBinding(final TrainingDetailFragment target, View source) {
    this.target = target;

    View view;
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_training_detail_bg, "field 'ivBg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_training_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_training_time, "field 'tvTime'", TextView.class);
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.tv_training_group, "field 'tvGroup'", TextView.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.pager_training_detail, "field 'vp'", ViewPager.class);
    target.stl = Utils.findRequiredViewAsType(source, R.id.stl_training_detail, "field 'stl'", SlidingTabLayout.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appbar_training_detail, "field 'mAppBar'", AppBarLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Looked up as a plain View, since the fragment only changes its background color and alpha.
    target.titleBarLayout = Utils.findRequiredView(source, R.id.title_bar_layout, "field 'titleBarLayout'");
    view = Utils.findRequiredView(source, R.id.btn_return, "method 'onReturnClick'");
    btnReturnView = view;
    // DebouncingOnClickListener filters rapid repeat taps, so a double tap does not call
    // onReturnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onReturnClick();
      }
    });
    Context context = source.getContext();
    // Resolved once here; the fragment's offset listener reads both colors as plain ints on every
    // scroll.
    target.sColorTransparent = ContextCompat.getColor(context, R.color.transparent);
    target.sColorWhite = ContextCompat.getColor(context, com.bravano.adGD2A2.R.color.white);
  }

  @Override
  public void unbind() {
    TrainingDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBg = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvGroup = null;
    target.vp = null;
    target.stl = null;
    target.mAppBar = null;
    target.tvTitle = null;
    target.titleBarLayout = null;

    btnReturnView.setOnClickListener(null);
    btnReturnView = null;
  }
}
