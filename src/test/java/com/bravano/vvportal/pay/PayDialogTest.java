/*
 * Opens the buy dialog for series 201 through BuyDialogHelper and checks what it shows for a
 * guest: placing orders, a failed order, opening while offline, and the redirect to login. It also
 * checks how a reported payment is checked against the server. Orders and pay outcomes are seen
 * through local broadcasts collected by PayTestBase.listen, and through ItemPaySuccessEvent posts
 * collected by Paid on EventBus. Broadcasts and toasts are awaited with waitFor and settle before
 * the assertions.
 */
package com.bravano.vvportal.pay;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.PayEntity;
import com.bravano.vvportal.preference.PayPreference;
import com.bravano.vvportal.ui.helper.BuyDialogHelper;
import com.bravano.vvportal.util.BroadcastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The buy dialog of a detail page: what it shows, ordering, the unpaid end, and the server's word on payment. */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest extends PayTestBase {

    public static class Paid {
        final List<ItemPaySuccessEvent> events = new ArrayList<>();

        @Subscribe
        public void onPaid(ItemPaySuccessEvent event) {
            events.add(event);
        }
    }

    private View openSeriesDialog(FragmentManager fm) throws Exception {
        BuyDialogHelper.show(fm, series(201));
        return payDialog(fm);
    }

    @Test
    public void guestBuysSeriesAndPaymentEndsUnpaid() throws Exception {
        // Method 1 is saved first, so the later 0 shows that the dialog overwrote it.
        PayPreference.savePayMethod(1);
        BaseActivity activity = startApp();
        FragmentManager fm = activity.getSupportFragmentManager();
        List<Intent> orders = listen("PAY_BC_GET_ORDER_INFO_SUCCESS", "PAY_BC_GET_ORDER_INFO_FAIL");

        // Fetched while the server runs; the offline case at the end reuses it, because series()
        // needs the server, which is stopped by then.
        Book series = series(201);
        View dialog = openSeriesDialog(fm);
        assertEquals("经典名著", text(dialog, R.id.tv_pay_item_name));
        // The price shows with the currency sign and two decimals.
        assertEquals("¥4800.00", text(dialog, R.id.tv_pay_item_price));
        // WeChat is off in this app: only Alipay is offered, and it becomes the saved method
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_wx).getVisibility());
        assertEquals(0, PayPreference.getPayMethod());
        // a guest gets a login button and a separate guest-buy button
        assertEquals(string(R.string.sts_12006), text(dialog, R.id.tv_pay_login_member_buy));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_pay_guest_buy).getVisibility());

        tap(dialog.findViewById(R.id.tv_pay_guest_buy));
        waitFor(() -> string(R.string.sts_13035).equals(toast()));
        assertEquals(string(R.string.sts_13035), toast());
        // The first order answer carries item 201, and pay type 0 matches the method the dialog
        // saved.
        PayEntity order = entity(orders.get(0));
        assertEquals(201, order.itemId);
        assertEquals(0, order.payType);
        // After the unpaid end, no progress fragment remains and the guest button is clickable
        // again for a retry.
        assertNull(fm.findFragmentByTag("FRAG_PAY_PROGRESS"));
        assertTrue(dialog.findViewById(R.id.tv_pay_guest_buy).isClickable());

        // an order that cannot be made ends with the fail message, the dialog stays for a retry
        serverRule.server.stop();
        tap(dialog.findViewById(R.id.tv_pay_guest_buy));
        waitFor(() -> orders.size() > 1);
        settle();
        // The stopped server makes the second order fail, yet the toast is the same message as the
        // unpaid end.
        assertEquals("PAY_BC_GET_ORDER_INFO_FAIL", orders.get(1).getAction());
        assertEquals(string(R.string.sts_13035), toast());
        assertNotNull(fm.findFragmentByTag("FRAG_PAY"));
        assertTrue(dialog.findViewById(R.id.tv_pay_guest_buy).isClickable());

        tap(dialog.findViewById(R.id.btn_pay_dismiss_dialog));
        settle();
        assertNull(fm.findFragmentByTag("FRAG_PAY"));

        // offline the dialog closes as it opens, with the pay error
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BuyDialogHelper.show(fm, series);
        settle();
        assertNull(fm.findFragmentByTag("FRAG_PAY"));
        assertEquals(string(R.string.sts_13030), toast());
    }

    @Test
    public void guestLoginButtonAsksForLogin() throws Exception {
        BaseActivity activity = startApp();
        FragmentManager fm = activity.getSupportFragmentManager();
        View dialog = openSeriesDialog(fm);
        // The login button closes the pay dialog and opens the login dialog in its place.
        tap(dialog.findViewById(R.id.tv_pay_login_member_buy));
        settle();
        assertNull(fm.findFragmentByTag("FRAG_PAY"));
        assertNotNull(fm.findFragmentByTag("FRAG_LOGIN_DIALOG"));
    }

    @Test
    public void payTaskTakesPaymentFromServer() throws Exception {
        BaseActivity activity = startApp();
        FragmentManager fm = activity.getSupportFragmentManager();
        List<Intent> orders = listen("PAY_BC_GET_ORDER_INFO_SUCCESS");
        List<Intent> paid = listen("series_pay_success", "book_pay_success");
        Paid events = new Paid();
        EventBus.getDefault().register(events);

        // the pay client reports a payment, but the server has the order unpaid
        View dialog = openSeriesDialog(fm);
        tap(dialog.findViewById(R.id.tv_pay_guest_buy));
        waitFor(() -> orders.size() == 1);
        // The server has this order unpaid: the duplicate report gives toast sts_13033, no event
        // and no pay broadcast, and the dialog still closes.
        BroadcastHelper.send(new Intent("PAY_BC_PAY_SUCCESS").putExtra("KEY_PAY_ENTITY", entity(orders.get(0))).putExtra("KEY_IS_DUPLICATE", true));
        waitFor(() -> string(R.string.sts_13033).equals(toast()));
        settle();
        assertEquals(string(R.string.sts_13033), toast());
        assertTrue(events.events.isEmpty());
        assertTrue(paid.isEmpty());
        assertNull(fm.findFragmentByTag("FRAG_PAY"));

        // the same report for an order the server has as paid
        dialog = openSeriesDialog(fm);
        tap(dialog.findViewById(R.id.tv_pay_guest_buy));
        waitFor(() -> orders.size() == 2);
        PayEntity order = entity(orders.get(1));
        // The order is marked paid before the report, so the server confirms it.
        serverRule.server.markPaid(order.orderNo);
        BroadcastHelper.send(new Intent("PAY_BC_PAY_SUCCESS").putExtra("KEY_PAY_ENTITY", order));
        waitFor(() -> !paid.isEmpty());
        settle();
        assertEquals(string(R.string.sts_13027), toast());
        assertEquals(1, events.events.size());
        assertEquals(201, events.events.get(0).itemId);
        // Item type 2 is what a series purchase posts; it pairs with the series_pay_success
        // broadcast and its order number.
        assertEquals(2, events.events.get(0).itemType);
        assertEquals("series_pay_success", paid.get(0).getAction());
        assertEquals(order.orderNo, paid.get(0).getStringExtra("KEY_ORDER_NO"));
        assertNull(fm.findFragmentByTag("FRAG_PAY"));
        // Unregistered only when every assertion passes; a failure above leaves the subscriber on
        // the default bus.
        EventBus.getDefault().unregister(events);
    }
}
