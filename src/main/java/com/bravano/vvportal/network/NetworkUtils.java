package com.bravano.vvportal.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.baby.model.BabyInfo;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.microlib.data.dao.RefreshRecordDao;

import io.reactivex.Single;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's requests to its server. Requests with a PayCallback are queued through
 * BaseApplication.addRequest and answer on the main thread; requests that return a Single send on
 * the thread that subscribes. Parameters go as a form; the server answers with the JSON envelope
 * that ApiResult reads.
 */
public final class NetworkUtils {
    /** Keys of the request times kept for the cache checks. */
    public static final String TIME_PAGE_DATA = "page_data";
    public static final String TIME_USER_INFO = "user_info";

    private NetworkUtils() {
    }

    // region connectivity
    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * 0 offline, 1 mobile data, 2 wifi.
     */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) return 0;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }

    /**
     * True when downloads are queued, so a switch to mobile data has something to stop.
     */
    public static boolean hasQueuedDownloads(List<?> downloads) {
        return downloads != null && !downloads.isEmpty();
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
    // endregion

    // region cache checks
    /**
     * True when the page data of the current user was last fetched more than the given hours ago.
     */
    public static boolean isCacheExpired(DbSession session, int hours) {
        return isOlderThan(TIME_PAGE_DATA, hours);
    }

    /**
     * True when the user info was last fetched more than the given hours ago.
     */
    public static boolean isSyncRequired(DbSession session, int hours) {
        return isOlderThan(TIME_USER_INFO, hours);
    }

    /**
     * True when the micro-library list of this query was never fetched or its refresh record was
     * reset or is more than a day old (with checkTime).
     */
    public static boolean isRefreshNeeded(DbSession session, int pageIndex, int rowLimit, int sourceFlag, int bookId, String bookIdf, boolean checkTime) {
        long time = RefreshRecordDao.getInstance().getRefreshTime(rowLimit, sourceFlag, bookId, bookIdf, pageIndex);
        return time <= 0 || (checkTime && System.currentTimeMillis() - time > 24 * 3600 * 1000L);
    }

    public static void saveRequestTime(String key) {
        times().edit().putLong(key + currentUserId(), System.currentTimeMillis()).apply();
    }

    private static boolean isOlderThan(String key, int hours) {
        long time = times().getLong(key + currentUserId(), 0L);
        return System.currentTimeMillis() - time > hours * 3600 * 1000L;
    }

    private static SharedPreferences times() {
        return BaseApplication.instance.getSharedPreferences("api_time", Context.MODE_PRIVATE);
    }

    private static int currentUserId() {
        return BaseApplication.instance.getCurrentUser() == null ? 0 : BaseApplication.instance.getCurrentUser().id;
    }
    // endregion

    // region account
    /**
     * The raw password only tells the server its length; the hashed one is checked.
     */
    public static void login(String tag, String account, String password, String rawPassword, PayCallback callback) {
        send("user/login", params("account", account, "password", password, "pwd_len", rawPassword.length(),
                "device_uid", BaseApplication.instance.appInfo.deviceUid), tag, callback);
    }

    /**
     * Logs in again after the account was reported as logged in elsewhere: the server ends the other
     * device's session (its next request is answered with ApiResult.KICKED).
     */
    public static void releaseDeviceLogin(PayCallback callback, String account, String password, int userType, String token) {
        send("user/release", params("account", account, "password", password, "user_type", userType,
                "release_token", token, "device_uid", BaseApplication.instance.appInfo.deviceUid), null, callback);
    }

    public static void logout(String tag, PayCallback callback) {
        send("user/logout", params(), tag, callback);
    }

    public static void fetchUserInfo(String tag, PayCallback callback) {
        send("user/info", params(), tag, callback);
    }

    /**
     * type: 1 sign-up, 2 password reset, 3 phone binding. The answer carries the token that the
     * later steps send back.
     */
    public static void getSmsCode(String tag, String phone, int type, PayCallback callback) {
        send("sms/code", params("phone", phone, "type", type), tag, callback);
    }

    /**
     * First step of sign-up (type "1") and password reset (type "2"): checks the SMS code.
     */
    public static void register(String tag, String phone, String code, String type, String token, PayCallback callback) {
        send("sms/verify", params("phone", phone, "code", code, "type", type, "token", token), tag, callback);
    }

    public static void verifyPhone(PayCallback callback, String phone, String code) {
        send("sms/verify", params("phone", phone, "code", code, "type", 3), null, callback);
    }

    public static void bindPhone(String tag, String phone, String code, PayCallback callback) {
        send("user/bind_phone", params("phone", phone, "code", code), tag, callback);
    }

    /**
     * Creates the account of a checked phone and answers like login.
     */
    public static void register(String tag, String phone, String password, String rawPassword, String token, String code, PayCallback callback) {
        send("user/register", params("phone", phone, "password", password, "pwd_len", rawPassword.length(), "token", token, "code", code,
                "device_uid", BaseApplication.instance.appInfo.deviceUid), tag, callback);
    }

    /**
     * Sets a new password for a checked phone.
     */
    public static void resetPassword(String tag, String phone, String password, String rawPassword, String token, String code, PayCallback callback) {
        send("user/reset_password", params("phone", phone, "password", password, "pwd_len", rawPassword.length(), "token", token, "code", code), tag, callback);
    }

    public static Single<Pair<String, Map<String, String>>> submitBabyInfo(BabyInfo info) {
        return call("user/baby", params("baby", new Gson().toJson(info)));
    }
    // endregion

    // region books
    public static void requestPageData(String tag, String pageId, PayCallback callback) {
        send("page/data", params("page_id", pageId), tag, callback);
    }

    public static void requestPurchases(String tag, PayCallback callback) {
        send("user/purchases", params(), tag, callback);
    }

    public static void search(String tag, String keyword, int companyId, PayCallback callback) {
        send("search", params("keyword", keyword, "company_id", companyId), tag, callback);
    }

    /**
     * With forPay the answer also carries the period goods that can be bought.
     */
    public static void requestBookInfo(boolean forPay, int companyId, String companyIdentifier, String identifier, int bookId, String tag, PayCallback callback) {
        send("book/detail", bookParams(forPay, companyId, companyIdentifier, identifier, bookId), tag, callback);
    }

    public static Single<String> requestBookDetail(boolean forPay, int companyId, String companyIdentifier, String identifier, int bookId) throws UnsupportedEncodingException, JSONException {
        return call("book/detail", bookParams(forPay, companyId, companyIdentifier, identifier, bookId)).map(answer -> answer.first);
    }

    public static void fetchBookInfo(int bookId, String tag, PayCallback callback) {
        send("book/info", params("book_id", bookId), tag, callback);
    }

    /**
     * Book info of a training: its syllabus and the training's schedule.
     */
    public static Single<String> getBookInfo(String companyIdentifier, String bookIdentifier, int bookId, int companyId, int trainingId) {
        return call("training/book", params("company_identifier", companyIdentifier, "book_identifier", bookIdentifier,
                "book_id", bookId, "company_id", companyId, "training_id", trainingId)).map(answer -> answer.first);
    }

    public static Single<Pair<String, Map<String, String>>> fetchColumn(int columnId, String identifier) {
        return call("column", params("column_id", columnId, "identifier", identifier));
    }

    public static void requestShareUrl(boolean withLesson, int unitIndex, int lessonIndex, int itemType, int companyId, int itemId, String identifier, String title, String tag, PayCallback callback) {
        send("share/url", params("with_lesson", withLesson ? 1 : 0, "unit_index", unitIndex, "lesson_index", lessonIndex, "item_type", itemType,
                "company_id", companyId, "item_id", itemId, "identifier", identifier, "title", title), tag, callback);
    }

    public static void loadPage(String tag, int where, PayCallback callback, int itemId, int type) {
        send("page/load", params("where", where, "item_id", itemId, "type", type), tag, callback);
    }
    // endregion

    // region pay and courses
    /**
     * The recharge packages and the user's coin balance.
     */
    public static void requestPay(PayCallback callback) {
        send("recharge/list", params(), null, callback);
    }

    public static Single<Pair<String, Map<String, String>>> requestCourseCards(int courseId) throws UnsupportedEncodingException, JSONException {
        return call("course/cards", params("course_id", courseId));
    }
    // endregion

    // region dictionary, micro-library, notes, records
    public static Single<String> requestDictBook() throws UnsupportedEncodingException, JSONException {
        return call("dict/book", params()).map(answer -> answer.first);
    }

    public static void requestBooks(String tag, String rowLimit, PayCallback callback) throws UnsupportedEncodingException, JSONException {
        send("microlib/books", params("row_limit", rowLimit), tag, callback);
    }

    public static void requestUserBooks(String tag, PayCallback callback) {
        send("microlib/user_books", params(), tag, callback);
    }

    /**
     * A micro library's page: its look, free-reading limits, categories and items.
     */
    public static void requestMicroLibPage(int bookId, String bookIdf, PayCallback callback) {
        send("microlib/page", params("book_id", bookId, "book_idf", bookIdf), null, callback);
    }

    /**
     * An empty note text with update time "0" reads the stored notes; otherwise the text is stored
     * with its update time.
     */
    public static void requestUserNote(String userId, String bookId, String notes, String updateTime, PayCallback callback) throws UnsupportedEncodingException, JSONException {
        send("user/note", params("user_id", userId, "book_id", bookId, "note", notes, "update_time", updateTime), null, callback);
    }

    public static Single<Pair<String, Map<String, String>>> postRecentItems(String items) {
        return call("user/recent", params("items", items));
    }

    public static void reportServiceVisit(int userId, int serviceId, int serviceType, PayCallback callback) {
        send("service/visit", params("user_id", userId, "service_id", serviceId, "service_type", serviceType), null, callback);
    }

    public static Single<Pair<String, Map<String, String>>> requestStatisticKeys() {
        return call("statistic/keys", params());
    }
    // endregion

    private static Map<String, String> bookParams(boolean forPay, int companyId, String companyIdentifier, String identifier, int bookId) {
        return params("pay", forPay ? 1 : 0, "company_id", companyId, "company_identifier", companyIdentifier,
                "identifier", identifier, "book_id", bookId);
    }

    public static Map<String, String> params(Object... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        }
        return params;
    }

    /**
     * Queues a request; its answer comes to the callback on the main thread.
     */
    public static void send(String path, Map<String, String> params, String tag, PayCallback callback) {
        BaseApplication.instance.addRequest(new ApiRequest(path, params, tag, callback));
    }

    /**
     * A request sent on the thread that subscribes; it answers the text and the response headers.
     */
    public static Single<Pair<String, Map<String, String>>> call(String path, Map<String, String> params) {
        return Single.fromCallable(() -> new ApiRequest(path, params, null, null).execute());
    }
}
