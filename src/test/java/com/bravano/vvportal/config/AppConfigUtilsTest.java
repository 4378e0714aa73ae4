package com.bravano.vvportal.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestApp;
import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.dict.DictActivity;
import com.bravano.vvportal.microlib.MicroLibActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppConfigUtilsTest {
    private BaseApplication app;

    @Before
    public void setUp() throws Exception {
        app = TestApp.attach();
    }

    private String launch(int appType) {
        app.appInfo.appType = appType;
        Intent intent = new Intent();
        app.resolveLaunchIntent(intent);
        return intent.getComponent().getClassName();
    }

    @Test
    public void theAppTypeOfTheAppInfoPicksTheMainScreen() {
        assertEquals(DictActivity.class.getName(), launch(AppConfigUtils.APP_DICT));
        assertEquals(BookStoreActivity.class.getName(), launch(AppConfigUtils.APP_BOOK_STORE));
        assertEquals(BookSetActivity.class.getName(), launch(AppConfigUtils.APP_BOOK_SET));
        assertEquals("unknown types fall back to the book set", BookSetActivity.class.getName(), launch(0));

        app.appInfo.appType = AppConfigUtils.APP_MICRO_LIB;
        Intent intent = new Intent();
        app.resolveLaunchIntent(intent);
        assertEquals(MicroLibActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("IS_PURE", false));
        assertTrue(AppConfigUtils.isMicroLibApp());
        assertFalse(AppConfigUtils.isDictApp());
    }

    @Test
    public void thePagerStyleIsKeptForStartsWithoutAppInfo() {
        app.appInfo.pageStyle = AppConfigUtils.PAGER_MULTI;
        AppConfigUtils.loadPagerConfig();
        assertTrue(AppConfigUtils.isMultiPager());
        app.appInfo.pageStyle = 0;
        assertTrue(AppConfigUtils.isMultiPager());
        assertFalse(AppConfigUtils.isSinglePager());
        app.appInfo.pageStyle = AppConfigUtils.PAGER_SINGLE;
        assertTrue(AppConfigUtils.isSinglePager());
    }

    @Test
    public void darkThemeColoursGetTheDarkVariants() {
        app.pixelTheme.color = Color.rgb(20, 30, 60);
        assertTrue(AppConfigUtils.isDarkTheme());
        app.pixelTheme.color = Color.rgb(250, 240, 200);
        assertFalse(AppConfigUtils.isDarkTheme());
    }
}
