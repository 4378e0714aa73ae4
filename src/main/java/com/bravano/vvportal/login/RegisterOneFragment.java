package com.bravano.vvportal.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindColor;
import butterknife.BindInt;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.social.helper.PhoneBindHelper;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.fragment.AgreementEvents.AgreementOpenEvent;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.login.event.BindPNResponseEvent;
import com.bravano.vvportal.login.event.CloseEvent;
import com.bravano.vvportal.login.event.CloseLoginEvent;
import com.bravano.vvportal.login.event.GetCodeResponseEvent;
import com.bravano.vvportal.login.event.HideInputEvent;
import com.bravano.vvportal.login.event.LoginSuccessEvent;
import com.bravano.vvportal.login.event.VerifyResponseEvent;
import com.bravano.vvportal.login.model.CodeResponse;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for registering, verifying or binding a phone number; type picks the mode. Type 1 shows
 * the agreement row and enforces it. Type 3 uses the bind/verify requests instead of register.
 * Server replies come back as EventBus events handled on the main thread.
 */
public class RegisterOneFragment extends BaseFragment {
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_IS_FORCE = "KEY_IS_FORCE";
    private static final String KEY_IS_BIND_PHONE = "KEY_IS_BIND_PHONE";
    private static final String KEY_IS_WX_LOGIN = "KEY_IS_WX_LOGIN";

	@BindColor(R.color.c_bcbcbc)
	int disableColor;
	@BindColor(R.color.baby_color)
	int babyColor;
	@BindColor(R.color.green_2)
	int defColor;

	@BindInt(R.integer.alert_dismiss_time)
	int alertDismissTime;
	@BindString(R.string.sts_12017)
	String getCodeStr;

    @BindView(R.id.pft_register_one)
    PopupFragmentTitle pft;
    @BindView(R.id.et_register_account)
    EditText etAccount;
    @BindView(R.id.et_register_code)
    EditText etCode;

    @BindView(R.id.cg_register_one_account_alert)
    Group cgAccountAlert;
    @BindView(R.id.cg_register_one_code_alert)
    Group cgCodeAlert;
    @BindView(R.id.tv_register_one_account_alert)
    TextView tvAccountAlert;
    @BindView(R.id.tv_register_one_code_alert)
    TextView tvCodeAlert;

	@BindView(R.id.tv_register_get_code)
	TextView btnGetCode;

    @BindView(R.id.btn_register_register)
    TextView btnRegisterOne;
    @BindView(R.id.tv_register_user_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_register_user_privacy)
    TextView tvPrivacy;
    @BindView(R.id.iv_register_agreement)
	ImageView ivAgreement;

	@BindView(R.id.btn_register_skip_bind_phone)
	TextView btnSkipBindPhone;

	@BindView(R.id.container_login_register_one)
    ConstraintLayout containerLogin;
    @BindView(R.id.group_register_one_content)
    View groupContent;
    @BindView(R.id.group_register_agreement)
    Group groupAgreement;

    BaseActivity activity;
    private Unbinder unbinder;

    private int type;
    boolean isBindPhone;
    String account;
    private boolean isWxLogin;

    private boolean isAgreementChecked;

    private Handler handler;
    private Runnable hideAccountAlertTask;
    private Runnable hideCodeAlertTask;

    private ValueAnimator countdownAnimator;
    /**
     * Last integer the animator reported. The update listener fires every frame but the int
     * changes about once per second, so the label is rewritten only when the value changes.
     */
    private int lastCountdownValue;

    // region 点击事件
    @OnClick(R.id.tv_register_get_code)
    public void onGetCodeClick() {
        checkAccountAndGetCode(etAccount.getText().toString());
    }

    @OnClick(R.id.btn_register_register)
    public void onRegisterClick() {
        checkAndRegister(etAccount.getText().toString(), etCode.getText().toString());
    }

    @OnClick(R.id.tv_register_user_agreement)
    public void onAgreementClick() {
        postAgreementOpenEvent(1);
    }

    @OnClick(R.id.tv_register_user_privacy)
    public void onPrivacyClick() {
        postAgreementOpenEvent(2);
    }

    @OnClick(R.id.iv_register_agreement)
    public void onCheckAgreementClick() {
        isAgreementChecked = !isAgreementChecked;
        refreshAgreementState();
    }

	@OnClick(R.id.btn_register_skip_bind_phone)
	public void onSkipBindPhone() {
		// Buttons are disabled before the skip call so a second tap cannot send it again. Nothing
		// happens if there is no current user.
		if (ClickGuard.isFastClick()) return;
		if (BaseApplication.instance.getCurrentUser() != null) {
			setButtonsEnabled(false);
			PhoneBindHelper.skipBindPhone(BaseApplication.instance.getCurrentUser());
		}
	}

    // endregion

    // region 生命周期
    public static RegisterOneFragment newInstance(int type, boolean isForce, boolean isBindPhone, boolean isWxLogin) {
        RegisterOneFragment registerOneFragment = new RegisterOneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        bundle.putBoolean(KEY_IS_FORCE, isForce);
        bundle.putBoolean(KEY_IS_BIND_PHONE, isBindPhone);
        bundle.putBoolean(KEY_IS_WX_LOGIN, isWxLogin);
        registerOneFragment.setArguments(bundle);
        return registerOneFragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BaseActivity) getActivity();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_register_one, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Consumes every touch on the root and asks for the keyboard to be hidden; returning true
        // keeps the touch from going further.
        view.setOnTouchListener((v, event) -> {
            postHideInputEvent();
            return true;
        });
        setupViews();
        BookViewHelper.adjustContentLayout(containerLogin, groupContent, R.id.group_register_one_content);
        // Registered here and unregistered in onDestroyView, so the subscribers below only run while the
        // bound views exist.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created on the thread running onCreate(); both alert hide tasks are posted to it.
        handler = new Handler();

        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(KEY_TYPE);
            bundle.getBoolean(KEY_IS_FORCE);
            isBindPhone = bundle.getBoolean(KEY_IS_BIND_PHONE);
            isWxLogin = bundle.getBoolean(KEY_IS_WX_LOGIN);
        } else {
            showErrorAndClose();
        }

		initCountdown();
    }

    @Override
    public void onDestroy() {
    	// Type 3 tells PhoneBindHelper the bind step is being left before super runs.
    	notifyPhoneStep();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cancelling a running animator calls onAnimationCancel and onAnimationEnd, which touch
        // btnGetCode. So the cancel and the EventBus unregister must come before unbind nulls the
        // views.
        handler.removeCallbacksAndMessages(null);
		countdownAnimator.cancel();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Background failure paths check activity for null before using it.
        activity = null;
        super.onDetach();
    }
    // endregion

    // region 初始化
    private void setupViews() {
		// Runs first so the type 1 branch below can replace the register button look with the
		// agreement-dependent one.
		updateRegisterButtonBackground();

        pft.initStyle(activity instanceof MicroLibActivity, activity.getLayoutMode());
        pft.setPTFReturnCallback(() -> {
            // In bind-phone mode back closes the whole login flow; otherwise only this screen
            // closes.
            if (isBindPhone) {
                EventBus.getDefault().post(new CloseLoginEvent());
            } else {
                postCloseEvent();
            }
        });

        if (type == 1) {
            pft.setTitle(R.string.sts_12044);
            ViewUtils.setText(btnRegisterOne, getResources().getString(R.string.sts_12033));
			groupAgreement.setVisibility(View.VISIBLE);
			refreshAgreementState();
        } else {
	        groupAgreement.setVisibility(View.GONE);
            if (type == 2) {
                pft.setTitle(R.string.sts_12043);
                ViewUtils.setText(btnRegisterOne, getResources().getString(R.string.sts_12033));
            } else if (type == 3) {
                pft.setTitle(R.string.sts_12029);
                ViewUtils.setText(btnRegisterOne, getResources().getString(R.string.sts_12012));
                etAccount.setHint(R.string.sts_12027);
            }
        }

        // Skip is shown only if all hold: not bind-phone mode, config allows skipping, isWxLogin
        // is true, and type is not 1.
        if (isBindPhone || !BaseApplication.instance.appInfo.canSkipBindPhone() || !isWxLogin || type == 1) {
	        btnSkipBindPhone.setVisibility(View.GONE);
        } else {
	        btnSkipBindPhone.setVisibility(View.VISIBLE);
        }
    }

	private void initCountdown() {
		hideCodeAlertTask = () -> {
			if (cgAccountAlert != null) {
				cgCodeAlert.setVisibility(View.GONE);
			}
		};

		hideAccountAlertTask = () -> {
			if (cgAccountAlert != null) {
				cgAccountAlert.setVisibility(View.GONE);
			}
		};
		// Counts 0 to 60 linearly over 60000 ms, one step per second. The label shows 60 minus the
		// value, zero padded below 10: value 51 gives "09" plus getCodeStr.
		countdownAnimator = ValueAnimator.ofInt(0, 60);
		countdownAnimator.setInterpolator(new LinearInterpolator());
		countdownAnimator.setDuration(60000);
		countdownAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				//设置验证码颜色为暗色
				ViewUtils.setText(btnGetCode, "60" + getCodeStr);
				btnGetCode.setBackground(getResources().getDrawable(R.drawable.shape_register_get_code_disable));
				btnGetCode.setTextColor(disableColor);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Both end and cancel restore the button, so the cancel in onDestroyView also resets it.
				resetGetCodeButton();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				resetGetCodeButton();
			}
		});
		countdownAnimator.addUpdateListener(animation -> {
			Integer value = (Integer) animation.getAnimatedValue();
			if (lastCountdownValue != value) {
				int timer = 60 - value;
				if (timer < 10)
					ViewUtils.setText(btnGetCode, "0" + timer + getCodeStr);
				else
					ViewUtils.setText(btnGetCode, timer + getCodeStr);
				lastCountdownValue = value;
			}
		});
	}

    /**
     * Restores clickability, default label and theme colours. Called by the animator, by failed
     * code replies and during setup.
     */
    final void resetGetCodeButton() {
        btnGetCode.setClickable(true);
        ViewUtils.setText(btnGetCode, getResources().getString(R.string.sts_12010));
		if (BaseApplication.instance.appInfo.isBabyMode()) {
			btnGetCode.setBackground(getResources().getDrawable(R.drawable.shape_register_get_code_baby));
			btnGetCode.setTextColor(babyColor);
		} else {
			btnGetCode.setBackground(getResources().getDrawable(R.drawable.shape_register_get_code));
			btnGetCode.setTextColor(defColor);
		}
    }

	/**
	 * Only clickability changes here; the disabled look is set in onAnimationStart.
	 */
	private void disableGetCodeButton() {
		btnGetCode.setClickable(false);
	}
    // endregion

    // region 网络
    private void checkAccountAndGetCode(String account) {
        if (TextUtils.isEmpty(account)) {
            showAccountAlert(R.string.sts_12023);
        } else if (!ViewUtils.isPhoneNumber(account)) {
            showAccountAlert(R.string.sts_12024);
        } else {
            requestSmsCode(account);
        }
    }

    private void checkAndRegister(String account, String smsCode) {
        if (TextUtils.isEmpty(account)) {
            showAccountAlert(R.string.sts_12023);
        } else if (!ViewUtils.isPhoneNumber(account)) {
            showAccountAlert(R.string.sts_12024);
        } else if (TextUtils.isEmpty(smsCode)) {
            showCodeAlert(R.string.sts_12022);
        } else if (groupAgreement.getVisibility() == View.VISIBLE && !isAgreementChecked) {
            showCodeAlert(R.string.agreement_read);
        } else {
            // Note the argument order: requestBindOrRegister takes (smsCode, account),
            // requestRegister takes (account, code).
            if (type == 3) {
                requestBindOrRegister(smsCode, account);
            } else {
                requestRegister(account, smsCode);
            }
        }
    }

    private void requestSmsCode(final String account) {
        if (NetworkUtils.isNetworkAvailable()) {
	        // Disabled before the request so repeated taps send one request. It is re-enabled by
	        // the catch below or by onGetCodeResponse on failure; on success the countdown keeps
	        // it disabled.
	        disableGetCodeButton();
            BaseApplication.instance.singleThreadExecutor.execute(() -> {
                try {
                    // SMS type: 1 for type 1, 3 for type 3, 2 for any other type.
                    int typeCode = 3;
                    if (type == 1) {
                        typeCode = 1;
                    } else if (type != 3) {
                        typeCode = 2;
                    }
                    NetworkUtils.getSmsCode(null, account, typeCode, new RegisterOneRetryCallback(this));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    // Runs on the executor thread, and activity may already be null. The button
                    // reset is posted back with runOnUiThread.
                    if (activity != null) {
                        activity.showNetworkError();
                        activity.runOnUiThread(this::resetGetCodeButton);
                    }
                }
            });
        } else {
            activity.showNetworkError();
        }
    }

    void setButtonsEnabled(boolean enabled) {
    	btnSkipBindPhone.setClickable(enabled);
		btnRegisterOne.setClickable(enabled);
    }

    /**
     * token is set only by a successful code reply and stays null before one. verifyCode is
     * written only by requestRegister. Both are forwarded in LoginSuccessEvent.
     */
    private String token;
	private String verifyCode;

    private void requestBindOrRegister(final String smsCode, final String account) {
        this.account = account;
        if (NetworkUtils.isNetworkAvailable()) {
            setButtonsEnabled(false);
            if (isBindPhone) {
				BaseApplication.instance.singleThreadExecutor.execute(() -> {
					try {
						NetworkUtils.bindPhone(null, account, smsCode, new RegisterOneSendCallback(this));
					} catch (Exception e) {
						ErrorLogger.log(e);
						if (activity != null) {
							activity.showNetworkError();
							activity.runOnUiThread(() -> setButtonsEnabled(true));
						}
					}
				});
			} else {
				BaseApplication.instance.singleThreadExecutor.execute(() -> {
					try {
						NetworkUtils.verifyPhone(new RegisterOneResendCallback(this), account, smsCode);
					} catch (Exception e) {
						ErrorLogger.log(e);
						if (activity != null) {
							activity.showNetworkError();
							activity.runOnUiThread(() -> setButtonsEnabled(true));
						}
					}
				});
			}
        } else {
            activity.showNetworkError();
        }
    }

    private void requestRegister(final String account, String code) {
        if (NetworkUtils.isNetworkAvailable()) {
            setButtonsEnabled(false);
            BaseApplication.instance.singleThreadExecutor.execute(() -> {
                try {
                    // "1" for type 1, "2" for type 2, empty for any other type.
                    String accountType = "";
                    if (type == 2) accountType = "2";
                    else if (type == 1) accountType = "1";
                    this.verifyCode = code;

                    NetworkUtils.register(null, account, code, accountType, token, new RegisterOneCodeCallback(this, account));

                } catch (Exception e) {
                    ErrorLogger.log(e);
                    if (activity != null) {
                        activity.showNetworkError();
                        activity.runOnUiThread(() -> setButtonsEnabled(true));
                    }
                }
            });
        } else {
            activity.showNetworkError();
        }
    }
    // endregion

    // region 提示
    private void showCodeError(ApiResult apiResult) {
		// Codes 1104 and 1103 show inline under the account field. Anything else becomes a toast,
		// preferring the server message and falling back to sts_12011.
		if (apiResult.code == 1104) {
			showAccountAlert(R.string.sts_12042);
		} else if (apiResult.code == 1103) {
			showAccountAlert(R.string.sts_12040);
		} else {
			if (!TextUtils.isEmpty(apiResult.message)) {
				activity.showToast(apiResult.message);
			} else {
				activity.showToast(R.string.sts_12011);
			}
		}
	}

    private void showVerifyError(ApiResult apiResult) {
		// Code 1105 shows inline under the code field. Anything else becomes a toast, with
		// sts_12039 when the server sends no message.
		if (apiResult.code == 1105) {
			showCodeAlert(R.string.sts_12039);
		} else {
			if (TextUtils.isEmpty(apiResult.message)) {
				activity.showToast(R.string.sts_12039);
			} else {
				activity.showToast(apiResult.message);
			}
		}
    }
    // endregion

    // region 协议
	private void refreshAgreementState() {
		// The register button is clickable only while the agreement is checked.
		if (isAgreementChecked) {
			ivAgreement.setImageResource(R.mipmap.ic_user_privacy_selected);
			btnRegisterOne.setBackground(getResources().getDrawable(R.drawable.shape_login_btn));
			btnRegisterOne.setClickable(true);
		} else {
			ivAgreement.setImageResource(R.mipmap.ic_user_privacy);
			btnRegisterOne.setBackground(getResources().getDrawable(R.drawable.shape_login_btn_disable));
			btnRegisterOne.setClickable(false);
		}

		if (BaseApplication.instance.appInfo.isBabyMode()) {
			tvAgreement.setTextColor(babyColor);
			tvPrivacy.setTextColor(babyColor);
		} else {
			tvAgreement.setTextColor(defColor);
			tvPrivacy.setTextColor(defColor);
		}
	}


	private void updateRegisterButtonBackground() {
		resetGetCodeButton();
		if (BaseApplication.instance.appInfo.isBabyMode()) {
        	btnRegisterOne.setBackground(getResources().getDrawable(R.drawable.shape_login_btn_baby));
		} else {
        	btnRegisterOne.setBackground(getResources().getDrawable(R.drawable.shape_login_btn));
		}
	}

	private void notifyPhoneStep() {
		if (type == 3) {
			PhoneBindHelper.onLeaveBindPhone();
		}
	}
    // endregion

    // region other
    private void showErrorAndClose() {
        activity.showToast(R.string.sts_14019);
        postCloseEvent();
    }

    private void showAccountAlert(int strId) {
        // Removing the pending hide task first restarts the timer, so a repeated alert stays
        // visible for the full alertDismissTime.
        handler.removeCallbacks(hideAccountAlertTask);
        cgAccountAlert.setVisibility(View.VISIBLE);
        ViewUtils.setText(tvAccountAlert, getString(strId));
        handler.postDelayed(hideAccountAlertTask, alertDismissTime);
    }

    private void showCodeAlert(int strId) {
        handler.removeCallbacks(hideCodeAlertTask);
        cgCodeAlert.setVisibility(View.VISIBLE);
        ViewUtils.setText(tvCodeAlert, getString(strId));
		handler.postDelayed(hideCodeAlertTask, alertDismissTime);
    }
    // endregion

    // region event
    private void postCloseEvent() {
        EventBus.getDefault().post(new CloseEvent());
    }

    private void postHideInputEvent() {
    	EventBus.getDefault().post(new HideInputEvent());
	}

	private void postAgreementOpenEvent(int type) {
		EventBus.getDefault().post(new AgreementOpenEvent(type));
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCodeResponse(GetCodeResponseEvent event) {
        // Code 1 is success. Only then does the result get cast to CodeResponse for its token.
        if (event.result.code != 1) {
            showCodeError(event.result);
            resetGetCodeButton();
        } else {
        	// Starting fires onAnimationStart, which shows the 60 label and the disabled look.
        	countdownAnimator.start();
        	disableGetCodeButton();
            token = ((CodeResponse) event.result).token;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyResponse(VerifyResponseEvent event) {
        if (event.result.code != 1) {
            showVerifyError(event.result);
            setButtonsEnabled(true);
        } else {
            // The first argument is true on the verify path and false on the bind path below.
            EventBus.getDefault().post(new LoginSuccessEvent(true, type, account, isBindPhone, verifyCode, token));
        }
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBindPNResponse(BindPNResponseEvent event) {
		if (event.result.code != 1) {
			showVerifyError(event.result);
			setButtonsEnabled(true);
		} else {
			EventBus.getDefault().post(new LoginSuccessEvent(false, type, account, isBindPhone, verifyCode, token));
		}
	}
    // endregion
}
