package com.bravano.vvportal.download;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.common.check.BookChecker;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.loading.event.NotOpenBookEvent;
import com.bravano.vvportal.loading.event.OpenBookFinishEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.storage.NotePaths;
import com.bravano.vvportal.viewer.data.open.model.DownloadItem;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gets one book ready to open. A book already on the device is reported ready at once
 * (OpenBookFinishEvent); otherwise its download is queued and it is reported when the download
 * ends, or NotOpenBookEvent tells that it cannot be had (no network, failed or stopped download).
 */
public class BookDownloader {
    /** Books whose download was started here, with the openAfterUpdate their report carries. */
    private static final Map<Integer, Boolean> waiting = new ConcurrentHashMap<>();

    static {
        DownloadManager.getInstance().setBookListener(BookDownloader::onDownloadFinished);
    }

    public static void startDownload(int bookId, int bookType, boolean openAfterUpdate) {
        BaseApplication.instance.executor.execute(() -> {
            DbSession session = DbManager.getInstance().openDatabase();
            DatabaseConnection conn = DatabaseHelper.getInstance().openDatabase();
            try {
                if (BookChecker.checkBook(session, conn, bookId, bookType)) {
                    EventBus.getDefault().post(new OpenBookFinishEvent(true, readyItem(bookId, bookType), openAfterUpdate));
                } else if (!NetworkUtils.isNetworkAvailable()) {
                    EventBus.getDefault().post(new NotOpenBookEvent(bookId, false));
                } else {
                    waiting.put(bookId, openAfterUpdate);
                    DownloadManager.getInstance().downloadBook(session, conn, bookId);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                waiting.remove(bookId);
                EventBus.getDefault().post(new NotOpenBookEvent(bookId, false));
            } finally {
                DbManager.getInstance().closeDatabase();
                DatabaseHelper.getInstance().closeDatabase();
            }
        });
    }

    /**
     * The book is no longer wanted: its download stops.
     */
    public static void cancelDownload(int bookId) {
        waiting.remove(bookId);
        BaseApplication.instance.executor.execute(() -> {
            DatabaseConnection conn = DatabaseHelper.getInstance().openDatabase();
            try {
                DownloadManager.getInstance().stopTask(conn, bookId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DatabaseHelper.getInstance().closeDatabase();
            }
        });
    }

    public static void stopDownload(Book book) {
        cancelDownload(book.id);
    }

    /**
     * A book's download ended; it is reported if it was started here.
     */
    private static void onDownloadFinished(int bookId, int bookType, boolean success) {
        Boolean openAfterUpdate = waiting.remove(bookId);
        if (openAfterUpdate == null) return;
        if (success) {
            EventBus.getDefault().post(new OpenBookFinishEvent(true, readyItem(bookId, bookType), openAfterUpdate));
        } else {
            EventBus.getDefault().post(new NotOpenBookEvent(bookId, false));
        }
    }

    private static DownloadItem readyItem(int bookId, int bookType) {
        DownloadItem item = new DownloadItem();
        item.bookId = bookId;
        item.bookType = bookType;
        item.bookPath = NotePaths.getBookDir(bookId).getAbsolutePath();
        item.lessonId = -1;
        item.ready = true;
        return item;
    }
}
