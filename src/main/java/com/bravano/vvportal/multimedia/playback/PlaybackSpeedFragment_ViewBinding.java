/*
 * Binds PlaybackSpeedFragment's seven option labels, their radio images and two resolved colors
 * from the inflated layout, and routes the label clicks and the cancel button to the fragment's
 * handlers. Each label is both a field and a click target, while the matching image is found
 * through its own id. Clicks go through DebouncingOnClickListener, which debounces repeated
 * clicks. unbind nulls those fields, detaches every listener, and may run only once.
 */
package com.bravano.vvportal.multimedia.playback;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class PlaybackSpeedFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind and used there as the marker that bindings are already gone.
   */
  private PlaybackSpeedFragment target;

  /**
   * Each clickable view is kept only so unbind can detach its listener.
   */
  private View view05;

  private View view075;

  private View view1;

  private View view125;

  private View view15;

  private View view175;

  private View view2;

  private View cancelView;

  public PlaybackSpeedFragment_ViewBinding(final PlaybackSpeedFragment target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the id is missing or is not an ImageView.
    target.iv05 = Utils.findRequiredViewAsType(source, R.id.iv_media_speed_0_5, "field 'iv05'", ImageView.class);
    View view;
    // The description string only feeds the error message, naming both the field and the handler
    // that needed this view.
    view = Utils.findRequiredView(source, R.id.tv_media_speed_0_5, "field 'tv05' and method 'on05Click'");
    target.tv05 = Utils.castView(view, R.id.tv_media_speed_0_5, "field 'tv05'", TextView.class);
    view05 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on05Click();
      }
    });
    target.iv075 = Utils.findRequiredViewAsType(source, R.id.iv_media_speed_0_75, "field 'iv075'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_media_speed_0_75, "field 'tv075' and method 'on075Click'");
    target.tv075 = Utils.castView(view, R.id.tv_media_speed_0_75, "field 'tv075'", TextView.class);
    view075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on075Click();
      }
    });
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv_media_speed_1, "field 'iv1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_media_speed_1, "field 'tv1' and method 'on1Click'");
    target.tv1 = Utils.castView(view, R.id.tv_media_speed_1, "field 'tv1'", TextView.class);
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on1Click();
      }
    });
    target.iv125 = Utils.findRequiredViewAsType(source, R.id.iv_media_speed_1_25, "field 'iv125'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_media_speed_1_25, "field 'tv125' and method 'on125Click'");
    target.tv125 = Utils.castView(view, R.id.tv_media_speed_1_25, "field 'tv125'", TextView.class);
    view125 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on125Click();
      }
    });
    target.iv15 = Utils.findRequiredViewAsType(source, R.id.iv_media_speed_1_5, "field 'iv15'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_media_speed_1_5, "field 'tv15' and method 'on15Click'");
    target.tv15 = Utils.castView(view, R.id.tv_media_speed_1_5, "field 'tv15'", TextView.class);
    view15 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on15Click();
      }
    });
    target.iv175 = Utils.findRequiredViewAsType(source, R.id.iv_media_speed_1_75, "field 'iv175'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_media_speed_1_75, "field 'tv175' and method 'on175Click'");
    target.tv175 = Utils.castView(view, R.id.tv_media_speed_1_75, "field 'tv175'", TextView.class);
    view175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on175Click();
      }
    });
    target.iv2 = Utils.findRequiredViewAsType(source, R.id.iv_media_speed_2, "field 'iv2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_media_speed_2, "field 'tv2' and method 'on2Click'");
    target.tv2 = Utils.castView(view, R.id.tv_media_speed_2, "field 'tv2'", TextView.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on2Click();
      }
    });
    // The cancel button is bound only for its click, so no fragment field holds it.
    view = Utils.findRequiredView(source, R.id.btn_speed_cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    // Colors are resolved through the layout's own context, so its theme and configuration apply.
    Context context = source.getContext();
    target.defColor = ContextCompat.getColor(context, R.color.white);
    target.selectColor = ContextCompat.getColor(context, R.color.green_2);
  }

  @Override
  public void unbind() {
    PlaybackSpeedFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its references to the torn-down views.
    target.iv05 = null;
    target.tv05 = null;
    target.iv075 = null;
    target.tv075 = null;
    target.iv1 = null;
    target.tv1 = null;
    target.iv125 = null;
    target.tv125 = null;
    target.iv15 = null;
    target.tv15 = null;
    target.iv175 = null;
    target.tv175 = null;
    target.iv2 = null;
    target.tv2 = null;

    // Removing listeners breaks the link from each view back to the fragment.
    view05.setOnClickListener(null);
    view05 = null;
    view075.setOnClickListener(null);
    view075 = null;
    view1.setOnClickListener(null);
    view1 = null;
    view125.setOnClickListener(null);
    view125 = null;
    view15.setOnClickListener(null);
    view15 = null;
    view175.setOnClickListener(null);
    view175 = null;
    view2.setOnClickListener(null);
    view2 = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
