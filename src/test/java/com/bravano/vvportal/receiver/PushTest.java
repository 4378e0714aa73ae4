package com.bravano.vvportal.receiver;

import static org.junit.Assert.*;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Pushed messages: shown as notifications that open the main screen, counted on the badge until seen or dismissed. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {
    static final String BODY = "{\"msg_id\":\"m1\",\"display_type\":\"notification\",\"body\":{\"title\":\"新书上架\",\"text\":\"《西游记》已上架\"}}";

    static void push(String body) {
        Intent intent = new Intent();
        if (body != null) intent.putExtra("body", body);
        Robolectric.buildService(UmengPushNotificationService.class).create().get().onMessage(RuntimeEnvironment.getApplication(), intent);
    }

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

        Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(screen.getClass().getName(), open.getComponent().getClassName());
        assertEquals(BODY, open.getStringExtra("MESSAGE_OBJ"));
        // the tap brings the running main screen to the front with the message: it is seen
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnNewIntent(screen, open);
        instrumentation.callActivityOnResume(screen);
        ShadowLooper.idleMainLooper();
        assertEquals(0, BaseApplication.instance.notificationTags.size());
    }

    @Test
    public void aDismissedPushIsNoLongerCounted() throws Exception {
        startApp();
        push(BODY);
        PendingIntent delete = shown().get(0).deleteIntent;
        Intent dismissed = Shadows.shadowOf(delete).getSavedIntent();
        assertEquals(NotificationIntentService.class.getName(), dismissed.getComponent().getClassName());
        Robolectric.buildIntentService(NotificationIntentService.class, dismissed).create().handleIntent();
        assertEquals(0, BaseApplication.instance.notificationTags.size());
    }

    @Test
    public void aPushWithoutAMessageShowsNothing() throws Exception {
        startApp();
        push(null);
        push("not json");
        assertTrue(shown().isEmpty());
        assertEquals(0, BaseApplication.instance.notificationTags.size());
    }
}
