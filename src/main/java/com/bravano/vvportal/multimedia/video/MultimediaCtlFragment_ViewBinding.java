/*
 * Copies each required view of the mini player's layout into the fragment's fields, so the
 * constructor must run before the fragment reads them. Three of the views also get click listeners
 * that forward to the fragment's click methods, and are kept in this object so unbind can detach
 * them. unbind clears the fragment's view fields and listeners; the two pixel sizes read at bind
 * time stay set.
 */
package com.bravano.vvportal.multimedia.video;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

/**
 * Binds the mini player's views, its three click targets (close, play, the bar itself) and the
 * two dimensions it reads. unbind may run once.
 */
public class MultimediaCtlFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private MultimediaCtlFragment target;

  /**
   * Kept only so unbind can take its click listener off again.
   */
  private View viewClose;

  private View viewPlay;

  private View viewBar;

  public MultimediaCtlFragment_ViewBinding(final MultimediaCtlFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception when source has no view of this id or it has
    // another type, so a layout missing one of these views cannot be bound.
    target.mIVCover = Utils.findRequiredViewAsType(source, R.id.mcf_iv_cover, "field 'mIVCover'", ImageView.class);
    target.mTVTitle = Utils.findRequiredViewAsType(source, R.id.mcf_tv_title, "field 'mTVTitle'", TextView.class);
    target.mTVAuthor = Utils.findRequiredViewAsType(source, R.id.mcf_tv_author, "field 'mTVAuthor'", TextView.class);
    target.mTVCurTime = Utils.findRequiredViewAsType(source, R.id.mcf_tv_cur_time, "field 'mTVCurTime'", TextView.class);
    target.mTVTotalTime = Utils.findRequiredViewAsType(source, R.id.mcf_tv_total_time, "field 'mTVTotalTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mcf_btn_close, "field 'mBtnClose' and method 'clickCloseBtn'");
    target.mBtnClose = view;
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCloseBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.mcf_btn_play, "field 'mBtnPlay' and method 'clickPlayBtn'");
    // The untyped view is kept for the listener while the field gets the same view cast to
    // ImageView.
    target.mBtnPlay = Utils.castView(view, R.id.mcf_btn_play, "field 'mBtnPlay'", ImageView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayBtn();
      }
    });
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.mcf_swipe_layout, "field 'mSwipeLayout'", SwipeMenuLayout.class);
    view = Utils.findRequiredView(source, R.id.mcf_rl_play, "field 'mRLPlay' and method 'clickCtlBar'");
    target.mRLPlay = view;
    viewBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCtlBar();
      }
    });
    target.mSwipeSurface = Utils.findRequiredView(source, R.id.mcf_swipe_surface, "field 'mSwipeSurface'");
    target.mSwipeBottom = Utils.findRequiredView(source, R.id.mcf_swipe_bottom, "field 'mSwipeBottom'");
    target.mGroup = Utils.findRequiredView(source, R.id.mcf_group, "field 'mGroup'");

    // Read once here as whole pixels; nothing in this binding updates them later.
    Resources res = source.getContext().getResources();
    target.mGroupHeight = res.getDimensionPixelSize(R.dimen.multimedia_ctl_height);
    target.ivCoverSize = res.getDimensionPixelSize(R.dimen.home_cover_square_size);
  }

  @Override
  public void unbind() {
    MultimediaCtlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a second unbind hits the check above and throws.
    this.target = null;

    target.mIVCover = null;
    target.mTVTitle = null;
    target.mTVAuthor = null;
    target.mTVCurTime = null;
    target.mTVTotalTime = null;
    target.mBtnClose = null;
    target.mBtnPlay = null;
    target.mSwipeLayout = null;
    target.mRLPlay = null;
    target.mSwipeSurface = null;
    target.mSwipeBottom = null;
    target.mGroup = null;

    // Removing the listeners drops the anonymous handlers, which hold the fragment.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewBar.setOnClickListener(null);
    viewBar = null;
  }
}
