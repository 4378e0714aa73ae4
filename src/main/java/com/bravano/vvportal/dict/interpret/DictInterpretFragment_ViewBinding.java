/*
 * Wires DictInterpretFragment's views and click handlers. The constructor finds each required view
 * by id, assigns the matching field, and attaches click listeners that call the fragment's title,
 * favourite, feedback, background and return handlers. It also reads the radius dimension. The
 * clicked views are kept in fields so that unbind can remove their listeners after it clears the
 * fragment's view fields, and a second unbind throws.
 */
package com.bravano.vvportal.dict.interpret;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.widget.TouchView;

public class DictInterpretFragment_ViewBinding implements Unbinder {
  private DictInterpretFragment target;

  private View titleView;

  private View favView;

  private View reportView;

  private View bgView;

  private View returnView;

  public DictInterpretFragment_ViewBinding(final DictInterpretFragment target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is looked up once and then cast, so any error
    // text names both uses.
    view = Utils.findRequiredView(source, R.id.tv_dict_interpret_title, "field 'tvTitle' and method 'onTitleClick'");
    target.tvTitle = Utils.castView(view, R.id.tv_dict_interpret_title, "field 'tvTitle'", TextView.class);
    titleView = view;
    // DebouncingOnClickListener ignores further clicks on any such listener until a re-enable
    // posted to the main thread has run, so a quick double tap calls onTitleClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick();
      }
    });
    target.containerContent = Utils.findRequiredViewAsType(source, R.id.container_dict_interpret, "field 'containerContent'", FrameLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp_interpret, "field 'vp'", ViewPager2.class);
    target.touchView = Utils.findRequiredViewAsType(source, R.id.touch_view, "field 'touchView'", TouchView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root_dict_interpret, "field 'root'", ConstraintLayout.class);
    // footer is kept as a plain View, so no cast is needed.
    target.footer = Utils.findRequiredView(source, R.id.layout_dict_footer, "field 'footer'");
    view = Utils.findRequiredView(source, R.id.btn_dict_interpret_fav, "field 'ivFav' and method 'onFavClick'");
    target.ivFav = Utils.castView(view, R.id.btn_dict_interpret_fav, "field 'ivFav'", ImageView.class);
    favView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dict_interpret_feedback, "field 'ivReport' and method 'onReportClick'");
    target.ivReport = Utils.castView(view, R.id.btn_dict_interpret_feedback, "field 'ivReport'", ImageView.class);
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportClick();
      }
    });
    // The background and return views have no field; only their listeners are bound.
    view = Utils.findRequiredView(source, R.id.bg_dict_interpret, "method 'onBgClick'");
    bgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dict_interpret_return, "method 'onReturnClick'");
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReturnClick();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize rounds the dimension to whole pixels, giving at least 1 for any
    // non-zero value.
    target.radius = res.getDimensionPixelSize(R.dimen.radius_dict);
  }

  @Override
  public void unbind() {
    DictInterpretFragment target = this.target;
    // target is null after the first call, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.containerContent = null;
    target.vp = null;
    target.touchView = null;
    target.root = null;
    target.footer = null;
    target.ivFav = null;
    target.ivReport = null;

    // The listeners are removed because each one captures the fragment, and then the saved views
    // are released.
    titleView.setOnClickListener(null);
    titleView = null;
    favView.setOnClickListener(null);
    favView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    bgView.setOnClickListener(null);
    bgView = null;
    returnView.setOnClickListener(null);
    returnView = null;
  }
}
