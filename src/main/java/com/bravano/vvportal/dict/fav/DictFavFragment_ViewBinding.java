/*
 * Performs DictFavFragment's ButterKnife bindings. It finds the pager, the tab container, the tab
 * labels and the order button, and attaches click listeners that call the fragment's @OnClick
 * methods. It also loads the bound colours, text sizes and strings from resources. Each clicked
 * view is kept in a field so unbind can detach its listener. unbind also nulls the fragment's view
 * fields and refuses to run twice.
 */
package com.bravano.vvportal.dict.fav;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class DictFavFragment_ViewBinding implements Unbinder {
  private DictFavFragment target;

  /**
   * References to the clickable views, kept only so unbind can remove their listeners.
   */
  private View favTabClickListenerView;

  private View hisTabView;

  private View orderView;

  private View returnView;

  private View delView;

  private View titleView;

  public DictFavFragment_ViewBinding(final DictFavFragment target, View source) {
    this.target = target;

    target.vp2 = Utils.findRequiredViewAsType(source, R.id.vp2_dict_fav, "field 'vp2'", ViewPager2.class);
    target.groupTab = Utils.findRequiredViewAsType(source, R.id.group_dict_search_fav_tab, "field 'groupTab'", ConstraintLayout.class);
    View view;
    // findRequiredView throws if the id is absent; the quoted text names the field and the method
    // in that error.
    view = Utils.findRequiredView(source, R.id.tv_dict_fav_fav, "field 'tvFav' and method 'onFavClick'");
    target.tvFav = Utils.castView(view, R.id.tv_dict_fav_fav, "field 'tvFav'", TextView.class);
    favTabClickListenerView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap does not
    // call the fragment method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dict_fav_his, "field 'tvHis' and method 'onHisClick'");
    target.tvHis = Utils.castView(view, R.id.tv_dict_fav_his, "field 'tvHis'", TextView.class);
    hisTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHisClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dict_fav_order, "field 'ivOrder' and method 'onOrderClick'");
    target.ivOrder = Utils.castView(view, R.id.btn_dict_fav_order, "field 'ivOrder'", ImageView.class);
    orderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOrderClick();
      }
    });
    // Views bound only for a click method get no field in the fragment, just the listener
    // reference kept here.
    view = Utils.findRequiredView(source, R.id.btn_dict_fav_return, "method 'onReturnClick'");
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReturnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dict_fav_del, "method 'onDelClick'");
    delView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dict_fav_title, "method 'onTitleClick'");
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleClick();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Colours and sizes are read through the source view's context, so they follow that context's
    // theme and configuration.
    target.colorSelect = ContextCompat.getColor(context, R.color.white);
    target.colorDef = ContextCompat.getColor(context, R.color.dict_adv_text);
    // getDimensionPixelSize gives whole pixels, which setupPager passes to the spans as font
    // sizes.
    target.advTypeSelectSize = res.getDimensionPixelSize(R.dimen.dict_third_text_size);
    target.advTypeSize = res.getDimensionPixelSize(R.dimen.dict_small_text_size);
    target.favStr = res.getString(R.string.dict_fav);
    target.hisStr = res.getString(R.string.dict_his);
  }

  @Override
  public void unbind() {
    DictFavFragment target = this.target;
    // Throwing on a second call makes double unbinding visible instead of silently repeating it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp2 = null;
    target.groupTab = null;
    target.tvFav = null;
    target.tvHis = null;
    target.ivOrder = null;

    // Removing the listeners stops the views from holding the anonymous classes that reference the
    // fragment.
    favTabClickListenerView.setOnClickListener(null);
    favTabClickListenerView = null;
    hisTabView.setOnClickListener(null);
    hisTabView = null;
    orderView.setOnClickListener(null);
    orderView = null;
    returnView.setOnClickListener(null);
    returnView = null;
    delView.setOnClickListener(null);
    delView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
