/*
 * Tests the personal page reached from the book set menu, first as a guest who logs in from its
 * header, then as a signed-in user opening each menu entry. Menu entries are found by their text
 * and each page by its fragment tag. Each page is left with onBackPressed before the next entry is
 * tapped. Server-side changes such as activation codes and the VIP month card are made through
 * serverRule.server or NetworkUtils, then read on the page after a refresh or a wait. The last
 * test starts from BookSetHomeTest's shelf to show an activation reaching the shelf's purchase
 * state.
 */
package com.bravano.vvportal.account;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.AppStart;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.store.BookSetHomeTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The personal centre: its header before and after login, its menu buttons and their pages. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest extends AccountTestBase {

    @Test
    public void guestLogsInFromHeader() throws Exception {
        BaseActivity activity = startApp();
        FragmentManager fm = activity.getSupportFragmentManager();
        View page = personal(activity);
        // As a guest, the header shows sts_12013 in place of a name.
        assertEquals(string(R.string.sts_12013), text(page, R.id.tv_personal_user_logo));
        // The same header button that later opens the profile opens the login dialog for a guest.
        tap(page.findViewById(R.id.btn_personal_user_logo));
        signInOnTheLoginDialog(fm);
        waitFor(() -> fm.findFragmentByTag("FRAG_LOGIN_DIALOG") == null);
        settle();
        assertNull(fm.findFragmentByTag("FRAG_LOGIN_DIALOG"));
        assertEquals("登录成功", toast());
        assertEquals("示例读者", BaseApplication.instance.getCurrentUser().userName);
        // The page view taken before login is the one updated: the header now carries the user
        // name.
        assertEquals("示例读者", text(page, R.id.tv_personal_user_logo));
    }

    @Test
    public void menuButtonsOpenTheirPages() throws Exception {
        BaseActivity activity = startApp();
        FragmentManager fm = activity.getSupportFragmentManager();
        login(activity, "13800000000", "123456");
        View page = personal(activity);
        // A signed-in user without VIP sees vip_label_join; pullToRefreshShowsVipTerm shows it
        // turning into vip_label_renew.
        assertEquals(string(R.string.vip_label_join), text(page, R.id.tv_personal_vip_label));

        // activation: a code the server issued grants the series and leaves a message
        tap(page, string(R.string.sts_16006));
        View activate = shown(fm, "FRAG_ACTIVATE").getView();
        ((EditText) activate.findViewById(R.id.et_activate_code)).setText(serverRule.server.issueActivationCode(2, 201));
        tap(activate.findViewById(R.id.btn_activate_submit));
        // The result text is the sign that the server accepted the issued code.
        waitFor(() -> text(activate, R.id.tv_activate_result).equals(string(R.string.activate_success)));
        assertEquals(string(R.string.activate_success), text(activate, R.id.tv_activate_result));
        // Back leaves the activation page, which must be gone before the message entry is tapped.
        activity.onBackPressed();
        assertNull(fm.findFragmentByTag("FRAG_ACTIVATE"));

        tap(page, string(R.string.sts_15042));
        View messages = shown(fm, "FRAG_MESSAGE").getView();
        RecyclerView list = messages.findViewById(R.id.rv_message);
        // Waits for the single message the activation left before laying out the list, so the
        // first row exists.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // getChildAt returns rows only after layout, which the test forces here.
        layout(list);
        assertEquals("激活成功", text(list.getChildAt(0), R.id.tv_message_title));
        // the unread count shows on the button's badge until the message is read
        waitFor(() -> "1".equals(text(page, R.id.tv_personal_btn_badge)));
        assertEquals("1", text(page, R.id.tv_personal_btn_badge));
        // the button lists the unread ones: read once, the message is not listed again
        tap(list.getChildAt(0));
        settle();
        // Reading the message hides the badge on the page behind the list.
        assertEquals(View.GONE, page.findViewById(R.id.tv_personal_btn_badge).getVisibility());
        activity.onBackPressed();
        tap(page, string(R.string.sts_15042));
        View again = shown(fm, "FRAG_MESSAGE").getView();
        // Opened again, the list waits for its empty view rather than only a count of 0, so it is
        // not read before loading.
        waitFor(() -> again.findViewById(R.id.tv_message_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.rv_message)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_message_empty).getVisibility());
        activity.onBackPressed();

        // the app loads its promotion as it is created, before this test's server is up: loaded again here
        AppStart.awaitStartWork();
        BaseApplication.instance.loadPromoData();
        tap(page, string(R.string.sts_15049));
        View promo = shown(fm, "FRAG_PROMO").getView();
        // The rule text comes from the promotion loaded just above.
        assertTrue(text(promo, R.id.tv_promo_rule).startsWith("邀请好友"));
        tap(promo.findViewById(R.id.btn_promo_copy));
        // The copy button confirms with the promo_copied toast.
        assertEquals(string(R.string.promo_copied), toast());
        activity.onBackPressed();

        tap(page, string(R.string.my_classroom));
        // The classroom and service entries are only checked to open under their tags and close
        // with back.
        shown(fm, "FRAG_CLASSROOM");
        activity.onBackPressed();

        tap(page, string(R.string.sts_15024));
        shown(fm, "FRAG_SERVICE");
        activity.onBackPressed();
        // The last page is gone after back, leaving the personal page on top.
        assertNull(fm.findFragmentByTag("FRAG_SERVICE"));
    }

    @Test
    public void pullToRefreshShowsVipTerm() throws Exception {
        BaseActivity activity = startApp();
        login(activity, "13800000000", "123456");
        View page = personal(activity);
        assertEquals(View.GONE, page.findViewById(R.id.tv_personal_user_logo_vip).getVisibility());
        // VIP bought elsewhere (an activation code for the month card): the page learns it on a pull
        NetworkUtils.call("code/activate", NetworkUtils.params("code", serverRule.server.issueActivationCode(20, 1))).blockingGet();
        // A pull refresh is what makes the page fetch the user again after the month card was
        // activated from outside the page.
        SmartRefreshLayout srl = page.findViewById(R.id.srl_personal);
        srl.autoRefresh();
        // Waits for both the renewed label and the end of the refresh, so the checks below read
        // the finished page.
        waitFor(() -> string(R.string.vip_label_renew).equals(text(page, R.id.tv_personal_vip_label)) && !srl.isRefreshing());
        assertEquals(string(R.string.vip_label_renew), text(page, R.id.tv_personal_vip_label));
        // The term shown is the current user's VIP expire date, so the header reflects the
        // refreshed user.
        assertEquals(BaseApplication.instance.getCurrentUser().getVipExpireDate(), text(page, R.id.tv_personal_user_logo_vip));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_personal_user_logo_vip).getVisibility());
        assertFalse(srl.isRefreshing());
    }

    /** A code for the shelf's paid course activated here: back on the shelf, the course opens with no payment. */
    @Test
    public void aCodeActivatedHereLeavesTheShelfBought() throws Exception {
        // The shelf and its sign-in come from BookSetHomeTest; the personal page is opened from
        // the shelf's own menu.
        BookSetActivity home = BookSetHomeTest.home();
        FragmentManager fm = home.getSupportFragmentManager();
        BookSetHomeTest.signInOnTheShelf(home);
        tap(personal(home), string(R.string.sts_16006));
        View activate = shown(fm, "FRAG_ACTIVATE").getView();
        ((EditText) activate.findViewById(R.id.et_activate_code)).setText(serverRule.server.issueActivationCode(3, 103));
        tap(activate.findViewById(R.id.btn_activate_submit));
        // the shelf loads again: its course is the member's
        waitFor(() -> home.getDataHolder().getBookSets().get(1).books.get(0).items.get(0).isPurchased());
        home.onBackPressed();
        tap(home.findViewById(R.id.btn_stb_menu));
        // requireView throws at once if the menu has no view, instead of a NullPointerException
        // further on.
        tap(fm.findFragmentByTag("TAG_FRAG_MENU").requireView().findViewById(R.id.btn_book_set_menu_primary));
        tap(layout(home.findViewById(R.id.rv_book_set_primary)), "英语口语入门");
        // No FRAG_PAY opens: the course starts directly, and the started intent carries
        // KEY_BOOK_ID 103, the same id the code was issued for.
        assertNull(fm.findFragmentByTag("FRAG_PAY"));
        assertEquals(103, Shadows.shadowOf(home).getNextStartedActivity().getIntExtra("KEY_BOOK_ID", 0));
    }
}
