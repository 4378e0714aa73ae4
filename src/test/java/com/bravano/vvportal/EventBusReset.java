package com.bravano.vvportal;

import java.lang.reflect.Field;
import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

/**
 * Robolectric makes a new Application for every test but keeps static fields of non-Android
 * classes within one sandbox, so BaseApplication.onCreate's installDefaultEventBus() throws on the 2nd test.
 * Clear EventBus.defaultInstance after each test.
 */
public class EventBusReset extends ExternalResource {
    @Override
    protected void after() {
        try {
            Field f = EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
