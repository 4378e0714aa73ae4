package com.bravano.vvportal.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.AppStart;
import com.bravano.vvportal.activity.BaseShelfActivity;
import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.reading.OpenBookTest;
import com.bravano.vvportal.store.BookSetHomeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** A scanned activation code: activated, refused (already used), and the server out of reach; a link to a paid book. */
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

    /** A link to a paid book, as the system hands it to the running app: a member is offered it for sale, and once paid the link opens it. */
    @Test
    public void aLinkToAPaidBookOpensOnlyOnceBought() throws Exception {
        BookSetActivity home = BookSetHomeTest.home();
        BookSetHomeTest.signInOnTheShelf(home);
        follow(home, "://book?id=102");
        assertNull(shadowOf(home).getNextStartedActivity());
        payOnTheDialog(home.getSupportFragmentManager(), serverRule.server);

        follow(home, "://book?id=102");
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewerLoadingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(102, opened.getIntExtra("KEY_BOOK_ID", 0));
    }

    /** The link in the app's scheme goes to the app's activity for it, which hands it on to the running home; its answer is awaited. */
    private static void follow(BaseShelfActivity home, String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(string(R.string.app_scheme) + link));
        ResolveInfo found = home.getPackageManager().resolveActivity(view, 0);
        AppStart.screen.pause().newIntent(AppStart.launch(view.setClassName(home, found.activityInfo.name))).resume();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return home.getSupportFragmentManager().findFragmentByTag("FRAG_PAY") != null || shadowOf(home).peekNextStartedActivity() != null;
        });
    }

    /** An activation code's link while its book's page is open: the book opens, and back on the page the book is the member's. */
    @Test
    public void aCodesLinkLeavesItsBooksPageBought() throws Exception {
        BookStoreActivity store = OpenBookTest.store(serverRule.server);
        View buy = OpenBookTest.detail(store, "西游记").findViewById(R.id.btn_goods_detail_book_action_right);
        tap(buy);
        signInOnTheLoginDialog(store.getSupportFragmentManager());
        waitFor(() -> string(R.string.sts_12061).equals(text(buy, R.id.btn_goods_detail_book_action_right)));

        follow(store, "://qr?code=" + serverRule.server.issueActivationCode(1, 102));
        assertEquals(ViewerLoadingActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        // the page loads again: the book is offered to read, no longer to buy
        waitFor(() -> buy.getVisibility() != View.VISIBLE);
        assertNotEquals(View.VISIBLE, buy.getVisibility());
        OpenBookTest.tapCover(store);
        assertNull(store.getSupportFragmentManager().findFragmentByTag("FRAG_PAY"));
    }

    /** An activation code's link for the shelf's paid course: back on the shelf, the course opens with no payment. */
    @Test
    public void aCodesLinkLeavesTheShelfBought() throws Exception {
        BookSetActivity home = BookSetHomeTest.home();
        BookSetHomeTest.signInOnTheShelf(home);
        follow(home, "://qr?code=" + serverRule.server.issueActivationCode(3, 103));
        assertEquals(ViewerLoadingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // the shelf loads again: its course is the member's
        waitFor(() -> home.getDataHolder().getBookSets().get(1).books.get(0).items.get(0).isPurchased());
        tap(layout(home.findViewById(R.id.rv_book_set_primary)), "英语口语入门");
        assertNull(home.getSupportFragmentManager().findFragmentByTag("FRAG_PAY"));
        assertEquals(103, shadowOf(home).getNextStartedActivity().getIntExtra("KEY_BOOK_ID", 0));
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
