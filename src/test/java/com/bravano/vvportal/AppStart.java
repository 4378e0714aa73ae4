package com.bravano.vvportal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app through its launcher and follows it to the main screen it opens. */
public final class AppStart {
    private AppStart() {
    }

    /** The main screen that start opened, to close it where a test opens the screen anew. */
    public static ActivityController<? extends Activity> screen;

    public static int appTypeOf(String name) {
        switch (name) {
            case "store": return 1;
            case "microlib": return 5;
            case "dict": return 8;
            default: return 2;
        }
    }

    /** The launcher that launch created last. */
    public static Activity launcher;

    /** Creates the launcher, lets the handshake run against the server, and starts the screen it opens. */
    public static Activity start(Application app, String launcher) throws Exception {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, launcher));
    }

    /**
     * Creates the launcher with the intent the system delivers (a tap on the app's icon, on a
     * notification, a link), lets the handshake run against the server, and returns the intent of
     * the screen it opens.
     */
    @SuppressWarnings("unchecked")
    public static Intent launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        launcher = Robolectric.buildActivity(cls, intent).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(launcher).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("the launcher opened no screen");
        return next;
    }

    /** Starts the app from the launcher with this intent, up to the screen the launcher opens. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Intent next = launch(intent);
        Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        screen = Robolectric.buildActivity(target, next).setup();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return screen.get();
    }

    /** Waits until the work BaseApplication.onCreate started on its executors (old files cleared, promotion loaded) is done. */
    public static void awaitStartWork() throws InterruptedException {
        for (ExecutorService executor : new ExecutorService[]{BaseApplication.instance.executor, BaseApplication.instance.singleThreadExecutor}) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
            for (int i = 0; i < 500 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
                Thread.sleep(10);
            }
        }
    }
}
