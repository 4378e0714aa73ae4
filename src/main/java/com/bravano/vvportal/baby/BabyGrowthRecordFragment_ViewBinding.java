/*
 * The constructor looks up each required view by id and casts it into the matching fragment field,
 * failing with the quoted field name if one is missing. It also wires the add button to onAddClick
 * through a debouncing listener. unbind nulls those fields and removes the listener, and a second
 * unbind call throws.
 */
package com.bravano.vvportal.baby;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

/**
 * Binds BabyGrowthRecordFragment's views and its add button; unbind clears them.
 */
public class BabyGrowthRecordFragment_ViewBinding implements Unbinder {
    private BabyGrowthRecordFragment target;

    /**
     * Kept so that unbind can remove the click listener.
     */
    private View viewAdd;

    public BabyGrowthRecordFragment_ViewBinding(final BabyGrowthRecordFragment target, View source) {
        this.target = target;

        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_baby_gr, "field 'pft'", PopupFragmentTitle.class);
        target.rvRecords = Utils.findRequiredViewAsType(source, R.id.rv_baby_gr, "field 'rvRecords'", RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_baby_gr_empty, "field 'tvEmpty'", TextView.class);
        target.etHeight = Utils.findRequiredViewAsType(source, R.id.et_baby_gr_height, "field 'etHeight'", EditText.class);
        target.etWeight = Utils.findRequiredViewAsType(source, R.id.et_baby_gr_weight, "field 'etWeight'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.btn_baby_gr_add, "method 'onAddClick'");
        viewAdd = view;
        // ButterKnife's debouncing listener ignores a click that follows right after another, so
        // one quick double tap adds one record.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddClick();
            }
        });
    }

    @Override
    public void unbind() {
        BabyGrowthRecordFragment target = this.target;
        // target is cleared on the first unbind, so any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pft = null;
        target.rvRecords = null;
        target.tvEmpty = null;
        target.etHeight = null;
        target.etWeight = null;

        viewAdd.setOnClickListener(null);
        viewAdd = null;
    }
}
