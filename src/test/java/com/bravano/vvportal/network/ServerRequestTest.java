package com.bravano.vvportal.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.core.util.Pair;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.bravano.server.BackendServer;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.data.parser.RegisterParser;
import com.bravano.vvportal.login.event.GetCodeResponseEvent;
import com.bravano.vvportal.login.event.VerifyResponseEvent;
import com.bravano.vvportal.login.model.CodeResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's request classes against the server stand-in: Volley requests answered on the main
 * thread, the blocking Rx path, the register parser's events, and an unreachable server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerRequestTest {
    private BackendServer server;
    private RequestQueue queue;
    private final Events events = new Events();

    public static class Events {
        GetCodeResponseEvent code;
        VerifyResponseEvent verify;

        @Subscribe
        public void onCode(GetCodeResponseEvent event) {
            code = event;
        }

        @Subscribe
        public void onVerify(VerifyResponseEvent event) {
            verify = event;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        queue.stop();
        server.stop();
    }

    /** Queues the request and waits, running the main looper, for the callback. */
    private Object[] send(String path, Map<String, String> params) throws InterruptedException {
        Object[] result = new Object[1];
        queue.add(new ApiRequest(path, params, null, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                result[0] = new Object[]{response, headers};
            }

            @Override
            public void onError(Throwable error) {
                result[0] = error;
            }
        }));
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", result[0]);
        return new Object[]{result[0]};
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return params;
    }

    @Test
    public void deviceInitGivesASessionThatLaterRequestsCarry() throws Exception {
        Object[] answer = (Object[]) send("app/init", params("device_uid", "dev-1"))[0];
        JSONObject data = new JSONObject((String) answer[0]).getJSONObject("data");
        assertEquals(1, new ApiResult(new JSONObject((String) answer[0])).code);
        assertNotNull(((Map<?, ?>) answer[1]).get("server-time"));

        ApiRequest.setToken(data.getString("token"));
        Object[] info = (Object[]) send("user/info", params())[0];
        JSONObject user = new JSONObject((String) info[0]).getJSONObject("data");
        assertEquals(2, user.getInt("userType"));

        ApiRequest.setToken("not-a-session");
        assertEquals(ApiResult.KICKED, new ApiResult(new JSONObject((String) ((Object[]) send("user/info", params())[0])[0])).code);
    }

    @Test
    public void smsCodeIsIssuedAndCheckedThroughTheRegisterParser() throws Exception {
        Object[] answer = (Object[]) send("sms/code", params("phone", "13900000001", "type", "1"))[0];
        RegisterParser.parseGetCode((String) answer[0], null);
        CodeResponse code = (CodeResponse) events.code.result;
        assertEquals(1, code.code);
        assertTrue(code.token.length() > 0);

        Object[] wrong = (Object[]) send("sms/verify", params("phone", "13900000001", "code", "000000", "type", "1", "token", code.token))[0];
        RegisterParser.parseVerifyCode((String) wrong[0], null);
        assertEquals(1105, events.verify.result.code);

        String sent = server.lastCode("13900000001");
        Object[] right = (Object[]) send("sms/verify", params("phone", "13900000001", "code", sent, "type", "1", "token", code.token))[0];
        RegisterParser.parseVerifyCode((String) right[0], null);
        assertEquals(1, events.verify.result.code);
    }

    @Test
    public void codeForAKnownPhoneIsRefusedForSignUp() throws Exception {
        Object[] answer = (Object[]) send("sms/code", params("phone", "13800000000", "type", "1"))[0];
        RegisterParser.parseGetCode((String) answer[0], null);
        assertEquals(1103, events.code.result.code);
        assertNull(server.lastCode("13800000000"));
    }

    @Test
    public void blockingPathJoinsAClassroomAndCountsTheMember() throws Exception {
        Pair<String, Map<String, String>> join = ClassroomApi.joinClassroom("601", "42", "7", "小明").blockingGet();
        assertEquals(1, new ApiResult(new JSONObject(join.first)).code);
        Pair<String, Map<String, String>> missing = ClassroomApi.joinClassroom("601", "42", "", "小明").blockingGet();
        assertEquals(1001, new ApiResult(new JSONObject(missing.first)).code);

        String info = ClassroomApi.getClassroomInfo(ServerConfig.url("classroom/info?userId=42")).blockingGet();
        JSONObject room = new JSONObject(info).getJSONObject("data");
        assertEquals("三年级二班", room.getString("className"));
        assertEquals(1, room.getInt("memberCount"));
        assertEquals(1, room.getInt("joined"));
    }

    @Test
    public void unreachableServerEndsInTheErrorPaths() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ServerConfig.setServerUrl("http://127.0.0.1:" + closed + "/");
        assertTrue(send("app/init", params("device_uid", "dev-1"))[0] instanceof Throwable);
        AtomicReference<Throwable> error = new AtomicReference<>();
        ClassroomApi.joinClassroom("601", "42", "7", "小明").subscribe(p -> { }, error::set);
        assertNotNull(error.get());
    }
}
