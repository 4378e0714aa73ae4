/*
 * Connects MicroLibCateFragment to its inflated layout. The constructor finds each required view,
 * fills the fragment's tvTitle, btnAction and rv fields, and routes the return, title and action
 * clicks to its handlers. unbind undoes all of it, and can run only once.
 */
package com.bravano.vvportal.microlib.cate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class MicroLibCateFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which is how a second unbind is detected.
     */
    private MicroLibCateFragment target;

    /**
     * Clickable views are kept so unbind can remove their listeners.
     */
    private View returnView;
    private View titleView;
    private View actionView;

    public MicroLibCateFragment_ViewBinding(final MicroLibCateFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout; the text names the
        // member in that error.
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_list_return, "method 'onReturnClick'");
        returnView = view;
        // Debounced, so a quick second tap does not post the same event twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReturnClick();
            }
        });
        // The title is both a bound field and a click target, so one lookup serves both.
        view = Utils.findRequiredView(source, R.id.tv_micro_lib_list_title, "field 'tvTitle' and method 'onTitleClick'");
        target.tvTitle = Utils.castView(view, R.id.tv_micro_lib_list_title, "field 'tvTitle'", TextView.class);
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTitleClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_list_action, "field 'btnAction' and method 'onGroupClick'");
        target.btnAction = Utils.castView(view, R.id.btn_micro_lib_list_action, "field 'btnAction'", ImageView.class);
        actionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGroupClick();
            }
        });
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_micro_lib_list, "field 'rv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MicroLibCateFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.btnAction = null;
        target.rv = null;

        // Removing the listeners leaves the views with no reference back to the fragment.
        returnView.setOnClickListener(null);
        returnView = null;
        titleView.setOnClickListener(null);
        titleView = null;
        actionView.setOnClickListener(null);
        actionView = null;
    }
}
