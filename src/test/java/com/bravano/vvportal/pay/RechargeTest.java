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

/** The recharge page: the packages, choosing one, paying (which ends unpaid), and no network. */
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

    @Test
    public void rechargeChoosesPackageAndEndsUnpaid() throws Exception {
        BaseActivity activity = startApp();
        Orders orders = new Orders();
        EventBus.getDefault().register(orders);
        View page = open(activity, AccountTestBase.personal(activity));
        RecyclerView rv = page.findViewById(R.id.group_recharge_price);
        waitFor(() -> rv.getAdapter() != null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertTrue(chosen(rv, 0));
        assertEquals("我的书币：0.00", text(page, R.id.tv_recharge_wallet));

        tap(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rpb));
        rv.layout(0, 0, 480, 800);
        assertFalse(chosen(rv, 0));
        assertTrue(chosen(rv, 1));

        tap(page.findViewById(R.id.btn_recharge_login_buy));
        waitFor(() -> string(R.string.s0076).equals(toast()));
        assertEquals(string(R.string.s0076), toast());
        assertEquals(1, orders.events.size());
        assertEquals(30, orders.events.get(0).payEntity.itemType);
        assertEquals(2, orders.events.get(0).payEntity.itemId);
        assertTrue(page.findViewById(R.id.btn_recharge_guest_buy).isClickable());
        EventBus.getDefault().unregister(orders);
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
