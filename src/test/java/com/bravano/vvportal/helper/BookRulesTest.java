/*
 * Checks the rules and formats the book helpers apply. It covers the access state an item gets
 * from its charge type, a purchase flag and the signed-in user, the shortening of large counts,
 * and how current and original prices are shown. signIn replaces the application's current user,
 * so each access assertion depends on the last signIn call made earlier in the same test.
 */
package com.bravano.vvportal.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.EventBusReset;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.util.ViewUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookRulesTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();
    private BaseApplication app;

    @Before
    public void setUp() {
        app = BaseApplication.instance;
    }

    /**
     * Builds a user with a fixed id and makes it the current user. userType is 2 for a guest and 1
     * otherwise.
     */
    private void signIn(boolean guest, boolean vip) {
        GuestInfo user = new GuestInfo();
        user.id = 7;
        user.userType = guest ? 2 : 1;
        // Divides milliseconds by 1000 to get seconds, so a VIP's expiry lies one hour (3600 s)
        // after now; zero marks a user who is not a VIP.
        user.vipExpireTime = vip ? System.currentTimeMillis() / 1000 + 3600 : 0;
        app.setCurrentUser(user);
    }

    @Test
    public void freeItemsOpenForEveryoneAndPaidOnesNeedSignInThenPurchase() {
        int paid = BookTypeUtils.CHARGE_PAID;
        // When the first flag is set, even a paid item opens, and no user has been signed in by
        // this test yet.
        assertEquals(BookViewHelper.ACCESS_OPEN, BookViewHelper.accessState(true, paid, false));
        assertEquals(BookViewHelper.ACCESS_OPEN, BookViewHelper.accessState(false, BookTypeUtils.CHARGE_FREE, false));
        // Before signIn is called here, a bought paid item still asks for sign-in, while the free
        // item above opened without it.
        assertEquals(BookViewHelper.ACCESS_LOGIN, BookViewHelper.accessState(false, paid, true));
        signIn(true, false);
        assertEquals("a guest must sign in even for bought items", BookViewHelper.ACCESS_LOGIN,
                BookViewHelper.accessState(false, paid, true));
        signIn(false, false);
        // A signed-in user who is not a guest is asked to buy an unbought paid item (third
        // argument false) and gets it open once it is bought.
        assertEquals(BookViewHelper.ACCESS_BUY, BookViewHelper.accessState(false, paid, false));
        assertEquals(BookViewHelper.ACCESS_OPEN, BookViewHelper.accessState(false, paid, true));
    }

    @Test
    public void membersItemsOpenOnlyForVips() {
        int member = BookTypeUtils.CHARGE_MEMBER;
        signIn(false, false);
        // Without a VIP expiry in the future, a member item is treated like an unbought paid item.
        assertEquals(BookViewHelper.ACCESS_BUY, BookViewHelper.accessState(false, member, false));
        signIn(false, true);
        assertEquals(BookViewHelper.ACCESS_OPEN, BookViewHelper.accessState(false, member, false));
        assertEquals("VIP does not open paid items", BookViewHelper.ACCESS_BUY,
                BookViewHelper.accessState(false, BookTypeUtils.CHARGE_PAID, false));
    }

    @Test
    public void countsOfTenThousandAndMoreAreShownIn万() {
        // Values below 10000 stay as digits. From 10000 up, the count is divided by 10000 and
        // shown with at most one decimal, with a trailing .0 dropped: 10000 gives 1万, 12345 gives
        // 1.2345 and so 1.2万, and 156800 gives 15.68, rounded to 15.7万.
        assertEquals("9999", BookViewHelper.formatCount(9999));
        assertEquals("1万", BookViewHelper.formatCount(10000));
        assertEquals("1.2万", BookViewHelper.formatCount(12345));
        assertEquals("15.7万", BookViewHelper.formatCount(156800));
    }

    @Test
    public void theOriginalPriceShowsStruckThroughOnlyAboveThePricePaid() {
        // Plain TextViews on the application context are enough, since only their text, visibility
        // and paint flags are read.
        TextView cur = new TextView(app);
        TextView ori = new TextView(app);
        ViewUtils.setCurPrice(app.getResources(), cur, 9.9);
        // setOriPrice takes the original price and then the price paid. It shows the original with
        // two decimals and strikes it through only when it is higher.
        ViewUtils.setOriPrice(app.getResources(), ori, 19.9, 9.9);
        assertEquals("¥9.90", cur.getText().toString());
        assertEquals("¥19.90", ori.getText().toString());
        assertEquals(View.VISIBLE, ori.getVisibility());
        assertTrue((ori.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // With equal prices the original price view is hidden entirely (GONE), not just left
        // unstruck.
        ViewUtils.setOriPrice(app.getResources(), ori, 9.9, 9.9);
        assertEquals(View.GONE, ori.getVisibility());
        // A current price of zero shows the free label instead of ¥0.00.
        ViewUtils.setCurPrice(app.getResources(), cur, 0);
        assertEquals("免费", cur.getText().toString());
    }
}
