package com.bravano.vvportal.pay;

import static org.junit.Assert.assertNotNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravano.adGD2A2.R;
import com.bravano.server.BackendServer;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.PayEntity;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.util.BroadcastHelper;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The payment tests' common ground beside AppTestBase's: series as sold, broadcasts heard, orders. */
public abstract class PayTestBase extends AppTestBase {
    /** The series as its detail page has it (with the goods it is sold as). */
    static Book series(int id) throws Exception {
        String answer = NetworkUtils.call("series/detail", NetworkUtils.params("pay", 1, "series_id", id)).blockingGet().first;
        return new Gson().fromJson(new JSONObject(answer).getJSONObject("data").toString(), Book.class);
    }

    /** Keeps every local broadcast of the given actions. */
    public static List<Intent> listen(String... actions) {
        List<Intent> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);
        return got;
    }

    public static PayEntity entity(Intent orderAnswer) {
        return (PayEntity) orderAnswer.getSerializableExtra("KEY_PAY_ENTITY");
    }

    /** The pay dialog's view, once it shows. */
    public static View payDialog(FragmentManager fm) throws InterruptedException {
        waitFor(() -> fm.findFragmentByTag("FRAG_PAY") != null && fm.findFragmentByTag("FRAG_PAY").getView() != null
                && fm.findFragmentByTag("FRAG_PAY").getView().getVisibility() == View.VISIBLE);
        assertNotNull("no buy dialog", fm.findFragmentByTag("FRAG_PAY"));
        return fm.findFragmentByTag("FRAG_PAY").getView();
    }

    /** Buys as a member on the pay dialog that opens; the server has the order paid, and the pay client reports it. */
    public static void payOnTheDialog(FragmentManager fm, BackendServer server) throws Exception {
        List<Intent> orders = listen("PAY_BC_GET_ORDER_INFO_SUCCESS");
        tap(payDialog(fm).findViewById(R.id.tv_pay_login_member_buy));
        waitFor(() -> orders.size() == 1);
        server.markPaid(entity(orders.get(0)).orderNo);
        BroadcastHelper.send(new Intent("PAY_BC_PAY_SUCCESS").putExtra("KEY_PAY_ENTITY", entity(orders.get(0))));
        waitFor(() -> fm.findFragmentByTag("FRAG_PAY") == null);
        settle();
    }
}
