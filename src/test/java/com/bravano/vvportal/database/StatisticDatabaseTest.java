/*
 * Checks the statistics database's upload cycle: page views and data-use logs are stored, read
 * back whole and through narrower queries, then deleted. Every write and read goes through
 * DbTestSupport's worker thread, and StorageReset closes the database singleton around the test.
 */
package com.bravano.vvportal.database;

import static com.bravano.vvportal.database.DbTestSupport.io;
import static com.bravano.vvportal.database.DbTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravano.vvportal.EventBusReset;
import com.bravano.vvportal.statistic.data.FlowLog;
import com.bravano.vvportal.statistic.data.UsedBand;
import com.bravano.vvportal.statistic.data.UsedBandDao;
import com.bravano.vvportal.statistic.data.ViewPage;
import com.bravano.vvportal.statistic.data.ViewPageDao;
import com.bravano.vvportal.statistic.data.ViewPagePercent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticDatabaseTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();

    @Rule public StorageReset reset = new StorageReset(StatisticDatabase.class);

    /** An upload reads the stored records (page percents and data use among them), then clears them. */
    @Test
    public void recordsAreReadForUploadThenCleared() throws Exception {
        StatisticDatabase db = StatisticDatabase.getInstance(RuntimeEnvironment.getApplication());
        ViewPageDao pages = db.viewPageDao();
        UsedBandDao band = db.usedBandDao();
        run(() -> {
            // The first view has a page percent of 0.5 and a sentence; the second has -1 and null,
            // and getAllPercent returns only the first, so the -1 row is left out.
            pages.insert(new ViewPage("app", 5, 1, "dev", 1000L, 3, 42, 9L, 12, 0.5, 1, 102, -1, "第一章"));
            pages.insert(new ViewPage("app", 5, 1, "dev", 1001L, 3, 42, 9L, 13, -1, 2, 102, -1, null));
            // Logs stamped 1002 and 5000: getByTime(2000) returns only the earlier one, with its
            // size of 2048.
            band.insert(new FlowLog("app", 5, 1, "dev", 1002L, 3, 42, 1, 2048L, 7, 102, 1));
            band.insert(new FlowLog("app", 5, 1, "dev", 5000L, 3, 42, 1, 10L, 7, 102, 1));
        });

        List<ViewPage> all = io(pages::getAll);
        assertEquals(2, all.size());
        assertEquals("第一章", all.get(0).sen);
        assertEquals(9L, all.get(1).bv);
        List<ViewPagePercent> percents = io(pages::getAllPercent);
        assertEquals(1, percents.size());
        assertEquals(12, percents.get(0).pageNo);
        assertEquals(0.5, percents.get(0).pagePercent, 0);
        List<UsedBand> used = io(() -> band.getByTime(2000L));
        assertEquals(1, used.size());
        assertEquals(2048L, used.get(0).sz);

        run(() -> {
            pages.deleteAll();
            band.deleteAll();
        });
        assertTrue(io(pages::getAll).isEmpty());
        // Long.MAX_VALUE as the time bound would take in every stored log, so an empty result
        // shows the table was cleared.
        assertTrue(io(() -> band.getByTime(Long.MAX_VALUE)).isEmpty());
    }
}
