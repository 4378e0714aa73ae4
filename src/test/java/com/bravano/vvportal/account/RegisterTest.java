/*
 * Drives the register, reset and phone-binding flows, which run as child pages of the login
 * dialog. Each flow starts on FRAG_REGISTER_ONE. There getCode enters a phone and asks for an SMS
 * code, returning the alert text, or null once the button has turned into a countdown. The code
 * the server last sent is read back with serverRule.server.lastCode. Register and reset then go on
 * to FRAG_REGISTER_TWO for the password, while binding ends on the first page.
 */
package com.bravano.vvportal.account;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration and password reset in the login dialog: the phone and SMS code step, the password step, the result. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountTestBase {

    /** The login dialog's child pages. */
    private static FragmentManager loginPages(BaseActivity activity) throws InterruptedException {
        activity.showLoginFragmentAndForcePort();
        return shown(activity.getSupportFragmentManager(), "FRAG_LOGIN_DIALOG").getChildFragmentManager();
    }

    private static void enter(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Asks for a code: the alert under the phone field, or null when the countdown started. */
    private static String getCode(View one, String phone) throws InterruptedException {
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // the last alert is gone
        enter(one, R.id.et_register_account, phone);
        tap(one.findViewById(R.id.tv_register_get_code));
        // Stops on either outcome: the phone alert shows, or the button text contains 秒 because
        // the countdown started.
        waitFor(() -> one.findViewById(R.id.tv_register_one_account_alert).isShown() || text(one, R.id.tv_register_get_code).contains("秒"));
        // A shown alert means no code was sent; a null result means the countdown is running.
        return one.findViewById(R.id.tv_register_one_account_alert).isShown() ? text(one, R.id.tv_register_one_account_alert) : null;
    }

    @Test
    public void newPhoneRegistersAndIsLoggedIn() throws Exception {
        BaseActivity activity = startApp();
        FragmentManager pages = loginPages(activity);
        // The register button is on the dialog's own view, but the page it opens goes into the
        // child manager.
        tap(activity.getSupportFragmentManager().findFragmentByTag("FRAG_LOGIN_DIALOG").getView().findViewById(R.id.btn_register_pft));
        View one = shown(pages, "FRAG_REGISTER_ONE").getView();
        // An empty phone gets sts_12023 and the 10-digit 2380000000 gets sts_12024.
        assertEquals(string(R.string.sts_12023), getCode(one, ""));
        assertEquals(string(R.string.sts_12024), getCode(one, "2380000000"));
        // The account other tests log in with gets sts_12040; only the new number 13900000001 is
        // sent a code.
        assertEquals(string(R.string.sts_12040), getCode(one, "13800000000"));
        assertNull(getCode(one, "13900000001"));

        // the code step: the agreement first, then the code the server sent
        enter(one, R.id.et_register_code, "000000");
        tap(one.findViewById(R.id.btn_register_register));
        // With the agreement not yet ticked, the step stops on the page with agreement_read.
        assertEquals(string(R.string.agreement_read), text(one, R.id.tv_register_one_code_alert));
        tap(one.findViewById(R.id.iv_register_agreement));
        tap(one.findViewById(R.id.btn_register_register));
        // With the agreement ticked, the made-up 000000 is refused with sts_12039.
        waitFor(() -> string(R.string.sts_12039).equals(text(one, R.id.tv_register_one_code_alert)));
        assertEquals(string(R.string.sts_12039), text(one, R.id.tv_register_one_code_alert));
        // The code really sent to the new phone passes the step.
        enter(one, R.id.et_register_code, serverRule.server.lastCode("13900000001"));
        tap(one.findViewById(R.id.btn_register_register));

        View two = shown(pages, "FRAG_REGISTER_TWO").getView();
        enter(two, R.id.et_register_password, "abc");
        tap(two.findViewById(R.id.btn_register_register_two));
        // A three-character password gets sts_12016, checked before the repeat field is filled.
        assertEquals(string(R.string.sts_12016), text(two, R.id.tv_register_two_code_alert));
        enter(two, R.id.et_register_password, "abc123");
        enter(two, R.id.et_register_password_repeat, "abc124");
        tap(two.findViewById(R.id.btn_register_register_two));
        // A repeat that differs by one character gets sts_12015.
        assertEquals(string(R.string.sts_12015), text(two, R.id.tv_register_two_code_alert));
        enter(two, R.id.et_register_password_repeat, "abc123");
        tap(two.findViewById(R.id.btn_register_register_two));
        FragmentManager fm = activity.getSupportFragmentManager();
        // Registration logs in at once: the dialog closes, and the current user has the new mobile
        // and userType 1.
        waitFor(() -> fm.findFragmentByTag("FRAG_LOGIN_DIALOG") == null);
        assertNull(fm.findFragmentByTag("FRAG_LOGIN_DIALOG"));
        assertEquals("13900000001", BaseApplication.instance.getCurrentUser().mobile);
        assertEquals(1, BaseApplication.instance.getCurrentUser().userType);
    }

    /** The reset's code step passed for the sample reader's phone: its password page, the new password entered twice. */
    private View newPassword(FragmentManager pages, View one) throws Exception {
        // For an existing account the reset's code request starts the countdown, where
        // registration answered sts_12040 for the same phone.
        assertNull(getCode(one, "13800000000"));
        enter(one, R.id.et_register_code, serverRule.server.lastCode("13800000000"));
        tap(one.findViewById(R.id.btn_register_register));
        View two = shown(pages, "FRAG_REGISTER_TWO").getView();
        enter(two, R.id.et_register_password, "newpass1");
        enter(two, R.id.et_register_password_repeat, "newpass1");
        return two;
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        BaseActivity activity = startApp();
        FragmentManager pages = loginPages(activity);
        Fragment login = activity.getSupportFragmentManager().findFragmentByTag("FRAG_LOGIN_DIALOG");
        tap(login.getView().findViewById(R.id.btn_login_forget_pwd));
        View one = shown(pages, "FRAG_REGISTER_ONE").getView();
        // Reset refuses a phone with no account with sts_12042 before the existing phone is tried.
        assertEquals(string(R.string.sts_12042), getCode(one, "13900000002"));
        View two = newPassword(pages, one);
        tap(two.findViewById(R.id.btn_register_register_two));
        View result = shown(pages, "FRAG_REGISTER_RESULT").getView();
        assertNotNull(result);
        // The result page's button leaves the reset pages.
        tap(result.findViewById(R.id.btn_register_result));
        // The flush makes that pop visible to the null check.
        pages.executePendingTransactions();
        assertNull(pages.findFragmentByTag("FRAG_REGISTER_TWO"));

        // the new password logs in, the old one no longer
        View dialog = login.getView();
        enter(dialog, R.id.let_login_account, "13800000000");
        enter(dialog, R.id.let_login_pwd, "123456");
        tap(dialog.findViewById(R.id.btn_login));
        waitFor(() -> dialog.findViewById(R.id.tv_alert).isShown());
        // After the reset, the old password gets the sts_12025 alert.
        assertEquals(string(R.string.sts_12025), text(dialog, R.id.tv_alert));
        enter(dialog, R.id.let_login_pwd, "newpass1");
        tap(dialog.findViewById(R.id.btn_login));
        // The new password logs in, shown by userType becoming 1.
        waitFor(() -> BaseApplication.instance.getCurrentUser().userType == 1);
        assertEquals("示例读者", BaseApplication.instance.getCurrentUser().userName);
    }

    /** A new password sent while the server is away, the login dialog closed before its error comes: the error goes unshown. */
    @Test
    public void aResetClosedBeforeItsErrorEndsQuietly() throws Exception {
        BaseActivity activity = startApp();
        FragmentManager pages = loginPages(activity);
        DialogFragment login = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAG_LOGIN_DIALOG");
        tap(login.getView().findViewById(R.id.btn_login_forget_pwd));
        View one = shown(pages, "FRAG_REGISTER_ONE").getView();
        View two = newPassword(pages, one);
        // With the server stopped the password request fails.
        serverRule.server.stop();
        // The looper is idled first so the work already queued runs before the click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The click is followed at once by dismiss, so the dialog is gone before the failed
        // request's answer comes back.
        two.findViewById(R.id.btn_register_register_two).performClick();
        login.dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
        // The test passes when the dialog is gone and nothing fails as the error arrives with no
        // dialog to show it in.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FRAG_LOGIN_DIALOG"));
    }

    @Test
    public void phoneIsBoundWithItsCode() throws Exception {
        BaseActivity activity = startApp();
        FragmentManager fm = activity.getSupportFragmentManager();
        login(activity, "13800000000", "123456");
        // the settings page's phone row
        tap(personal(activity).findViewById(R.id.btn_personal_setting_2));
        // The settings page's phone row opens the login dialog again for binding, and its first
        // page is titled sts_12029.
        tap(shown(fm, "FRAG_SETTING").getView().findViewById(R.id.btn_setting_mobile));
        FragmentManager pages = shown(fm, "FRAG_LOGIN_DIALOG").getChildFragmentManager();
        View one = shown(pages, "FRAG_REGISTER_ONE").getView();
        assertEquals(string(R.string.sts_12029), text(one.findViewById(R.id.pft_register_one), R.id.tv_pft_title));
        // Binding refuses the phone already on an account with sts_12040, the same alert as
        // registration.
        assertEquals(string(R.string.sts_12040), getCode(one, "13800000000"));
        assertNull(getCode(one, "13900000005"));
        enter(one, R.id.et_register_code, "000000");
        tap(one.findViewById(R.id.btn_register_register));
        waitFor(() -> one.findViewById(R.id.tv_register_one_code_alert).isShown());
        // A made-up code is refused here as in registration.
        assertEquals(string(R.string.sts_12039), text(one, R.id.tv_register_one_code_alert));
        enter(one, R.id.et_register_code, serverRule.server.lastCode("13900000005"));
        tap(one.findViewById(R.id.btn_register_register));
        // Binding ends at the code step: the dialog closes and the current user's mobile becomes
        // the new number.
        waitFor(() -> fm.findFragmentByTag("FRAG_LOGIN_DIALOG") == null);
        assertNull(fm.findFragmentByTag("FRAG_LOGIN_DIALOG"));
        assertEquals("13900000005", BaseApplication.instance.getCurrentUser().mobile);
    }
}
