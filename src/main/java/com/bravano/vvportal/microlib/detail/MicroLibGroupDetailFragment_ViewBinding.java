/*
 * Connects the group page's return, menu and search buttons to the fragment's click methods and
 * assigns its title, list and menu-container fields from the inflated layout. unbind reverses
 * both: it nulls the three fields, detaches the three listeners and drops the fragment.
 */
package com.bravano.vvportal.microlib.detail;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class MicroLibGroupDetailFragment_ViewBinding implements Unbinder {
    private MicroLibGroupDetailFragment target;

    private View returnView;
    private View menuView;
    private View searchView;

    public MicroLibGroupDetailFragment_ViewBinding(final MicroLibGroupDetailFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_group_return, "method 'onReturnClick'");
        returnView = view;
        // Each button gets a debounced listener, so a tap arriving before the previous click has
        // reset is ignored; findRequiredView throws when the id is absent.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReturnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_group_menu, "method 'onMenuClick'");
        menuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_group_search, "method 'onSearchClick'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchClick();
            }
        });
        // findRequiredViewAsType also checks the view's class and throws when it is not the
        // declared TextView or RecyclerView.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_micro_lib_group_title, "field 'tvTitle'", TextView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_micro_lib_group, "field 'rv'", RecyclerView.class);
        target.containerMenu = Utils.findRequiredView(source, R.id.container_micro_lib_group_menu, "field 'containerMenu'");
    }

    @Override
    public void unbind() {
        // The target is copied to a local before this.target is cleared, so a second unbind fails
        // at the check while this call can still null the fragment's fields.
        MicroLibGroupDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.rv = null;
        target.containerMenu = null;

        returnView.setOnClickListener(null);
        returnView = null;
        menuView.setOnClickListener(null);
        menuView = null;
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
