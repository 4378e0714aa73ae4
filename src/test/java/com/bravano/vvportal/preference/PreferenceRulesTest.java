/*
 * Checks what the first start of a freshly created application records, and the defaults read back
 * before anything is set. The application object reports a first launch while
 * PayPreference.isFirstLaunch is already false, because the start consumed it. The channel id and
 * device uid held by the application match the values the preference stores.
 */
package com.bravano.vvportal.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.EventBusReset;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the first start after install stores, and the defaults the screens read before anything is set. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceRulesTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();

    @Test
    public void firstStartAfterInstall() {
        BaseApplication app = BaseApplication.instance;
        assertTrue(app.isFirstLaunch);
        assertFalse("the first launch is reported once", PayPreference.isFirstLaunch());
        assertTrue(PayPreference.isFreshInstall());
        assertEquals("1", app.channelId);
        assertEquals("1", PayPreference.getChannelId());
        assertFalse(app.appInfo.deviceUid.isEmpty());
        assertEquals(app.appInfo.deviceUid, PayPreference.getDeviceUid());

        // Nothing has run the data migration or the account setup yet; orientation, pay method,
        // subtitle speed and subtitle switch still hold their defaults.
        assertTrue(PayPreference.isDataMigrationNeeded());
        assertFalse(PayPreference.isAccountInited());
        assertEquals(0, PayPreference.getScreenOrientation());
        assertEquals(0, PayPreference.getPayMethod());
        assertEquals(1f, SubtitlePreference.getSpeed(), 0f);
        assertTrue(SubtitlePreference.isSubtitleEnabled());
    }
}
