/*
 * Drives the baby info dialog that opens after a login while the test server runs with
 * setBabyMode(1). One test fills the born form, is refused once for a missing birthday and then
 * saves. The other test passes the dialog, then reopens it from the personal page to switch to a
 * due date. Each test finds the dialog by the tag FRAG_BABY_DIALOG and picks dates in a
 * DATE_PICKER child, which is confirmed by tapping its title. Results are read back from
 * BaseApplication.instance.babyInfo and the current user.
 */
package com.bravano.vvportal.account;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** An app for parents: after login the baby info form asks for the baby, checks it and saves it. */
@RunWith(RobolectricTestRunner.class)
public class BabyInfoTest extends AccountTestBase {

    @Test
    public void bornBabyIsCheckedAndSavedAfterLogin() throws Exception {
        // Set before the app starts, so the login that follows already meets this server mode.
        serverRule.server.setBabyMode(1);
        BaseActivity activity = startApp();
        FragmentManager fm = activity.getSupportFragmentManager();
        activity.showLoginFragmentAndForcePort();
        signInOnTheLoginDialog(fm);
        Fragment form = shown(fm, "FRAG_BABY_DIALOG");
        View page = form.getView();
        // On the first-login path the return button is hidden; the edit path in the next test
        // expects it visible.
        assertEquals(View.GONE, page.findViewById(R.id.btn_baby_return).getVisibility());

        // born: name, weeks, sex and birthday are all needed
        tap(page.findViewById(R.id.bsv_born));
        assertEquals(View.VISIBLE, page.findViewById(R.id.cg_baby_init_born).getVisibility());
        ((EditText) page.findViewById(R.id.et_baby_init_nick_name)).setText("小米");
        ((EditText) page.findViewById(R.id.et_baby_init_weeks)).setText("39");
        // Name, weeks and sex are filled but the birthday is still empty.
        tap(page.findViewById(R.id.iv_baby_init_radio_girl));
        tap(page.findViewById(R.id.btn_baby_init));
        // Because of that gap the save is refused with baby_info_err, and the dialog stays open.
        assertEquals(string(R.string.baby_info_err), toast());
        assertNotNull(fm.findFragmentByTag("FRAG_BABY_DIALOG"));

        tap(page.findViewById(R.id.et_baby_init_birthday));
        // The picker is a child of the form, so it is looked up in the form's child fragment
        // manager, not the activity's.
        View date = shown(form.getChildFragmentManager(), "DATE_PICKER").getView();
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(2024, Calendar.MAY, 20);
        // Tapping the picker's title confirms the date, and the birthday field then shows text
        // containing 2024.
        tap(date.findViewById(R.id.tv_date_picker_title));
        assertTrue(((TextView) page.findViewById(R.id.et_baby_init_birthday)).getText().toString().contains("2024"));
        tap(page.findViewById(R.id.btn_baby_init));

        // Both tags must be gone: the save closes the baby form and the login dialog under it.
        waitFor(() -> fm.findFragmentByTag("FRAG_BABY_DIALOG") == null && fm.findFragmentByTag("FRAG_LOGIN_DIALOG") == null);
        assertNull(fm.findFragmentByTag("FRAG_BABY_DIALOG"));
        assertNull(fm.findFragmentByTag("FRAG_LOGIN_DIALOG"));
        // The saved nickname and sex are read from the application's babyInfo, not from the form.
        assertEquals("小米", BaseApplication.instance.babyInfo.nickname);
        assertTrue(BaseApplication.instance.babyInfo.isGirl());
        assertEquals(1, BaseApplication.instance.getCurrentUser().userType);
    }

    @Test
    public void babyPageShowsAndChangesTheInfo() throws Exception {
        serverRule.server.setBabyMode(1);
        BaseActivity activity = startApp();
        FragmentManager fm = activity.getSupportFragmentManager();
        View personal = personal(activity);
        activity.showLoginFragmentAndForcePort();
        signInOnTheLoginDialog(fm);
        // still preparing: nothing more to fill in
        tap(shown(fm, "FRAG_BABY_DIALOG").getView().findViewById(R.id.btn_baby_init));
        // Skipping the form still has to close the login dialog before the personal page is used.
        waitFor(() -> fm.findFragmentByTag("FRAG_LOGIN_DIALOG") == null);
        settle();

        // The personal page view was taken before login and is reused; its baby info entry, found
        // by text, opens FRAG_BABY_INFO.
        tap(personal, string(R.string.baby_info));
        View page = shown(fm, "FRAG_BABY_INFO").getView();
        // A state saved with no due date shows the birthday label; after the switch to pregnant it
        // must read as the due date label.
        assertEquals(string(R.string.baby_info_birthday), text(page, R.id.tv_baby_info_date_label));
        tap(page.findViewById(R.id.btn_baby_info_edit));
        Fragment form = shown(fm, "FRAG_BABY_DIALOG");
        // Reached from the info page, the form shows its return button, unlike on the first-login
        // path.
        assertEquals(View.VISIBLE, form.getView().findViewById(R.id.btn_baby_return).getVisibility());
        tap(form.getView().findViewById(R.id.bsv_pregnant));
        tap(form.getView().findViewById(R.id.et_baby_init_due_date));
        View date = shown(form.getChildFragmentManager(), "DATE_PICKER").getView();
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, Calendar.JANUARY, 15);
        tap(date.findViewById(R.id.tv_date_picker_title));
        tap(form.getView().findViewById(R.id.btn_baby_init));
        // Waits on the info page's label, which changes only once the save has come back; the
        // toast and the closed dialog are checked after it.
        waitFor(() -> string(R.string.baby_info_due_date).equals(text(page, R.id.tv_baby_info_date_label)));
        assertEquals(string(R.string.sts_15001), toast());
        assertNull(fm.findFragmentByTag("FRAG_BABY_DIALOG"));
        assertEquals(string(R.string.baby_info_due_date), text(page, R.id.tv_baby_info_date_label));
        // The pregnant choice is stored as state 2 in babyInfo.
        assertEquals(2, BaseApplication.instance.babyInfo.state);
    }
}
