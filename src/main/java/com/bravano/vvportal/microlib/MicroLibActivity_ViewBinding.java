/*
 * Connects a MicroLibActivity to the views under a source view. Each required view is found by id
 * and stored in an activity field. The return, personal, fav, share and buy buttons get debouncing
 * listeners that call the activity's matching handler. The constructor also stores the title_h
 * dimension in pixels. unbind clears the activity fields, then detaches the five listeners through
 * the views kept here, and a second unbind throws IllegalStateException.
 */
package com.bravano.vvportal.microlib;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.adGD2A2.R;

/**
 * Binds MicroLibActivity's title bar, background and containers, the title bar's click handlers
 * and the title height.
 */
public class MicroLibActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null value makes any later unbind throw.
     */
    private MicroLibActivity target;

    /**
     * The five clickable views, held so their listeners can be removed after the activity's fields
     * are cleared.
     */
    private View returnView;
    private View personalView;
    private View favView;
    private View shareView;
    private View buyView;

    /**
     * target is final so the anonymous listeners can capture it; a missing id or a view of the
     * wrong type makes a lookup throw.
     */
    public MicroLibActivity_ViewBinding(final MicroLibActivity target, View source) {
        this.target = target;

        // titleBar is stored as a plain View with no cast; containerMicroLib and viewBg below are
        // handled the same way.
        target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        View view;
        view = Utils.findRequiredView(source, R.id.btn_return, "field 'btnReturn' and method 'onReturnClick'");
        target.btnReturn = Utils.castView(view, R.id.btn_return, "field 'btnReturn'", ImageView.class);
        returnView = view;
        // The debouncing listener runs onReturnClick and drops quickly repeated clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReturnClick();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_personal, "field 'btnPersonal' and method 'onPersonalClick'");
        target.btnPersonal = Utils.castView(view, R.id.btn_personal, "field 'btnPersonal'", ImageView.class);
        personalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPersonalClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_fav, "field 'btnFav' and method 'onFavClick'");
        target.btnFav = Utils.castView(view, R.id.btn_fav, "field 'btnFav'", ImageView.class);
        favView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFavClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onShareClick'");
        target.btnShare = Utils.castView(view, R.id.btn_share, "field 'btnShare'", ImageView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_buy, "field 'btnBuy' and method 'onBuyClick'");
        target.btnBuy = Utils.castView(view, R.id.btn_buy, "field 'btnBuy'", ImageView.class);
        buyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBuyClick();
            }
        });
        target.containerMicroLib = Utils.findRequiredView(source, R.id.container_micro_lib, "field 'containerMicroLib'");
        // ivBg is cast to Volley's NetworkImageView, so the view under iv_bg in the layout must be
        // of that type.
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", NetworkImageView.class);
        target.viewBg = Utils.findRequiredView(source, R.id.view_bg, "field 'viewBg'");

        // getDimensionPixelSize converts the dimension to whole pixels for this context's density;
        // for example, a 48dp dimension at density 2.0 yields 96.
        target.titleH = source.getContext().getResources().getDimensionPixelSize(R.dimen.title_h);
    }

    /**
     * Reads and nulls target first, so a repeated call throws before any field is touched.
     */
    @Override
    public void unbind() {
        MicroLibActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.btnReturn = null;
        target.tvTitle = null;
        target.btnPersonal = null;
        target.btnFav = null;
        target.btnShare = null;
        target.btnBuy = null;
        target.containerMicroLib = null;
        target.ivBg = null;
        target.viewBg = null;

        // Removing each listener drops its reference to the activity; the view fields here are
        // then released.
        returnView.setOnClickListener(null);
        returnView = null;
        personalView.setOnClickListener(null);
        personalView = null;
        favView.setOnClickListener(null);
        favView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        buyView.setOnClickListener(null);
        buyView = null;
    }
}
