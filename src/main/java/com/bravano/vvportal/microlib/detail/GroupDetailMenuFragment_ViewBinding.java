/*
 * Wires the menu fragment's back and home buttons to its onBackClick and onHomeClick methods. It
 * keeps both views so that unbind can detach their listeners and drop the fragment reference.
 */
package com.bravano.vvportal.microlib.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class GroupDetailMenuFragment_ViewBinding implements Unbinder {
    private GroupDetailMenuFragment target;

    private View backView;
    private View homeView;

    public GroupDetailMenuFragment_ViewBinding(final GroupDetailMenuFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the layout lacks this id and names the method in its
        // message; the debounced listener drops a tap that comes before the previous click has
        // reset it.
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_group_menu_back, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_group_menu_home, "method 'onHomeClick'");
        homeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHomeClick();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is nulled on the first call, so any later unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        backView.setOnClickListener(null);
        backView = null;
        homeView.setOnClickListener(null);
        homeView = null;
    }
}
