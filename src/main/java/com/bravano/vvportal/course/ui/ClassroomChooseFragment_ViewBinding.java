/*
 * Connects the classroom dialog to its inflated layout. It assigns the list view to the fragment's
 * rv field and wires the dismiss and choose buttons to onDismissClick and onChooseClick through
 * DebouncingOnClickListener. The two button views are kept so that unbind can detach their
 * listeners. unbind also nulls rv and target, so a second call throws.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class ClassroomChooseFragment_ViewBinding implements Unbinder {
    private ClassroomChooseFragment target;

    private View viewDismiss;
    private View viewChoose;

    public ClassroomChooseFragment_ViewBinding(final ClassroomChooseFragment target, View source) {
        this.target = target;

        // If the id is missing from the layout or the view has the wrong type, the lookup fails
        // with the quoted description.
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_classroom_choose, "field 'rv'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_classroom_dismiss, "method 'onDismissClick'");
        viewDismiss = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDismissClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_classroom_choose_action, "method 'onChooseClick'");
        viewChoose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChooseClick();
            }
        });
    }

    @Override
    public void unbind() {
        ClassroomChooseFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, so any later call takes the exception path above.
        this.target = null;
        target.rv = null;
        viewDismiss.setOnClickListener(null);
        viewDismiss = null;
        viewChoose.setOnClickListener(null);
        viewChoose = null;
    }
}
