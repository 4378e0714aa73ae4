/*
 * Connects the record page's views to CourseCardRecordFragment and wires its three click handlers.
 * Each view is found by id, with a check that throws and names the field if the layout lacks it or
 * holds the wrong type. The continue button, the restart button and the background are each looked
 * up twice, once for the field and once for the listener; both lookups resolve to the same view.
 * unbind nulls every field and removes the listeners, and must run only once.
 */
package com.bravano.vvportal.course.ui.card;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class CourseCardRecordFragment_ViewBinding implements Unbinder {
    private CourseCardRecordFragment target;
    private View viewOnContinueClick;
    private View viewOnRestartClick;
    private View viewOnRealBgClick;

    public CourseCardRecordFragment_ViewBinding(final CourseCardRecordFragment target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // Cast to TextColorStateRL; a view of any other type in the layout throws here at bind
        // time.
        target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btn_one_line_continue, "field 'btnContinue'", TextColorStateRL.class);
        target.tvContinue = Utils.findRequiredViewAsType(source, R.id.tv_one_line_continue, "field 'tvContinue'", TextView.class);
        target.btnRestart = Utils.findRequiredViewAsType(source, R.id.btn_one_line_restart, "field 'btnRestart'", TextColorStateRL.class);
        target.tvRestart = Utils.findRequiredViewAsType(source, R.id.tv_one_line_restart, "field 'tvRestart'", TextView.class);
        target.realBg = Utils.findRequiredView(source, R.id.rl_real_bg, "field 'realBg'");
        // Looked up again for the listener, so the binding keeps its own reference and unbind can
        // still detach it after btnContinue is nulled.
        viewOnContinueClick = Utils.findRequiredView(source, R.id.btn_one_line_continue, "method 'onContinueClick'");
        viewOnContinueClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContinueClick();
            }
        });
        viewOnRestartClick = Utils.findRequiredView(source, R.id.btn_one_line_restart, "method 'onRestartClick'");
        viewOnRestartClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRestartClick();
            }
        });
        // The background itself takes clicks, so a tap outside the two buttons reaches
        // onRealBgClick.
        viewOnRealBgClick = Utils.findRequiredView(source, R.id.rl_real_bg, "method 'onRealBgClick'");
        viewOnRealBgClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRealBgClick();
            }
        });
    }

    @Override
    public void unbind() {
        CourseCardRecordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.btnContinue = null;
        target.tvContinue = null;
        target.btnRestart = null;
        target.tvRestart = null;
        target.realBg = null;
        // The listeners are removed so the views no longer call into a fragment that has been torn
        // down.
        viewOnContinueClick.setOnClickListener(null);
        viewOnContinueClick = null;
        viewOnRestartClick.setOnClickListener(null);
        viewOnRestartClick = null;
        viewOnRealBgClick.setOnClickListener(null);
        viewOnRealBgClick = null;
    }
}
