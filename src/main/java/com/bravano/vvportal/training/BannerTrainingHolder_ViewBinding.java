/*
 * Wires the views of BannerTrainingHolder for ButterKnife: the constructor looks up the container
 * and title bar by id and fails when a required view is missing or of the wrong type, and unbind
 * clears them again. unbind may run only once, because the first call clears the target reference
 * and a second call then throws.
 */
package com.bravano.vvportal.training;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.ChannelTitleBar;

public class BannerTrainingHolder_ViewBinding implements Unbinder {
  private BannerTrainingHolder target;

  public BannerTrainingHolder_ViewBinding(BannerTrainingHolder target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container_training_channel, "field 'container'", ViewGroup.class);
    target.ctb = Utils.findRequiredViewAsType(source, R.id.ctb, "field 'ctb'", ChannelTitleBar.class);
  }

  @Override
  public void unbind() {
    BannerTrainingHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.ctb = null;
  }
}
