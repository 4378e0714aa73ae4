/*
 * Connects CourseDetailFragment's annotated fields and click methods to the views of its inflated
 * layout; ButterKnife.bind(this, v) in the fragment creates this object and returns it as the
 * Unbinder. The constructor looks up each id in source, assigns the typed view to the fragment's
 * field, and wires the four clickable views to their handler methods. unbind reverses all of this
 * and may run only once.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.volley.toolbox.NetworkImageView;
import com.flyco.tablayout.SlidingTabLayout;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.customview.StickyHeaderLayout;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;

public class CourseDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null target marks the binding as already released.
   */
  private CourseDetailFragment target;

  /**
   * The four clickable views are kept so unbind can remove their listeners after the fragment's
   * fields are nulled.
   */
  private View viewLeft;

  private View viewRight;

  private View viewFav;

  private View viewVip;

  public CourseDetailFragment_ViewBinding(final CourseDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent from the layout or
    // the view has a different type; the description string names the field in that message.
    target.stb = Utils.findRequiredViewAsType(source, R.id.stb_course_detail, "field 'stb'", SuperTitleBar.class);
    target.nsll = Utils.findRequiredViewAsType(source, R.id.ns_layout_course_detail, "field 'nsll'", StickyHeaderLayout.class);
    target.bgStb = Utils.findRequiredViewAsType(source, R.id.view_course_detail_title_bg, "field 'bgStb'", SuperTitleBar.class);
    // Looked up untyped first so the same view both receives the click listener and is cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.btn_course_detail_left, "field 'btnLeft' and method 'onLeftBtnClick'");
    target.btnLeft = Utils.castView(view, R.id.btn_course_detail_left, "field 'btnLeft'", TextView.class);
    viewLeft = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable runnable, posted to the
    // view, has run; this comes on top of the fragment's own ClickGuard check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onLeftBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_course_detail_right, "field 'btnRight' and method 'onRightBtnClick'");
    target.btnRight = Utils.castView(view, R.id.btn_course_detail_right, "field 'btnRight'", TextView.class);
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onRightBtnClick();
      }
    });
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_course_detail_cover, "field 'ivCover'", NetworkImageView.class);
    target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_course_detail_book_name, "field 'tvBookName'", TextView.class);
    target.tvCustomSaleCount = Utils.findRequiredViewAsType(source, R.id.tv_course_detail_custom_sale_count, "field 'tvCustomSaleCount'", TextView.class);
    target.tvRecordPro = Utils.findRequiredViewAsType(source, R.id.tv_book_detail_record_pro, "field 'tvRecordPro'", TextView.class);
    target.rrpbRecordPro = Utils.findRequiredViewAsType(source, R.id.rrpb_book_detail_record_pro, "field 'rrpbRecordPro'", RoundRectProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_course_detail_fav, "field 'btnFav' and method 'onFavClick'");
    // btnFav is declared as a plain View, so no cast is needed.
    target.btnFav = view;
    viewFav = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onFavClick();
      }
    });
    target.tvCustom1 = Utils.findRequiredViewAsType(source, R.id.tv_course_detail_custom_1, "field 'tvCustom1'", TextView.class);
    target.tvCustom2 = Utils.findRequiredViewAsType(source, R.id.tv_course_detail_custom_2, "field 'tvCustom2'", TextView.class);
    target.tvCustom3 = Utils.findRequiredViewAsType(source, R.id.tv_course_detail_custom_3, "field 'tvCustom3'", TextView.class);
    target.tvCustom4 = Utils.findRequiredViewAsType(source, R.id.tv_course_detail_custom_4, "field 'tvCustom4'", TextView.class);
    target.tvOriPrice = Utils.findRequiredViewAsType(source, R.id.tv_course_detail_ori_price, "field 'tvOriPrice'", TextView.class);
    target.tvCurPrice = Utils.findRequiredViewAsType(source, R.id.tv_course_detail_cur_price, "field 'tvCurPrice'", TextView.class);
    target.stl = Utils.findRequiredViewAsType(source, R.id.stl_course_detail, "field 'stl'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager_course_detail, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_course_detail_vip, "field 'btnVip' and method 'onVipClick'");
    target.btnVip = view;
    viewVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onVipClick();
      }
    });
    // btnVipBot has no click handler, so it is not kept for unbind.
    target.btnVipBot = Utils.findRequiredView(source, R.id.bot_view_course_detail, "field 'btnVipBot'");
  }

  @Override
  public void unbind() {
    CourseDetailFragment target = this.target;
    // A second call throws here instead of failing later on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment outlive its view without holding it; the null checks in
    // updateRecordProgress, scrollHead and the custom-item loop depend on this.
    target.stb = null;
    target.nsll = null;
    target.bgStb = null;
    target.btnLeft = null;
    target.btnRight = null;
    target.ivCover = null;
    target.tvBookName = null;
    target.tvCustomSaleCount = null;
    target.tvRecordPro = null;
    target.rrpbRecordPro = null;
    target.btnFav = null;
    target.tvCustom1 = null;
    target.tvCustom2 = null;
    target.tvCustom3 = null;
    target.tvCustom4 = null;
    target.tvOriPrice = null;
    target.tvCurPrice = null;
    target.stl = null;
    target.viewPager = null;
    target.btnVip = null;
    target.btnVipBot = null;

    // Removing the listeners drops the views' references to target held by the anonymous listener
    // classes.
    viewLeft.setOnClickListener(null);
    viewLeft = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
    viewFav.setOnClickListener(null);
    viewFav = null;
    viewVip.setOnClickListener(null);
    viewVip = null;
  }
}
