/*
 * Looks up every required view of the video page by id, stores it in the fragment's fields, and
 * hangs debounced click listeners on eleven of them that forward to the fragment's handlers. Each
 * clickable view is also kept in a private field so unbind can detach its listener; unbind then
 * nulls all view fields of the fragment and the target itself. The fragment may use its fields
 * only between construction of this object and unbind, and any layout lacking one of these ids
 * fails at bind time.
 */
package com.bravano.vvportal.multimedia.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

/**
 * Binds the video page's views and click handlers. Both download buttons run downloadClick and
 * both subtitle buttons onSubtitleClick. unbind may run once.
 */
public class MultimediaVideoFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  private MultimediaVideoFragment target;
  /**
   * Each of these fields holds a view that got a click listener, kept so unbind can remove it; the
   * remaining bound views are not tracked here.
   */
  private View viewBtnMultimediaVideoPlay;
  private View viewBtnMultimediaVideoNext;
  private View viewBtnMultimediaVideoDownloadBot;
  private View viewBtnMultimediaVideoDownloadTop;
  private View viewBtnMultimediaVideoZoomOut;
  private View viewBtnMultimediaVideoZoomIn;
  private View viewBtnMultimediaVideoSubtitle;
  private View viewAdGdPlaySpeedTv;
  private View viewBtnMultimediaFullSubtitle;
  private View viewTvAdTimerSkip;
  private View viewBtnMultimediaFullAdZoom;

  public MultimediaVideoFragment_ViewBinding(final MultimediaVideoFragment target, View source) {
    this.target = target;

    View view;
    // Plain View fields need no cast; typed fields are checked against their class during lookup.
    target.rlFooter = Utils.findRequiredView(source, R.id.rl_multimedia_video_footer, "field 'rlFooter'");
    // rlDownloadBot is typed RelativeLayout, so the layout's view with this id must be one or a
    // subclass.
    target.rlDownloadBot = Utils.findRequiredViewAsType(source, R.id.rl_multimedia_video_download_bot, "field 'rlDownloadBot'", RelativeLayout.class);
    target.btnReturn = Utils.findRequiredView(source, R.id.btn_multimedia_video_return, "field 'btnReturn'");
    // Clickable views are looked up untyped first so the same object can both be kept for unbind
    // and be cast into the typed field.
    view = Utils.findRequiredView(source, R.id.btn_multimedia_video_play, "field 'btnPlay' and method 'playClick'");
    target.btnPlay = Utils.castView(view, R.id.btn_multimedia_video_play, "field 'btnPlay'", ImageView.class);
    viewBtnMultimediaVideoPlay = view;
    // ButterKnife's debouncing listener ignores a click that comes too soon after another handled
    // click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_multimedia_video_next, "field 'btnNext' and method 'nextClick'");
    target.btnNext = Utils.castView(view, R.id.btn_multimedia_video_next, "field 'btnNext'", ImageView.class);
    viewBtnMultimediaVideoNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick();
      }
    });
    // The seek bar, the two time labels and other views without a method here get no listener from
    // this binding.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar_multimedia_play, "field 'seekBar'", SeekBar.class);
    target.tvCurTime = Utils.findRequiredViewAsType(source, R.id.tv_multimedia_video_id_time_cur, "field 'tvCurTime'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_multimedia_video_id_time_tot, "field 'tvTotalTime'", TextView.class);
    // Bottom and top download buttons share one handler, so downloadClick cannot tell from the
    // call which one was tapped.
    view = Utils.findRequiredView(source, R.id.btn_multimedia_video_download_bot, "field 'btnDownloadBot' and method 'downloadClick'");
    target.btnDownloadBot = Utils.castView(view, R.id.btn_multimedia_video_download_bot, "field 'btnDownloadBot'", ImageView.class);
    viewBtnMultimediaVideoDownloadBot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_multimedia_video_download_top, "field 'btnDownloadTop' and method 'downloadClick'");
    target.btnDownloadTop = Utils.castView(view, R.id.btn_multimedia_video_download_top, "field 'btnDownloadTop'", ImageView.class);
    viewBtnMultimediaVideoDownloadTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadClick();
      }
    });
    // The download labels beside each download button are bound typed but take no clicks here.
    target.tvDownloadBot = Utils.findRequiredViewAsType(source, R.id.tv_multimedia_video_download_bot, "field 'tvDownloadBot'", TextView.class);
    target.tvDownloadTop = Utils.findRequiredViewAsType(source, R.id.tv_multimedia_video_download_top, "field 'tvDownloadTop'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_multimedia_video_zoom_out, "field 'btnZoomOut' and method 'realZoomOutClick'");
    target.btnZoomOut = Utils.castView(view, R.id.btn_multimedia_video_zoom_out, "field 'btnZoomOut'", ImageView.class);
    viewBtnMultimediaVideoZoomOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.realZoomOutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_multimedia_video_zoom_in, "field 'btnZoomIn' and method 'realZoomInClick'");
    target.btnZoomIn = Utils.castView(view, R.id.btn_multimedia_video_zoom_in, "field 'btnZoomIn'", ImageView.class);
    viewBtnMultimediaVideoZoomIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.realZoomInClick();
      }
    });
    // The normal subtitle button; its full-screen twin below forwards to the same handler.
    view = Utils.findRequiredView(source, R.id.btn_multimedia_video_subtitle, "field 'btnSubtitle' and method 'onSubtitleClick'");
    target.btnSubtitle = Utils.castView(view, R.id.btn_multimedia_video_subtitle, "field 'btnSubtitle'", ImageView.class);
    viewBtnMultimediaVideoSubtitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubtitleClick();
      }
    });
    // The speed label is a TextView yet takes clicks like the buttons, forwarding to onSpeedClick.
    view = Utils.findRequiredView(source, R.id.ad_gd_play_speed_tv, "field 'tvSpeed' and method 'onSpeedClick'");
    target.tvSpeed = Utils.castView(view, R.id.ad_gd_play_speed_tv, "field 'tvSpeed'", TextView.class);
    viewAdGdPlaySpeedTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeedClick();
      }
    });
    // rlSubtitle is bound as a plain View and tvSubtitle as a TextView; neither takes clicks here.
    target.rlSubtitle = Utils.findRequiredView(source, R.id.rl_multimedia_video_subtitle, "field 'rlSubtitle'");
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.multimedia_subtitle_tv, "field 'tvSubtitle'", TextView.class);
    // Cast to MultimediaVideoView, so the fragment reaches its TextureView and can register tap
    // and size listeners on it.
    target.surfaceParent = Utils.findRequiredViewAsType(source, R.id.surface_parent, "field 'surfaceParent'", MultimediaVideoView.class);
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    // The normal and the full-screen controls are all found in the same source view, so the layout
    // must contain both sets at once.
    target.rlFullHeader = Utils.findRequiredView(source, R.id.rl_multimedia_video_full_header, "field 'rlFullHeader'");
    target.tvFullTitle = Utils.findRequiredViewAsType(source, R.id.multimedia_full_title_tv, "field 'tvFullTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_multimedia_full_subtitle, "field 'btnFullSubtitle' and method 'onSubtitleClick'");
    target.btnFullSubtitle = Utils.castView(view, R.id.btn_multimedia_full_subtitle, "field 'btnFullSubtitle'", ImageView.class);
    viewBtnMultimediaFullSubtitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubtitleClick();
      }
    });
    target.rlFullFooter = Utils.findRequiredView(source, R.id.rl_multimedia_video_full_footer, "field 'rlFullFooter'");
    // The ad countdown label only displays; the skip label next to it is the clickable one.
    target.tvADTimer = Utils.findRequiredViewAsType(source, R.id.tv_ad_timer, "field 'tvADTimer'", TextView.class);
    // The skip label is a TextView bound with a click handler, unlike the timer label above it.
    view = Utils.findRequiredView(source, R.id.tv_ad_timer_skip, "field 'tvADTimerSkip' and method 'onADSkipClick'");
    target.tvADTimerSkip = Utils.castView(view, R.id.tv_ad_timer_skip, "field 'tvADTimerSkip'", TextView.class);
    viewTvAdTimerSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onADSkipClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_multimedia_full_ad_zoom, "field 'btnADZoom' and method 'onADZoomClick'");
    target.btnADZoom = Utils.castView(view, R.id.btn_multimedia_full_ad_zoom, "field 'btnADZoom'", ImageView.class);
    viewBtnMultimediaFullAdZoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onADZoomClick();
      }
    });
    // A ConstraintLayout Group sets the visibility of all the views it references together.
    target.groupADTimer = Utils.findRequiredViewAsType(source, R.id.group_ad_timer, "field 'groupADTimer'", Group.class);
  }

  @Override
  public void unbind() {
    MultimediaVideoFragment target = this.target;
    // A second unbind throws here instead of failing on the nulled fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; the fragment must not touch them after this.
    target.rlFooter = null;
    target.rlDownloadBot = null;
    target.btnReturn = null;
    target.btnPlay = null;
    target.btnNext = null;
    target.seekBar = null;
    target.tvCurTime = null;
    target.tvTotalTime = null;
    target.btnDownloadBot = null;
    target.btnDownloadTop = null;
    target.tvDownloadBot = null;
    target.tvDownloadTop = null;
    target.btnZoomOut = null;
    target.btnZoomIn = null;
    target.btnSubtitle = null;
    target.tvSpeed = null;
    target.rlSubtitle = null;
    target.tvSubtitle = null;
    target.surfaceParent = null;
    target.rootView = null;
    target.rlFullHeader = null;
    target.tvFullTitle = null;
    target.btnFullSubtitle = null;
    target.rlFullFooter = null;
    target.tvADTimer = null;
    target.tvADTimerSkip = null;
    target.btnADZoom = null;
    target.groupADTimer = null;

    // Detaching the listeners lets the views drop the anonymous handlers that hold the fragment;
    // each kept field is nulled right after.
    viewBtnMultimediaVideoPlay.setOnClickListener(null);
    viewBtnMultimediaVideoPlay = null;
    viewBtnMultimediaVideoNext.setOnClickListener(null);
    viewBtnMultimediaVideoNext = null;
    viewBtnMultimediaVideoDownloadBot.setOnClickListener(null);
    viewBtnMultimediaVideoDownloadBot = null;
    viewBtnMultimediaVideoDownloadTop.setOnClickListener(null);
    viewBtnMultimediaVideoDownloadTop = null;
    viewBtnMultimediaVideoZoomOut.setOnClickListener(null);
    viewBtnMultimediaVideoZoomOut = null;
    viewBtnMultimediaVideoZoomIn.setOnClickListener(null);
    viewBtnMultimediaVideoZoomIn = null;
    viewBtnMultimediaVideoSubtitle.setOnClickListener(null);
    viewBtnMultimediaVideoSubtitle = null;
    viewAdGdPlaySpeedTv.setOnClickListener(null);
    viewAdGdPlaySpeedTv = null;
    viewBtnMultimediaFullSubtitle.setOnClickListener(null);
    viewBtnMultimediaFullSubtitle = null;
    viewTvAdTimerSkip.setOnClickListener(null);
    viewTvAdTimerSkip = null;
    viewBtnMultimediaFullAdZoom.setOnClickListener(null);
    viewBtnMultimediaFullAdZoom = null;
  }
}
