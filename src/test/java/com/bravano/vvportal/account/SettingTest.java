/*
 * Drives the settings page, opened from the personal page, through the running app and checks each
 * control against the state it should change. The controls are the cache size label and the cache
 * directory, the pay way preference, the about, agreement and privacy pages and how back removes
 * them, and the logout dialog when cancelled, when confirmed and when the server is stopped. Each
 * test calls startApp, reaches the page through the settings helper and answers dialogs through
 * the confirm helper.
 */
package com.bravano.vvportal.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.preference.PayPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

/** The settings page: cache size and clearing, the pay way, about, agreement and privacy, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AccountTestBase {

    /**
     * Taps the personal page's settings button and returns the root view of the fragment tagged
     * FRAG_SETTING, so tests can look up the page's controls on it.
     */
    private static View settings(BaseActivity activity, View personal) throws InterruptedException {
        tap(personal.findViewById(R.id.btn_personal_setting_2));
        return shown(activity.getSupportFragmentManager(), "FRAG_SETTING").getView();
    }

    /** Taps the dialog's positive button. */
    private static void confirm(FragmentManager fm, String tag) throws InterruptedException {
        // The tag is looked up in the manager passed in, so a dialog owned by a fragment needs
        // that fragment's child manager, as the logout tests pass.
        DialogFragment alert = (DialogFragment) shown(fm, tag);
        tap(alert.getView().findViewById(R.id.btn_alert_dialog_positive));
    }

    @Test
    public void cacheIsMeasuredAndCleared() throws Exception {
        BaseActivity activity = startApp();
        FragmentManager fm = activity.getSupportFragmentManager();
        // The file goes straight into the application's cache directory, the one the clear action
        // is expected to empty.
        File cached = new File(BaseApplication.instance.getCacheDir(), "cached.bin");
        File[] before = BaseApplication.instance.getCacheDir().listFiles();
        try (RandomAccessFile f = new RandomAccessFile(cached, "rw")) {
            // setLength makes a file of 3 * 1024 * 1024 = 3,145,728 bytes without writing data.
            // The size label should then begin with "3.", in the same two-decimal M form that
            // reads "0.00M" once the cache is cleared.
            f.setLength(3 * 1024 * 1024);
        }
        View page = settings(activity, personal(activity));
        // The label is awaited before it is asserted, since it need not be filled in when the page
        // first shows.
        waitFor(() -> text(page, R.id.tv_setting_cache_size).startsWith("3."));
        assertTrue(text(page, R.id.tv_setting_cache_size).startsWith("3."));
        tap(page.findViewById(R.id.btn_setting_cache));
        // Clearing needs the FRAG_CLEAR_CACHE dialog's confirmation; the label must read 0.00M
        // right after it, while the file's deletion is awaited separately.
        confirm(fm, "FRAG_CLEAR_CACHE");
        assertEquals("0.00M", text(page, R.id.tv_setting_cache_size));
        waitFor(() -> !cached.exists());
        assertFalse(cached.exists());
    }

    @Test
    public void payWaySwitchIsStored() throws Exception {
        BaseActivity activity = startApp();
        View page = settings(activity, personal(activity));
        View sw = page.findViewById(R.id.sw_setting);
        // Works from either starting value: if the stored way is 1, the first tap must store 2 and
        // the second must store 1 again; otherwise the first tap must store 1 and the second 2.
        boolean on = PayPreference.getPayWay() == 1;
        tap(sw);
        assertEquals(on ? 2 : 1, PayPreference.getPayWay());
        tap(sw);
        assertEquals(on ? 1 : 2, PayPreference.getPayWay());
    }

    @Test
    public void aboutAgreementAndPrivacyOpenAndReturnToSettings() throws Exception {
        BaseActivity activity = startApp();
        FragmentManager fm = activity.getSupportFragmentManager();
        View page = settings(activity, personal(activity));
        tap(page.findViewById(R.id.btn_setting_about_us));
        // About is checked only by its version label's prefix; back must pop it alone and leave
        // FRAG_SETTING in place.
        assertTrue(text(shown(fm, "FRAG_ABOUT_US").getView(), R.id.tv_about_us_version).startsWith("版本"));
        activity.onBackPressed();
        assertNull(fm.findFragmentByTag("FRAG_ABOUT_US"));
        assertNotNull(fm.findFragmentByTag("FRAG_SETTING"));

        // Agreement and privacy share the FRAG_AGREEMENT tag and layout and are told apart only by
        // which string fills tv_agreement_content.
        tap(page.findViewById(R.id.btn_setting_agreement));
        assertEquals(string(R.string.agreement_content), text(shown(fm, "FRAG_AGREEMENT").getView(), R.id.tv_agreement_content));
        activity.onBackPressed();
        tap(page.findViewById(R.id.btn_setting_privacy));
        Fragment privacy = shown(fm, "FRAG_AGREEMENT");
        assertEquals(string(R.string.privacy_content), text(privacy.getView(), R.id.tv_agreement_content));
        activity.onBackPressed();
        assertNull(fm.findFragmentByTag("FRAG_AGREEMENT"));
        // settings stay, and open again only after they are left
        tap(page.findViewById(R.id.btn_setting_about_us));
        assertNotNull(shown(fm, "FRAG_ABOUT_US"));
    }

    /** Offline, privacy opens nothing; back leaves the settings, and they open again. */
    @Test
    public void privacyOfflineLeavesTheSettingsAsTheyWere() throws Exception {
        BaseActivity activity = startApp();
        FragmentManager fm = activity.getSupportFragmentManager();
        View personal = personal(activity);
        View page = settings(activity, personal);
        // With no active network the privacy tap must add no FRAG_AGREEMENT fragment. The next
        // back then closes the settings themselves, and the helper can still reopen them from the
        // same personal view.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(page.findViewById(R.id.btn_setting_privacy));
        assertNull(fm.findFragmentByTag("FRAG_AGREEMENT"));
        activity.onBackPressed();
        settle();
        assertNull(fm.findFragmentByTag("FRAG_SETTING"));
        assertNotNull(settings(activity, personal));
    }

    @Test
    public void logoutAfterConfirmationLeavesTheGuest() throws Exception {
        BaseActivity activity = startApp();
        FragmentManager fm = activity.getSupportFragmentManager();
        // After login the personal page shows the user's name and the current user's userType is
        // 1; a logged-out guest has userType 2.
        login(activity, "13800000000", "123456");
        View personal = personal(activity);
        assertEquals("示例读者", text(personal, R.id.tv_personal_user_logo));
        View page = settings(activity, personal);
        // The logout dialog is owned by the settings fragment, so it is found in that fragment's
        // child manager, not in the activity's.
        Fragment setting = fm.findFragmentByTag("FRAG_SETTING");
        tap(page.findViewById(R.id.btn_setting_logout));
        DialogFragment alert = (DialogFragment) shown(setting.getChildFragmentManager(), "ALERT_LOGOUT");
        // Cancelling with the negative button must leave the user logged in, with type 1.
        tap(alert.getView().findViewById(R.id.btn_alert_dialog_negative));
        assertEquals(1, BaseApplication.instance.getCurrentUser().userType);

        tap(page.findViewById(R.id.btn_setting_logout));
        confirm(setting.getChildFragmentManager(), "ALERT_LOGOUT");
        // A confirmed logout must show the sts_12003 toast, turn the current user into type 2, put
        // sts_12013 in place of the name on the personal page and close the settings.
        waitFor(() -> string(R.string.sts_12003).equals(toast()));
        assertEquals(string(R.string.sts_12003), toast());
        assertEquals(2, BaseApplication.instance.getCurrentUser().userType);
        waitFor(() -> string(R.string.sts_12013).equals(text(personal, R.id.tv_personal_user_logo)));
        assertEquals(string(R.string.sts_12013), text(personal, R.id.tv_personal_user_logo));
        assertNull(fm.findFragmentByTag("FRAG_SETTING"));
    }

    @Test
    public void logoutWithoutServerKeepsTheUser() throws Exception {
        BaseActivity activity = startApp();
        login(activity, "13800000000", "123456");
        View page = settings(activity, personal(activity));
        Fragment setting = activity.getSupportFragmentManager().findFragmentByTag("FRAG_SETTING");
        // With the server stopped the logout request fails: the sts_12004 toast shows, the user
        // stays type 1, the button stays clickable for another try and the settings stay open.
        serverRule.server.stop();
        tap(page.findViewById(R.id.btn_setting_logout));
        confirm(setting.getChildFragmentManager(), "ALERT_LOGOUT");
        waitFor(() -> string(R.string.sts_12004).equals(toast()));
        assertEquals(string(R.string.sts_12004), toast());
        assertEquals(1, BaseApplication.instance.getCurrentUser().userType);
        assertTrue(page.findViewById(R.id.btn_setting_logout).isClickable());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("FRAG_SETTING"));
    }
}
