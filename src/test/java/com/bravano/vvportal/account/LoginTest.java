/*
 * Exercises the login dialog against the test server: typed credentials that are refused, the
 * sign-in service buttons, the agreement and privacy pages, and an account held by another device.
 * openLogin opens the dialog and returns its view. tryLogin fills both fields, taps login, waits
 * for the progress view to hide, and returns the alert text or null. Server calls made directly
 * through NetworkUtils act as the other device, and the app sees their effects on its own later
 * requests.
 */
package com.bravano.vvportal.account;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.server.BackendServer;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.network.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login dialog's errors, the sign-in services it offers, and a login on a second device. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

    private static View openLogin(BaseActivity activity) throws InterruptedException {
        activity.showLoginFragmentAndForcePort();
        return shown(activity.getSupportFragmentManager(), "FRAG_LOGIN_DIALOG").getView();
    }

    /**
     * Returns the alert text only when the alert is shown, otherwise null.
     */
    private static String tryLogin(View login, String account, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.let_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.let_login_pwd)).setText(password);
        tap(login.findViewById(R.id.btn_login));
        // The read is made only after the progress view has left VISIBLE, so it sees the result of
        // this attempt.
        waitFor(() -> login.findViewById(R.id.view_xml_login_transaction).getVisibility() != View.VISIBLE);
        return login.findViewById(R.id.tv_alert).isShown() ? text(login, R.id.tv_alert) : null;
    }

    @Test
    public void loginErrorsShowInTheDialog() throws Exception {
        BaseActivity activity = startApp();
        View login = openLogin(activity);
        // An empty account and a wrong password both give the same sts_12025 alert.
        assertEquals(string(R.string.sts_12025), tryLogin(login, "", "123456"));
        assertEquals(string(R.string.sts_12025), tryLogin(login, "13800000000", "654321"));
        // A 17-character password gets pwd_max instead of a server answer.
        assertEquals(string(R.string.pwd_max), tryLogin(login, "13800000000", "12345678901234567"));
        // None of the three attempts logged in: the user type is still 2, not the 1 other tests
        // see after a login.
        assertEquals(2, BaseApplication.instance.getCurrentUser().userType);
    }

    @Test
    public void qqAnswersErrorAndWeChatStaysOff() throws Exception {
        BaseActivity activity = startApp();
        // an app built with QQ sign-in (client auth mode); WeChat is never there on the JVM
        BaseApplication.instance.mode = 2;
        View login = openLogin(activity);
        // On the JVM the WeChat button is gone while the QQ button shows.
        assertEquals(View.GONE, login.findViewById(R.id.btn_login_weixin).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login_qq).getVisibility());
        tap(login.findViewById(R.id.btn_login_qq));
        // The QQ tap ends in the sts_12009 toast; the assertion repeats the condition so a
        // mismatch fails here.
        waitFor(() -> string(R.string.sts_12009).equals(toast()));
        assertEquals(string(R.string.sts_12009), toast());
        // After the failure the progress view is hidden and the login button can be tapped again.
        assertEquals(View.GONE, login.findViewById(R.id.view_xml_login_transaction).getVisibility());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void secondDeviceTakesOverAndTheFirstIsKicked() throws Exception {
        BaseActivity activity = startApp();
        FragmentManager fm = activity.getSupportFragmentManager();
        // another device holds the account: this login is refused until the user releases it
        NetworkUtils.call("user/login", NetworkUtils.params("account", "13800000000",
                "password", BackendServer.md5("123456"), "pwd_len", 6, "device_uid", "other-device")).blockingGet();
        // The other device logged in first with the md5 of the password and a pwd_len of 6, the
        // length of "123456"; this dialog's login then meets that hold.
        View login = openLogin(activity);
        tryLogin(login, "13800000000", "123456");
        // The refusal shows as ALERT_KICK_MEMBER, and its relogin button is what lets this device
        // take the account.
        DialogFragment alert = (DialogFragment) shown(fm, "ALERT_KICK_MEMBER");
        tap(alert.getView(), string(R.string.alert_relogin));
        // A userType of 1 marks the login as done; the user name then comes from the server's
        // account.
        waitFor(() -> BaseApplication.instance.getCurrentUser().userType == 1);
        assertEquals("示例读者", BaseApplication.instance.getCurrentUser().userName);

        // now the other device takes it back: this one's next request is answered 1215
        NetworkUtils.call("user/release", NetworkUtils.params("account", "13800000000", "password", BackendServer.md5("123456"),
                "device_uid", "other-device")).blockingGet();
        // The release was made under the other device's uid; this device's next request, the
        // personal page's pull refresh, is what brings ALERT_BEEN_KICK.
        View page = personal(activity);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) page.findViewById(R.id.srl_personal)).autoRefresh();
        waitFor(() -> fm.findFragmentByTag("ALERT_BEEN_KICK") != null);
        assertNotNull(fm.findFragmentByTag("ALERT_BEEN_KICK"));
    }

    @Test
    public void agreementAndPrivacyOpenOverTheDialog() throws Exception {
        BaseActivity activity = startApp();
        View login = openLogin(activity);
        // The agreement pages live in the login dialog's child manager, so their tag is looked up
        // there.
        FragmentManager pages = activity.getSupportFragmentManager().findFragmentByTag("FRAG_LOGIN_DIALOG").getChildFragmentManager();
        tap(login.findViewById(R.id.tv_phone_login_agreement));
        View agreement = shown(pages, "FRAG_AGREEMENT_LOGIN").getView();
        assertEquals(string(R.string.agreement_content), text(agreement, R.id.tv_agreement_content));
        tap(agreement.findViewById(R.id.iv_pft_return));
        // Flushes the pop started by the return tap so the null check sees it.
        pages.executePendingTransactions();
        assertNull(pages.findFragmentByTag("FRAG_AGREEMENT_LOGIN"));
        tap(login.findViewById(R.id.tv_phone_login_privacy));
        // Agreement and privacy share one tag and one content view; only the text tells them
        // apart.
        assertEquals(string(R.string.privacy_content), text(shown(pages, "FRAG_AGREEMENT_LOGIN").getView(), R.id.tv_agreement_content));
        // Opening and closing these pages leaves the login dialog in place.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("FRAG_LOGIN_DIALOG"));
    }
}
