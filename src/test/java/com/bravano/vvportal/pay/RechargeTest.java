package com.bravano.vvportal.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.account.AccountTestBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The recharge page: the packages, choosing one, paying as a guest or a member (the coins reach the balance once the order is paid), and no network. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends PayTestBase {

    public static class Orders {
        final List<OrderInfoSuccessEvent> events = new ArrayList<>();

        @Subscribe
        public void onOrder(OrderInfoSuccessEvent event) {
            events.add(event);
        }
    }

    /** The personal page's recharge entry (balance and 充值): the recharge page. */
    private static View open(BaseActivity activity, View personal) throws InterruptedException {
        FragmentManager fm = activity.getSupportFragmentManager();
        tap(personal, "充值");
        fm.executePendingTransactions();
        return fm.findFragmentByTag("FRAG_RECHARGE").getView();
    }

    private static boolean chosen(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rpb).isSelected();
    }

    private final Orders orders = new Orders();
    private BaseActivity activity;
    private View personal;

    /** The app started, its orders heard, the personal page opened and from it the recharge page. */
    private View openFromStart() throws Exception {
        activity = startApp();
        EventBus.getDefault().register(orders);
        personal = AccountTestBase.personal(activity);
        return open(activity, personal);
    }

    /** The package's order paid on the server and reported by the pay client: the coins on the page and the personal centre. */
    private void paid(View page, String coins) throws Exception {
        serverRule.server.markPaid(orders.events.get(0).payEntity.orderNo);
        EventBus.getDefault().post(new PaySuccessEvent(null));
        assertEquals(string(R.string.sts_13027), toast());
        waitFor(() -> ("我的书币：" + coins).equals(text(page, R.id.tv_recharge_wallet)));
        assertEquals("我的书币：" + coins, text(page, R.id.tv_recharge_wallet));
        assertNotNull(find(layout(personal), "余额：" + coins + "书币"));
        EventBus.getDefault().unregister(orders);
    }

    /** A guest gets the sign-in button and guest buy; the pay client here ends unpaid until the server has the order paid. */
    @Test
    public void guestRechargeReachesTheBalance() throws Exception {
        View page = openFromStart();
        RecyclerView rv = page.findViewById(R.id.group_recharge_price);
        waitFor(() -> rv.getAdapter() != null);
        layout(rv);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertTrue(chosen(rv, 0));
        assertEquals("我的书币：0.00", text(page, R.id.tv_recharge_wallet));
        assertEquals(string(R.string.sts_12006), text(page, R.id.btn_recharge_login_buy));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_recharge_guest_buy).getVisibility());

        tap(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rpb));
        layout(rv);
        assertFalse(chosen(rv, 0));
        assertTrue(chosen(rv, 1));

        tap(page.findViewById(R.id.btn_recharge_guest_buy));
        waitFor(() -> string(R.string.s0076).equals(toast()));
        assertEquals(string(R.string.s0076), toast());
        assertEquals(1, orders.events.size());
        assertEquals(30, orders.events.get(0).payEntity.itemType);
        assertEquals(2, orders.events.get(0).payEntity.itemId);
        assertTrue(page.findViewById(R.id.btn_recharge_guest_buy).isClickable());
        paid(page, "300.00");
    }

    /** The page's sign-in button signs in; a member buys with the one button. */
    @Test
    public void memberRechargeReachesTheBalance() throws Exception {
        View page = openFromStart();
        tap(page.findViewById(R.id.btn_recharge_login_buy));
        signInOnTheLoginDialog(activity.getSupportFragmentManager());
        waitFor(() -> string(R.string.sts_13038).equals(text(page, R.id.btn_recharge_login_buy)));
        assertEquals(View.GONE, page.findViewById(R.id.btn_recharge_guest_buy).getVisibility());
        tap(page.findViewById(R.id.btn_recharge_login_buy));
        waitFor(() -> orders.events.size() == 1);
        assertEquals(1, orders.events.get(0).payEntity.itemId);
        paid(page, "60.00");
    }

    @Test
    public void rechargeWithoutNetworkShowsError() throws Exception {
        BaseActivity activity = startApp();
        View personal = AccountTestBase.personal(activity);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        View page = open(activity, personal);
        settle();
        assertEquals(string(R.string.s0076), toast());
        assertNull(((RecyclerView) page.findViewById(R.id.group_recharge_price)).getAdapter());
    }
}
