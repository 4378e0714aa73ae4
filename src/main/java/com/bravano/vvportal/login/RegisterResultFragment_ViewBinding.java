/*
 * Connects RegisterResultFragment's annotated fields to views in its layout. The constructor looks
 * up each id under the inflated root, casts it where a type is declared and hooks the result
 * button to onBtnClick, and unbind reverses all of this. ButterKnife.bind finds this class from
 * the target's class name, and the fragment keeps the returned Unbinder to call in onDestroyView.
 */
package com.bravano.vvportal.login;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

public class RegisterResultFragment_ViewBinding implements Unbinder {
    private RegisterResultFragment target;

    private View clickedView;

    public RegisterResultFragment_ViewBinding(final com.bravano.vvportal.login.RegisterResultFragment target, View source) {
        this.target = target;

        View view;
        // The button is looked up once and used both as the btnResult field and as the click
        // source. findRequiredView throws if the id is missing, and the quoted field and method
        // names go into the message.
        view = Utils.findRequiredView(source, R.id.btn_register_result, "field 'btnResult' and method 'onBtnClick'");
        target.btnResult = Utils.castView(view, R.id.btn_register_result, "field 'btnResult'", TextView.class);
        clickedView = view;
        // DebouncingOnClickListener filters clicks that arrive in quick succession, so one tap
        // leads to one onBtnClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBtnClick();
            }
        });
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_register_result, "field 'tvResult'", TextView.class);
        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_register_result, "field 'pft'", PopupFragmentTitle.class);
        target.containerLogin = Utils.findRequiredViewAsType(source, R.id.container_login_register_result, "field 'containerLogin'", ConstraintLayout.class);
        // groupContent is kept as a plain View because it is only handed to
        // BookViewHelper.adjustContentLayout.
        target.groupContent = Utils.findRequiredView(source, R.id.group_register_result_content, "field 'groupContent'");
    }

    @Override
    public void unbind() {
        RegisterResultFragment target = this.target;
        // A second unbind throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnResult = null;
        target.tvResult = null;
        target.pft = null;
        target.containerLogin = null;
        target.groupContent = null;

        // Removing the listener means the button no longer holds the anonymous listener, and
        // through it the fragment.
        clickedView.setOnClickListener(null);
        clickedView = null;
    }
}
