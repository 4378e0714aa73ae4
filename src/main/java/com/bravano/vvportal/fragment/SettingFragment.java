/*
 * The settings screen: about, agreement, privacy, cache, mobile binding and logout entries, a
 * pay-way switch, the guest id and the cache size. Most clicks are passed to the SettingCallback
 * given through setListener. Logout takes several steps: the click shows a confirmation dialog,
 * and its positive button runs logout(), which sends the request on the app's single-thread
 * executor. LogoutReceiver, registered in onCreate and unregistered in onDestroy, handles the
 * success and failure broadcasts and re-enables the button. The activity reference is held only
 * between onAttachContext and onDetach.
 */
package com.bravano.vvportal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.customview.swbtn.SwitchButton;
import com.bravano.vvportal.fragment.dialog.AlertDialogFragment;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.config.AppConfigUtils;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.listener.DialogClickListener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.preference.PayPreference;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.ViewUtils;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private PopupFragmentTitle titleBar;
    private TextView cacheSizeText, guestIdText;
    private View aboutUsButton, agreementButton, privacyButton, cacheButton, logoutButton, mobileButton;
    private SwitchButton switchButton;
    private BaseActivity activity;

    private ActivityListener backListener;

    /**
     * Called without a null check from onCreateView's post, onClick and onLogoutSucceeded, so the
     * host must set it before the view is created.
     */
    private SettingCallback listener;

    private Handler handler;

    private FragmentManager fm;
    private LogoutReceiver logoutReceiver;
    /**
     * Created once in onCreate and given both to newly shown logout dialogs and to one restored
     * after recreation.
     */
    private LogoutAlertCallback alertDialogClickListener;

    public interface SettingCallback {
        void onSettingViewReady();

        void onCacheClick();

        void onAboutUsClick();

        void onLogoutSuccess();

        void onPrivacyClick();

        void onAgreementClick();
    }

    /**
     * Looks up a dialog restored under the ALERT_LOGOUT tag and gives it this instance's listener,
     * so confirming it still runs logout. Nothing happens when no such dialog exists. fm and
     * alertDialogClickListener must be assigned before this runs.
     */
    private void showLogoutAlert() {
        Fragment fragment = fm.findFragmentByTag("ALERT_LOGOUT");
        if (fragment != null) {
            AlertDialogFragment dialogFragment = (AlertDialogFragment) fragment;
            dialogFragment.setListener(alertDialogClickListener);
        }
    }

    /**
     * Listens for both logout result actions. The receiver is unregistered in onDestroy.
     */
    private void registerLogoutReceiver() {
        logoutReceiver = new LogoutReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("setting_logout_success");
        filter.addAction("setting_logout_fail");

        BroadcastHelper.registerReceiver(logoutReceiver, filter);
    }

    class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents with no action are ignored.
            if (action == null) return;
            switch (action) {
                case "setting_logout_success":
                    ApiResult result = (ApiResult) intent.getSerializableExtra("KEY_WORKER_DATA");
                    // 1 is success; 1215 is ignored, any other code counts as failure
                    if (result.code == 1) {
                        onLogoutSucceeded();
                    } else if (result.code != 1215) {
                        onLogoutFailed();
                    }
                    break;
                case "setting_logout_fail":
                    onLogoutFailed();
                    break;
            }
        }
    }

    private void logout() {
        // With no network the error is shown, and the button is never disabled.
        if (!NetworkUtils.isNetworkAvailable()) {
            activity.showNetworkError();
            return;
        }

        // The button stays unclickable until onLogoutFailed or onLogoutSucceeded re-enables it, so
        // a second tap cannot send another request meanwhile.
        logoutButton.setClickable(false);
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            try {
                // This runs on the executor thread. The catch below handles only exceptions thrown
                // by this call itself; they are logged first.
                NetworkUtils.logout(null, new SettingLogoutCallback(this));
            } catch (Exception e) {
                ErrorLogger.log(e);
                // The local copy keeps the null check and runOnUiThread on the same reference,
                // because onDetach sets activity to null.
                Activity current = activity;
                if (current != null) {
                    current.runOnUiThread(this::onLogoutFailed);
                }
            }
        });
    }

    /**
     * Re-enables the logout button and shows the failure toast. It touches views, so it has to run
     * on the main thread, as the receiver and the runOnUiThread path above do.
     */
    final void onLogoutFailed() {
        logoutButton.setClickable(true);
        activity.showToast(R.string.sts_12004);
    }

    /**
     * Besides restoring the button and showing the success toast, it tells the host through
     * onLogoutSuccess.
     */
    private void onLogoutSucceeded() {
        logoutButton.setClickable(true);
        activity.showToast(R.string.sts_12003);
        listener.onLogoutSuccess();
    }

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    private void bindClickListeners() {
        aboutUsButton.setOnClickListener(this);
        agreementButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        cacheButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        mobileButton.setOnClickListener(this);
    }

    private void setupViews() {
        if (BaseApplication.instance.getCurrentUser().loginType == 2) {
            logoutButton.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
        }

        // The title style depends on whether the host is a MicroLibActivity and on that activity's
        // layout mode.
        titleBar.initStyle(activity instanceof MicroLibActivity, activity.getLayoutMode());

        // no animation while the initial state is applied
        switchButton.setAnimationDuration(0);
        // Only a stored pay way of 1 shows as checked. Any other value, such as 2 or 0, shows as
        // unchecked.
        if (PayPreference.getPayWay() == 1) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }
        // The 300 ms duration is restored in a post, after the initial state has been applied, so
        // only later toggles animate.
        switchButton.post(() -> switchButton.setAnimationDuration(300));
        // The listener is attached after setChecked, so applying the initial state does not write
        // the preference back. Checked stores 1 and unchecked stores 2.
        switchButton.setOnCheckedChangeListener((button, isChecked) -> PayPreference.setPayWay(isChecked ? 1 : 2));
        titleBar.setPTFReturnCallback(() -> {
            if (backListener != null) {
                backListener.onReturn();
            }
        });

        GuestInfo guestInfo = BaseApplication.instance.guestUser;
        if (guestInfo != null) {
            // The guest's numeric id is formatted into the sts_20008 string. With no guest user
            // the text is cleared.
            ViewUtils.setText(guestIdText, getString(R.string.sts_20008, String.valueOf(guestInfo.id)));
        } else {
            ViewUtils.setText(guestIdText, null);
        }

        // A placeholder until the host calls setCacheSize with a real value.
        setCacheSize("0.00M");
    }

    private void bindViews(View view) {
        cacheSizeText = view.findViewById(R.id.tv_setting_cache_size);
        guestIdText = view.findViewById(R.id.tv_guest_id);
        aboutUsButton = view.findViewById(R.id.btn_setting_about_us);
        agreementButton = view.findViewById(R.id.btn_setting_agreement);
        privacyButton = view.findViewById(R.id.btn_setting_privacy);
        cacheButton = view.findViewById(R.id.btn_setting_cache);
        logoutButton = view.findViewById(R.id.btn_setting_logout);
        mobileButton = view.findViewById(R.id.btn_setting_mobile);
        switchButton = view.findViewById(R.id.sw_setting);
        titleBar = view.findViewById(R.id.pft_setting);

        // When the items are hidden, separators 2 to 4 are hidden with them. The logout button is
        // not affected.
        if (AppConfigUtils.shouldHideItems()) {
            mobileButton.setVisibility(View.GONE);
            cacheButton.setVisibility(View.GONE);
            privacyButton.setVisibility(View.GONE);
            agreementButton.setVisibility(View.GONE);
            aboutUsButton.setVisibility(View.GONE);
            View line_2 = view.findViewById(R.id.set_bl2);
            View line_3 = view.findViewById(R.id.set_bl3);
            View line_4 = view.findViewById(R.id.set_bl4);
            line_2.setVisibility(View.GONE);
            line_3.setVisibility(View.GONE);
            line_4.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same ALERT_LOGOUT tag that showLogoutAlert looks up after recreation.
     */
    private void showLogoutDialog() {
        Resources resources = getResources();

        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance("ALERT_LOGOUT",
                resources.getString(R.string.sts_12030),
                resources.getString(R.string.sts_12031),
                resources.getString(R.string.sts_14028),
                resources.getString(R.string.sts_14027),
                true, true);

        dialogFragment.show(fm, "ALERT_LOGOUT");
        dialogFragment.setListener(alertDialogClickListener);
    }

    private void hideTestButton(View view) {
        view.findViewById(R.id.btn_test_page).setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        bindViews(view);
        setupViews();
        bindClickListeners();
        // Posted so that onSettingViewReady runs in a later message-loop turn, after onCreateView
        // has returned the view. The host can then update it, for example through setCacheSize.
        handler.post(() -> listener.onSettingViewReady());
        // consume touches so they don't reach the views below
        view.setOnTouchListener((v, event) -> true);
        // The test page entry is hidden in every case.
        hideTestButton(view);
        return view;
    }

    public void setListener(SettingCallback callback) {
        listener = callback;
    }

    public void setBackListener(ActivityListener backListener) {
        this.backListener = backListener;
    }

    @Override
    protected void onAttachContext(Context context) {
        // activity is set only here and cleared in onDetach. Code that can run after that, such as the
        // executor task in logout(), must check it for null.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alertDialogClickListener = new LogoutAlertCallback();
        fm = getChildFragmentManager();
        // Created in onCreate on the main thread, so posted work runs on the main looper.
        handler = new Handler();
        // Must follow the two assignments above, because showLogoutAlert uses both fm and
        // alertDialogClickListener.
        showLogoutAlert();
        // Registered in onCreate rather than with the view, so results are still received if the
        // view is recreated, until onDestroy.
        registerLogoutReceiver();
    }

    public void setCacheSize(String size) {
        ViewUtils.setText(cacheSizeText, size);
    }

    @Override
    public void onClick(View view) {
        // Repeated clicks that ClickGuard reports as too fast are dropped before any action runs.
        if (ClickGuard.isFastClick()) return;
        switch (view.getId()) {
            case R.id.btn_setting_about_us:
                listener.onAboutUsClick();
                break;
            case R.id.btn_setting_agreement:
                listener.onAgreementClick();
                break;
            case R.id.btn_setting_privacy:
                listener.onPrivacyClick();
                break;
            case R.id.btn_setting_cache:
                listener.onCacheClick();
                break;
            case R.id.btn_setting_mobile:
                // binds a phone to the account through the login dialog's code step
                activity.showLoginDialogWithFlag();
                break;
            case R.id.btn_setting_logout:
                showLogoutDialog();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Drops a pending onSettingViewReady post and stops logout broadcasts before super.onDestroy.
        handler.removeCallbacksAndMessages(null);
        BroadcastHelper.unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    /**
     * Only the positive button is overridden; other clicks keep DialogClickListener's behaviour.
     */
    private class LogoutAlertCallback extends DialogClickListener {
        @Override
        public void onPositiveClick(String tag, View v) {
            logout();
        }
    }
}
