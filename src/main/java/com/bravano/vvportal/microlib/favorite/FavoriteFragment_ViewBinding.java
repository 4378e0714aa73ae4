/*
 * Binds the favourites page's title and list fields and routes the return button to onReturnClick;
 * unbind nulls both fields, detaches the listener and drops the fragment.
 */
package com.bravano.vvportal.microlib.favorite;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class FavoriteFragment_ViewBinding implements Unbinder {
    private FavoriteFragment target;

    private View returnView;

    public FavoriteFragment_ViewBinding(final FavoriteFragment target, View source) {
        this.target = target;

        View view;
        // Throws when the layout has no return button; the debounced listener drops a tap that
        // comes before the previous click has reset.
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_list_return, "method 'onReturnClick'");
        returnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReturnClick();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_micro_lib_list_title, "field 'tvTitle'", TextView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_micro_lib_list, "field 'rv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FavoriteFragment target = this.target;
        // The first unbind cleared the target, so a second one fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.rv = null;

        returnView.setOnClickListener(null);
        returnView = null;
    }
}
