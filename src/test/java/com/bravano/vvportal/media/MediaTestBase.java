package com.bravano.vvportal.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.bravano.vvportal.AppStart;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.reading.OpenBookTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/**
 * The media tests' common ground: the player service bound as Android would bind it, the server's
 * chapter tones known to the shadow MediaPlayer (ten seconds each), and the media book opened.
 */
public abstract class MediaTestBase extends AppTestBase {
    /**
     * How long each chapter plays, in ms (the shadow player plays it for so long): ten minutes, so
     * that no chapter ends while a test waits. The test clock also moves on with each frame drawn,
     * more of them on a busy machine.
     */
    static final int TONE = 600000;

    ServiceController<MultimediaService> service;
    /** The screen follow() started last, to be taken down when the app leaves it. */
    static ActivityController<? extends Activity> opened;

    @Before
    public void bindService() {
        // the play records' file outlives the test's app: where an earlier test stopped is not where this one starts
        RuntimeEnvironment.getApplication().deleteDatabase("progress_record.db");
        for (int id : new int[]{1061, 1062, 1063, 1091, 1092}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chapterUrl(id)), new ShadowMediaPlayer.MediaInfo(TONE, 0));
        }
        service = Robolectric.buildService(MultimediaService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MultimediaService.class), service.get().onBind(new Intent()));
    }

    /** The service ends with the test (the session itself is forgotten by AppTestBase). */
    @After
    public void endService() throws InterruptedException {
        service.destroy();
        opened = null;
        // the player saves where it stopped in the background: done before the next test's app starts
        AppStart.awaitStartWork();
    }

    /** Lets the playing chapter's tone run to its end from a tenth of a second before it. */
    void playToEnd() throws InterruptedException {
        service.get().seek(service.get().getDuration() - 100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
    }

    /** Leaves the screen follow() started last with back, as Android then takes it down. */
    static void back() throws InterruptedException {
        opened.get().onBackPressed();
        if (opened.get().isFinishing()) opened.pause().stop().destroy();
        settle();
    }

    static String chapterUrl(int id) {
        return ServerConfig.serverUrl + "media/" + id / 10 + "/" + id + ".wav";
    }

    /** Opens the audio media book from the store as a user does, and starts the screen it opens. */
    static <T extends Activity> T open(BookStoreActivity store, Class<T> expected) throws Exception {
        return open(store, "儿歌听读", expected);
    }

    /** Opens the book with this title from its detail page in the store (a tap on its cover), through the loading screen, and starts the screen it opens. */
    static <T extends Activity> T open(BookStoreActivity store, String title, Class<T> expected) throws Exception {
        OpenBookTest.detail(store, title);
        return open(OpenBookTest.tapCover(store), expected);
    }

    /** Starts the loading screen the app asked for with this intent, and the screen it opens. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent loadingIntent, Class<T> expected) throws Exception {
        ActivityController<ViewerLoadingActivity> controller = Robolectric.buildActivity(ViewerLoadingActivity.class, loadingIntent).setup();
        opened = controller;
        Activity loading = opened.get();
        Intent next = null;
        for (int i = 0; i < 10 && next == null; i++) {
            settle();
            next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        }
        Activity screen = follow();
        // the loading screen closes itself a second after the screen it opened, and Android takes it down
        if (loading.isFinishing()) controller.pause().stop().destroy();
        if (!expected.isInstance(screen)) throw new AssertionError("opened " + screen + " from " + loading);
        return (T) screen;
    }

    /** Starts the screen the app asked for last. */
    @SuppressWarnings("unchecked")
    static Activity follow() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) throw new AssertionError("no screen opened");
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        opened = Robolectric.buildActivity(cls, next).setup();
        settle();
        return opened.get();
    }
}
