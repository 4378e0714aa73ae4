package com.bravano.vvportal.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.bravano.vvportal.BaseApplication;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Defaults and flag rules the start-up code relies on; BaseApplication.onCreate is not run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceRulesTest {

    @Before
    public void attachApp() throws Exception {
        BaseApplication app = new BaseApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        BaseApplication.instance = app;
    }

    @Test
    public void freshInstallDefaults() {
        assertEquals(0, PayPreference.getScreenOrientation());
        assertEquals(0, PayPreference.getPayMethod());
        assertEquals("", PayPreference.getLocalSocialVersion());
        assertEquals("", PayPreference.getChannelId());
        assertFalse(PayPreference.isAccountInited());
        assertFalse(PayPreference.isOldDbCleared());
        assertTrue(PayPreference.isDataMigrationNeeded());
        assertEquals(1f, SubtitlePreference.getSpeed(), 0f);
        assertTrue(SubtitlePreference.isSubtitleEnabled());
    }

    @Test
    public void firstLaunchIsReportedOnlyOnce() {
        assertTrue(PayPreference.isFirstLaunch());
        assertFalse(PayPreference.isFirstLaunch());
    }

    @Test
    public void oneWayFlagsStaySet() {
        PayPreference.setDataMigrated();
        PayPreference.setLoginChecked(true);
        PayPreference.setOldDbCleared();
        assertFalse(PayPreference.isDataMigrationNeeded());
        assertTrue(PayPreference.isAccountInited());
        assertTrue(PayPreference.isOldDbCleared());
    }
}
