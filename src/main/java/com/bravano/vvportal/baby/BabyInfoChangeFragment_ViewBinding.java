/*
 * The constructor finds each required view by id and casts it into the fragment's field, failing
 * with the field's name if one is missing. The edit button calls onEditClick through a debouncing
 * listener, so a quick double tap opens the form once. unbind nulls the fields and removes the
 * listener, and calling it a second time throws.
 */
package com.bravano.vvportal.baby;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.baby.view.BabyStateView;
import com.bravano.vvportal.customview.PopupFragmentTitle;

/**
 * Binds BabyInfoChangeFragment's views and its edit button; unbind clears them.
 */
public class BabyInfoChangeFragment_ViewBinding implements Unbinder {
    private BabyInfoChangeFragment target;

    /**
     * Kept only so that unbind can detach the click listener.
     */
    private View viewEdit;

    public BabyInfoChangeFragment_ViewBinding(final BabyInfoChangeFragment target, View source) {
        this.target = target;

        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_baby_info, "field 'pft'", PopupFragmentTitle.class);
        target.bsvState = Utils.findRequiredViewAsType(source, R.id.bsv_baby_info, "field 'bsvState'", BabyStateView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_baby_info_nickname, "field 'tvNickname'", TextView.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_baby_info_sex, "field 'tvSex'", TextView.class);
        target.tvDateLabel = Utils.findRequiredViewAsType(source, R.id.tv_baby_info_date_label, "field 'tvDateLabel'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_baby_info_date, "field 'tvDate'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.btn_baby_info_edit, "method 'onEditClick'");
        viewEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditClick();
            }
        });
    }

    @Override
    public void unbind() {
        BabyInfoChangeFragment target = this.target;
        // target is null after the first unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind call fails fast.
        this.target = null;

        target.pft = null;
        target.bsvState = null;
        target.tvNickname = null;
        target.tvSex = null;
        target.tvDateLabel = null;
        target.tvDate = null;

        viewEdit.setOnClickListener(null);
        viewEdit = null;
    }
}
