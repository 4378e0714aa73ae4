/*
 * Robolectric tests of rules computed by small data classes. They cover version comparison, when
 * baby info is usable, the VIP and login state of a guest record, and when a cached course detail
 * is stale or paid. Times are seconds since the epoch, taken from the clock at run time.
 */
package com.bravano.vvportal.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravano.vvportal.EventBusReset;
import com.bravano.vvportal.baby.model.BabyInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the shared data classes carry: version order, baby and user state, dates, flags. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();

    @Test
    public void versionsCompareNumericallyPartByPart() {
        // Parts compare as numbers, so 9 < 10 makes 2.9 older. Missing trailing parts count as
        // zero, so 2.1 equals 2.1.0 and 3.0.0 equals 3.
        assertTrue(new VersionInfo("2.9").isOlderThan(new VersionInfo("2.10")));
        assertFalse(new VersionInfo("2.10").isOlderThan(new VersionInfo("2.9")));
        assertFalse(new VersionInfo("2.1").isOlderThan(new VersionInfo("2.1.0")));
        assertTrue(new VersionInfo("2.1").isOlderThan(new VersionInfo("2.1.1")));
        assertFalse(new VersionInfo("3.0.0").isOlderThan(new VersionInfo("3")));
        // Empty, null or non-numeric input is invalid. Comparing from an invalid version, or
        // against an invalid version or null, gives false.
        assertFalse(new VersionInfo("").valid);
        assertFalse(new VersionInfo(null).valid);
        assertFalse(new VersionInfo("2.x").valid);
        assertTrue(new VersionInfo("2.0").valid);
        assertFalse(new VersionInfo("abc").isOlderThan(new VersionInfo("9.9")));
        assertFalse(new VersionInfo("1.0").isOlderThan(new VersionInfo("")));
        assertFalse(new VersionInfo("1.0").isOlderThan(null));
    }

    @Test
    public void babyInfoIsAvailableOnlyWithTheDateItsStateNeeds() {
        // State 1 needs no date, state 3 needs a birthday and state 2 a due date. State -1 is not
        // available even with both dates set.
        BabyInfo info = new BabyInfo(7, 1, -1L, -1, -1, -1L, "", "", null, null);
        assertTrue(info.isAvailable());
        info.state = 3;
        assertFalse(info.isAvailable());
        info.birthday = 1_600_000_000_000L;
        assertTrue(info.isAvailable());
        info.state = 2;
        assertFalse(info.isAvailable());
        info.dueDate = 1_700_000_000_000L;
        assertTrue(info.isAvailable());
        info.state = -1;
        assertFalse(info.isAvailable());
    }

    @Test
    public void vipLastsUntilItsExpiryAndGuestsAreNotLoggedIn() {
        GuestInfo user = new GuestInfo();
        assertFalse(user.isVip());
        assertEquals("", user.getVipExpireDate());

        // The expiry is in seconds, and the shown date is formatted from it times 1000 as
        // yyyy-MM-dd in the China locale. With no expiry, the date is empty.
        long inAWeek = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
        user.vipExpireTime = inAWeek;
        assertTrue(user.isVip());
        String expected = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(inAWeek * 1000L));
        assertEquals(expected, user.getVipExpireDate());

        // An expiry one minute in the past ends VIP.
        user.vipExpireTime = System.currentTimeMillis() / 1000 - 60;
        assertFalse(user.isVip());

        // userType 2 is a guest and not logged in, while userType 1 is logged in. A mobile number
        // makes the user count as bound.
        user.userType = 2;
        assertTrue(user.isGuest());
        assertFalse(user.isLoggedIn());
        user.userType = 1;
        assertTrue(user.isLoggedIn());
        assertFalse(user.isMobileBound());
        user.mobile = "13800000000";
        assertTrue(user.isMobileBound());
    }

    @Test
    public void cachedCourseDetailExpiresAndIsPaidOnlyWithAPurchasedOffer() {
        CourseInfo info = new CourseInfo();
        assertFalse(info.isDataExpired());
        // A fresh detail is not stale. An expiry one second past makes it stale, and one an hour
        // ahead does not.
        info.expireTime = System.currentTimeMillis() / 1000 - 1;
        assertTrue(info.isDataExpired());
        info.expireTime = System.currentTimeMillis() / 1000 + 3600;
        assertFalse(info.isDataExpired());

        assertFalse(info.isPaid());
        // Paid needs both a period goods offer and a purchase status of 1.
        info.periodGoods = new PeriodGoods();
        assertFalse(info.isPaid());
        info.periodGoods.purchaseStatus = 1;
        assertTrue(info.isPaid());
    }
}
