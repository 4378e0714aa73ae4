package com.bravano.vvportal.pay;

import static org.junit.Assert.*;

import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.preference.PayPreference;
import com.bravano.vvportal.vip.AgreePrivacyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The privacy agreement: agreeing is remembered, declining closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class AgreePrivacyTest extends PayTestBase {

    @Test
    public void agreeIsStoredAndDisagreeLeaves() throws Exception {
        BaseActivity activity = startApp();
        FragmentManager fm = activity.getSupportFragmentManager();
        AgreePrivacyFragment.show(fm);
        fm.executePendingTransactions();
        tap(fm.findFragmentByTag("FRAG_AGREE_PRIVACY").getView().findViewById(R.id.btn_agree_privacy_agree));
        fm.executePendingTransactions();
        assertTrue(PayPreference.isPrivacyAgreed());
        assertNull(fm.findFragmentByTag("FRAG_AGREE_PRIVACY"));
        assertFalse(activity.isFinishing());

        AgreePrivacyFragment.show(fm);
        fm.executePendingTransactions();
        tap(fm.findFragmentByTag("FRAG_AGREE_PRIVACY").getView().findViewById(R.id.btn_agree_privacy_disagree));
        assertTrue(activity.isFinishing());
    }
}
