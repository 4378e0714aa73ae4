package com.bravano.vvportal.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.PayEntity;
import com.bravano.vvportal.network.NetworkUtils;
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
}
