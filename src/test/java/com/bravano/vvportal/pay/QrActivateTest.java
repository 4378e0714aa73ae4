package com.bravano.vvportal.pay;

import static org.junit.Assert.*;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.activity.BaseShelfActivity;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.network.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A scanned activation code: activated, refused (already used), and the server out of reach. */
@RunWith(RobolectricTestRunner.class)
public class QrActivateTest extends PayTestBase {

    /** Scans the url: the activation dialog shows until the shelf screen has the outcome. */
    private static void scan(BaseShelfActivity activity, String url) throws InterruptedException {
        FragmentManager fm = activity.getSupportFragmentManager();
        activity.openQrUrl(url, false);
        fm.executePendingTransactions();
        assertNotNull(fm.findFragmentByTag("FRAG_QR_ACTIVATE"));
        waitFor(() -> fm.findFragmentByTag("FRAG_QR_ACTIVATE") == null);
        settle();
        assertNull(fm.findFragmentByTag("FRAG_QR_ACTIVATE"));
    }

    @Test
    public void scannedCodeActivatesOnce() throws Exception {
        BaseShelfActivity activity = (BaseShelfActivity) startApp();
        List<Intent> outcomes = listen("qr_worker_success", "qr_worker_fail");
        String url = ServerConfig.serverUrl + "qr?code=" + serverRule.server.issueActivationCode(2, 201);

        scan(activity, url);
        assertEquals("qr_worker_success", outcomes.get(0).getAction());
        String purchases = NetworkUtils.call("user/purchases", NetworkUtils.params()).blockingGet().first;
        assertTrue(purchases.contains("\"itemId\":201"));

        // the same code again: the server's code and message
        scan(activity, url);
        assertEquals("qr_worker_fail", outcomes.get(1).getAction());
        assertEquals(4005, outcomes.get(1).getIntExtra("QR_DATA", 0));
        assertEquals("该激活码已被使用", toast());

        // no answer at all: the dialog closes and nothing else is announced
        serverRule.server.stop();
        scan(activity, ServerConfig.serverUrl + "qr?code=" + "ABCDEFGH");
        assertEquals(2, outcomes.size());
    }
}
