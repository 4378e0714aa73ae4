package com.bravano.vvportal.statistic;

import android.content.Intent;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.multimedia.model.Chapter;

/**
 * Hands one usage event at a time to StatisticIntentService, which stores it and uploads the
 * stored records in batches. Each method fills the extras that one KEY_FLAG of the service reads.
 */
public class CourseStatistics {

    /** The app has started: its first wake of the session (flag 10). */
    public static void start() {
        Intent intent = newIntent(10);
        intent.putExtra("KEY_WAKE", true);
        intent.putExtra("KEY_TIME", System.currentTimeMillis() / 1000L);
        send(intent);
    }

    /** The app comes back to the foreground (flag 9, wake). */
    public static void onAppForeground() {
        sendWakeSleep(true);
    }

    /** The last visible activity has stopped (flag 9, sleep). */
    public static void onAppBackground() {
        sendWakeSleep(false);
    }

    /**
     * A book or course opened or closed (flag 6). serial is the view serial that pairs an open with
     * its close; tct is the charge type; itemType decides course (101) or other (102).
     */
    public static void record(boolean isOpen, int bookId, int companyId, int pageNo, long serial, boolean isBuy,
                              int bookType, int tct, int itemType) {
        Intent intent = newIntent(6);
        intent.putExtra("KEY_IS_OPEN", isOpen);
        intent.putExtra("KEY_BOOK_ID", bookId);
        intent.putExtra("KEY_COMPANY_ID", companyId);
        intent.putExtra("KEY_PAGE_NO", pageNo);
        intent.putExtra("KEY_BOOK_VIEW_SERIAL", serial);
        intent.putExtra("KEY_IS_BUY", isBuy);
        intent.putExtra("KEY_BOOK_TYPE", bookType);
        intent.putExtra("KEY_TCT", tct);
        intent.putExtra("KEY_ITEM_TYPE", itemType);
        send(intent);
    }

    /** The detail page of an item was shown (flag 7); type is its item type. */
    public static void recordView(int targetId, int companyId, int type, int bookType, int tct) {
        Intent intent = newIntent(7);
        intent.putExtra("KEY_TARGET_ID", targetId);
        intent.putExtra("KEY_COMPANY_ID", companyId);
        intent.putExtra("KEY_TYPE", type);
        intent.putExtra("KEY_BOOK_TYPE", bookType);
        intent.putExtra("KEY_TCT", tct);
        send(intent);
    }

    /** A share of a target (flag 1); shareId says where it went (301 WeChat, 304 copied link). */
    public static void record(int targetId, int itemType, int pageNo, long serial, int shareId, int bookType,
                              int companyId) {
        Intent intent = newIntent(1);
        intent.putExtra("KEY_TARGET_ID", targetId);
        intent.putExtra("KEY_ITEM_TYPE", itemType);
        intent.putExtra("KEY_PAGE_NO", pageNo);
        intent.putExtra("KEY_BOOK_VIEW_SERIAL", serial);
        intent.putExtra("KEY_SHARE_ID", shareId);
        intent.putExtra("KEY_BOOK_TYPE", bookType);
        intent.putExtra("KEY_COMPANY_ID", companyId);
        send(intent);
    }

    /**
     * A chapter of a course was opened (flag 13): the content is the chapter, the catalogue the
     * course, and the sub item the chapter's lesson.
     */
    public static void recordOpen(Chapter chapter, CourseInfo course) {
        if (chapter == null || course == null) return;
        Intent intent = newIntent(13);
        intent.putExtra("KEY_COMPANY_ID", String.valueOf(course.companyId));
        intent.putExtra("KEY_BOOK_ID", String.valueOf(course.id));
        intent.putExtra("KEY_TYPE", String.valueOf(course.type));
        intent.putExtra("KEY_CONTENT_TYPE", String.valueOf(chapter.type));
        intent.putExtra("KEY_CONTENT_ID", String.valueOf(chapter.id));
        intent.putExtra("KEY_SUB_ID", String.valueOf(chapter.lessonId));
        intent.putExtra("KEY_SUB_TYPE", String.valueOf(BookTypeUtils.ITEM_LESSON));
        intent.putExtra("KEY_TCT", course.chargeType);
        send(intent);
    }

    private static void sendWakeSleep(boolean isWake) {
        Intent intent = newIntent(9);
        intent.putExtra("KEY_WAKE", isWake);
        intent.putExtra("KEY_TIME", System.currentTimeMillis() / 1000L);
        send(intent);
    }

    private static Intent newIntent(int flag) {
        Intent intent = new Intent(BaseApplication.instance, StatisticIntentService.class);
        intent.putExtra("KEY_FLAG", flag);
        return intent;
    }

    private static void send(Intent intent) {
        BaseApplication.instance.startService(intent);
    }
}
