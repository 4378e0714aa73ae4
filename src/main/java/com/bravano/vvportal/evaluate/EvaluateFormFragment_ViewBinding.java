/*
 * Connects EvaluateFormFragment to its inflated layout: the constructor looks up each required
 * view, assigns the fragment's fields and attaches debounced click listeners that call the
 * fragment's handlers, and unbind undoes all of it. The fragment creates this through
 * ButterKnife.bind in onCreateView and calls unbind in onDestroyView, so each instance covers one
 * view lifetime.
 */
package com.bravano.vvportal.evaluate;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class EvaluateFormFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private EvaluateFormFragment target;

    /**
     * Views kept only so unbind can remove their click listeners.
     */
    private View star1View;
    private View star2View;
    private View star3View;
    private View star4View;
    private View star5View;
    private View groupView;
    private View cancelView;
    private View commitView;

    public EvaluateFormFragment_ViewBinding(final EvaluateFormFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the layout or the view has the wrong type;
        // the quoted text names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_form_title, "field 'tvTitle'", TextView.class);
        target.tvLabel1 = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_form_label1, "field 'tvLabel1'", TextView.class);
        target.tvLabel2 = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_form_label2, "field 'tvLabel2'", TextView.class);
        target.et = Utils.findRequiredViewAsType(source, R.id.et_evaluate_form, "field 'et'", EditText.class);

        View view;
        // The star view is looked up once and serves both the field and the click handler named in
        // the message.
        view = Utils.findRequiredView(source, R.id.iv_star1, "field 'iv1' and method 'setStar1'");
        target.iv1 = Utils.castView(view, R.id.iv_star1, "field 'iv1'", ImageView.class);
        star1View = view;
        // DebouncingOnClickListener ignores clicks on any such listener until a re-enable message
        // posted by the last accepted click has run on the main thread, so quick repeat taps call
        // the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setStar1();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_star2, "field 'iv2' and method 'setStar2'");
        target.iv2 = Utils.castView(view, R.id.iv_star2, "field 'iv2'", ImageView.class);
        star2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setStar2();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_star3, "field 'iv3' and method 'setStar3'");
        target.iv3 = Utils.castView(view, R.id.iv_star3, "field 'iv3'", ImageView.class);
        star3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setStar3();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_star4, "field 'iv4' and method 'setStar4'");
        target.iv4 = Utils.castView(view, R.id.iv_star4, "field 'iv4'", ImageView.class);
        star4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setStar4();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_star5, "field 'iv5' and method 'setStar5'");
        target.iv5 = Utils.castView(view, R.id.iv_star5, "field 'iv5'", ImageView.class);
        star5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setStar5();
            }
        });

        // The group is only wired to onClickBG; no field is assigned for it.
        view = Utils.findRequiredView(source, R.id.group_evaluate_form, "method 'onClickBG'");
        groupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBG();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_evaluate_form_cancel, "method 'onCancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancel();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_evaluate_form_commit, "method 'onCommit'");
        commitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCommit();
            }
        });

    }

    /**
     * target is cleared first, so any later unbind throws IllegalStateException instead of
     * touching released views.
     */
    @Override
    public void unbind() {
        EvaluateFormFragment evaluateFormFragment = target;
        if (evaluateFormFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Nulling the fields stops the fragment from holding the destroyed view hierarchy.
        evaluateFormFragment.tvTitle = null;
        evaluateFormFragment.tvLabel1 = null;
        evaluateFormFragment.tvLabel2 = null;
        evaluateFormFragment.et = null;
        evaluateFormFragment.iv1 = null;
        evaluateFormFragment.iv2 = null;
        evaluateFormFragment.iv3 = null;
        evaluateFormFragment.iv4 = null;
        evaluateFormFragment.iv5 = null;
        // Removing the listeners drops the views' links to the anonymous listeners, which capture
        // the fragment.
        star1View.setOnClickListener(null);
        star1View = null;

        star2View.setOnClickListener(null);
        star2View = null;

        star3View.setOnClickListener(null);
        star3View = null;

        star4View.setOnClickListener(null);
        star4View = null;

        star5View.setOnClickListener(null);
        star5View = null;

        groupView.setOnClickListener(null);
        groupView = null;

        cancelView.setOnClickListener(null);
        cancelView = null;

        commitView.setOnClickListener(null);
        commitView = null;
    }
}
