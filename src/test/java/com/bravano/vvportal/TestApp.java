package com.bravano.vvportal;

import android.content.Context;
import android.content.ContextWrapper;

import com.bravano.vvportal.entity.AppConfig;
import com.bravano.vvportal.entity.ThemeColor;

import java.lang.reflect.Method;

import org.robolectric.RuntimeEnvironment;

/** A BaseApplication attached to Robolectric's context without running its onCreate. */
public final class TestApp {
    private TestApp() {
    }

    public static BaseApplication attach() throws Exception {
        BaseApplication app = new BaseApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        app.appInfo = new AppConfig();
        app.pixelTheme = new ThemeColor();
        app.clickableTime = 500;
        BaseApplication.instance = app;
        return app;
    }
}
