/*
 * Wires CourseSelectFragment's views and its fav, return and menu clicks, and reads its pager
 * padding from resources. Each view is found by id and cast where a type is given; a missing id or
 * wrong type throws at bind time and names the field. The fav button is referenced twice, as
 * btnFav and as the click view kept here. unbind nulls every view field and removes the three
 * listeners, leaves the int pagerPadding as it is, and throws if it is called a second time.
 */
package com.bravano.vvportal.course.ui.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.bravano.vvportal.customview.FlexibleViewPager;
import com.bravano.vvportal.customview.RoundRectProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class CourseSelectFragment_ViewBinding implements Unbinder {
    private CourseSelectFragment target;
    private View viewOnFavClick;
    private View viewOnReturnClick;
    private View viewOnMenuClick;

    public CourseSelectFragment_ViewBinding(final CourseSelectFragment target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ConstraintLayout.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb_course_select, "field 'pb'", RoundRectProgressBar.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.vp_course_select, "field 'pager'", FlexibleViewPager.class);
        target.pbLoading = Utils.findRequiredView(source, R.id.pb_loading_view, "field 'pbLoading'");
        // Kept as a field as well as bound for clicks below; both references point at the same
        // view.
        target.btnFav = Utils.findRequiredView(source, R.id.btn_course_select_fav, "field 'btnFav'");
        target.tvLoadLeft = Utils.findRequiredViewAsType(source, R.id.tv_course_load_left, "field 'tvLoadLeft'", TextView.class);
        target.tvLoadRight = Utils.findRequiredViewAsType(source, R.id.tv_course_load_right, "field 'tvLoadRight'", TextView.class);
        target.loadLeft = Utils.findRequiredView(source, R.id.v_course_load_left, "field 'loadLeft'");
        target.loadRight = Utils.findRequiredView(source, R.id.v_course_load_right, "field 'loadRight'");
        target.mPuppet = Utils.findRequiredView(source, R.id.v_puppet, "field 'mPuppet'");
        target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_course_select_top, "field 'tvTop'", TextView.class);
        // A separate reference to btnFav's view lets unbind detach the listener after btnFav has
        // been nulled.
        viewOnFavClick = Utils.findRequiredView(source, R.id.btn_course_select_fav, "method 'onFavClick'");
        viewOnFavClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFavClick();
            }
        });
        // The return and menu buttons have no fields, so these references are the only way to
        // detach their listeners.
        viewOnReturnClick = Utils.findRequiredView(source, R.id.btn_course_select_left, "method 'onReturnClick'");
        viewOnReturnClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReturnClick();
            }
        });
        viewOnMenuClick = Utils.findRequiredView(source, R.id.btn_course_select_menu, "method 'onMenuClick'");
        viewOnMenuClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuClick();
            }
        });

        // The context of the bound view supplies the resources, so the dimension follows that
        // view's configuration.
        Context context = source.getContext();
        // getDimensionPixelSize converts the dimension to whole pixels once, here; a later change
        // of configuration is not picked up until the binding is made again.
        target.pagerPadding = context.getResources().getDimensionPixelSize(R.dimen.vp_course_select_margin);
    }

    @Override
    public void unbind() {
        CourseSelectFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.pb = null;
        target.pager = null;
        target.pbLoading = null;
        target.btnFav = null;
        target.tvLoadLeft = null;
        target.tvLoadRight = null;
        target.loadLeft = null;
        target.loadRight = null;
        target.mPuppet = null;
        target.tvTop = null;
        viewOnFavClick.setOnClickListener(null);
        viewOnFavClick = null;
        viewOnReturnClick.setOnClickListener(null);
        viewOnReturnClick = null;
        viewOnMenuClick.setOnClickListener(null);
        viewOnMenuClick = null;
    }
}
