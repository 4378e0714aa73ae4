/*
 * Wires a CourseCardActivity to its inflated layout. The constructor looks up each required view
 * by id, stores it in the activity's fields, attaches click listeners that forward to the
 * activity's handler methods, and resolves two colours from resources. unbind() reverses this: it
 * nulls the view fields and detaches the four listeners. The constructor must run before unbind(),
 * and unbind() may run only once, because a second call finds target already null and throws.
 */
package com.bravano.vvportal.course.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.FlexibleViewPager;
import com.bravano.vvportal.customview.RoundRectProgressBar;

public class CourseCardActivity_ViewBinding implements Unbinder {

    /**
     * Held so unbind() can clear the activity's fields, and set to null there, which is how a
     * repeated unbind is detected.
     */
    private CourseCardActivity target;

    /**
     * Each view that has a click listener is kept here so unbind() can detach it, including the
     * return button, which has no field on the activity.
     */
    private View viewFav;
    private View viewReturn;
    private View viewTurn;
    private View viewHide;

    public CourseCardActivity_ViewBinding(final CourseCardActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an IllegalStateException naming the quoted field if the id
        // is absent from source, and fails as well if the view is not of the given class, so a
        // layout mismatch shows up here rather than as a later null.
        target.pager = Utils.findRequiredViewAsType(source, R.id.vp_course_card, "field 'pager'", FlexibleViewPager.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
        target.srl = Utils.findRequiredViewAsType(source, R.id.srl_course_card, "field 'srl'", SmartRefreshLayout.class);
        target.mPuppet = Utils.findRequiredView(source, R.id.course_card_puppet, "field 'mPuppet'");
        // One lookup serves both the field and the click handler: the same view goes into btnFav2
        // and into viewFav for later detaching.
        view = Utils.findRequiredView(source, R.id.btn_course_card_fav, "field 'btnFav2' and method 'onFavClick'");
        target.btnFav2 = view;
        viewFav = view;
        // The debouncing listener drops rapid repeat clicks before they reach onFavClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFavClick();
            }
        });
        target.ivFav = Utils.findRequiredViewAsType(source, R.id.iv_course_card_fav, "field 'ivFav'", ImageView.class);
        target.tvFav = Utils.findRequiredViewAsType(source, R.id.tv_course_card_fav, "field 'tvFav'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_course_card_turn, "field 'btnTurn' and method 'onTurnPageClick'");
        target.btnTurn = view;
        viewTurn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTurnPageClick();
            }
        });
        target.tvTurn = Utils.findRequiredViewAsType(source, R.id.tv_course_card_turn, "field 'tvTurn'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_course_card_hide, "field 'btnHide' and method 'onSwitchPageClick'");
        target.btnHide = view;
        viewHide = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSwitchPageClick();
            }
        });
        target.tvHide = Utils.findRequiredViewAsType(source, R.id.tv_course_card_hide, "field 'tvHide'", TextView.class);
        target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_course_card_top, "field 'tvTop'", TextView.class);
        target.tvLoadRight = Utils.findRequiredViewAsType(source, R.id.tv_course_card_load_right, "field 'tvLoadRight'", TextView.class);
        target.tvLoadLeft = Utils.findRequiredViewAsType(source, R.id.tv_course_card_load_left, "field 'tvLoadLeft'", TextView.class);
        target.rpb = Utils.findRequiredViewAsType(source, R.id.pb_course_card, "field 'rpb'", RoundRectProgressBar.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.course_card_pb, "field 'progressBar'", ProgressBar.class);
        target.tvNoFav = Utils.findRequiredView(source, R.id.tv_card_no_fav, "field 'tvNoFav'");
        target.gv = Utils.findRequiredViewAsType(source, R.id.gesture_course_card, "field 'gv'", GestureViewCourseCard.class);
        // The return button is bound only to a handler, so it has no activity field and is
        // reachable only through viewReturn.
        view = Utils.findRequiredView(source, R.id.btn_course_card_return, "method 'onReturnClick'");
        viewReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReturnClick();
            }
        });

        // The colours are resolved from the layout's own context. They are plain ints, which is
        // why unbind() leaves c1 and c2 untouched.
        Context context = source.getContext();
        target.c1 = ContextCompat.getColor(context, R.color.c_f3f3f3);
        target.c2 = ContextCompat.getColor(context, R.color.common_title_color);
    }

    @Override
    public void unbind() {
        CourseCardActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else so the null check above fails on any later call.
        this.target = null;

        target.pager = null;
        target.rootView = null;
        target.srl = null;
        target.mPuppet = null;
        target.btnFav2 = null;
        target.ivFav = null;
        target.tvFav = null;
        target.btnTurn = null;
        target.tvTurn = null;
        target.btnHide = null;
        target.tvHide = null;
        target.tvTop = null;
        target.tvLoadRight = null;
        target.tvLoadLeft = null;
        target.rpb = null;
        target.progressBar = null;
        target.tvNoFav = null;
        target.gv = null;

        // Removing the listeners stops the views from holding the anonymous classes, which capture
        // the activity, after unbinding.
        viewFav.setOnClickListener(null);
        viewFav = null;
        viewTurn.setOnClickListener(null);
        viewTurn = null;
        viewHide.setOnClickListener(null);
        viewHide = null;
        viewReturn.setOnClickListener(null);
        viewReturn = null;
    }
}
