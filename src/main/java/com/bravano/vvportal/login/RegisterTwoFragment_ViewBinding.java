/*
 * Connects RegisterTwoFragment's annotated fields to its layout and resources. The constructor
 * finds each id under the inflated root, casts it to the declared type, attaches onBtnActionClick
 * to the submit button and reads alertDismissTime from an integer resource. unbind sets every view
 * field back to null and detaches the click listener. The fragment calls unbind from onDestroyView
 * after it has stopped its handler and EventBus delivery, so nothing reads these fields once they
 * are null.
 */
package com.bravano.vvportal.login;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

public class RegisterTwoFragment_ViewBinding implements Unbinder {
    private RegisterTwoFragment target;

    private View clickedView;

    public RegisterTwoFragment_ViewBinding(final com.bravano.vvportal.login.RegisterTwoFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if an id is missing from the layout or holds another
        // class, and the quoted field name goes into the message.
        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_register_two, "field 'pft'", PopupFragmentTitle.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_register_password, "field 'etPwd'", EditText.class);
        target.etPwdRepeat = Utils.findRequiredViewAsType(source, R.id.et_register_password_repeat, "field 'etPwdRepeat'", EditText.class);
        target.tvAlert = Utils.findRequiredViewAsType(source, R.id.tv_register_two_code_alert, "field 'tvAlert'", TextView.class);
        target.cgAlert = Utils.findRequiredViewAsType(source, R.id.cg_register_two_code_alert, "field 'cgAlert'", Group.class);
        // The submit button is fetched once, stored as btnRegisterTwo and kept as clickedView so
        // unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.btn_register_register_two, "field 'btnRegisterTwo' and method 'onBtnActionClick'");
        target.btnRegisterTwo = Utils.castView(view, R.id.btn_register_register_two, "field 'btnRegisterTwo'", TextView.class);
        clickedView = view;
        // The debouncing listener drops clicks that come in quick succession, so one tap gives one
        // onBtnActionClick and one submission attempt.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBtnActionClick();
            }
        });
        target.groupContent = Utils.findRequiredView(source, R.id.group_register_two_content, "field 'groupContent'");
        target.containerLogin = Utils.findRequiredViewAsType(source, R.id.container_login_register_two, "field 'containerLogin'", ConstraintLayout.class);
        // group_pro is the overlay that showProgress and hideProgress toggle, and onCreateView
        // makes it consume touches.
        target.progressView = Utils.findRequiredView(source, R.id.group_pro, "field 'progressView'");

        Context context = source.getContext();
        Resources res = context.getResources();
        // Read once per bind from the root view's Context, so the value comes from the resources
        // of the current configuration.
        target.alertDismissTime = res.getInteger(R.integer.alert_dismiss_time);
    }

    @Override
    public void unbind() {
        RegisterTwoFragment target = this.target;
        // A second unbind throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pft = null;
        target.etPwd = null;
        target.etPwdRepeat = null;
        target.tvAlert = null;
        target.cgAlert = null;
        target.btnRegisterTwo = null;
        target.groupContent = null;
        target.containerLogin = null;
        // alertDismissTime is a primitive int, so unbind leaves it as it is.
        target.progressView = null;

        // Removing the listener means the button no longer holds the anonymous listener, and
        // through it the fragment.
        clickedView.setOnClickListener(null);
        clickedView = null;
    }
}
