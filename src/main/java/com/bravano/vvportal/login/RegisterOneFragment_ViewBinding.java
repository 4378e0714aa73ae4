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
 * Binds RegisterOneFragment's views, click handlers and resources from the inflated layout; unbind
 * reverses the view and listener part.
 */
public class RegisterOneFragment_ViewBinding implements Unbinder {
  private RegisterOneFragment target;

  private View viewGetCode;
  private View viewRegister;
  private View viewAgreement;
  private View viewPrivacy;
  private View viewCheckAgreement;
  private View viewSkipBindPhone;

  public RegisterOneFragment_ViewBinding(final RegisterOneFragment target, View source) {
    // Holding target lets unbind clear its fields; a null target marks the binding as already
    // cleared.
    this.target = target;

    View view;
    target.pft = Utils.findRequiredViewAsType(source, R.id.pft_register_one, "field 'pft'", PopupFragmentTitle.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_register_account, "field 'etAccount'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_register_code, "field 'etCode'", EditText.class);
    target.cgAccountAlert = Utils.findRequiredViewAsType(source, R.id.cg_register_one_account_alert, "field 'cgAccountAlert'", Group.class);
    target.cgCodeAlert = Utils.findRequiredViewAsType(source, R.id.cg_register_one_code_alert, "field 'cgCodeAlert'", Group.class);
    target.tvAccountAlert = Utils.findRequiredViewAsType(source, R.id.tv_register_one_account_alert, "field 'tvAccountAlert'", TextView.class);
    target.tvCodeAlert = Utils.findRequiredViewAsType(source, R.id.tv_register_one_code_alert, "field 'tvCodeAlert'", TextView.class);
    // Views that carry a click method are kept in fields so unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.tv_register_get_code, "field 'btnGetCode' and method 'onGetCodeClick'");
    target.btnGetCode = Utils.castView(view, R.id.tv_register_get_code, "field 'btnGetCode'", TextView.class);
    viewGetCode = view;
    // Each listener captures target, so the view holds a reference to the fragment until unbind
    // clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register_register, "field 'btnRegisterOne' and method 'onRegisterClick'");
    target.btnRegisterOne = Utils.castView(view, R.id.btn_register_register, "field 'btnRegisterOne'", TextView.class);
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register_user_agreement, "field 'tvAgreement' and method 'onAgreementClick'");
    target.tvAgreement = Utils.castView(view, R.id.tv_register_user_agreement, "field 'tvAgreement'", TextView.class);
    viewAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgreementClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register_user_privacy, "field 'tvPrivacy' and method 'onPrivacyClick'");
    target.tvPrivacy = Utils.castView(view, R.id.tv_register_user_privacy, "field 'tvPrivacy'", TextView.class);
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_register_agreement, "field 'ivAgreement' and method 'onCheckAgreementClick'");
    target.ivAgreement = Utils.castView(view, R.id.iv_register_agreement, "field 'ivAgreement'", ImageView.class);
    viewCheckAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckAgreementClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register_skip_bind_phone, "field 'btnSkipBindPhone' and method 'onSkipBindPhone'");
    target.btnSkipBindPhone = Utils.castView(view, R.id.btn_register_skip_bind_phone, "field 'btnSkipBindPhone'", TextView.class);
    viewSkipBindPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkipBindPhone();
      }
    });
    target.containerLogin = Utils.findRequiredViewAsType(source, R.id.container_login_register_one, "field 'containerLogin'", ConstraintLayout.class);
    target.groupContent = Utils.findRequiredView(source, R.id.group_register_one_content, "field 'groupContent'");
    target.groupAgreement = Utils.findRequiredViewAsType(source, R.id.group_register_agreement, "field 'groupAgreement'", Group.class);

    // Colours, the dismiss time and the label suffix are resolved once from the source view's
    // context. Unbind leaves these fields as they are.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.disableColor = ContextCompat.getColor(context, R.color.c_bcbcbc);
    target.babyColor = ContextCompat.getColor(context, R.color.baby_color);
    target.defColor = ContextCompat.getColor(context,R.color.green_2);
    target.alertDismissTime = res.getInteger(R.integer.alert_dismiss_time);
    target.getCodeStr = res.getString(R.string.sts_12017);
  }

  @Override
  public void unbind() {
    RegisterOneFragment target = this.target;
    // A second unbind throws; the fragment calls it once in onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind call fails fast.
    this.target = null;

    target.pft = null;
    target.etAccount = null;
    target.etCode = null;
    target.cgAccountAlert = null;
    target.cgCodeAlert = null;
    target.tvAccountAlert = null;
    target.tvCodeAlert = null;
    target.btnGetCode = null;
    target.btnRegisterOne = null;
    target.tvAgreement = null;
    target.tvPrivacy = null;
    target.ivAgreement = null;
    target.btnSkipBindPhone = null;
    target.containerLogin = null;
    target.groupContent = null;
    target.groupAgreement = null;

    // Detaching the listeners drops the views' references to the fragment held by the handlers
    // above.
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewAgreement.setOnClickListener(null);
    viewAgreement = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewCheckAgreement.setOnClickListener(null);
    viewCheckAgreement = null;
    viewSkipBindPhone.setOnClickListener(null);
    viewSkipBindPhone = null;
  }
}
