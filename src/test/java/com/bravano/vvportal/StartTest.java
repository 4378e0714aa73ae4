package com.bravano.vvportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bravano.adGD2A2.R;

import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.dict.DictActivity;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.splash.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The launcher's handshake against the server stand-in opens the main screen of the app type it answers. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();
    @Rule public ServerRule serverRule = new ServerRule();

    private Activity start(int appType) throws Exception {
        serverRule.server.setAppType(appType);
        Activity screen = AppStart.start(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
        assertFalse(screen.isFinishing());
        return screen;
    }

    @Test
    public void theAppTypeOfTheServerPicksTheMainScreen() throws Exception {
        assertEquals(BookSetActivity.class, start(2).getClass());
        assertEquals(BookStoreActivity.class, start(1).getClass());
        assertEquals(DictActivity.class, start(8).getClass());
        Activity microLib = start(5);
        assertEquals(MicroLibActivity.class, microLib.getClass());
        assertTrue(microLib.getIntent().getBooleanExtra("IS_PURE", false));
    }

    /** Without the server the launcher shows the start error (code 2) and opens nothing. */
    @Test
    public void anUnreachableServerStopsTheStart() throws Exception {
        serverRule.server.stop();
        ActivityController<WelcomeActivity> launcher = Robolectric.buildActivity(WelcomeActivity.class).setup();
        String error = launcher.get().getString(R.string.sts_14005) + "2";
        for (int i = 0; i < 200 && !error.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
        launcher.destroy();
    }
}
