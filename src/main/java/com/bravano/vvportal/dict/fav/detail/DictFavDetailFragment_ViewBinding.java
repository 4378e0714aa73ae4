/*
 * Wires the pager and touch view fields of DictFavDetailFragment, and its return and title click
 * handlers, to views in the inflated layout. The two clickable views are kept in fields so that
 * unbind can remove their listeners and drop every reference it set.
 */
package com.bravano.vvportal.dict.fav.detail;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.widget.TouchView;

public class DictFavDetailFragment_ViewBinding implements Unbinder {
    private DictFavDetailFragment target;

    private View returnButton;
    private View titleView;

    public DictFavDetailFragment_ViewBinding(final DictFavDetailFragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing, and the typed lookups also throw on a view of
        // the wrong type.
        target.vp2 = Utils.findRequiredViewAsType(source, R.id.vp2_fav_detail, "field 'vp2'", ViewPager2.class);
        target.touchView = Utils.findRequiredViewAsType(source, R.id.touch_view, "field 'touchView'", TouchView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.btn_dict_fav_return, "method 'onReturnClick'");
        returnButton = view;
        // DebouncingOnClickListener ignores further clicks that arrive before the previous click's
        // frame has passed, so a quick double tap calls onReturnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReturnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dict_fav_title, "method 'onTitleClick'");
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTitleClick();
            }
        });
    }

    @Override
    public void unbind() {
        DictFavDetailFragment target = this.target;
        // Calling unbind twice throws, since the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vp2 = null;
        target.touchView = null;

        returnButton.setOnClickListener(null);
        returnButton = null;
        titleView.setOnClickListener(null);
        titleView = null;
    }
}
