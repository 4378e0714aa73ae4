/*
 * Presents a login dialog and routes every outcome of it. Account and password login runs
 * NetworkUtils.login on the application's single-thread executor, while QQ and WX login hand
 * control to the host activity and the SDK. Results come back as EventBus events, handled on the
 * main thread. Registration, password recovery, phone binding and agreement screens are child
 * fragments placed in one child container, and the register steps are looked up by fixed tags. The
 * host BaseActivity is set in initWithContext, cleared in onDetach and used by most paths; its
 * wxLogin flag records which third-party flow is running. onCreate must read the arguments before
 * onCreateView calls initLoginState, because the layout depends on forceLogin and bindPhone.
 */
package com.bravano.vvportal.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindColor;
import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.activity.BaseShelfActivity;
import com.bravano.vvportal.baby.BabyInitHelper;
import com.bravano.vvportal.baby.event.BabyInitEvent;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.fragment.AgreementEvents.AgreementOpenEvent;
import com.bravano.vvportal.fragment.AgreementEvents.CloseAgreementEvent;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.login.event.CloseEvent;
import com.bravano.vvportal.login.event.CloseLoginEvent;
import com.bravano.vvportal.login.event.CloseRegisterResultEvent;
import com.bravano.vvportal.login.event.CloseRegisterTwoEvent;
import com.bravano.vvportal.login.event.ForceLoginEvent;
import com.bravano.vvportal.login.event.HideInputEvent;
import com.bravano.vvportal.login.event.LoginFailEvent;
import com.bravano.vvportal.login.event.LoginResponseEvent;
import com.bravano.vvportal.login.event.QQLoginCancelEvent;
import com.bravano.vvportal.login.event.QQLoginCompleteEvent;
import com.bravano.vvportal.login.event.QQLoginErrorEvent;
import com.bravano.vvportal.login.event.LoginSuccessEvent;
import com.bravano.vvportal.login.event.RegisterTwoSuccessEvent;
import com.bravano.vvportal.login.event.ThirdLoginBindPNEvent;
import com.bravano.vvportal.login.event.ThirdLoginFailEvent;
import com.bravano.vvportal.login.event.ThirdLoginKickMemberEvent;
import com.bravano.vvportal.login.event.ThirdLoginSetBtnEvent;
import com.bravano.vvportal.login.event.ThirdLoginSuccessEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.thirdparty.auth.ChannelConfig;
import com.bravano.vvportal.social.helper.PhoneBindHelper;
import com.bravano.vvportal.social.helper.PushSwitch;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.FragmentHelper;
import com.bravano.vvportal.util.FragmentNavigator;
import com.bravano.vvportal.util.ImageUrlHelper;
import com.bravano.vvportal.util.ViewUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginFragment extends BaseDialogFragment {

    @BindView(R.id.pft_popup_title)
    PopupFragmentTitle pft;

    @BindView(R.id.container_login)
    ConstraintLayout rootView;

    @BindView(R.id.container_login_state)
    ConstraintLayout containerLogin;

    @BindView(R.id.iv_login_logo)
    ImageView ivLogo;
    @BindView(R.id.let_login_account)
    EditText etAccount;
    @BindView(R.id.let_login_pwd)
    EditText etPwd;

    @BindView(R.id.btn_register_pft)
    TextView btnRegister;
    @BindView(R.id.btn_skip_pft)
    TextView btnSkip;

    @BindView(R.id.tv_phone_login_agreement)
    TextView tvUserAgreement;

    @BindView(R.id.tv_phone_login_privacy)
    TextView tvUserPrivacy;

    @BindView(R.id.group_login_content)
    View groupContent;

    @BindView(R.id.cg_alert)
    Group cgAlert;

    @BindView(R.id.tv_alert)
    TextView tvAlert;

    @BindView(R.id.cl_thirdLogin)
    ConstraintLayout groupThird;

    @BindView(R.id.tv_third_login)
    TextView labelThird;

    @BindView(R.id.btn_login_forget_pwd)
    TextView btnForgetPwd;

    @BindView(R.id.btn_login)
    TextView btnLogin;

    @BindView(R.id.btn_login_qq)
    ImageView btnQQ;

    @BindView(R.id.btn_login_weixin)
    ImageView btnWX;

    /**
     * Overlay shown while a login request is pending. onCreateView gives it a touch listener that
     * consumes every touch, so nothing beneath it can be tapped.
     */
    @BindView(R.id.view_xml_login_transaction)
    View progressView;

    @BindView(R.id.group_content)
    View groupChild;

    @BindColor(R.color.color_baby_mode_page_btn)
    int babyColor;

    @BindColor(R.color.common_title_color)
    int defColor;

    /**
     * Delay passed to Handler.postDelayed in showAlert, which takes milliseconds; when it runs out
     * the alert group is hidden.
     */
    @BindInt(R.integer.input_alert_last_time)
    int alertLastTime;

    /**
     * Owning activity, cast in initWithContext and set to null in onDetach. The background failure
     * path in loginWithAccount checks it for null before it touches the UI.
     */
    BaseActivity host;

    /**
     * Copied from the arguments in onCreate. When true, the return button is hidden, the skip
     * button and the logo may appear, and a successful login posts ForceLoginEvent(true).
     */
    private boolean forceLogin;
    /**
     * Read only when a forced login succeeds, where it adds a call to host.ensureLoggedIn.
     */
    private boolean forceFromLogout;
    /**
     * When true, the login form is made invisible and register-one opens at once in its
     * phone-binding form, with transition index 3.
     */
    private boolean bindPhone;
    /**
     * Both switches are read from PushSwitch in initLoginState. They decide whether the
     * third-party buttons are visible and whether clicking them does anything.
     */
    private boolean qqEnabled;
    private boolean wxEnabled;
    /**
     * Layout id that holds every child screen of this dialog: the register steps, the result
     * screen and the agreement pages.
     */
    private final int childContainerId = R.id.container_login_child;
    private final String agreementFragmentTag = "FRAG_AGREEMENT_LOGIN";
    /**
     * Created and registered in setupThirdLogin, only when wxEnabled is true.
     */
    private IWXAPI wxApi;

    /**
     * Created in onCreate. It carries the delayed callback that hides the alert, and onDestroyView
     * clears it.
     */
    private Handler handler;

    private Unbinder unbinder;

    /**
     * Stores the three flags in the arguments Bundle so they survive fragment re-creation;
     * onCreate reads them back under the same keys.
     */
    public static LoginFragment newInstance(boolean forceLogin, boolean isBindPhone, boolean forceFromLogout) {
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isForceLogin", forceLogin);
        bundle.putBoolean("isBindPhone", isBindPhone);
        bundle.putBoolean("forceFromLogout", forceFromLogout);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Removes the dialog registered under the tag that showLoginDialogWithFlags uses, and does
     * nothing when none is found. commitAllowingStateLoss lets the removal commit even after the
     * activity has saved its state.
     */
    public static void dismissLoginDialog(FragmentManager fragmentManager) {
        LoginFragment f = (LoginFragment) fragmentManager.findFragmentByTag("FRAG_LOGIN_DIALOG");
        if (f != null) {
            FragmentTransaction transaction = FragmentNavigator.beginTransaction(fragmentManager);
            transaction.remove(f);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Adds the result screen on top of the register steps in the child container, but only when no
     * fragment is already registered under its tag.
     */
    private void showRegisterResult(FragmentManager fragmentManager, int type, boolean forceLogin) {
        if (fragmentManager.findFragmentByTag("FRAG_REGISTER_RESULT") == null) {
            RegisterResultFragment fragment = RegisterResultFragment.newInstance(type, forceLogin);
            FragmentTransaction transaction = FragmentNavigator.beginAnimatedTransaction(fragmentManager);
            transaction.add(childContainerId, fragment, "FRAG_REGISTER_RESULT");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Guarded by its tag like the other steps. The phone, code and country code come from the
     * LoginSuccessEvent that register-one posts.
     */
    private void showRegisterTwo(FragmentManager fragmentManager, int transitionIndex, boolean forceLogin, String phone, String code, String countryCode) {
        if (fragmentManager.findFragmentByTag("FRAG_REGISTER_TWO") == null) {
            RegisterTwoFragment fragment = RegisterTwoFragment.newInstance(phone, transitionIndex, forceLogin, code, countryCode);
            FragmentTransaction transaction = FragmentNavigator.beginAnimatedTransaction(fragmentManager);
            transaction.add(childContainerId, fragment, "FRAG_REGISTER_TWO");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * transitionIndex marks where the flow started: onRegisterClick passes 1, onForgetPwdClick
     * passes 2 and the phone-binding path passes 3. bookStore receives the current host.wxLogin.
     */
    private void showRegisterOne(FragmentManager fragmentManager, int transitionIndex, boolean forceLogin, boolean isBindPhone, boolean bookStore) {
        if (fragmentManager.findFragmentByTag("FRAG_REGISTER_ONE") == null) {
            RegisterOneFragment fragment = RegisterOneFragment.newInstance(transitionIndex, forceLogin, isBindPhone, bookStore);
            FragmentTransaction transaction = FragmentNavigator.beginAnimatedTransaction(fragmentManager);
            transaction.add(childContainerId, fragment, "FRAG_REGISTER_ONE");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Same as showLoginDialogWithFlags with forceFromLogout set to false.
     */
    public static void showLoginDialog(FragmentManager fragmentManager, boolean force, boolean isBindPhone) {
        showLoginDialogWithFlags(fragmentManager, force, isBindPhone, false);
    }

    /**
     * Creates and shows a new dialog only when no fragment is registered under the tag.
     */
    public static void showLoginDialogWithFlags(FragmentManager fragmentManager, boolean force, boolean isBindPhone, boolean forceFromLogout) {
        LoginFragment f = (LoginFragment) fragmentManager.findFragmentByTag("FRAG_LOGIN_DIALOG");
        if (f == null) {
            LoginFragment fragment = newInstance(force, isBindPhone, forceFromLogout);
            fragment.show(fragmentManager, "FRAG_LOGIN_DIALOG");
        }
    }

    private void handleUserInfo(GuestInfo info) {
        BaseApplication.instance.setCurrentUser(info);
    }

    /**
     * Picks the alert text from the result code. Codes 1110 and 1150 map to fixed string
     * resources. Any other code uses the server message when it is non-empty, and a generic
     * fallback string otherwise. For example, code 500 with message "busy" shows "busy", while
     * code 500 with an empty message shows the fallback.
     */
    private void showLoginError(ApiResult result) {
        int err = result.code;
        String msg;
        if (err == 1110) {
            msg = getString(R.string.sts_12025);

        } else if (err == 1150) {
            msg = getString(R.string.pwd_max);

        } else if (!TextUtils.isEmpty(result.message)) {
            msg = result.message;

        } else {
            msg = getString(R.string.sts_12009);

        }
        showAlert(msg);
    }

    /**
     * The feature switches are read before any layout decision, because setupThirdLogin and the
     * click handlers depend on them. In phone-binding mode the form is INVISIBLE rather than GONE,
     * so it still takes up its layout space under the register-one screen.
     */
    private void initLoginState() {
        qqEnabled = PushSwitch.isQQLoginEnabled();
        wxEnabled = PushSwitch.isWeixinEnabled();
        if (bindPhone) {
            containerLogin.setVisibility(View.INVISIBLE);
            showRegisterOneFromLogin();
        } else {
            showContentView(containerLogin);
        }
    }

    /**
     * Makes the given view visible and applies the logo and the baby-mode colors before it
     * configures the mode-dependent chrome.
     */
    private void showContentView(View v) {
        v.setVisibility(View.VISIBLE);

        updateLogo();
        updateAgreementTextColor();
        updateButtonColors();

        // Forced login has no return button. If the channel hides registration, the register
        // button, the skip button and all third-party entries disappear; otherwise third-party
        // login is set up and the skip button follows the channel setting.
        if (forceLogin) {
            pft.setReturnVisibility(View.GONE);
            if (ChannelConfig.isRegisterHidden()) {
                btnRegister.setVisibility(View.GONE);
                btnSkip.setVisibility(View.GONE);
                groupThird.setVisibility(View.GONE);
                labelThird.setVisibility(View.GONE);
            } else {
                setupThirdLogin();
                if (ChannelConfig.isSkipHidden()) {
                    btnSkip.setVisibility(View.GONE);
                } else {
                    btnSkip.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Optional login never offers skip. Its return button closes the dialog through
            // host.onLogoutEvent, and the title style follows the host type and layout mode.
            btnSkip.setVisibility(View.GONE);
            pft.setReturnVisibility(View.VISIBLE);
            pft.initStyle(host instanceof MicroLibActivity, host.getLayoutMode());
            pft.setPTFReturnCallback(() -> {
                host.onLogoutEvent();
            });
            setupThirdLogin();
        }
    }

    /**
     * Initializes each enabled SDK, then lays out the buttons. With both disabled, the whole group
     * and its label are hidden. With exactly one disabled, that button is hidden and the remaining
     * one is re-centered.
     */
    private void setupThirdLogin() {
        if (qqEnabled) {
            host.initTencentIfNeeded();
        }

        if (wxEnabled) {
            wxApi = WXAPIFactory.createWXAPI(BaseApplication.instance, "-1", true);
            wxApi.registerApp("-1");
        }

        if (!qqEnabled && !wxEnabled) {
            groupThird.setVisibility(View.GONE);
            labelThird.setVisibility(View.GONE);
        } else {
            groupThird.setVisibility(View.VISIBLE);
            labelThird.setVisibility(View.VISIBLE);

            if (!qqEnabled) {
                btnQQ.setVisibility(View.GONE);
                constrainThirdButton(R.id.btn_login_weixin);
            }
            if (!wxEnabled) {
                btnWX.setVisibility(View.GONE);
                constrainThirdButton(R.id.btn_login_qq);
            }
        }
    }

    // Centers the only remaining third-party login button horizontally in its parent
    private void constrainThirdButton(int viewId) {
        // Cloning the current constraints means that applying the set back changes only the two
        // horizontal connections and their margins.
        ConstraintSet con1 = new ConstraintSet();
        con1.clone(groupThird);
        con1.connect(viewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        con1.connect(viewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        con1.setMargin(viewId, ConstraintSet.START, 0);
        con1.setMargin(viewId, ConstraintSet.END, 0);
        con1.applyTo(groupThird);
    }

    /**
     * Passes index 3 together with bindPhone, so register-one opens in its phone-binding form.
     */
    private void showRegisterOneFromLogin() {
        showRegisterOne(getChildFragmentManager(), 3, forceLogin, bindPhone, host.wxLogin);
        hideKeyboard();
    }

    private void showThirdLoginError() {
        host.showToast(R.string.sts_12009);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHelper.onCreateDialogView(this, false);
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Consumes every touch on the progress overlay, so the form stays inert while a request
        // runs.
        progressView.setOnTouchListener((view, motionEvent) -> true);

        // A tap anywhere on the background hides the soft keyboard and consumes the event.
        v.setOnTouchListener((view, motionEvent) -> {
            hideKeyboard();
            return true;
        });

        // Must come after ButterKnife.bind, because it reads and changes bound views.
        initLoginState();

        BookViewHelper.adjustContentLayout(containerLogin, groupContent, R.id.group_login_content);

        // Registering last means no subscriber runs before the views are bound. onDestroyView
        // unregisters before it unbinds, keeping the same guarantee in reverse.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    protected void initWithContext(Context context) {
        // Throws ClassCastException if the fragment is attached to an activity that is not a
        // BaseActivity.
        host = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_theme_no_full_screen);
        Bundle b = getArguments();
        // The no-argument Handler binds to the looper of the thread that runs onCreate, so the
        // hide callback in showAlert runs on that thread.
        handler = new Handler();

        // Without arguments, all three flags keep their default value of false.
        if (b != null) {
            forceLogin = b.getBoolean("isForceLogin");
            bindPhone = b.getBoolean("isBindPhone");
            forceFromLogout = b.getBoolean("forceFromLogout");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pending alert-hide callbacks are dropped before the views are unbound.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentHelper.onDestroyDialogView(getDialog());
    }

    @OnClick(R.id.btn_register_pft)
    public void onRegisterClick() {
        // Opens register-one in its plain register form, index 1, with phone binding always off.
        showRegisterOne(getChildFragmentManager(), 1, forceLogin, false, host.wxLogin);
        hideKeyboard();
    }

    @OnClick(R.id.btn_skip_pft)
    public void onSkipClick() {
        hideKeyboard();
        // Skip is reported as ForceLoginEvent(false), the same event type that a successful forced
        // login posts with true.
        EventBus.getDefault().post(new ForceLoginEvent(false));
    }

    /**
     * Each call cancels the previous hide timer first, so a new alert stays up for the full
     * alertLastTime instead of following the old schedule. The delayed callback checks cgAlert for
     * null before hiding it.
     */
    private void showAlert(String alert) {
        handler.removeCallbacksAndMessages(null);

        cgAlert.setVisibility(View.VISIBLE);
        ViewUtils.setText(tvAlert, alert);

        handler.postDelayed(() -> {
            if (cgAlert != null) {
                cgAlert.setVisibility(View.GONE);
            }
        }, alertLastTime);
    }

    /**
     * Re-enables the same buttons that showProgress disables, hides the overlay and clears
     * host.wxLogin. Every failure, cancellation and kick handler below calls it.
     */
    final void hideProgress() {
        host.wxLogin = false;
        BookViewHelper.setViewsEnabled(true, btnSkip, btnLogin, btnForgetPwd, btnRegister, btnQQ, btnWX);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Disables every entry button, so a second request cannot start while one is pending.
     */
    private void showProgress() {
        BookViewHelper.setViewsEnabled(false, btnSkip, btnLogin, btnForgetPwd, btnRegister, btnQQ, btnWX);
        progressView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_login)
    public void onLoginClick() {
        hideKeyboard();
        String account = etAccount.getText().toString();
        String pwd = etPwd.getText().toString();
        // An empty account or password never reaches the network; it only shows an alert.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            showEmptyAccountAlert();
        } else {
            // Both the MD5 hash and the raw password go on to loginWithAccount.
            final String md5psw = ImageUrlHelper.md5(pwd);
            loginWithAccount(account, md5psw, pwd);
        }
    }

    @OnClick(R.id.btn_login_qq)
    public void onQQClick() {
        hideKeyboard();
        // A click does nothing while QQ is disabled. Otherwise wxLogin is cleared to mark a QQ
        // flow, and appReady is set before control passes to the SDK login.
        if (qqEnabled) {
            if (NetworkUtils.isNetworkAvailable()) {
                showProgress();
                host.wxLogin = false;
                BaseApplication.instance.appReady = true;
                host.tencent.login(host, "all", host.qqListener);
            } else {
                host.showNetworkError();
            }
        }
    }

    @OnClick(R.id.btn_login_weixin)
    public void onWXClick() {
        hideKeyboard();
        // If the WX app is not installed, only a toast is shown and no progress starts. Otherwise
        // host.wxLogin is set to true before the auth request is sent.
        if (wxEnabled) {
            if (NetworkUtils.isNetworkAvailable()) {
                if (!wxApi.isWXAppInstalled()) {
                    host.showToast(R.string.sts_13053);
                } else {
                    showProgress();
                    host.wxLogin = true;
                    PhoneBindHelper.sendWXAuth(wxApi, 2);
                }
            } else {
                host.showNetworkError();
            }
        }
    }

    @OnClick(R.id.btn_login_forget_pwd)
    public void onForgetPwdClick() {
        hideKeyboard();
        showRegisterOne(getChildFragmentManager(), 2, forceLogin, false, host.wxLogin);
    }

    /**
     * The request runs on the application's single-thread executor, off the UI thread and one
     * attempt at a time. LoginResultCallback receives the fragment and the credentials for
     * delivering the outcome.
     */
    private void loginWithAccount(String account, String md5psw, String rawPsw) {
        if (NetworkUtils.isNetworkAvailable()) {
            showProgress();
            host.wxLogin = false;
            BaseApplication.instance.singleThreadExecutor.execute(() -> {
                try {
                    NetworkUtils.login(null, account, md5psw, rawPsw, new LoginResultCallback(this, account, md5psw));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    Activity activity = host;
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            if (host != null && progressView != null) {
                                host.showNetworkError();
                                hideProgress();
                            }
                        });
                    }
                }
            });
        } else {
            host.showNetworkError();
        }
    }

    private void showEmptyAccountAlert() {
        showAlert(getString(R.string.sts_12025));
    }

    private void hideKeyboard() {
        ClickGuard.hideSoftInput(getDialog());
    }

    /**
     * The logo shows only in forced mode and only when the theme defines a path. The URL is
     * resourceUrl, a slash, then logoPath, so "res" and "a.png" give "res/a.png".
     */
    private void updateLogo() {
        if (forceLogin) {
            if (!TextUtils.isEmpty(BaseApplication.instance.pixelTheme.logoPath)) {
                ivLogo.setVisibility(View.VISIBLE);
                String url = BaseApplication.instance.appInfo.resourceUrl + "/" +
                        BaseApplication.instance.pixelTheme.logoPath;
                ServerImageLoader.load(this, ivLogo, url);
            } else {
                ivLogo.setVisibility(View.GONE);
            }
        } else {
            ivLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Baby mode swaps in the baby button drawable and color; otherwise the default drawable and
     * title color apply.
     */
    private void updateButtonColors() {
        if (BaseApplication.instance.appInfo.isBabyMode()) {
            btnLogin.setBackground(getResources().getDrawable(R.drawable.shape_login_btn_baby));
            btnSkip.setTextColor(babyColor);
            btnRegister.setTextColor(babyColor);
        } else {
            btnLogin.setBackground(getResources().getDrawable(R.drawable.shape_login_btn));
            btnSkip.setTextColor(defColor);
            btnRegister.setTextColor(defColor);
        }
    }

    private void updateAgreementTextColor() {
        if (BaseApplication.instance.appInfo.isBabyMode()) {
            tvUserAgreement.setTextColor(babyColor);
            tvUserPrivacy.setTextColor(babyColor);
        } else {
            tvUserAgreement.setTextColor(defColor);
            tvUserPrivacy.setTextColor(defColor);
        }
    }

    @OnClick(R.id.tv_phone_login_agreement)
    public void onAgreementClick() {
        // onAgreementClick passes type 1 and onPrivacyClick passes type 2. Both use the same
        // agreement tag, so onCloseAgreement removes whichever page is open.
        FragmentNavigator.showAgreement(getChildFragmentManager(), 1, agreementFragmentTag, childContainerId);
    }

    @OnClick(R.id.tv_phone_login_privacy)
    public void onPrivacyClick() {
        FragmentNavigator.showAgreement(getChildFragmentManager(), 2, agreementFragmentTag, childContainerId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginError(QQLoginErrorEvent event) {
        // Error and cancel are handled the same way: a generic toast and a progress reset.
        showThirdLoginError();
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginCancel(QQLoginCancelEvent event) {
        showThirdLoginError();
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginComplete(QQLoginCompleteEvent event) {
        // Only hands the result to PhoneBindHelper; the progress overlay is not hidden here.
        PhoneBindHelper.onQQLoginComplete(host.tencent, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFail(LoginFailEvent event) {
        showLoginError(event.result);
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResponse(LoginResponseEvent event) {
        ApiResult result = event.result;
        int r = result.code;
        // Code 1 counts as success, and onLoginSuccess handles the progress reset. Every other
        // code resets progress here. Code 1216 asks the host for a kick alert with the submitted
        // account and password; other codes, such as 1110, go through showLoginError.
        if (r == 1) {
            onLoginSuccess(false);
        } else {
            // 1216: the account is already logged in elsewhere
            if (r == 1216) {
                host.showKickMemberAlertWithMessage(event.account, event.password);
            } else {
                showLoginError(result);
            }
            hideProgress();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginSuccess(ThirdLoginSuccessEvent event) {
        onLoginSuccess(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginFail(ThirdLoginFailEvent event) {
        showThirdLoginError();
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginSetBtn(ThirdLoginSetBtnEvent event) {
        // Only resets the progress UI; no message is shown.
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginKickMember(ThirdLoginKickMemberEvent event) {
        // Unlike the 1216 branch of account login, a third-party kick result goes straight to
        // showLoginError.
        showLoginError(event.result);
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseRegisterOne(CloseEvent event) {
        FragmentNavigator.removeFragment(getChildFragmentManager(), "FRAG_REGISTER_ONE");
        hideKeyboard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseRegisterTwo(CloseRegisterTwoEvent event) {
        // Closing a later step also removes every earlier register step, so the stack collapses
        // back to the login form. This handler removes two and one; the result close below removes
        // all three.
        FragmentNavigator.removeFragment(getChildFragmentManager(), "FRAG_REGISTER_TWO");
        FragmentNavigator.removeFragment(getChildFragmentManager(), "FRAG_REGISTER_ONE");
        hideKeyboard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseRegisterResult(CloseRegisterResultEvent event) {
        FragmentNavigator.removeFragment(getChildFragmentManager(), "FRAG_REGISTER_RESULT");
        FragmentNavigator.removeFragment(getChildFragmentManager(), "FRAG_REGISTER_TWO");
        FragmentNavigator.removeFragment(getChildFragmentManager(), "FRAG_REGISTER_ONE");
        hideKeyboard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAgreement(AgreementOpenEvent event) {
        FragmentNavigator.showAgreement(getChildFragmentManager(), event.type, agreementFragmentTag, childContainerId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAgreement(CloseAgreementEvent event) {
        FragmentNavigator.removeFragment(getChildFragmentManager(), this.agreementFragmentTag);
        hideKeyboard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterTwoSuccess(RegisterTwoSuccessEvent event) {
        hideKeyboard();
        showRegisterResult(getChildFragmentManager(), event.type, forceLogin);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyInit(BabyInitEvent event) {
        // Only events started from login are handled. On success the login completes as a
        // third-party login and the host shows the baby init screen; on failure the host reopens
        // baby init with both flags true.
        if (event.fromLogin) {
            if (event.success) {
                onLoginSuccess(true);
                host.showBabyInitFragment();
            } else {
                host.showBabyInitWithFlags(true, true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginBindPN(ThirdLoginBindPNEvent event) {
        // Opens register-one in its phone-binding form and removes the progress overlay above it.
        showRegisterOneFromLogin();
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterOneSuccess(LoginSuccessEvent event) {
        hideKeyboard();
        // Register-one either continues to register-two with its phone, code and country code, or
        // finishes phone binding with the current bindPhone flag.
        if (event.needRegisterTwo) {
            showRegisterTwo(getChildFragmentManager(), event.transitionIndex, forceLogin, event.phone, event.code, event.countryCode);
        } else {
            PhoneBindHelper.finishBindPhone(bindPhone);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseLogin(CloseLoginEvent event) {
        host.onLogoutEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideInput(HideInputEvent event) {
        hideKeyboard();
    }

    private void onLoginSuccess(boolean fromThird) {
        // While BaseApplication.isInComplete() returns true, baby initialization starts and the
        // progress overlay stays up. Otherwise, forced logins post ForceLoginEvent(true) and call
        // ensureLoggedIn only when forced from logout, while optional logins always call
        // ensureLoggedIn.
        if (BaseApplication.instance.isInComplete()) {
            BabyInitHelper.startInit(true);
        } else {
            if (forceLogin) {
                EventBus.getDefault().post(new ForceLoginEvent(true));

                if (forceFromLogout) {
                    host.ensureLoggedIn(bindPhone);
                }
            } else {
                host.ensureLoggedIn(bindPhone);

                // forceLogin is false in this branch, so the book store init depends on fromThird
                // and on the host being a BaseShelfActivity.
                if (forceLogin || fromThird) {
                    if (host instanceof BaseShelfActivity) {
                        ((BaseShelfActivity)host).initBookStore();
                    }
                }
            }
            // Reached only when the application state is complete.
            hideProgress();
        }
    }
}
