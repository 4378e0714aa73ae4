package com.bravano.vvportal.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bravano.vvportal.baby.model.BabyInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules the shared data classes carry: version order, baby and user state, dates, flags. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataRulesTest {

    @Test
    public void versionsCompareNumericallyPartByPart() {
        assertTrue(new VersionInfo("2.9").isOlderThan(new VersionInfo("2.10")));
        assertFalse(new VersionInfo("2.10").isOlderThan(new VersionInfo("2.9")));
        assertFalse(new VersionInfo("2.1").isOlderThan(new VersionInfo("2.1.0")));
        assertTrue(new VersionInfo("2.1").isOlderThan(new VersionInfo("2.1.1")));
        assertFalse(new VersionInfo("3.0.0").isOlderThan(new VersionInfo("3")));
    }

    @Test
    public void invalidVersionsNeverCountAsOlder() {
        assertFalse(new VersionInfo("").valid);
        assertFalse(new VersionInfo(null).valid);
        assertFalse(new VersionInfo("2.x").valid);
        assertTrue(new VersionInfo("2.0").valid);
        assertFalse(new VersionInfo("abc").isOlderThan(new VersionInfo("9.9")));
        assertFalse(new VersionInfo("1.0").isOlderThan(new VersionInfo("")));
        assertFalse(new VersionInfo("1.0").isOlderThan(null));
    }

    @Test
    public void babyRareFlagsAreIndependentAndCloneIsACopy() {
        BabyInfo info = new BabyInfo(7, 1, -1L, -1, -1, -1L, "", "", null, null);
        info.setRare1();
        info.setRare2();
        info.clearRare1();
        assertFalse(info.isRare1());
        assertTrue(info.isRare2());
        info.sex = 2;
        assertTrue(info.isGirl());
        assertFalse(info.isBoy());

        BabyInfo copy = (BabyInfo) info.clone();
        assertNotSame(info, copy);
        copy.clearRare2();
        copy.state = 3;
        assertTrue(info.isRare2());
        assertEquals(1, info.state);
    }

    @Test
    public void babyInfoIsAvailableOnlyWithTheDateItsStateNeeds() {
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
    public void vipLastsUntilItsExpirySecondsAndShowsThatDate() {
        GuestInfo user = new GuestInfo();
        assertFalse(user.isVip());
        assertEquals("", user.getVipExpireDate());

        long inAWeek = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
        user.vipExpireTime = inAWeek;
        assertTrue(user.isVip());
        String expected = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(inAWeek * 1000L));
        assertEquals(expected, user.getVipExpireDate());

        user.vipExpireTime = System.currentTimeMillis() / 1000 - 60;
        assertFalse(user.isVip());
    }

    @Test
    public void guestsAreNotLoggedInAndMobileBindingNeedsANumber() {
        GuestInfo user = new GuestInfo();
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
    public void cachedCourseDetailExpiresAfterItsExpiryTime() {
        CourseInfo info = new CourseInfo();
        assertFalse(info.isDataExpired());
        info.expireTime = System.currentTimeMillis() / 1000 - 1;
        assertTrue(info.isDataExpired());
        info.expireTime = System.currentTimeMillis() / 1000 + 3600;
        assertFalse(info.isDataExpired());
    }

    @Test
    public void courseStatTypeAndPaidStateFollowTypeAndOffer() {
        CourseInfo info = new CourseInfo();
        info.bookType = 10;
        assertEquals(101, info.getStatType());
        info.bookType = 4;
        assertEquals(102, info.getStatType());

        assertFalse(info.isPaid());
        info.periodGoods = new PeriodGoods();
        assertFalse(info.isPaid());
        info.periodGoods.purchaseStatus = 1;
        assertTrue(info.isPaid());
    }

    @Test
    public void detailTabsNeedBothTitleAndContent() {
        BookDetail detail = new BookDetail();
        assertTrue(detail.isValidTab(new String[]{"简介", "<p>内容</p>"}));
        assertFalse(detail.isValidTab(new String[]{"讨论", null}));
        assertFalse(detail.isValidTab(new String[]{"", "x"}));
        assertFalse(detail.isValidTab(new String[]{"简介"}));
        assertFalse(detail.isValidTab(null));
    }

    @Test
    public void purchaseRecordsPickTheirLayoutAndTeamState() {
        PurchaseRecord record = new PurchaseRecord();
        assertEquals(0, record.getItemType());
        record.recordType = 1;
        assertEquals(1, record.getItemType());

        record.teamMemberTotal = 5;
        record.teamMemberCount = 3;
        assertFalse(record.isTeamComplete());
        record.teamMemberCount = 5;
        assertTrue(record.isTeamComplete());
    }
}
