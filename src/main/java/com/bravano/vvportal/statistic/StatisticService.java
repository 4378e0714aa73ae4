package com.bravano.vvportal.statistic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.multimedia.model.Chapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reading sessions of the pages that show a book or a course chapter: a start records an open
 * (StatisticIntentService flag 6), a stop the matching close, both with the page's view serial bv.
 * Sessions still open when the app exits are closed by stopStatistic.
 */
public class StatisticService {
    // open sessions by book, serial and chapter, each with the close intent that ends it
    private static final Map<String, Intent> openSessions = new LinkedHashMap<>();

    /**
     * The page of a book is shown. parent is the item it was opened from (null when opened on its
     * own); the purchase state, item type and charge type are the parent's then.
     */
    public static void startReadStatistic(Context context, CourseInfo book, CourseInfo parent, String bv) {
        start(context, book, parent, bv, null);
    }

    /** A chapter of the book is shown; its index is the page of the record. */
    public static void startChapterStatistic(Context context, CourseInfo book, Chapter chapter, String bv) {
        start(context, book, null, bv, chapter);
    }

    /** Closes the session that the start with the same book, serial and chapter opened. */
    public static void stopReadStatistic(Context context, CourseInfo book, CourseInfo parent, String bv, Chapter chapter) {
        synchronized (openSessions) {
            openSessions.remove(sessionKey(book, bv, chapter));
        }
        context.startService(newIntent(context, book, parent, bv, chapter, false));
    }

    /** The app exits: every session still open is closed, then the app's sleep is recorded. */
    public static void stopStatistic(Context context) {
        ArrayList<Intent> closes;
        synchronized (openSessions) {
            closes = new ArrayList<>(openSessions.values());
            openSessions.clear();
        }
        for (Intent close : closes) {
            context.startService(close);
        }
        Intent intent = new Intent(context, StatisticIntentService.class);
        intent.putExtra("KEY_FLAG", 10);
        intent.putExtra("KEY_WAKE", false);
        intent.putExtra("KEY_TIME", System.currentTimeMillis() / 1000L);
        context.startService(intent);
    }

    private static void start(Context context, CourseInfo book, CourseInfo parent, String bv, Chapter chapter) {
        synchronized (openSessions) {
            openSessions.put(sessionKey(book, bv, chapter), newIntent(context, book, parent, bv, chapter, false));
        }
        context.startService(newIntent(context, book, parent, bv, chapter, true));
    }

    private static String sessionKey(CourseInfo book, String bv, Chapter chapter) {
        return book.id + "_" + bv + "_" + (chapter == null ? 0 : chapter.id);
    }

    private static Intent newIntent(Context context, CourseInfo book, CourseInfo parent, String bv, Chapter chapter,
                                    boolean isOpen) {
        CourseInfo item = parent != null ? parent : book;
        Intent intent = new Intent(context, StatisticIntentService.class);
        intent.putExtra("KEY_FLAG", 6);
        intent.putExtra("KEY_IS_OPEN", isOpen);
        intent.putExtra("KEY_BOOK_ID", book.id);
        intent.putExtra("KEY_COMPANY_ID", book.companyId);
        intent.putExtra("KEY_PAGE_NO", chapter == null ? 0 : chapter.index);
        intent.putExtra("KEY_BOOK_VIEW_SERIAL", TextUtils.isEmpty(bv) ? 0L : Long.parseLong(bv));
        intent.putExtra("KEY_IS_BUY", item.isPaid());
        intent.putExtra("KEY_BOOK_TYPE", book.bookType);
        intent.putExtra("KEY_ITEM_TYPE", item.type);
        intent.putExtra("KEY_TCT", item.chargeType);
        return intent;
    }
}
