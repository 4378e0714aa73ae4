package com.bravano.vvportal.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import com.bravano.vvportal.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickGuardTest {
    private Activity first;

    @Before
    public void setUp() throws Exception {
        TestApp.attach();
        first = Robolectric.buildActivity(Activity.class).get();
        ClickGuard.onTouchDown(first);
    }

    @Test
    public void tapsWithinTheClickableTimeOfTheLastAcceptedOneAreDropped() {
        assertFalse(ClickGuard.isFastClick());
        SystemClock.sleep(499);
        assertTrue(ClickGuard.isFastClick());
        // the dropped tap does not restart the window: 500 ms after the accepted one passes
        SystemClock.sleep(1);
        assertFalse(ClickGuard.isFastClick());
        assertTrue(ClickGuard.isFastClick());
    }

    @Test
    public void theFirstTapOnAnotherScreenIsNotTakenForARepeat() {
        assertFalse(ClickGuard.isFastClick());
        ClickGuard.onTouchDown(first);
        assertTrue(ClickGuard.isFastClick());
        ClickGuard.onTouchDown(Robolectric.buildActivity(Activity.class).get());
        assertFalse(ClickGuard.isFastClick());
    }
}
