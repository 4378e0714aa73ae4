package com.bravano.vvportal;

import java.lang.reflect.Field;
import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

/**
 * Robolectric makes a new Application for every test but keeps static fields of non-Android
 * classes within one sandbox, so BaseApplication.onCreate's installDefaultEventBus() throws on the 2nd test.
 * Clear EventBus.defaultInstance after each test, once the work its app started is done.
 */
public class EventBusReset extends ExternalResource {
    @Override
    protected void after() {
        try {
            // what the test's app started on its executors may still ask for the default bus
            if (BaseApplication.instance != null) AppStart.awaitStartWork();
            Field f = EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
