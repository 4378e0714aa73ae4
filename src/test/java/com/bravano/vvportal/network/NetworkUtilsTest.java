package com.bravano.vvportal.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.bravano.server.BackendServer;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.data.parser.LoginParser;
import com.bravano.vvportal.data.parser.RegisterParser;
import com.bravano.vvportal.entity.AppConfig;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.login.event.GetCodeResponseEvent;
import com.bravano.vvportal.login.event.LoginResponseEvent;
import com.bravano.vvportal.login.event.VerifyResponseEvent;
import com.bravano.vvportal.login.model.CodeResponse;
import com.bravano.vvportal.ui.helper.MenuActionHandler;
import com.bravano.vvportal.worker.parse.StoreWorker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The app's requests through NetworkUtils to the server stand-in, and what the parsers make of the
 * answers (events and broadcasts), as the screens receive them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilsTest {
    private static final String PHONE = "13900000002";
    private BackendServer server;
    private final List<Object> events = new ArrayList<>();
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    public class Events {
        @Subscribe
        public void on(LoginResponseEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(GetCodeResponseEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(VerifyResponseEvent event) {
            events.add(event);
        }
    }

    private final Events subscriber = new Events();

    @Before
    public void setUp() throws Exception {
        BaseApplication app = new BaseApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        BaseApplication.instance = app;
        app.requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        app.requestQueue.start();
        app.appInfo = new AppConfig();
        app.appInfo.deviceUid = "device-a";
        server = BackendServer.start(0);
        EventBus.getDefault().register(subscriber);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"search_search_successT", "search_search_failT", "detail_successT", "detail_failT",
                "book_detail_add_coll_success"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(BaseApplication.instance).unregisterReceiver(receiver);
        EventBus.getDefault().unregister(subscriber);
        BaseApplication.instance.requestQueue.stop();
        server.stop();
        ApiRequest.setToken("");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /** Answers go to the parser the way the screens' callbacks hand them on. */
    private abstract static class Answer implements PayCallback {
        Throwable error;

        @Override
        public void onError(Throwable error) {
            this.error = error;
        }
    }

    private <T> T last(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) return type.cast(events.get(i));
        }
        return null;
    }

    private void login(String account, String password) throws InterruptedException {
        int before = events.size();
        NetworkUtils.login(null, account, BackendServer.md5(password), password, new Answer() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                LoginParser.parseLogin(headers, response, account, password);
            }
        });
        await(() -> events.size() > before);
    }

    @Test
    public void loginChecksThePasswordAndMakesTheUserCurrent() throws Exception {
        login("13800000000", "654321");
        assertEquals(1110, last(LoginResponseEvent.class).result.code);

        login("13800000000", "123456");
        assertEquals(1, last(LoginResponseEvent.class).result.code);
        assertEquals("示例读者", BaseApplication.instance.getCurrentUser().userName);
        assertTrue(ApiRequest.getToken().length() > 0);
    }

    @Test
    public void aSecondDeviceIsRefusedUntilItReleasesTheFirst() throws Exception {
        login("13800000000", "123456");
        String firstToken = ApiRequest.getToken();
        BaseApplication.instance.appInfo.deviceUid = "device-b";
        login("13800000000", "123456");
        assertEquals(1216, last(LoginResponseEvent.class).result.code);

        int before = events.size();
        NetworkUtils.releaseDeviceLogin(new Answer() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                LoginParser.parseLogin(headers, response, "13800000000", "123456");
            }
        }, "13800000000", BackendServer.md5("123456"), 1, firstToken);
        await(() -> events.size() > before);
        assertEquals(1, last(LoginResponseEvent.class).result.code);

        ApiRequest.setToken(firstToken);
        String[] info = new String[1];
        NetworkUtils.fetchUserInfo(null, new Answer() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                info[0] = response;
            }
        });
        await(() -> info[0] != null);
        assertEquals(ApiResult.KICKED, BookInfoParser.parseResultCode(info[0], null));
    }

    @Test
    public void signUpWithTheSmsCodeThenLogIn() throws Exception {
        NetworkUtils.getSmsCode(null, PHONE, 1, new Answer() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                RegisterParser.parseGetCode(response, headers);
            }
        });
        await(() -> last(GetCodeResponseEvent.class) != null);
        String token = ((CodeResponse) last(GetCodeResponseEvent.class).result).token;
        String code = server.lastCode(PHONE);

        NetworkUtils.register(null, PHONE, code, "1", token, new Answer() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                RegisterParser.parseVerifyCode(response, headers);
            }
        });
        await(() -> last(VerifyResponseEvent.class) != null);
        assertEquals(1, last(VerifyResponseEvent.class).result.code);

        int before = events.size();
        NetworkUtils.register(null, PHONE, BackendServer.md5("abc123"), "abc123", token, code, new Answer() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                LoginParser.parseLogin(headers, response, PHONE, "abc123");
            }
        });
        await(() -> events.size() > before);
        assertEquals(1, last(LoginResponseEvent.class).result.code);
        assertEquals(PHONE, BaseApplication.instance.getCurrentUser().mobile);

        login(PHONE, "abc123");
        assertEquals(1, last(LoginResponseEvent.class).result.code);
    }

    @Test
    public void searchSendsTheBooksThatHoldTheKeyword() throws Exception {
        NetworkUtils.search("T", "西游", 0, new Answer() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                StoreWorker.parseSearch(91, response, "T");
            }
        });
        await(() -> !broadcasts.isEmpty());
        Intent intent = broadcasts.get(0);
        assertEquals("search_search_successT", intent.getAction());
        assertEquals(1, ((List<?>) intent.getSerializableExtra("KEY_WORKER_DATA")).size());
    }

    @Test
    public void bookDetailShowsTheShelfStateAfterAnAdd() throws Exception {
        login("13800000000", "123456");
        int userId = BaseApplication.instance.getCurrentUser().id;
        broadcasts.clear();
        MenuActionHandler.requestCollect("T", 22, userId, 102, 1, 1, "bravano", "xyj", true);
        await(() -> broadcasts.size() >= 2);
        assertEquals("detail_successT", broadcasts.get(0).getAction());
        assertEquals(102, broadcasts.get(1).getIntExtra("KEY_DETAIL_ITEM_ID", -1));

        broadcasts.clear();
        MenuActionHandler.requestDetail(false, 1, "", "", 102, "T", new Answer() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                MenuActionHandler.parseDetail("T", 20, response, userId, false);
            }
        });
        await(() -> !broadcasts.isEmpty());
        BookDetail detail = (BookDetail) broadcasts.get(0).getSerializableExtra("KEY_WORKER_DATA");
        assertEquals(20, broadcasts.get(0).getIntExtra("KEY_WORKER_FLAG", -1));
        assertEquals("西游记", detail.book.name);
        assertEquals(1, detail.collectState);
    }

    @Test
    public void dictionaryBookComesThroughTheBlockingPath() throws Exception {
        assertEquals(105, BookInfoParser.parseDictBook(NetworkUtils.requestDictBook().blockingGet()).getBookId());
    }

    @Test
    public void anUnreachableServerEndsInOnError() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            ServerConfig.setServerUrl("http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        Answer answer = new Answer() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
            }
        };
        NetworkUtils.login(null, "13800000000", "x", "123456", answer);
        await(() -> answer.error != null);
        assertNotNull(answer.error);
    }
}
