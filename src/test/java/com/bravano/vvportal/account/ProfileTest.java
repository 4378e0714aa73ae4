/*
 * Checks the profile page that the personal header opens after login. Gender, province and
 * birthday are each picked in a dialog of the profile's child fragment manager and confirmed by
 * tapping the dialog's title. Each value is then read both on the page and on the current user. A
 * future birthday is sent and refused, leaving the earlier date in place. The page is closed and
 * reopened to show that the saved birthday is kept.
 */
package com.bravano.vvportal.account;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The profile page the personal header opens: gender, province and birthday picked and saved. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTestBase {

    /**
     * Taps the given button on the profile page and returns the view of the dialog it opens under
     * the tag in the profile's child manager.
     */
    private static View picker(Fragment profile, int button, String tag) throws InterruptedException {
        tap(profile.getView().findViewById(button));
        return shown(profile.getChildFragmentManager(), tag).getView();
    }

    @Test
    public void pickedValuesAreSaved() throws Exception {
        BaseActivity activity = startApp();
        FragmentManager fm = activity.getSupportFragmentManager();
        login(activity, "13800000000", "123456");
        tap(personal(activity).findViewById(R.id.btn_personal_user_logo));
        Fragment profile = shown(fm, "FRAG_EDIT_INFO");
        View page = profile.getView();
        // The mobile row shows the account used to log in.
        assertEquals("13800000000", text(page, R.id.tv_edit_info_mobile));
        // A gender never set shows edit_info_unset.
        assertEquals(string(R.string.edit_info_unset), text(page, R.id.tv_edit_info_gender));

        View gender = picker(profile, R.id.btn_edit_info_gender, "DIALOG_GENDER");
        ((RadioGroup) gender.findViewById(R.id.gender_radio)).check(R.id.gender_male);
        tap(gender.findViewById(R.id.tv_gender_picker_title));
        waitFor(() -> string(R.string.gender_male).equals(text(page, R.id.tv_edit_info_gender)));
        assertEquals(string(R.string.gender_male), text(page, R.id.tv_edit_info_gender));
        // Male is stored as gender 1 on the current user.
        assertEquals(1, BaseApplication.instance.getCurrentUser().gender);

        View province = picker(profile, R.id.btn_edit_info_province, "DIALOG_PROVINCE");
        RecyclerView list = province.findViewById(R.id.rv_province_picker);
        // Laid out first so the rows exist for tap to find the province by its text.
        layout(list);
        String third = activity.getResources().getStringArray(R.array.province)[2];
        tap(list, third);
        tap(province.findViewById(R.id.tv_province_picker_title));
        waitFor(() -> third.equals(text(page, R.id.tv_edit_info_province)));
        assertEquals(third, text(page, R.id.tv_edit_info_province));
        // The third entry, index 2 of R.array.province, is stored as provinceIndex 3, so the
        // stored index counts from 1.
        assertEquals(3, BaseApplication.instance.getCurrentUser().provinceIndex);

        View date = picker(profile, R.id.btn_edit_info_birthday, "DIALOG_DATE");
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(2015, Calendar.MARCH, 9);
        tap(date.findViewById(R.id.tv_date_picker_title));
        // The birthday shows as year-month-day with two-digit month and day: Calendar.MARCH, month
        // index 2, becomes 2015-03-09.
        waitFor(() -> "2015-03-09".equals(text(page, R.id.tv_edit_info_birthday)));
        assertEquals("2015-03-09", text(page, R.id.tv_edit_info_birthday));

        // a birthday still to come is refused by the server: its message, nothing changed
        date = picker(profile, R.id.btn_edit_info_birthday, "DIALOG_DATE");
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        tap(date.findViewById(R.id.tv_date_picker_title));
        waitFor(() -> "生日不正确".equals(toast()));
        assertEquals("生日不正确", toast());
        // The refused date leaves the earlier birthday on the page.
        assertEquals("2015-03-09", text(page, R.id.tv_edit_info_birthday));

        // the profile opened again shows what was saved
        tap(page.findViewById(R.id.iv_pft_return));
        // Flushes the pop so both the null check and the reopening see the page gone.
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("FRAG_EDIT_INFO"));
        tap(personal(activity).findViewById(R.id.btn_personal_user_logo));
        // The reopened page reads the birthday from what was saved, not from the closed view.
        assertEquals("2015-03-09", text(shown(fm, "FRAG_EDIT_INFO").getView(), R.id.tv_edit_info_birthday));
    }
}
