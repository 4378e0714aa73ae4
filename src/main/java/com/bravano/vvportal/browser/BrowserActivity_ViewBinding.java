/*
 * Wires the views of a BrowserActivity layout into the activity's fields, routes the clicks of
 * four buttons to activity methods, and undoes both on unbind. The constructor finds each view by
 * id under the source view and assigns it to the target. The quoted string names the field in the
 * error raised when a required view is absent or has the wrong type. The four clickable views are
 * also kept in this object's own fields, so unbind can still detach their listeners after it has
 * nulled the target's fields. unbind may run only once per instance; a second call throws.
 */
package com.bravano.vvportal.browser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.multimedia.video.TouchHelperView;

public class BrowserActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can clear the activity's fields; set to null by unbind, which then
     * serves as the "already unbound" marker.
     */
    private BrowserActivity target;

    /**
     * The four raw clickable views are kept apart from the target's fields because unbind nulls
     * those fields first and still needs these views to remove the listeners.
     */
    private View btnShareView;
    private View btnUpView;
    private View btnStopView;
    private View btnStartView;

    public BrowserActivity_ViewBinding(final BrowserActivity target, View source) {
        this.target = target;

        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_service, "field 'pft'", PopupFragmentTitle.class);
        target.rlLegacy = Utils.findRequiredView(source, R.id.rl_service_title, "field 'rlLegacy'");
        target.containerWebView = Utils.findRequiredViewAsType(source, R.id.container_webview_browser, "field 'containerWebView'", ViewGroup.class);
        target.btnReturn = Utils.findRequiredViewAsType(source, R.id.btn_service_return, "field 'btnReturn'", ImageView.class);
        target.btnDismiss = Utils.findRequiredView(source, R.id.btn_service_dismiss, "field 'btnDismiss'");
        target.btnRefresh = Utils.findRequiredView(source, R.id.btn_service_refresh, "field 'btnRefresh'");
        // Reused for every view that needs both a field and a click listener; each block
        // overwrites it before use.
        View view;
        view = Utils.findRequiredView(source, R.id.btn_service_share, "field 'btnShare' and method 'doShare'");
        target.btnShare = view;
        btnShareView = view;
        // DebouncingOnClickListener collapses rapid repeated clicks, so a quick double tap on
        // share calls doShare once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doShare();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_service_up, "field 'btnUp' and method 'onUpClick'");
        // castView checks that the found view is an ImageView for the typed field, while the
        // untyped view is what receives the listener and is kept for unbind.
        target.btnUp = Utils.castView(view, R.id.btn_service_up, "field 'btnUp'", ImageView.class);
        btnUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpClick();
            }
        });

        target.containerBGM = Utils.findRequiredView(source, R.id.container_bgm_service, "field 'containerBGM'");

        // Both the stop and playing buttons call the same onPlaybackClick, so the handler gets no
        // indication of which button was pressed.
        view = Utils.findRequiredView(source, R.id.btn_service_bgm_stop, "field 'btnStop' and method 'onPlaybackClick'");
        target.btnStop = Utils.castView(view, R.id.btn_service_bgm_stop, "field 'btnStop'", ImageView.class);
        btnStopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlaybackClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_service_bgm_playing, "field 'btnStart' and method 'onPlaybackClick'");
        target.btnStart = Utils.castView(view, R.id.btn_service_bgm_playing, "field 'btnStart'", ImageView.class);
        btnStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlaybackClick();
            }
        });

        target.tvBGMTitle = Utils.findRequiredViewAsType(source, R.id.tv_service_playback_title, "field 'tvBGMTitle'", TextView.class);
        target.tvBGMStart = Utils.findRequiredViewAsType(source, R.id.tv_service_playback_start, "field 'tvBGMStart'", TextView.class);
        target.tvBGMLast = Utils.findRequiredViewAsType(source, R.id.tv_service_playback_last, "field 'tvBGMLast'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.sb_service_bgm, "field 'seekBar'", SeekBar.class);
        target.root = Utils.findRequiredView(source, R.id.root_browser, "field 'root'");
        target.maskView = Utils.findRequiredView(source, R.id.mask, "field 'maskView'");
        target.rrpb = Utils.findRequiredViewAsType(source, R.id.rrpb_browser, "field 'rrpb'", RoundRectProgressBar.class);
        target.abl = Utils.findRequiredViewAsType(source, R.id.abl_browser, "field 'abl'", AppBarLayout.class);
        target.coorLayout = Utils.findRequiredViewAsType(source, R.id.coorlayout_browser, "field 'coorLayout'", CoordinatorLayout.class);
        target.touchLayer = Utils.findRequiredViewAsType(source, R.id.touch_layer_browser, "field 'touchLayer'", TouchHelperView.class);
        // Not a view: a resource integer read through the source's context at bind time, so unbind
        // leaves it untouched.
        target.maxProgress = source.getContext().getResources().getInteger(R.integer.seek_bar_max);
    }

    @Override
    public  void unbind() {
        BrowserActivity target = this.target;
        // The null target means unbind already ran, so a second call fails here instead of
        // touching views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields are nulled, so even a partly finished unbind
        // counts as done.
        this.target = null;

        target.pft = null;
        target.rlLegacy = null;
        target.containerWebView = null;
        target.btnReturn = null;
        target.btnDismiss = null;
        target.btnRefresh = null;
        target.btnShare = null;
        target.btnUp = null;
        target.containerBGM = null;
        target.btnStop = null;
        target.btnStart = null;
        target.tvBGMTitle = null;
        target.tvBGMStart = null;
        target.tvBGMLast = null;
        target.seekBar = null;
        target.root = null;
        target.maskView = null;
        target.rrpb = null;
        target.abl = null;
        target.coorLayout = null;
        target.touchLayer = null;

        // The listeners are removed through the saved views because the matching target fields
        // (btnShare, btnUp, btnStop, btnStart) were nulled just above.
        btnShareView.setOnClickListener(null);
        btnShareView = null;
        btnUpView.setOnClickListener(null);
        btnUpView = null;
        btnStopView.setOnClickListener(null);
        btnStopView = null;
        btnStartView.setOnClickListener(null);
        btnStartView = null;
    }
}
