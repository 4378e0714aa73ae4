package com.bravano.vvportal.network;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.course.datasource.local.LessonStar;
import com.bravano.vvportal.course.datasource.local.LessonStarDao;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.database.StatisticDatabase;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.dao.UserDao;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.database.dao.course.CourseInfoDao;
import com.bravano.vvportal.database.dao.recent.RecentItemDao;
import com.bravano.vvportal.dict.main.data.bean.DictBook;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.entity.BookEvent;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.entity.PayWorkerData;
import com.bravano.vvportal.event.BookInfoEvent;
import com.bravano.vvportal.helper.BookSetSync;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.data.dao.RefreshRecordDao;
import com.bravano.vvportal.recharge.GetRechargeCoinEvent;
import com.bravano.vvportal.recharge.RechargeCoin;
import com.bravano.vvportal.record.RecentItem;
import com.bravano.vvportal.statistic.data.StatisticKey;
import com.bravano.vvportal.statistic.data.StatisticKeyDao;
import com.bravano.vvportal.training.datasource.BookInfoResp;
import com.bravano.vvportal.worker.parse.BookSetWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads the server's answers into the app's beans and stores or announces them. Every answer is
 * {"code":1,"msg":"",...} with its payload under "data" (or the keys a bean names); a code of
 * ApiResult.KICKED also sends the "been_kick" broadcast.
 */
public final class BookInfoParser {
    public static final Gson GSON = new Gson();
    /** The source flag of the micro library's sections (MicroLibActivity.sourceFlag). */
    private static final int MICRO_LIB_SOURCE = 1480924764;

    private BookInfoParser() {
    }

    // region envelope
    public static ApiResult readResult(JSONObject json) {
        ApiResult result = new ApiResult(json);
        if (result.code == ApiResult.KICKED) {
            broadcast(new Intent("been_kick"));
        }
        return result;
    }

    public static int parseResultCode(String response, Map<String, String> headers) {
        try {
            return readResult(new JSONObject(response)).code;
        } catch (JSONException e) {
            return ApiResult.BAD_ANSWER;
        }
    }

    /**
     * Takes the server's clock from the answer's "server-time" header (milliseconds) and returns
     * the answer itself.
     */
    public static String parseResponse(String response, Map<String, String> headers) {
        String serverTime = headers == null ? null : headers.get("server-time");
        if (serverTime != null) {
            BookSetSync.saveSyncTime(serverTime, String.valueOf(System.currentTimeMillis()));
        }
        return response;
    }

    public static void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(BaseApplication.instance).sendBroadcast(intent);
    }
    // endregion

    // region user
    /**
     * The user info answer: the current user is replaced and stored, then
     * "personal_user_info_success" (or "_fail") is sent.
     */
    public static void parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (readResult(json).isSuccess()) {
                saveUser(json.getJSONObject("data"));
                NetworkUtils.saveRequestTime(NetworkUtils.TIME_USER_INFO);
                broadcast(new Intent("personal_user_info_success"));
                return;
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        broadcast(new Intent("personal_user_info_fail"));
    }

    /**
     * Makes the user in the answer's data the current one, with its session token.
     */
    public static GuestInfo saveUser(JSONObject data) {
        GuestInfo user = GSON.fromJson(data.toString(), GuestInfo.class);
        ApiRequest.setToken(user.token);
        UserDao.updateUser(user);
        session().edit().putString("user", data.toString()).apply();
        BaseApplication.instance.setCurrentUser(user);
        return user;
    }

    /**
     * The user of the last session with its token, as saveUser kept it; null before the first.
     */
    public static GuestInfo loadUser() {
        String json = session().getString("user", null);
        return json == null ? null : GSON.fromJson(json, GuestInfo.class);
    }

    private static SharedPreferences session() {
        return BaseApplication.instance.getSharedPreferences("session", Context.MODE_PRIVATE);
    }
    // endregion

    // region books
    /**
     * A book's detail answer, read and stored off the main thread, then posted as BookInfoEvent
     * (null book for an error answer); with notify "update_item_success" follows so lists reload
     * it.
     */
    public static Disposable parse(String response, boolean notify) {
        return Completable.create(emitter -> {
            BookDetail detail;
            try {
                detail = parseBookDetail(response);
            } catch (JSONException e) {
                ErrorLogger.log(e);
                detail = null;
            }
            if (detail != null && detail.book != null) {
                DbSession session = DbManager.getInstance().openDatabase();
                try {
                    CourseCardDbHelper.getInstance().saveBook(session, detail.getItem());
                } finally {
                    DbManager.getInstance().closeDatabase();
                }
                keepCourseContent(detail);
                if (notify) {
                    broadcast(new Intent("update_item_success"));
                }
            }
            EventBus.getDefault().post(new BookInfoEvent(detail));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, ErrorLogger::log);
    }

    /**
     * A column (news list) answer; status 1 carries the column as book.
     */
    public static PayWorkerData parse(DbSession session, DatabaseConnection connection, String response, boolean notify) throws JSONException {
        JSONObject json = new JSONObject(response);
        PayWorkerData data = new PayWorkerData();
        ApiResult result = readResult(json);
        data.status = result.code;
        data.message = result.message;
        if (result.isSuccess()) {
            data.book = GSON.fromJson(json.getJSONObject("data").toString(), com.bravano.vvportal.entity.Book.class);
        }
        return data;
    }

    /**
     * A course's content is kept on the device under the course's content type, where its lesson
     * screens (card course, PPT) load it from.
     */
    public static void keepCourseContent(BookDetail detail) {
        CourseInfo course = detail.getItem();
        if (course == null || !course.isCourse() || detail.courseContent == null) return;
        DatabaseConnection conn = DatabaseHelper.getInstance().openDatabase();
        try {
            CourseInfoDao.getInstance().saveCourseContent(conn, course.id, course.bookType, GSON.toJson(detail.courseContent));
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            DatabaseHelper.getInstance().closeDatabase();
        }
    }

    /**
     * Book detail with its course, related books and, for pay, its period goods; null when the
     * answer is an error.
     */
    public static BookDetail parseBookDetail(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (!readResult(json).isSuccess()) {
            return null;
        }
        BookDetail detail = GSON.fromJson(json.getJSONObject("data").toString(), BookDetail.class);
        detail.loadFlag = 1;
        return detail;
    }

    public static BookInfoResp parseBookInfo(String response) {
        return GSON.fromJson(response, BookInfoResp.class);
    }

    public static DictBook parseDictBook(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (!readResult(json).isSuccess()) {
            return null;
        }
        return GSON.fromJson(json.getJSONObject("data").toString(), DictBook.class);
    }

    public static List<LessonStar> parseCourseCards(Pair<String, Map<String, String>> answer, int courseId, int userId) throws JSONException {
        JSONObject json = new JSONObject(answer.first);
        List<LessonStar> items = new ArrayList<>();
        if (readResult(json).isSuccess()) {
            items = GSON.fromJson(json.getJSONArray("data").toString(), new TypeToken<List<LessonStar>>() {
            }.getType());
            LessonStarDao dao = CourseCardDatabase.getInstance(BaseApplication.instance).getLessonStarDao();
            for (LessonStar item : items) {
                item.bookId = courseId;
                item.userId = userId;
                dao.insert(item);
            }
        }
        return items;
    }

    /**
     * The micro-library list: its items are stored for this query and the refresh record is set.
     * first is the number of items stored, second the items.
     */
    public static Pair<Integer, List<BookItem>> parseBooks(DbSession session, DatabaseConnection connection, String response, int pageIndex, int rowLimit,
                                                          int sourceFlag, int bookId, String bookIdf, boolean replace, int categoryId) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (!readResult(json).isSuccess()) {
            return new Pair<>(0, null);
        }
        List<BookItem> items = GSON.fromJson(json.getJSONArray("data").toString(), new TypeToken<List<BookItem>>() {
        }.getType());
        CourseCardDbHelper.getInstance().saveBookItems(session, sourceFlag, replace, items);
        RefreshRecordDao.getInstance().save(rowLimit, sourceFlag, bookId, bookIdf, pageIndex, System.currentTimeMillis());
        return new Pair<>(items.size(), items);
    }

    /**
     * The user's books ("microlib/user_books") for the micro library in personal mode: they are
     * stored as the one section (with the user's id) of the micro library's source, where
     * MicroLibActivity looks for its first book. An error answer leaves the stored books.
     */
    public static void saveResponse(DbSession session, String response, int userId) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (!readResult(json).isSuccess()) {
            return;
        }
        BookItem section = new BookItem();
        section.id = userId;
        section.books = GSON.fromJson(json.getJSONArray("data").toString(), new TypeToken<ArrayList<Book>>() {
        }.getType());
        CourseCardDbHelper.getInstance().saveBookItems(session, MICRO_LIB_SOURCE, true, Collections.singletonList(section));
    }
    // endregion

    // region records
    /**
     * The service visit answer names the page of the service; it is kept as a recent item of the
     * user and returned as a BookEvent (null for an error answer).
     */
    public static BookEvent parseServiceItem(DbSession session, String response, int userId) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (!readResult(json).isSuccess()) {
            return null;
        }
        BookEvent event = GSON.fromJson(json.getJSONObject("data").toString(), BookEvent.class);
        RecentItemDao.getInstance().insert(session, new RecentItem(userId, event.id, event.type));
        return event;
    }

    /**
     * Once the server has the recent items they are dropped from the local list.
     */
    public static void parseRecentResult(Pair<String, Map<String, String>> answer) throws JSONException, IOException {
        if (readResult(new JSONObject(answer.first)).isSuccess()) {
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                RecentItemDao.getInstance().deleteAll(session);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * The start and end keys of the statistics upload (types 1 and 2), stored and made current.
     */
    public static void parseStatisticKeys(Pair<String, Map<String, String>> answer) throws JSONException {
        JSONObject json = new JSONObject(answer.first);
        if (!readResult(json).isSuccess()) {
            return;
        }
        List<StatisticKey> keys = GSON.fromJson(json.getJSONArray("data").toString(), new TypeToken<List<StatisticKey>>() {
        }.getType());
        StatisticKeyDao dao = StatisticDatabase.getInstance(BaseApplication.instance).statisticKeyDao();
        for (StatisticKey key : keys) {
            dao.insert(key);
            if (key.type == 1) {
                BaseApplication.instance.statisticStart = key;
            } else if (key.type == 2) {
                BaseApplication.instance.statisticEnd = key;
            }
        }
    }

    /**
     * After local data was migrated, the user's purchases are fetched so the shelf matches the
     * server.
     */
    public static void requestInitData() {
        GuestInfo user = BaseApplication.instance.getCurrentUser();
        if (user == null) return;
        int userId = user.id;
        NetworkUtils.requestPurchases(null, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                BookSetWorker.parsePurchases(response, userId);
            }

            @Override
            public void onError(Throwable error) {
                ErrorLogger.log(error);
            }
        });
    }
    // endregion

    // region pay
    /**
     * The recharge packages, posted as GetRechargeCoinEvent; the user's coin balance in the answer
     * updates the current user.
     */
    public static void parseResult(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (readResult(json).isSuccess()) {
                JSONObject data = json.getJSONObject("data");
                GuestInfo user = BaseApplication.instance.getCurrentUser();
                if (user != null) {
                    user.coinBalance = data.optDouble("coinBalance", user.coinBalance);
                }
                JSONArray list = data.getJSONArray("items");
                List<RechargeCoin> items = GSON.fromJson(list.toString(), new TypeToken<List<RechargeCoin>>() {
                }.getType());
                EventBus.getDefault().post(new GetRechargeCoinEvent(true, items));
                return;
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        EventBus.getDefault().post(new GetRechargeCoinEvent(false, null));
    }
    // endregion
}
