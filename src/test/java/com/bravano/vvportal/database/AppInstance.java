package com.bravano.vvportal.database;

import android.content.Context;
import android.content.ContextWrapper;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * BaseApplication.instance over the test application, without running its start-up: the database
 * classes read the key parts and the files folder from it.
 */
public final class AppInstance {
    private AppInstance() {
    }

    public static BaseApplication install() throws Exception {
        BaseApplication app = new BaseApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        app.appInfo = new AppConfig();
        app.appInfo.keyPrefix = "test";
        Field suffix = BaseApplication.class.getDeclaredField("keySuffix");
        suffix.setAccessible(true);
        suffix.set(app, "key");
        BaseApplication.instance = app;
        return app;
    }
}
