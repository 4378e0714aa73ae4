/*
 * Requests the message list from the server, keeps the parsed list in a static cache, and posts
 * the result on EventBus when asked. The callback of startPay parses the answer, replaces the
 * cached list and posts GetMessageEvent; onMessageResult then stores the unread count and
 * broadcasts it. Reads go through getMessages, which shares a lock with the parser.
 */
package com.bravano.vvportal.remote.response;

import android.content.Intent;

import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.util.BroadcastHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's messages: the request, the latest list and the unread count. An answer is posted as
 * GetMessageEvent (flag is the unread count); its subscriber passes a success on to
 * onMessageResult.
 */
public final class PayHelper {

    public static class Message {
        public int id;
        public String title;
        public String content;
        public long time;
        public boolean read;
    }

    private static final List<Message> messages = new ArrayList<>();
    private static int unreadCount;

    private PayHelper() {
    }

    /**
     * unreadOnly asks for the unread ones only; post false keeps the answer quiet (no event).
     */
    public static void startPay(boolean unreadOnly, int userId, String tag, boolean post, int messageType, boolean forceRefresh, int userType) {
        // unreadOnly goes to the server as 1 or 0, with userId, messageType and userType as
        // parameters; tag is handed to NetworkUtils with the request.
        NetworkUtils.send("message/list", NetworkUtils.params("user_id", userId, "type", messageType,
                "unread", unreadOnly ? 1 : 0, "user_type", userType), tag, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                boolean success = false;
                int unread = 0;
                String token = null;
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code 1 counts as success, and unread, token and list are read only
                    // then, so a failed answer leaves the cached list as it was.
                    success = json.optInt("code") == 1;
                    JSONObject data = json.optJSONObject("data");
                    if (success && data != null) {
                        unread = data.optInt("unread");
                        // A missing token yields null.
                        token = data.optString("token", null);
                        readList(data.optJSONArray("list"));
                    }
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                    // Unparseable JSON counts as a failure and still posts an event when post is
                    // true.
                    success = false;
                }
                if (post) EventBus.getDefault().post(new GetMessageEvent(messageType, success, unread, token, forceRefresh, userType));
            }

            @Override
            public void onError(Throwable error) {
                // A network error posts a failure with an unread count of 0.
                if (post) EventBus.getDefault().post(new GetMessageEvent(messageType, false, 0, null, forceRefresh, userType));
            }
        });
    }

    private static synchronized void readList(JSONArray list) {
        // A reply without a list keeps the cached messages; a list, even an empty one, replaces
        // them.
        if (list == null) return;
        messages.clear();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (o == null) continue;
            Message m = new Message();
            m.id = o.optInt("id");
            m.title = o.optString("title");
            m.content = o.optString("content");
            m.time = o.optLong("time");
            m.read = o.optInt("read") == 1;
            messages.add(m);
        }
    }

    /**
     * Keeps the unread count and tells the personal centre that the messages arrived.
     */
    public static void onMessageResult(int flag, int messageType, String token, boolean forceRefresh, int userType) {
        unreadCount = flag;
        Intent intent = new Intent("personal_message_personal_success");
        intent.putExtra("KEY_COUNT", flag);
        BroadcastHelper.send(intent);
    }

    public static int getUnreadCount() {
        return unreadCount;
    }

    public static synchronized List<Message> getMessages() {
        // Returns a copy, so callers can iterate over it while a later reply replaces the cache.
        return new ArrayList<>(messages);
    }
}
