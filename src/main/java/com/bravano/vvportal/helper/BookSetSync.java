package com.bravano.vvportal.helper;

import android.content.Intent;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.dict.main.data.DatabaseDictMain;
import com.bravano.vvportal.dict.main.data.bean.ServerTimeOffset;
import com.bravano.vvportal.entity.AppConfig;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiRequest;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.share.ShareUrlFailEvent;
import com.bravano.vvportal.share.ShareUrlSuccessEvent;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The start-up handshake (app init, member, app info) and the user's book sets. Results go out as
 * local broadcasts whose actions end with the caller's suffix.
 */
public final class BookSetSync {
    /**
     * The source flag of the current user's book sets (the shelf); page sections use their page
     * id, which is never 0.
     */
    private static final int SOURCE_SHELF = 0;

    private BookSetSync() {
    }

    /**
     * Registers the device: the answer's app settings are merged into appInfo and its token kept.
     * Sends APP_INIT_TOKEN_SUCCESS, APP_INIT_SERVER_FAIL or APP_INIT_NET_FAIL with the suffix.
     */
    public static void requestAppInit(String tag, long initId, String suffix) {
        AppConfig appInfo = BaseApplication.instance.appInfo;
        NetworkUtils.send("app/init", NetworkUtils.params("init_id", initId, "device_uid", appInfo.deviceUid, "package", appInfo.packageName,
                "version_code", appInfo.versionCode, "channel_id", BaseApplication.instance.channelId), tag, new InitCallback(suffix) {
            @Override
            void onData(JSONObject data) {
                mergeAppInfo(data);
                if (ApiRequest.getToken().isEmpty()) {
                    ApiRequest.setToken(data.optString("token"));
                }
                BookInfoParser.broadcast(new Intent("APP_INIT_TOKEN_SUCCESS" + suffix));
            }
        });
    }

    /**
     * True when the user of the last session is kept (it becomes current, with its token) and
     * nothing is loading. Otherwise the member of this device is requested and
     * APP_INIT_MEMBER_SUCCESS (or a fail action) follows.
     */
    public static boolean checkInitData(DbSession session, String tag, String suffix, boolean loading) {
        GuestInfo user = BookInfoParser.loadUser();
        if (user != null && !loading) {
            ApiRequest.setToken(user.token);
            BaseApplication.instance.setCurrentUser(user);
            return true;
        }
        NetworkUtils.send("user/member", NetworkUtils.params(), tag, new InitCallback(suffix) {
            @Override
            void onData(JSONObject data) {
                BookInfoParser.saveUser(data);
                BookInfoParser.broadcast(new Intent("APP_INIT_MEMBER_SUCCESS" + suffix));
            }
        });
        return false;
    }

    /**
     * The app's settings (its type, titles, switches), merged into appInfo. Sends
     * "app_get_app_info_success" or "app_get_app_info_fail" with the suffix.
     */
    public static void requestAppInfo(String tag, String suffix) {
        NetworkUtils.send("app/info", NetworkUtils.params(), tag, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (BookInfoParser.readResult(json).isSuccess()) {
                        mergeAppInfo(json.getJSONObject("data"));
                        BookInfoParser.broadcast(new Intent("app_get_app_info_success" + suffix));
                        return;
                    }
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
                BookInfoParser.broadcast(new Intent("app_get_app_info_fail" + suffix));
            }

            @Override
            public void onError(Throwable error) {
                BookInfoParser.broadcast(new Intent("app_get_app_info_fail" + suffix));
            }
        });
    }

    /**
     * Fetches the user's book sets and stores them; sends "update_item_success" so the shelves
     * reload, or "sync_fail" with the suffix.
     */
    public static void sync(String tag, String suffix) {
        GuestInfo user = BaseApplication.instance.getCurrentUser();
        String userId = user == null ? null : String.valueOf(user.id);
        NetworkUtils.send("bookset/list", NetworkUtils.params(), tag, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                DbSession session = DbManager.getInstance().openDatabase();
                try {
                    if (!BookInfoParser.readResult(new JSONObject(response)).isSuccess()) {
                        BookInfoParser.broadcast(new Intent("sync_fail" + suffix));
                        return;
                    }
                    sync(session, userId, response, true);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    BookInfoParser.broadcast(new Intent("sync_fail" + suffix));
                } finally {
                    DbManager.getInstance().closeDatabase();
                }
            }

            @Override
            public void onError(Throwable error) {
                BookInfoParser.broadcast(new Intent("sync_fail" + suffix));
            }
        });
    }

    /**
     * Replaces the stored book sets (the shelf of the user, or of the guest when userId is null)
     * with those of the answer; without an answer the shelf is left empty.
     */
    public static void sync(DbSession session, String userId, String response, boolean notify) throws JSONException {
        List<BookItem> sets = new ArrayList<>();
        if (response != null) {
            JSONObject json = new JSONObject(response);
            if (!BookInfoParser.readResult(json).isSuccess()) {
                return;
            }
            sets = BookInfoParser.GSON.fromJson(json.getJSONArray("data").toString(), new TypeToken<List<BookItem>>() {
            }.getType());
        }
        CourseCardDbHelper.getInstance().saveBookItems(session, SOURCE_SHELF, true, sets);
        if (notify) {
            BookInfoParser.broadcast(new Intent("update_item_success"));
        }
    }

    /**
     * Keeps the server's clock against the local one (both in milliseconds).
     */
    public static void saveSyncTime(String serverTime, String localTime) {
        ServerTimeOffset offset = new ServerTimeOffset(Long.parseLong(serverTime), Long.parseLong(localTime));
        BaseApplication.instance.appInfo.syncTime = serverTime;
        BaseApplication.instance.timeOffset = offset;
        DatabaseDictMain.getInstance(BaseApplication.instance).serverTimeOffsetDao().insert(offset);
    }

    public static void handleShareUrlResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (BookInfoParser.readResult(json).isSuccess()) {
                EventBus.getDefault().post(new ShareUrlSuccessEvent(json.getJSONObject("data").getString("url")));
                return;
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        EventBus.getDefault().post(new ShareUrlFailEvent());
    }

    private static void mergeAppInfo(JSONObject data) {
        AppConfig appInfo = BaseApplication.instance.appInfo;
        new GsonBuilder().registerTypeAdapter(AppConfig.class, (InstanceCreator<AppConfig>) type -> appInfo).create()
                .fromJson(data.toString(), AppConfig.class);
    }

    /**
     * An init step: data of a success answer to onData, an error answer to APP_INIT_SERVER_FAIL, a
     * failed request to APP_INIT_NET_FAIL.
     */
    private abstract static class InitCallback implements PayCallback {
        final String suffix;

        InitCallback(String suffix) {
            this.suffix = suffix;
        }

        abstract void onData(JSONObject data) throws JSONException;

        @Override
        public void onResponse(String response, Map<String, String> headers) {
            try {
                JSONObject json = new JSONObject(response);
                ApiResult result = BookInfoParser.readResult(json);
                if (result.isSuccess()) {
                    onData(json.getJSONObject("data"));
                    return;
                }
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
            BookInfoParser.broadcast(new Intent("APP_INIT_SERVER_FAIL" + suffix));
        }

        @Override
        public void onError(Throwable error) {
            BookInfoParser.broadcast(new Intent("APP_INIT_NET_FAIL" + suffix));
        }
    }
}
