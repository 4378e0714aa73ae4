/*
 * Binds the micro library page fragment's views. The constructor looks up the category list into
 * the fragment's rvCate field and wires the search text as a debounced click that calls
 * onSearchClick. unbind undoes both and can run only once.
 */
package com.bravano.vvportal.microlib.page;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class MicroLibPageFragment_ViewBinding implements Unbinder {
    private MicroLibPageFragment target;

    private View searchView;

    public MicroLibPageFragment_ViewBinding(final MicroLibPageFragment target, View source) {
        this.target = target;

        target.rvCate = Utils.findRequiredViewAsType(source, R.id.rv_micro_lib_page_cate, "field 'rvCate'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_micro_lib_page_search, "method 'onSearchClick'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchClick();
            }
        });
    }

    @Override
    public void unbind() {
        MicroLibPageFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding must be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvCate = null;

        // The listener is removed because the anonymous class captures the fragment through the
        // final target parameter and would keep it reachable from the view.
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
