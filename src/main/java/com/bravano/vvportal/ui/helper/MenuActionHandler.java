package com.bravano.vvportal.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.FlowLayout;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.dao.recent.RecentItemDao;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.entity.PayWorkerData;
import com.bravano.vvportal.event.UnitDetailEvent;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.course.CourseUnit;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.record.RecentItem;

import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Detail pages of books, courses and series: their requests, the answers sent back as the
 * broadcasts the pages listen to ("detail_success"/"detail_fail" with the page's tag and
 * KEY_WORKER_FLAG, "pay_frag_get_..." for the pay dialog), shelf adds and removes, and the
 * bookmarks row of a book.
 */
public final class MenuActionHandler {
    private MenuActionHandler() {
    }

    // region series
    /**
     * With forPay the answer also carries the series' period goods.
     */
    public static void requestSeriesDetail(boolean forPay, int seriesId, String identifier, int companyId, String companyIdentifier, String tag, PayCallback callback) {
        NetworkUtils.send("series/detail", NetworkUtils.params("pay", forPay ? 1 : 0, "series_id", seriesId, "identifier", identifier,
                "company_id", companyId, "company_identifier", companyIdentifier), tag, callback);
    }

    /**
     * With autoGenerateOrder a free series that is not on the user's shelf yet is added to it.
     */
    public static void parseSeriesDetail(String tag, int flag, String response, int userId, boolean autoGenerateOrder) {
        PayWorkerData data = readSeries(response);
        if (data == null) {
            BookInfoParser.broadcast(detailIntent("detail_fail", tag, flag, null));
            return;
        }
        BookInfoParser.broadcast(detailIntent("detail_success", tag, flag, data));
        if (autoGenerateOrder && data.status == ApiResult.SUCCESS && !BookTypeUtils.isCharge(data.item.chargeType) && data.collectState == 0) {
            Book item = data.item;
            requestCollect(tag, 22, userId, item.id, 2, item.companyId, item.companyIdentifier, item.identifier, true);
        }
    }

    public static void handleSeriesPayInfo(String response, int userId, boolean notInViewer) {
        PayWorkerData data = readSeries(response);
        if (data == null || data.status != ApiResult.SUCCESS) {
            payInfoFail(data == null ? ApiResult.BAD_ANSWER : data.status);
            return;
        }
        Intent intent = new Intent("pay_frag_get_series_success");
        intent.putExtra("KEY_WORKER_DATA", data);
        intent.putExtra("KEY_WORKER_DATA_2", notInViewer);
        BookInfoParser.broadcast(intent);
    }

    /**
     * Status, message, the series as item (and as book for the pay dialog) and whether it is on the
     * user's shelf; null when the answer cannot be read.
     */
    private static PayWorkerData readSeries(String response) {
        try {
            JSONObject json = new JSONObject(response);
            ApiResult result = BookInfoParser.readResult(json);
            PayWorkerData data = new PayWorkerData();
            data.status = result.code;
            data.message = result.message;
            if (result.isSuccess()) {
                JSONObject series = json.getJSONObject("data");
                data.item = BookInfoParser.GSON.fromJson(series.toString(), Book.class);
                data.book = data.item;
                JSONArray books = series.optJSONArray("books");
                if (books != null) {
                    data.books = BookInfoParser.GSON.fromJson(books.toString(), new TypeToken<List<Book>>() {
                    }.getType());
                }
                data.collectState = series.optInt("collectState");
            }
            return data;
        } catch (JSONException e) {
            ErrorLogger.log(e);
            return null;
        }
    }
    // endregion

    // region books
    public static void requestDetail(boolean forPay, int itemType, String source, String title, int itemId, String tag, PayCallback callback) {
        NetworkUtils.send("item/detail", NetworkUtils.params("pay", forPay ? 1 : 0, "item_type", itemType, "source", source,
                "title", title, "item_id", itemId), tag, callback);
    }

    /**
     * A tracked load also keeps the item among the user's recent items.
     */
    public static void parseDetail(String tag, int flag, String response, int userId, boolean tracked) {
        BookDetail detail = readDetail(response);
        if (detail == null) {
            BookInfoParser.broadcast(detailIntent("detail_fail", tag, flag, null));
            return;
        }
        DbSession store = DbManager.getInstance().openDatabase();
        try {
            // kept for the screens that open it from the local store (a course's lesson screens)
            CourseCardDbHelper.getInstance().saveBook(store, detail.getItem());
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            DbManager.getInstance().closeDatabase();
        }
        BookInfoParser.keepCourseContent(detail);
        if (tracked) {
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                RecentItemDao.getInstance().insert(session, new RecentItem(userId, detail.book.id, detail.book.type));
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        }
        BookInfoParser.broadcast(detailIntent("detail_success", tag, flag, detail));
    }

    public static void handleBookPayInfo(String response, int userId, boolean notInViewer) {
        BookDetail detail = readDetail(response);
        if (detail == null) {
            payInfoFail(resultCode(response));
            return;
        }
        Intent intent = new Intent("pay_frag_get_book_success");
        intent.putExtra("KEY_WORKER_DATA", detail);
        intent.putExtra("KEY_WORKER_DATA_2", notInViewer);
        BookInfoParser.broadcast(intent);
    }

    /**
     * The book of a card course: stored so the course reads it from the database, then posted as
     * BookInfoEvent.
     */
    public static void handleBookInfo(String response) {
        BookInfoParser.parse(response, false);
    }

    /**
     * The linked book of a course unit, posted with the unit.
     */
    public static void handle(String response, CourseUnit unit) {
        EventBus.getDefault().post(new UnitDetailEvent(unit, readDetail(response)));
    }

    private static BookDetail readDetail(String response) {
        try {
            return BookInfoParser.parseBookDetail(response);
        } catch (JSONException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    private static int resultCode(String response) {
        return BookInfoParser.parseResultCode(response, null);
    }
    // endregion

    // region shelf
    /**
     * Adds the item (itemType 1 book, 2 series) to the user's shelf, or removes it. The page gets
     * "detail_success"/"detail_fail" with its flag and IS_ADD; on success everyone gets
     * "book_detail_add_coll_success" (or the del/series variant) with KEY_DETAIL_ITEM_ID.
     */
    public static void requestCollect(String tag, int flag, int userId, int itemId, int itemType, int companyId, String companyIdentifier, String identifier, boolean add) {
        NetworkUtils.send(add ? "shelf/add" : "shelf/remove", NetworkUtils.params("user_id", userId, "item_id", itemId, "item_type", itemType,
                "company_id", companyId, "company_identifier", companyIdentifier, "identifier", identifier), tag, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                boolean ok = resultCode(response) == ApiResult.SUCCESS;
                Intent intent = detailIntent(ok ? "detail_success" : "detail_fail", tag, flag, null);
                intent.putExtra("IS_ADD", add);
                BookInfoParser.broadcast(intent);
                if (ok) {
                    Intent changed = new Intent((itemType == 2 ? "series_detail_" : "book_detail_") + (add ? "add" : "del") + "_coll_success");
                    changed.putExtra("KEY_DETAIL_ITEM_ID", itemId);
                    BookInfoParser.broadcast(changed);
                }
            }

            @Override
            public void onError(Throwable error) {
                Intent intent = detailIntent("detail_fail", tag, flag, null);
                intent.putExtra("IS_ADD", add);
                BookInfoParser.broadcast(intent);
            }
        });
    }
    // endregion

    /**
     * One tappable mark per bookmark of the book, in the flow layout; the block is hidden when the
     * book has none.
     */
    public static void bindBookmarks(BookDetail goods, Context context, FlowLayout flowLayout, View block, TextView title, View.OnClickListener listener) {
        flowLayout.removeAllViews();
        if (goods.bookmarks == null || goods.bookmarks.isEmpty()) {
            block.setVisibility(View.GONE);
            return;
        }
        block.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        int padding = (int) (5 * context.getResources().getDisplayMetrics().density);
        for (String mark : goods.bookmarks) {
            TextView view = new TextView(context);
            view.setId(R.id.book_detail_book_mark);
            view.setText(mark);
            view.setPadding(padding * 2, padding, padding * 2, padding);
            view.setOnClickListener(listener);
            flowLayout.addView(view);
        }
    }

    private static Intent detailIntent(String action, String tag, int flag, java.io.Serializable data) {
        Intent intent = new Intent(action + tag);
        intent.putExtra("KEY_WORKER_FLAG", flag);
        if (data != null) {
            intent.putExtra("KEY_WORKER_DATA", data);
        }
        return intent;
    }

    private static void payInfoFail(int code) {
        Intent intent = new Intent("pay_frag_get_info_fail");
        intent.putExtra("API_RESULT", code);
        BookInfoParser.broadcast(intent);
    }
}
