/*
 * Drives the VIP centre end to end against the test backend. The app starts and an activation code
 * gives the user a non-VIP purchase record. The VIP page is checked before buying, then the pay
 * dialog places a guest order, which is captured from the order-info broadcast. A pay-success
 * broadcast, sent after the server marks that order paid, makes the centre show a term and the
 * renew label. The records sub-page is opened twice: before buying it shows the empty view, after
 * buying a single VIP row, so the activated record is not listed there.
 */
package com.bravano.vvportal.pay;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.activity.BaseShelfActivity;
import com.bravano.vvportal.entity.PayEntity;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.util.BroadcastHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The VIP centre: its state, buying VIP through the pay dialog, and its purchase records (VIP only). */
@RunWith(RobolectricTestRunner.class)
public class VipCentreTest extends PayTestBase {

    /**
     * The record list is a child fragment of the VIP fragment, so it is looked up in the child
     * fragment manager rather than the activity's. The wait covers both the fragment arriving and
     * its view being created, and settle lets its load finish before the view is returned.
     */
    private static View records(Fragment vip) throws InterruptedException {
        tap(vip.getView().findViewById(R.id.btn_vip_record));
        FragmentManager fm = vip.getChildFragmentManager();
        waitFor(() -> fm.findFragmentByTag("FRAG_VIP_RECORD") != null && fm.findFragmentByTag("FRAG_VIP_RECORD").getView() != null);
        settle();
        return fm.findFragmentByTag("FRAG_VIP_RECORD").getView();
    }

    @Test
    public void vipBoughtShowsInStateAndRecords() throws Exception {
        BaseShelfActivity activity = (BaseShelfActivity) startApp();
        FragmentManager fm = activity.getSupportFragmentManager();
        // Registered before anything is bought, so the order-info broadcast from the pay dialog is
        // captured; its entity later supplies the order number the server marks paid.
        List<Intent> orders = listen("PAY_BC_GET_ORDER_INFO_SUCCESS");
        // a series the user activated by code: a record that is not VIP
        String code = serverRule.server.issueActivationCode(2, 201);
        // Called directly through the network helper and blocked on, so the record exists on the
        // server before the VIP page loads.
        NetworkUtils.call("code/activate", NetworkUtils.params("code", code)).blockingGet();

        activity.openVipPage();
        waitFor(() -> fm.findFragmentByTag("FRAG_VIP") != null && fm.findFragmentByTag("FRAG_VIP").getView() != null);
        Fragment vip = fm.findFragmentByTag("FRAG_VIP");
        View page = vip.getView();
        // Waiting for the buy button to become enabled lets the page's load finish before the
        // state, label and price are read.
        waitFor(() -> page.findViewById(R.id.btn_vip_buy).isEnabled());
        assertEquals("尚未开通会员", text(page, R.id.tv_vip_state));
        assertEquals("开通会员", text(page, R.id.btn_vip_buy));
        assertEquals("¥1800.00", text(page, R.id.tv_vip_price));

        View list = records(vip);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_purchase_record_empty).getVisibility());
        // Popped at once so the VIP page is on top again before its buy button is tapped.
        vip.getChildFragmentManager().popBackStackImmediate();

        tap(page.findViewById(R.id.btn_vip_buy));
        View dialog = payDialog(fm);
        assertEquals("¥1800.00", text(dialog, R.id.tv_pay_item_price));
        // The dialog's guest option places the order; one captured order plus the toast show it
        // was created but not paid, so the state text is unchanged.
        tap(dialog.findViewById(R.id.tv_pay_guest_buy));
        waitFor(() -> orders.size() == 1 && string(R.string.sts_13035).equals(toast()));
        PayEntity order = entity(orders.get(0));
        assertEquals(20, order.itemType);
        assertEquals(string(R.string.sts_13035), toast());
        assertEquals("尚未开通会员", text(page, R.id.tv_vip_state));

        // paid on the server: the centre reloads the user and shows the new term
        serverRule.server.markPaid(order.orderNo);
        // The broadcast carries the same entity under KEY_PAY_ENTITY; because the server already
        // has the order paid, the reload that follows finds the new term.
        BroadcastHelper.send(new Intent("PAY_BC_PAY_SUCCESS").putExtra("KEY_PAY_ENTITY", order));
        waitFor(() -> text(page, R.id.tv_vip_state).startsWith("会员有效期至"));
        assertTrue(text(page, R.id.tv_vip_state).startsWith("会员有效期至"));
        assertEquals("续费会员", text(page, R.id.btn_vip_buy));

        list = records(vip);
        RecyclerView rv = list.findViewById(R.id.rv_purchase_record);
        assertEquals(View.GONE, list.findViewById(R.id.tv_purchase_record_empty).getVisibility());
        assertEquals(1, rv.getAdapter().getItemCount());
        // Measured and laid out by hand at 480 by 800 so the list attaches child views; without a
        // layout pass getChildAt(0) would have nothing to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        assertEquals("VIP月卡", text(rv.getChildAt(0), R.id.tv_purchase_vip_name));
    }
}
