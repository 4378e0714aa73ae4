package com.bravano.vvportal.worker.parse;

import android.content.Intent;

import android.os.Handler;
import android.os.Looper;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.fragment.host.FragmentHost;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.pay.PayDialogUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers of the book-set page: stored on the single-thread executor, then announced by
 * broadcast so the screen reloads from the database.
 */
public final class BookSetWorker {
    /** The page of the book-set home, whose sections BookSetFragment requests and BookLoader reads. */
    private static final int PAGE_BOOK_SETS = 5;

    private BookSetWorker() {
    }

    /**
     * The page's book sets; sends "get_page_data_success" or "get_page_data_fail".
     */
    public static void parsePageData(String response) {
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            boolean ok = false;
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                JSONObject json = new JSONObject(response);
                if (BookInfoParser.readResult(json).isSuccess()) {
                    List<BookItem> sets = BookInfoParser.GSON.fromJson(json.getJSONArray("data").toString(), new TypeToken<List<BookItem>>() {
                    }.getType());
                    CourseCardDbHelper.getInstance().saveBookItems(session, PAGE_BOOK_SETS, true, sets);
                    // the sets' books themselves too (with their files): a shelf book is downloaded and opened from what is stored of it
                    for (int i = 0; i < json.getJSONArray("data").length(); i++) {
                        List<CourseInfo> books = BookInfoParser.GSON.fromJson(json.getJSONArray("data").getJSONObject(i).optString("books", "[]"), new TypeToken<List<CourseInfo>>() {
                        }.getType());
                        for (CourseInfo book : books) {
                            if (BookTypeUtils.isSingleType(book.type)) CourseCardDbHelper.getInstance().saveBook(session, book);
                        }
                    }
                    NetworkUtils.saveRequestTime(NetworkUtils.TIME_PAGE_DATA);
                    ok = true;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
            BookInfoParser.broadcast(new Intent(ok ? "get_page_data_success" : "get_page_data_fail"));
        });
    }

    /**
     * The user's purchases; sends "get_buy_list_success" and "has_got_purchase", or
     * "get_buy_list_fail".
     */
    public static void parsePurchases(String response, int userId) {
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            boolean ok = false;
            try {
                JSONObject json = new JSONObject(response);
                if (BookInfoParser.readResult(json).isSuccess()) {
                    PayDialogUtils.savePurchases(userId, json.getJSONArray("data"));
                    ok = true;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            if (ok) {
                BookInfoParser.broadcast(new Intent("get_buy_list_success"));
                BookInfoParser.broadcast(new Intent("has_got_purchase"));
            } else {
                BookInfoParser.broadcast(new Intent("get_buy_list_fail"));
            }
        });
    }

    /**
     * Answers "get_book_set_data": the page's stored book sets (read on the single-thread
     * executor, after the answers stored before) go to the holder on the main thread, then
     * "return_book_set_data" carries the request's extras back. Unreadable storage gives no sets.
     */
    public static void loadBookSets(FragmentHost holder, Intent request) {
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            ArrayList<BookItem> sets = new ArrayList<>();
            DbSession session = DbManager.getInstance().openDatabase();
            DatabaseConnection conn = DatabaseHelper.getInstance().openDatabase();
            try {
                sets.addAll(CourseCardDbHelper.getInstance().findBookItems(session, conn, PAGE_BOOK_SETS));
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DatabaseHelper.getInstance().closeDatabase();
                DbManager.getInstance().closeDatabase();
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                holder.setBookSets(sets);
                BookInfoParser.broadcast(new Intent("return_book_set_data").putExtras(request));
            });
        });
    }
}
