/*
 * Drives the privacy agreement fragment on the main screen. With the server's app type 8, startup
 * shows no agreement. Setting the agreement flag makes a newly built activity show the agreement:
 * agreeing stores the choice in PayPreference and removes the fragment, and declining finishes the
 * activity.
 */
package com.bravano.vvportal.pay;

import static org.junit.Assert.*;

import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.preference.PayPreference;
import com.bravano.vvportal.vip.AgreePrivacyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import org.robolectric.RobolectricTestRunner;

/** The privacy agreement: a main screen asks for it while it is needed; agreeing is remembered, declining closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class AgreePrivacyTest extends PayTestBase {

    @Test
    public void agreeIsStoredAndDisagreeLeaves() throws Exception {
        serverRule.server.setAppType(8);
        BaseActivity main = startApp();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("FRAG_AGREE_PRIVACY"));
        // Only activities built after this in-memory change see it, which is why a new activity is
        // built next.
        BaseApplication.instance.appInfo.privacyAgreement = 1;
        BaseActivity activity = Robolectric.buildActivity(main.getClass(), main.getIntent()).setup().get();
        // Idles a full second so any delayed showing of the fragment runs before the lookup.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        FragmentManager fm = activity.getSupportFragmentManager();
        tap(fm.findFragmentByTag("FRAG_AGREE_PRIVACY").getView().findViewById(R.id.btn_agree_privacy_agree));
        // Runs the fragment removal now, so the null check below sees it.
        fm.executePendingTransactions();
        assertTrue(PayPreference.isPrivacyAgreed());
        assertNull(fm.findFragmentByTag("FRAG_AGREE_PRIVACY"));
        assertFalse(activity.isFinishing());
        // The flag is still 1 here, so only the stored agreement keeps this third activity free of
        // the fragment.
        BaseActivity again = Robolectric.buildActivity(main.getClass(), main.getIntent()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("FRAG_AGREE_PRIVACY"));

        // Shown directly so the decline button can be tried on the agreed activity.
        AgreePrivacyFragment.show(fm);
        fm.executePendingTransactions();
        tap(fm.findFragmentByTag("FRAG_AGREE_PRIVACY").getView().findViewById(R.id.btn_agree_privacy_disagree));
        assertTrue(activity.isFinishing());
    }
}
