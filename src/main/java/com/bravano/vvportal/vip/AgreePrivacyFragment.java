/*
 * Shows the consent dialog, looked up by tag so repeated show calls do not add a second copy. Each
 * agreement text opens as a child fragment in a container inside the dialog and is removed when a
 * CloseAgreementEvent arrives on the main thread. The EventBus subscription lasts from onCreate to
 * onDestroy. Agreeing stores the flag in PayPreference and dismisses; declining dismisses and also
 * finishes the host activity.
 */
package com.bravano.vvportal.vip;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.fragment.AgreementEvents.CloseAgreementEvent;
import com.bravano.vvportal.preference.PayPreference;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.FragmentHelper;
import com.bravano.vvportal.util.FragmentNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Asks for agreement to the user agreement and the privacy policy before the app is used. Both
 * texts open over the dialog (type 1 the user agreement, 2 the privacy policy) and close with
 * CloseAgreementEvent. Agreeing is remembered; declining closes the screen.
 */
public class AgreePrivacyFragment extends BaseDialogFragment {
    private static final String TAG = "FRAG_AGREE_PRIVACY";
    private static final String TAG_AGREEMENT = "FRAG_AGREE_PRIVACY_AGREEMENT";

    public static void show(FragmentManager fm) {
        if (fm.findFragmentByTag(TAG) == null) {
            // commitAllowingStateLoss lets this run even after the activity has saved its state,
            // but the dialog is then not restored if that state is later recreated.
            fm.beginTransaction().add(new AgreePrivacyFragment(), TAG).commitAllowingStateLoss();
        }
    }

    @Override
    protected void initWithContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_theme_no_full_screen);
        // Unregistered in onDestroy, so the subscription matches the fragment's lifetime and
        // events never reach a destroyed instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHelper.onCreateDialogView(this, false);
        View view = inflater.inflate(R.layout.fragment_agree_privacy, container, false);
        view.findViewById(R.id.tv_agree_privacy_user).setOnClickListener(v -> openAgreement(1));
        view.findViewById(R.id.tv_agree_privacy_policy).setOnClickListener(v -> openAgreement(2));
        view.findViewById(R.id.btn_agree_privacy_agree).setOnClickListener(v -> {
            PayPreference.setPrivacyAgreed(true);
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.btn_agree_privacy_disagree).setOnClickListener(v -> {
            // The activity is taken before dismissing, so finishing it does not depend on the
            // fragment still being attached afterwards.
            FragmentActivity activity = getActivity();
            dismissAllowingStateLoss();
            if (activity != null) activity.finish();
        });
        return view;
    }

    private void openAgreement(int type) {
        // When ClickGuard reports a fast click, nothing opens, which keeps rapid taps from
        // stacking agreement fragments.
        if (ClickGuard.isFastClick()) return;
        FragmentNavigator.showAgreement(getChildFragmentManager(), type, TAG_AGREEMENT, R.id.container_agree_privacy);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAgreement(CloseAgreementEvent event) {
        // Removal uses the same tag that openAgreement used, so whichever of the two texts is open
        // gets closed.
        FragmentNavigator.removeFragment(getChildFragmentManager(), TAG_AGREEMENT);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
