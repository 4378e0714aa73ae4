/*
 * Simulates connectivity changes on Robolectric's ConnectivityManager and checks how the app's
 * queued download reacts. Losing the network shows a toast, sends a stop broadcast and changes the
 * item's status; a repeated loss sends nothing more; wifi coming back resumes the download to
 * completion. On mobile data a queued item gets the same status change with no toast. Each test
 * puts a hand-made DownloadItem straight into the session's list rather than going through the
 * dispatcher.
 */
package com.bravano.vvportal.reading;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.download.session.DownloadSession;
import com.bravano.vvportal.transfer.queue.task.model.DownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/** The main screen follows the network: downloads stop when it is lost and go on when wifi is back. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest extends AppTestBase {

    /**
     * The shadow's active network is replaced first, then the connectivity broadcast is sent by
     * hand so receivers see the change; idling the main looper delivers it before returning. The
     * type is a ConnectivityManager TYPE_ constant, and connected picks both the detailed and the
     * coarse state.
     */
    static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void downloadsStopOfflineAndGoOnWithWifi() throws Exception {
        startApp();
        BaseApplication.defaultIndex = 2;
        OpenBookTest.seenDetail(102);
        // a download waiting in the queue
        DownloadItem item = new DownloadItem();
        item.bookId = 102;
        item.bookType = 2;
        item.status = 4;
        DownloadSession.getInstance().getDownloadList().add(item);
        // Listening starts only after the item is queued, so the stop broadcast is the list's
        // first entry.
        List<String> got = DownloadTest.listen("download_stop", "download_wait", "download_ok");

        network(ConnectivityManager.TYPE_WIFI, false);
        assertEquals(string(R.string.sts_14022), toast());
        waitFor(() -> got.contains("download_stop 102 0"));
        assertEquals(2, item.status);
        // the same state again changes nothing
        network(ConnectivityManager.TYPE_WIFI, false);
        // settle gives any second broadcast time to arrive before the count is checked.
        settle();
        assertEquals(1, got.size());

        network(ConnectivityManager.TYPE_WIFI, true);
        OpenBookTest.waitLong(() -> got.contains("download_ok 102 0"));
        assertEquals("download_ok 102 0", got.get(got.size() - 1));
        // The resumed download runs all the way through to the database flag, not only to the
        // broadcast.
        assertTrue(DownloadTest.downloaded(102));
    }

    @Test
    public void mobileDataStopsQueuedDownloads() throws Exception {
        startApp();
        BaseApplication.defaultIndex = 2;
        OpenBookTest.seenDetail(102);
        DownloadItem item = new DownloadItem();
        item.bookId = 102;
        item.status = 4;
        DownloadSession.getInstance().getDownloadList().add(item);
        network(ConnectivityManager.TYPE_MOBILE, true);
        waitFor(() -> item.status == 2);
        assertEquals(2, item.status);
        // Mobile data is still a connected network, so no toast is shown, though the queued item
        // ends in the same status as when offline.
        assertNull(toast());
    }
}
