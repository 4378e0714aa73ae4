package com.bravano.vvportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.bravano.adGD2A2.R;

import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.dict.DictActivity;
import com.bravano.vvportal.fragment.dialog.AppAdActivity;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.splash.WelcomeActivity;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher's handshake against the server stand-in opens the main screen of the app type it
 * answers, after the start-up ad when one is due, and hands a link it is started with on to it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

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

    /** A link in the app's scheme (scanned, or tapped in another app) starts the app through its launcher and opens the book it names. */
    @Test
    public void anAppLinkStartsTheAppAndOpensItsBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.app_scheme) + "://book?id=101"));
        // the system finds the activity for the link, with the link as its data
        ResolveInfo found = app.getPackageManager().resolveActivity(link, 0);
        Activity screen = AppStart.start(link.setClassName(app, found.activityInfo.name));
        assertEquals(BookSetActivity.class, screen.getClass());
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewerLoadingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(101, opened.getIntExtra("KEY_BOOK_ID", 0));
    }

    /**
     * The start-up ad shows before the main screen, which opens when it is skipped; a return to the
     * app once the ad's interval has passed shows it again (the ad's start counted as the app's).
     */
    @Test
    public void theStartUpAdShowsAgainOnAReturnAfterItsInterval() throws Exception {
        // no screen of an earlier test is counted as started
        Field started = BaseStatActivity.class.getDeclaredField("activeCount");
        started.setAccessible(true);
        started.setInt(null, 0);
        // no interval: any return to the app after the ad is due for it again
        serverRule.server.setAdInterval(0);
        Application app = RuntimeEnvironment.getApplication();
        Intent adIntent = AppStart.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WelcomeActivity.class));
        assertEquals(AppAdActivity.class.getName(), adIntent.getComponent().getClassName());
        ActivityController<AppAdActivity> ad = Robolectric.buildActivity(AppAdActivity.class, adIntent).setup();
        assertEquals("新书推荐", text(ad.get().getWindow().getDecorView(), R.id.tv_app_ad_name));
        // its title and text readable over the ad's picture
        View shown = layout(ad.get().getWindow().getDecorView());
        assertReadable(shown.findViewById(R.id.tv_app_ad_name));
        assertReadable(shown.findViewById(R.id.tv_app_ad_desc));
        tap(ad.get().findViewById(R.id.btn_app_ad_skip));
        Intent main = shadowOf(AppStart.launcher).getNextStartedActivity();
        assertEquals(BookSetActivity.class.getName(), main.getComponent().getClassName());
        ad.pause();
        ActivityController<BookSetActivity> screen = Robolectric.buildActivity(BookSetActivity.class, main).setup();
        ad.stop().destroy();
        settle();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        // the user leaves the app and comes back
        screen.pause().stop();
        Thread.sleep(10);
        screen.restart().resume();
        assertEquals(AppAdActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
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
