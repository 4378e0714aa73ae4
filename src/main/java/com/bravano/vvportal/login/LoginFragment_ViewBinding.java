/*
 * Wires a LoginFragment to the views under a source view. The constructor looks up each required
 * view by id, casts it and stores it in a fragment field. For eight of those views it also
 * installs a debouncing click listener that calls the fragment's matching handler. Two colours and
 * an integer are read from resources into the fragment. The eight clickable views are also kept
 * here, because unbind nulls the fragment's fields before it detaches their listeners; a second
 * unbind throws IllegalStateException.
 */
package com.bravano.vvportal.login;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

/**
 * Binds LoginFragment's views, click handlers and resources; unbind clears the views and listeners.
 */
public class LoginFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value means the binding is already cleared, and any further
     * unbind throws.
     */
    private LoginFragment target;

    /**
     * The eight clickable views, kept here so unbind can still reach them after the fragment's
     * fields are nulled.
     */
    private View viewRegister;
    private View viewSkip;
    private View viewAgreement;
    private View viewPrivacy;
    private View viewForgetPwd;
    private View viewLogin;
    private View viewQQ;
    private View viewWX;

    /**
     * target is final so the anonymous listeners below can capture it; each lookup fails with an
     * exception if source lacks the id or the view has another type.
     */
    public LoginFragment_ViewBinding(final LoginFragment target, View source) {
        this.target = target;

        // Reused for each clickable view: it holds the found view while that view is cast into the
        // field, stored for unbind and given its listener.
        View view;
        // The quoted text names the field and appears only in the exception message when the
        // lookup fails.
        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_popup_title, "field 'pft'", PopupFragmentTitle.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.container_login, "field 'rootView'", ConstraintLayout.class);
        target.containerLogin = Utils.findRequiredViewAsType(source, R.id.container_login_state, "field 'containerLogin'", ConstraintLayout.class);
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_login_logo, "field 'ivLogo'", ImageView.class);
        target.etAccount = Utils.findRequiredViewAsType(source, R.id.let_login_account, "field 'etAccount'", EditText.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.let_login_pwd, "field 'etPwd'", EditText.class);
        // findRequiredView returns an untyped View; castView then checks it and casts it to
        // TextView for the field.
        view = Utils.findRequiredView(source, R.id.btn_register_pft, "field 'btnRegister' and method 'onRegisterClick'");
        target.btnRegister = Utils.castView(view, R.id.btn_register_pft, "field 'btnRegister'", TextView.class);
        viewRegister = view;
        // doClick calls the fragment's handler; the debouncing base class drops repeat clicks that
        // come in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRegisterClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_skip_pft, "field 'btnSkip' and method 'onSkipClick'");
        target.btnSkip = Utils.castView(view, R.id.btn_skip_pft, "field 'btnSkip'", TextView.class);
        viewSkip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkipClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_phone_login_agreement, "field 'tvUserAgreement' and method 'onAgreementClick'");
        target.tvUserAgreement = Utils.castView(view, R.id.tv_phone_login_agreement, "field 'tvUserAgreement'", TextView.class);
        viewAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAgreementClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_phone_login_privacy, "field 'tvUserPrivacy' and method 'onPrivacyClick'");
        target.tvUserPrivacy = Utils.castView(view, R.id.tv_phone_login_privacy, "field 'tvUserPrivacy'", TextView.class);
        viewPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrivacyClick();
            }
        });
        // groupContent is stored as a plain View, so no cast is made; progressView and groupChild
        // below are handled the same way.
        target.groupContent = Utils.findRequiredView(source, R.id.group_login_content, "field 'groupContent'");
        target.cgAlert = Utils.findRequiredViewAsType(source, R.id.cg_alert, "field 'cgAlert'", Group.class);
        target.tvAlert = Utils.findRequiredViewAsType(source, R.id.tv_alert, "field 'tvAlert'", TextView.class);
        target.groupThird = Utils.findRequiredViewAsType(source, R.id.cl_thirdLogin, "field 'groupThird'", ConstraintLayout.class);
        target.labelThird = Utils.findRequiredViewAsType(source, R.id.tv_third_login, "field 'labelThird'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_login_forget_pwd, "field 'btnForgetPwd' and method 'onForgetPwdClick'");
        target.btnForgetPwd = Utils.castView(view, R.id.btn_login_forget_pwd, "field 'btnForgetPwd'", TextView.class);
        viewForgetPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onForgetPwdClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onLoginClick'");
        target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", TextView.class);
        viewLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login_qq, "field 'btnQQ' and method 'onQQClick'");
        target.btnQQ = Utils.castView(view, R.id.btn_login_qq, "field 'btnQQ'", ImageView.class);
        viewQQ = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onQQClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login_weixin, "field 'btnWX' and method 'onWXClick'");
        target.btnWX = Utils.castView(view, R.id.btn_login_weixin, "field 'btnWX'", ImageView.class);
        viewWX = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWXClick();
            }
        });
        target.progressView = Utils.findRequiredView(source, R.id.view_xml_login_transaction, "field 'progressView'");
        target.groupChild = Utils.findRequiredView(source, R.id.group_content, "field 'groupChild'");

        // Resources come from the source view's context, so the values follow that context's
        // configuration.
        Context context = source.getContext();
        Resources res = context.getResources();
        // ContextCompat.getColor resolves the colour on platform levels both with and without
        // Context.getColor(int).
        target.babyColor = ContextCompat.getColor(context, R.color.color_baby_mode_page_btn);
        target.defColor = ContextCompat.getColor(context, R.color.common_title_color);
        // alertLastTime takes the integer resource as it is; no unit conversion happens here.
        target.alertLastTime = res.getInteger(R.integer.input_alert_last_time);
    }

    /**
     * Reads and clears target first, so a second call sees null and throws before touching
     * anything.
     */
    @Override
    public void unbind() {
        LoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the fragment's references into the view tree.
        target.pft = null;
        target.rootView = null;
        target.containerLogin = null;
        target.ivLogo = null;
        target.etAccount = null;
        target.etPwd = null;
        target.btnRegister = null;
        target.btnSkip = null;
        target.tvUserAgreement = null;
        target.tvUserPrivacy = null;
        target.groupContent = null;
        target.cgAlert = null;
        target.tvAlert = null;
        target.groupThird = null;
        target.labelThird = null;
        target.btnForgetPwd = null;
        target.btnLogin = null;
        target.btnQQ = null;
        target.btnWX = null;
        target.progressView = null;
        target.groupChild = null;

        // Each listener captures the fragment, so clearing it breaks the link from the view back
        // to the fragment; the stored references are dropped afterwards.
        viewRegister.setOnClickListener(null);
        viewRegister = null;
        viewSkip.setOnClickListener(null);
        viewSkip = null;
        viewAgreement.setOnClickListener(null);
        viewAgreement = null;
        viewPrivacy.setOnClickListener(null);
        viewPrivacy = null;
        viewForgetPwd.setOnClickListener(null);
        viewForgetPwd = null;
        viewLogin.setOnClickListener(null);
        viewLogin = null;
        viewQQ.setOnClickListener(null);
        viewQQ = null;
        viewWX.setOnClickListener(null);
        viewWX = null;
    }
}
