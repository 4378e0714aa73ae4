package com.bravano.vvportal.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.AppStart;
import com.bravano.vvportal.EventBusReset;
import com.bravano.vvportal.ServerRule;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.PayEntity;
import com.bravano.vvportal.network.ApiRequest;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.util.ClickGuard;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The payment tests' common ground: the server stand-in, the app started to its main screen, taps, toasts, broadcasts. */
public abstract class PayTestBase {
    @Rule public EventBusReset eventBusReset = new EventBusReset();
    @Rule public ServerRule serverRule = new ServerRule();

    /** The in-process broadcasts start afresh: receivers of one test's screens hear nothing of another test. */
    @Before
    @After
    public void resetLocalBroadcasts() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }


    /** The app started afresh (no session left from an earlier test) up to its main screen. */
    static BaseActivity startApp() throws Exception {
        ApiRequest.setToken("");
        BaseActivity screen = (BaseActivity) AppStart.start(RuntimeEnvironment.getApplication(), "com.bravano.vvportal.splash.WelcomeActivity");
        // the repeat-tap guard starts afresh on a new screen (its clock is this test's)
        ClickGuard.onTouchDown(screen);
        return screen;
    }

    /** Lets requests, executors and the main looper run until the condition holds (5 s at most). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Lets requests, executors and the main looper run for about a second. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A tap after the app's repeat-tap guard has let go. */
    static void tap(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The latest toast's text, plain or the app's pay toast. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() != null && toast.getView().findViewById(R.id.tv_toast) != null) {
            return text(toast.getView(), R.id.tv_toast);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The series as its detail page has it (with the goods it is sold as). */
    static Book series(int id) throws Exception {
        String answer = NetworkUtils.call("series/detail", NetworkUtils.params("pay", 1, "series_id", id)).blockingGet().first;
        return new Gson().fromJson(new JSONObject(answer).getJSONObject("data").toString(), Book.class);
    }

    /** Keeps every local broadcast of the given actions. */
    static List<Intent> listen(String... actions) {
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

    static PayEntity entity(Intent orderAnswer) {
        return (PayEntity) orderAnswer.getSerializableExtra("KEY_PAY_ENTITY");
    }
}
