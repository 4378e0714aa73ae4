package com.bravano.vvportal.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;


import com.bravano.vvportal.EventBusReset;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Repeated taps within the app's clickable time (res integer, 500 ms) of the last accepted one are dropped. */
@RunWith(RobolectricTestRunner.class)
public class ClickGuardTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();

    @Test
    public void tapsWithinTheClickableTimeAreDroppedExceptTheFirstOnANewScreen() {
        Activity first = Robolectric.buildActivity(Activity.class).get();
        ClickGuard.onTouchDown(first);
        assertFalse(ClickGuard.isFastClick());
        SystemClock.sleep(499);
        assertTrue(ClickGuard.isFastClick());
        // the dropped tap does not restart the window: 500 ms after the accepted one passes
        SystemClock.sleep(1);
        assertFalse(ClickGuard.isFastClick());
        ClickGuard.onTouchDown(first);
        assertTrue(ClickGuard.isFastClick());
        ClickGuard.onTouchDown(Robolectric.buildActivity(Activity.class).get());
        assertFalse(ClickGuard.isFastClick());
    }
}
