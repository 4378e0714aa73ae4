/*
 * Checks a new password entered twice and sends it on the shared single-thread executor. The
 * request carries a callback that hands the raw reply to a parser, and the fragment learns the
 * outcome only through the ChangePWDResponseEvent and LoginResponseEvent it subscribes to while
 * its view exists. account, type, code and phoneKey come from the newInstance arguments and are
 * forwarded with each request. While a request is pending, a progress overlay blocks touches and
 * the submit button cannot be clicked, and each failure path calls hideProgress to give control
 * back. Validation errors appear in a banner that a Handler hides after alertDismissTime.
 */
package com.bravano.vvportal.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.login.event.ChangePWDResponseEvent;
import com.bravano.vvportal.login.event.CloseRegisterTwoEvent;
import com.bravano.vvportal.login.event.HideInputEvent;
import com.bravano.vvportal.login.event.LoginResponseEvent;
import com.bravano.vvportal.login.event.RegisterTwoSuccessEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.util.ImageUrlHelper;
import com.bravano.vvportal.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Password step. type 1 (sign-up) submits through register and any other type through resetPassword. Results
 * come back as EventBus events handled on the main thread.
 */
public class RegisterTwoFragment extends BaseFragment {

    private String account;
    private int type;
    private String code;
    /**
     * Forwarded unchanged, together with code, to register and resetPassword.
     */
    private String phoneKey;
    @BindView(R.id.group_register_two_content)
    View groupContent;
    @BindView(R.id.pft_register_two)
    PopupFragmentTitle pft;
    @BindView(R.id.et_register_password)
    EditText etPwd;
    @BindView(R.id.et_register_password_repeat)
    EditText etPwdRepeat;
    @BindView(R.id.tv_register_two_code_alert)
    TextView tvAlert;
    @BindView(R.id.cg_register_two_code_alert)
    Group cgAlert;
    @BindView(R.id.btn_register_register_two)
    TextView btnRegisterTwo;
    @BindView(R.id.container_login_register_two)
    ConstraintLayout containerLogin;
    /**
     * Package-visible so the callbacks can check it for null before they call hideProgress.
     */
    @BindView(R.id.group_pro)
    View progressView;
    /**
     * Delay in milliseconds before the alert banner hides, read from an integer resource when the
     * view is bound.
     */
    @BindInt(R.integer.alert_dismiss_time)
    int alertDismissTime;

    private Unbinder unbinder;

    /**
     * Package-visible so the callbacks can check it. It is set in onAttachContext and nulled in
     * onDetach.
     */
    BaseActivity activity;

    /**
     * Created in onCreate with the no-argument constructor, so it posts to the looper of the
     * thread running the lifecycle. It runs the delayed banner hide.
     */
    private Handler handler;

    /**
     * Set by submitAccount before the request is queued and read by RegisterTwoLoginCallback when
     * the reply arrives. They are reset to empty strings in onCreate and when no network is
     * available.
     */
    String lastAccount;
    String lastPassword;

    public static RegisterTwoFragment newInstance(String account, int type, boolean isForce, String code, String phoneKey) {
        RegisterTwoFragment fragment = new RegisterTwoFragment();

        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putInt("type", type);
        bundle.putBoolean("isForce", isForce);

        bundle.putString("code", code);
        bundle.putString("phoneKey", phoneKey);

        fragment.setArguments(bundle);

        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_register_two, container, false);
        unbinder = ButterKnife.bind(this, v);
        setupViews();
        // The overlay consumes every touch, so nothing beneath it can be tapped while a request
        // runs.
        progressView.setOnTouchListener((v_ch, event) -> true);
        v.setOnTouchListener((v_ch, event) -> {
            postRegisterEvent();
            return true;
        });
        // After this layout adjustment the fragment registers with EventBus. That pairs with the
        // unregistration in onDestroyView, so the subscriber methods, which touch bound views, run
        // only while the view exists.
        BookViewHelper.adjustContentLayout(containerLogin, groupContent, R.id.group_register_two_content);
        // 注册EventBus
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before showAlert or onDestroyView use it.
        handler = new Handler();

        // Each instance starts with empty rather than null credentials.
        clearCredentials();

        Bundle bundle = getArguments();
        if (bundle != null) {
            account = bundle.getString("account");
            type = bundle.getInt("type");
            boolean isForce = bundle.getBoolean("isForce");
            code = bundle.getString("code");
            phoneKey = bundle.getString("phoneKey");
        } else {
            // Without arguments account stays null, so submitPassword would bail out as well. The
            // fragment shows a toast and asks to be closed.
            showErrorAndBack();
        }
    }

    @OnClick(R.id.btn_register_register_two)
    public void onBtnActionClick() {
        submitPassword();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Order matters: pending banner hides and EventBus delivery stop before unbind nulls the
        // views they use.
        handler.removeCallbacksAndMessages(null);
        // 解绑EventBus
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    // 获取获取密码后 提交密码或账号
    private void submitPassword() {
        // 输入密码
        String pwd = etPwd.getText().toString();
        // 重复输入密码
        String pwdRepeat = etPwdRepeat.getText().toString();

        // The checks run in order and stop at the first failure. A missing account closes the
        // screen, and a bad password or a mismatch shows the banner. Example: "abc123" that
        // isInvalidPassword accepts, with a repeat of "abc124", gets past the second check and
        // shows sts_12015.
        if (TextUtils.isEmpty(account)) {
            showErrorAndBack();
            return;
        }

        if (TextUtils.isEmpty(pwd) || ViewUtils.isInvalidPassword(pwd)) {
            showAlert(getResources().getString(R.string.sts_12016));
            return;
        }

        if (!pwdRepeat.equals(pwd)) {
            showAlert(getResources().getString(R.string.sts_12015));
            return;
        }

        // type 1 takes the sign-up path, whose response is parsed as a login. Both paths pass the
        // encoded password first and the raw one third.
        if (type == 1) {
            submitAccount(ImageUrlHelper.md5(pwd), account, pwd);
        } else {
            sendRegistration(ImageUrlHelper.md5(pwd), account, pwd);
        }
    }

    private void showErrorAndBack() {
        activity.showToastRes(R.string.sts_14019);

        postFinishEvent();
    }

    private void postFinishEvent() {
        EventBus.getDefault().post(new CloseRegisterTwoEvent());
    }

    private void postRegisterEvent() {
        EventBus.getDefault().post(new HideInputEvent());
    }

    private void clearCredentials() {
        lastAccount = lastPassword = "";
    }

    private void applyButtonBackground() {
        if (BaseApplication.instance.appInfo.isBabyMode()) {
            btnRegisterTwo.setBackground(getResources().getDrawable(R.drawable.shape_login_btn_baby));
        } else {
            btnRegisterTwo.setBackground(getResources().getDrawable(R.drawable.shape_login_btn));
        }
    }

    /**
     * Making the button unclickable, together with the touch-consuming overlay, keeps a second
     * request from starting while one is pending.
     */
    private void showProgress() {
        btnRegisterTwo.setClickable(false);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Package-visible and final so the callbacks can restore the form after a failure. It undoes
     * exactly what showProgress sets.
     */
    final void hideProgress() {
        btnRegisterTwo.setClickable(true);
        progressView.setVisibility(View.GONE);
    }

    private void setupViews() {
        applyButtonBackground();

        pft.initStyle(activity instanceof MicroLibActivity, activity.getLayoutMode());
        pft.setPTFReturnCallback(this::postFinishEvent);

        // Type 1 labels the form for sign-up, and any other type uses the alternate title and
        // password hint.
        if (type == 1) {
            pft.setTitle(R.string.sts_12044);
            etPwd.setHint(R.string.sts_12021);
        } else {
            pft.setTitle(R.string.sts_12043);
            etPwd.setHint(R.string.sts_12021_2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePWDResponse(ChangePWDResponseEvent event) {
        ApiResult result = event.result;

        // Code 1 counts as success. The fragment posts RegisterTwoSuccessEvent carrying its type
        // and leaves the overlay up; any other code shows a toast and gives the form back.
        if (result.code != 1) {
            handleChangePwdError(result);
            hideProgress();
        } else {
            EventBus.getDefault().post(new RegisterTwoSuccessEvent(type));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResponse(LoginResponseEvent event) {
        ApiResult result = event.result;

        // Only failures are handled here. On code 1 this method does nothing and the overlay stays
        // visible.
        if (result.code != 1) {
            handleLoginError(result);
            hideProgress();
        }
    }

    /**
     * Codes 1107, 1104, 1120 and 1124 each map to a fixed string. Any other code shows the
     * server's message, or sts_12053 when the message is empty. Example: code 1124 with message
     * "x" still shows sts_12053, not "x".
     */
    private void handleChangePwdError(ApiResult result) {
        switch (result.code) {
            case 1107:
                activity.showToastRes(R.string.sts_12016);
                break;
            case 1104:
                activity.showToastRes(R.string.sts_12042);
                break;
            case 1120:
                activity.showToastRes(R.string.sts_12015);
                break;
            case 1124:
                activity.showToastRes(R.string.sts_12053);
                break;
            default:
                if (TextUtils.isEmpty(result.message)) {
                    activity.showToastRes(R.string.sts_12053);
                } else {
                    activity.showToast(result.message);
                }
                break;
        }
    }

    /**
     * Uses the same mapping for 1107, 1104 and 1120 as the change-password handler, but without
     * 1124. Here 1124 falls to the default and shows the server's message if one came back, and
     * the empty-message fallback is sts_12046.
     */
    private void handleLoginError(ApiResult result) {
        switch (result.code) {
            case 1107:
                activity.showToastRes(R.string.sts_12016);
                break;
            case 1104:
                activity.showToastRes(R.string.sts_12042);
                break;
            case 1120:
                activity.showToastRes(R.string.sts_12015);
                break;
            default:
                if (TextUtils.isEmpty(result.message)) {
                    activity.showToastRes(R.string.sts_12046);
                } else {
                    activity.showToast(result.message);
                }
                break;
        }
    }

    /**
     * 发送重置密码网络请求
     *
     * @param pwd 用户在重置或者注册页面输入的密码
     */
    private void sendRegistration(final String pwd, final String account, final String checkCode) {
        // Checked on the calling thread. If no network is available, no progress is shown and
        // nothing is sent.
        if (NetworkUtils.isNetworkAvailable()) {
            showProgress();
            // The shared executor has a single thread, so requests queue behind one another
            // instead of overlapping.
            BaseApplication.instance.singleThreadExecutor.execute(() -> {
                try {
                    NetworkUtils.resetPassword(null, account, pwd, checkCode, phoneKey, code, new RegisterTwoCallback(RegisterTwoFragment.this));


                } catch (Exception e) {
                    // Exceptions thrown by the call itself land here. Because this code runs on
                    // the executor thread, hideProgress is posted back to the UI thread.
                    ErrorLogger.log(e);
                    if (activity != null) {
                        activity.showNetworkError();
                        activity.runOnUiThread(RegisterTwoFragment.this::hideProgress);
                    }
                }
            });
        } else {
            activity.showNetworkError();
        }
    }

    private void showAlert(String msg) {
        // Cancels any earlier hide so a new message gets the full alertDismissTime. Example: a
        // second error raised just before the first banner would hide stays up for the whole
        // delay, counted from now.
        handler.removeCallbacksAndMessages(null);
        cgAlert.setVisibility(View.VISIBLE);

        ViewUtils.setText(tvAlert, msg);

        handler.postDelayed(() -> {
            // unbind sets cgAlert to null, so the delayed hide checks it first.
            if (cgAlert != null) {
                cgAlert.setVisibility(View.GONE);
            }
        }, alertDismissTime);
    }

    private void submitAccount(final String pwd, final String account, final String checkCode) {
        if (NetworkUtils.isNetworkAvailable()) {
            showProgress();
            // Stored before the task is queued so RegisterTwoLoginCallback can read them when the
            // reply comes. The request itself sends lastAccount rather than the parameter.
            lastPassword = pwd;
            lastAccount = account;
            BaseApplication.instance.singleThreadExecutor.execute(() -> {
                try {
                    NetworkUtils.register(null, lastAccount, pwd, checkCode, phoneKey, code, new RegisterTwoLoginCallback(RegisterTwoFragment.this));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    if (activity != null) {
                        activity.showNetworkError();
                        activity.runOnUiThread(RegisterTwoFragment.this::hideProgress);
                    }
                }
            });
        } else {
            activity.showNetworkError();
            // Clears the stored credentials, since no request went out.
            clearCredentials();
        }
    }
}
