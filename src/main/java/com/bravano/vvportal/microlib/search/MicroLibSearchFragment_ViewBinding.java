/*
 * Binds MicroLibSearchFragment's views. The constructor gives the return and submit buttons
 * debounced click listeners that call onReturnClick and onSubmitClick, then looks up the search
 * field, label and list into the fragment's fields. unbind nulls those fields, detaches both
 * listeners and throws if called a second time, so it pairs once with the constructor, as the
 * fragment's onDestroyView does.
 */
package com.bravano.vvportal.microlib.search;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class MicroLibSearchFragment_ViewBinding implements Unbinder {
    private MicroLibSearchFragment target;

    private View returnView;
    private View submitView;

    public MicroLibSearchFragment_ViewBinding(final MicroLibSearchFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the view is absent, so the layout must contain both buttons
        // and all three bound views.
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_search_return, "method 'onReturnClick'");
        returnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReturnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_search_submit, "method 'onSubmitClick'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitClick();
            }
        });
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_micro_lib_search, "field 'etSearch'", EditText.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_micro_lib_search_label, "field 'tvLabel'", TextView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_micro_lib_search, "field 'rv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MicroLibSearchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearch = null;
        target.tvLabel = null;
        target.rv = null;

        // Listeners are removed because they capture the fragment through the final target
        // parameter.
        returnView.setOnClickListener(null);
        returnView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
