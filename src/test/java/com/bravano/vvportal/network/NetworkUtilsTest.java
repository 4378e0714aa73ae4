/*
 * Runs the app's request helpers against the test server, through both the callback path and the
 * blocking Single path, and also with no server listening. It checks the session token, the
 * kicked-session broadcasts, statistic keys cached in the Room database, the device id move, and
 * the error paths. Callbacks and local broadcasts arrive on the main looper, so await keeps idling
 * it while the request thread works. The broadcasts list is shared by every listen call in a test,
 * so a receiver must be registered before the request whose broadcast it should catch.
 */
package com.bravano.vvportal.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravano.server.BackendServer;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.EventBusReset;
import com.bravano.vvportal.ServerRule;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.database.StatisticDatabase;
import com.bravano.vvportal.entity.AppConfig;
import com.bravano.vvportal.data.parser.LoginParser;
import com.bravano.vvportal.helper.BookSetSync;
import com.bravano.vvportal.preference.PayPreference;
import com.bravano.vvportal.statistic.data.StatisticKey;
import com.bravano.vvportal.statistic.data.StatisticKeyDao;
import com.bravano.vvportal.worker.UidMigrator;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The app's requests through its own queue and its blocking path, answered by the server stand-in or by nobody. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();
    /**
     * Several tests stop this rule's server to force the error and cached-data paths.
     */
    @Rule public ServerRule serverRule = new ServerRule();

    /**
     * Holds received broadcast actions in arrival order; login also broadcasts, so tests check
     * only the last entries, never the whole list.
     */
    private final List<String> broadcasts = new ArrayList<>();

    /**
     * Tries up to 500 times, idling the main looper and sleeping 10 ms each time, so it waits
     * about 5 seconds. The idle delivers answers posted to the main thread, and the sleep lets the
     * request thread progress.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks again after the loop, so a timeout fails the test with "no answer" instead of
        // returning quietly.
        assertTrue("no answer", done.getAsBoolean());
    }

    /**
     * Only the action is kept, not the extras, and the receivers are never unregistered.
     */
    private void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        LocalBroadcastManager.getInstance(BaseApplication.instance).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    /** An answer of NetworkUtils.send on the main thread; error answers come as answers, not as errors. */
    private static class Answer implements PayCallback {
        /**
         * Only one of text and error is expected to be set; callers wait on whichever they need,
         * and headers are ignored.
         */
        String text;
        Throwable error;

        @Override
        public void onResponse(String response, Map<String, String> headers) {
            text = response;
        }

        @Override
        public void onError(Throwable error) {
            this.error = error;
        }
    }

    private static Answer login(String password) throws Exception {
        Answer answer = new Answer();
        NetworkUtils.login("T", "13800000000", BackendServer.md5(password), password, answer);
        // Waits for either outcome, because the unreachable-server test expects an error here
        // rather than a text.
        await(() -> answer.text != null || answer.error != null);
        return answer;
    }

    /**
     * Waits only for text, so it is used only while the server answers.
     */
    private static Answer userInfo() throws Exception {
        Answer answer = new Answer();
        NetworkUtils.fetchUserInfo("T", answer);
        await(() -> answer.text != null);
        // Parsing the answer is what sends the success, fail or kick broadcasts.
        // LocalBroadcastManager delivers them on the main looper, hence the idle before returning.
        BookInfoParser.parseResponse(answer.text);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void theSessionGoesAlongAndAReleasedOneIsReportedKicked() throws Exception {
        listen("personal_user_info_success", "personal_user_info_fail", "been_kick");
        // The wrong password comes back as an ordinary answer whose body carries code 1110, not
        // through onError.
        assertEquals(1110, new ApiResult(new JSONObject(login("654321").text)).code);
        // Parsing the right password's answer stores the session token that the next line checks
        // and later requests send.
        LoginParser.parseLogin(null, login("123456").text, "13800000000", "123456");
        assertTrue(ApiRequest.getToken().length() > 0);

        userInfo();
        assertEquals("personal_user_info_success", broadcasts.get(broadcasts.size() - 1));
        assertEquals("示例读者", BaseApplication.instance.getCurrentUser().userName);

        // A token the server does not know: its answer yields been_kick and then
        // personal_user_info_fail, in that order.
        ApiRequest.setToken("released");
        userInfo();
        assertEquals(Arrays.asList("been_kick", "personal_user_info_fail"), broadcasts.subList(broadcasts.size() - 2, broadcasts.size()));
    }

    /** The statistic keys come through the blocking path on a worker thread and are kept for the next call. */
    @Test
    public void statisticKeysAreFetchedOnAWorkerThreadAndKept() throws Exception {
        BaseApplication app = BaseApplication.instance;
        // Runs off the main thread and is awaited with get(), which rethrows any failure inside as
        // an ExecutionException.
        Executors.newSingleThreadExecutor().submit(BaseApplication::loadStatisticKeys).get();
        assertNotNull(app.statisticEnd);
        String start = app.statisticStart.key;
        // With the in-memory key cleared and the server stopped, the second load can only find the
        // start key in storage; an equal key proves it was kept.
        app.statisticStart = null;
        serverRule.server.stop();
        Executors.newSingleThreadExecutor().submit(BaseApplication::loadStatisticKeys).get();
        assertEquals(start, app.statisticStart.key);
    }

    /** Stored keys that run out within a day are fetched anew. */
    @Test
    public void statisticKeysNearTheirEndAreFetchedAnew() throws Exception {
        BaseApplication app = BaseApplication.instance;
        // Expiry times are in epoch seconds: now plus 3600 is one hour ahead, well within the
        // one-day renewal window.
        long soon = System.currentTimeMillis() / 1000 + 3600;
        // Both keys are written through the DAO on a worker thread, and the write is awaited
        // before the load starts.
        Executors.newSingleThreadExecutor().submit(() -> {
            StatisticKeyDao keys = StatisticDatabase.getInstance(app).statisticKeyDao();
            keys.insert(new StatisticKey(1, "s", soon));
            keys.insert(new StatisticKey(2, "e", soon));
        }).get();
        app.statisticStart = null;
        Executors.newSingleThreadExecutor().submit(BaseApplication::loadStatisticKeys).get();
        // A later expiry than the stored one shows that the key came from the server, not from the
        // database.
        assertTrue(app.statisticStart.expireTime > soon);
    }

    /** A changed device id is taken on, now and for the next start, only once the server has moved the account to it. */
    @Test
    public void aNewDeviceIdIsTakenOnlyOnceTheServerMovedTheAccount() throws Exception {
        AppConfig info = BaseApplication.instance.appInfo;
        // The current id is the one to migrate to; both memory and preferences are then switched
        // to "old".
        String newUid = info.deviceUid;
        info.deviceUid = "old";
        PayPreference.setDeviceUid("old");
        // the server knows no device "old" yet
        UidMigrator.getInstance().migrate("old");
        // A fixed wait of about 1 second instead of await, because the expected outcome is that
        // nothing changes.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("old", info.deviceUid);
        assertEquals("old", PayPreference.getDeviceUid());

        // Registers device "old" with the server, so the second migrate can succeed.
        NetworkUtils.call("app/init", NetworkUtils.params("device_uid", "old")).blockingGet();
        UidMigrator.getInstance().migrate("old");
        await(() -> newUid.equals(info.deviceUid));
        assertEquals(newUid, PayPreference.getDeviceUid());
    }

    @Test
    public void anUnreachableServerEndsInTheErrorPaths() throws Exception {
        // Port 0 gets a free port, and the socket closes at the end of the try, so connections to
        // that URL are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            ServerConfig.setServerUrl("http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        assertNotNull(login("123456").error);

        // requestAppInfo appends the given suffix ".S" to both action names.
        listen("app_get_app_info_success.S", "app_get_app_info_fail.S");
        BookSetSync.requestAppInfo("T", ".S");
        await(() -> !broadcasts.isEmpty());
        assertEquals("app_get_app_info_fail.S", broadcasts.get(0));

        AtomicReference<Throwable> error = new AtomicReference<>();
        // The assertion right after subscribe requires the error to have arrived before subscribe
        // returned.
        NetworkUtils.requestStatisticKeys().subscribe(p -> { }, error::set);
        assertNotNull(error.get());
    }
}
