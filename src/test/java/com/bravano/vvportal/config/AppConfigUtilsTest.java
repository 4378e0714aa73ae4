/*
 * Checks the pager-style and dark-theme helpers of AppConfigUtils by writing the application's
 * appInfo and pixelTheme fields directly and reading the helpers' answers.
 */
package com.bravano.vvportal.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.EventBusReset;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigUtilsTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();

    /** The server's pager style is kept, so a start without app info shows the same pager. */
    @Test
    public void thePagerStyleIsKeptForStartsWithoutAppInfo() {
        BaseApplication app = BaseApplication.instance;
        app.appInfo.pageStyle = AppConfigUtils.PAGER_MULTI;
        // loadPagerConfig keeps PAGER_MULTI, so after pageStyle is reset to 0 the kept style still
        // answers; a nonzero live style, here PAGER_SINGLE, is read instead.
        AppConfigUtils.loadPagerConfig();
        app.appInfo.pageStyle = 0;
        assertTrue(AppConfigUtils.isMultiPager());
        assertFalse(AppConfigUtils.isSinglePager());
        app.appInfo.pageStyle = AppConfigUtils.PAGER_SINGLE;
        assertTrue(AppConfigUtils.isSinglePager());
    }

    @Test
    public void darkThemeColoursGetTheDarkVariants() {
        // A deep blue must count as dark and a pale yellow as light.
        BaseApplication.instance.pixelTheme.color = Color.rgb(20, 30, 60);
        assertTrue(AppConfigUtils.isDarkTheme());
        BaseApplication.instance.pixelTheme.color = Color.rgb(250, 240, 200);
        assertFalse(AppConfigUtils.isDarkTheme());
    }
}
