/*
 * Tests pushed messages end to end. push hands a raw body to a new push service's onMessage, and
 * shown reads back what the shadowed NotificationManager holds. Each test then follows one of the
 * notification's pending intents: the content intent through the launcher (AppStart.launch or
 * AppStart.start) into the main screen, or the delete intent into NotificationIntentService.
 * BaseApplication.instance.notificationTags is the shared count checked after each step: one once
 * a push is shown, zero once the message is handled or dismissed.
 */
package com.bravano.vvportal.receiver;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bravano.vvportal.AppStart;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.splash.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** Pushed messages: shown as notifications whose tap opens the main screen through the launcher, counted on the badge until seen or dismissed. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {
    /**
     * A well-formed message whose title and text the first test expects on the notification; the
     * whole string must come back unchanged as the MESSAGE_OBJ extra.
     */
    static final String BODY = "{\"msg_id\":\"m1\",\"display_type\":\"notification\",\"body\":{\"title\":\"新书上架\",\"text\":\"《西游记》已上架\"}}";

    /**
     * A null body leaves the body extra out entirely, which tests the missing case rather than an
     * empty one.
     */
    static void push(String body) {
        Intent intent = new Intent();
        if (body != null) intent.putExtra("body", body);
        Robolectric.buildService(UmengPushNotificationService.class).create().get().onMessage(RuntimeEnvironment.getApplication(), intent);
    }

    /**
     * Called again after each step rather than cached, so each call sees notifications posted
     * since the last one.
     */
    static List<Notification> shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aPushIsShownAndItsTapOpensTheMainScreen() throws Exception {
        BaseActivity screen = startApp();
        push(BODY);
        assertEquals(1, shown().size());
        Notification notification = shown().get(0);
        assertEquals("新书上架", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("《西游记》已上架", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, BaseApplication.instance.notificationTags.size());

        // the tap goes through the launcher, which hands the message on to the running main screen
        Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        // A tap does not open the main screen directly; the saved intent targets the launcher
        // activity.
        assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
        Intent next = AppStart.launch(open);
        assertEquals(screen.getClass().getName(), next.getComponent().getClassName());
        assertEquals(BODY, next.getStringExtra("MESSAGE_OBJ"));
        // SINGLE_TOP makes the running screen receive the intent through onNewIntent instead of a
        // new instance being started.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // Delivers the intent the way the system would for a single-top screen, and settle lets
        // the work it posts finish before the asserts run.
        AppStart.screen.pause().newIntent(next).resume();
        settle();
        // the screen handled the start from the notification, and the message is seen
        assertFalse(screen.getIntent().getBooleanExtra("START_FROM_NOTIFICATION", true));
        assertEquals(0, BaseApplication.instance.notificationTags.size());
    }

    /** With the app not running the tap starts it: the launcher's handshake first, then the main screen with the message. */
    @Test
    public void aTapWhenTheAppIsNotRunningStartsItThroughTheLauncher() throws Exception {
        push(BODY);
        Intent open = Shadows.shadowOf(shown().get(0).contentIntent).getSavedIntent();
        Activity screen = AppStart.start(open);
        assertEquals(BookSetActivity.class, screen.getClass());
        assertEquals(BODY, screen.getIntent().getStringExtra("MESSAGE_OBJ"));
        assertFalse(screen.getIntent().getBooleanExtra("START_FROM_NOTIFICATION", true));
        // The main screen reached through the launcher's handshake must stay open, not close right
        // after handling the message.
        assertFalse(screen.isFinishing());
        assertEquals(0, BaseApplication.instance.notificationTags.size());
    }

    @Test
    public void aDismissedPushIsNoLongerCounted() throws Exception {
        startApp();
        push(BODY);
        PendingIntent delete = shown().get(0).deleteIntent;
        Intent dismissed = Shadows.shadowOf(delete).getSavedIntent();
        assertEquals(NotificationIntentService.class.getName(), dismissed.getComponent().getClassName());
        // The service's work is run synchronously here, so the count can be checked right after.
        Robolectric.buildIntentService(NotificationIntentService.class, dismissed).create().handleIntent();
        assertEquals(0, BaseApplication.instance.notificationTags.size());
    }

    @Test
    public void aPushWithoutAMessageShowsNothing() throws Exception {
        startApp();
        // Covers both a missing body and one that is not JSON; neither may post a notification or
        // add to the count.
        push(null);
        push("not json");
        assertTrue(shown().isEmpty());
        assertEquals(0, BaseApplication.instance.notificationTags.size());
    }
}
