/*
 * Checks that the id constants kept in this package's R$mipmap, R$plurals, R$raw and R$transition
 * classes equal the same-named ones in the app's generated R, and that two of them resolve to the
 * expected resource entries.
 */
package com.bravano.vvportal;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.bravano.adGD2A2.R;
import java.lang.reflect.Field;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first commit's R$mipmap/R$plurals/R$raw/R$transition constants must match the app's R. */
@RunWith(RobolectricTestRunner.class)
public class PinnedIdsTest {
    /**
     * Clears the default EventBus around the test, since starting the app installs one.
     */
    @Rule public EventBusReset eventBusReset = new EventBusReset();
    @Test
    public void firstCommitIdsMatchGeneratedR() throws Exception {
        check(R$mipmap.class, R.mipmap.class);
        check(R$plurals.class, R.plurals.class);
        check(R$raw.class, R.raw.class);
        check(R$transition.class, R.transition.class);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("ic_launcher", app.getResources().getResourceEntryName(R$mipmap.ic_launcher));
        assertEquals("music", app.getResources().getResourceEntryName(R$raw.music));
    }

    private static void check(Class<?> given, Class<?> generated) throws Exception {
        // Only fields of the pinned class are checked: a name missing from the generated class
        // makes getField throw, extra generated fields are ignored, and the field's name is the
        // failure message.
        for (Field f : given.getFields()) {
            assertEquals(f.getName(), f.getInt(null), generated.getField(f.getName()).getInt(null));
        }
    }
}
