/*
 * Does at construction what the ButterKnife annotations on BannerCourseItemHolder ask for. Each
 * annotated field is found in the source view by id, and the row root gets a debouncing click
 * listener that calls onItemCourseClick. unbind reverses this by nulling the fields and detaching
 * the listener, and it may run only once.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.adGD2A2.R;

public class BannerCourseItemHolder_ViewBinding implements Unbinder {
    private BannerCourseItemHolder target;

    /**
     * Kept so unbind can remove the click listener set below.
     */
    private View rootItemView;

    public BannerCourseItemHolder_ViewBinding(final BannerCourseItemHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.ivCoverVip = Utils.findRequiredViewAsType(source, R.id.iv_course_item_vip, "field 'ivCoverVip'", NetworkImageView.class);
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_item_course, "field 'ivCover'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_course_name, "field 'tvName'", TextView.class);
        target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_item_course_author, "field 'tvAuthor'", TextView.class);
        target.tvCurPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_course_cur_price, "field 'tvCurPrice'", TextView.class);
        target.tvOriPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_course_ori_price, "field 'tvOriPrice'", TextView.class);
        target.bl = Utils.findRequiredView(source, R.id.bl_course_item, "field 'bl'");
        view = Utils.findRequiredView(source, R.id.root_item_course, "method 'onItemCourseClick'");
        rootItemView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has finished
        // handling the current one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemCourseClick();
            }
        });
    }

    @Override
    public void unbind() {
        BannerCourseItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a repeated unbind fail at the check above.
        this.target = null;

        target.ivCoverVip = null;
        target.ivCover = null;
        target.tvName = null;
        target.tvAuthor = null;
        target.tvCurPrice = null;
        target.tvOriPrice = null;
        target.bl = null;

        rootItemView.setOnClickListener(null);
        rootItemView = null;
    }
}
