package com.bravano.vvportal;

import butterknife.internal.DebouncingOnClickListener;
import java.lang.reflect.Field;
import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

/**
 * Robolectric makes a new Application for every test but keeps static fields of non-Android
 * classes within one sandbox, so BaseApplication.onCreate's installDefaultEventBus() throws on the 2nd test.
 * Clear EventBus.defaultInstance after each test, once the work its app started is done, and also
 * before it (late work of an earlier test's app may have made a default bus).
 */
public class EventBusReset extends ExternalResource {
    @Override
    protected void before() {
        after();
    }

    @Override
    protected void after() {
        try {
            // what the test's app started on its executors may still ask for the default bus
            if (BaseApplication.instance != null) AppStart.awaitStartWork();
            Field f = EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            // answers to requests still under way (the server has stopped) may make a bus again: cleared until none comes
            for (int i = 0; i < 10 && (i == 0 || f.get(null) != null); i++) {
                f.set(null, null);
                Thread.sleep(100);
            }
            // ButterKnife lets one click through until its main-looper post comes; a post lost with a test's looper would block every later click
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
