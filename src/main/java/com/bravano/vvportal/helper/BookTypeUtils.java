package com.bravano.vvportal.helper;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookSnapshot;
import com.bravano.vvportal.bean.DownloadRequest;
import com.bravano.vvportal.logs.ErrorLogger;

/**
 * The type codes the server sends for items (what is sold: book, series, course...), for book
 * contents (pdf, epub, audio...), and for charge, sales and status values, with their predicates.
 */
public class BookTypeUtils {
    // item types
    public static final int ITEM_BOOK = 1;
    public static final int ITEM_SERIES = 2;
    public static final int ITEM_COURSE = 3;
    public static final int ITEM_TRAINING = 4;
    public static final int ITEM_MAGAZINE = 5;
    public static final int ITEM_LESSON = 6;
    public static final int ITEM_MICRO_LIB = 11;
    public static final int ITEM_VIP = 20;

    // book (content) types
    public static final int BOOK_PDF = 1;
    public static final int BOOK_EPUB = 2;
    public static final int BOOK_AUDIO = 3;
    public static final int BOOK_VIDEO = 4;
    public static final int BOOK_MEDIA = 5;
    public static final int BOOK_DOCUMENT = 6;
    /** A course's content (its units and lessons), stored and loaded under this type. */
    public static final int BOOK_LESSON_COURSE = 10;
    public static final int BOOK_COURSE_BUNDLE = 8;
    public static final int BOOK_SET = 9;
    /** A column (news), whose items are events. */
    public static final int BOOK_EVENT = 13;
    public static final int BOOK_MICRO_LIB = 11;
    public static final int BOOK_FREE = 12;

    // link kinds
    public static final int KIND_ITEM = 1;
    public static final int KIND_CATEGORY = 2;

    // charge types; -1 is unknown
    public static final int CHARGE_FREE = 0;
    public static final int CHARGE_PAID = 1;
    public static final int CHARGE_MEMBER = 2;

    public static final int SALES_NORMAL = 1;
    public static final int SALES_SUBSCRIPTION = 2;

    public static final int STATUS_ON_SALE = 1;

    /** A single item, sold and kept as a CourseInfo: a book or a course (the buy dialog's type 1). */
    public static boolean isBook(int type) {
        return type == ITEM_BOOK || type == ITEM_COURSE;
    }

    public static boolean isSeries(int type) {
        return type == ITEM_SERIES;
    }

    public static boolean isCourse(int type) {
        return type == ITEM_COURSE;
    }

    public static boolean isTrainingType(int type) {
        return type == ITEM_TRAINING;
    }

    public static boolean isMagazine(int type) {
        return type == ITEM_MAGAZINE;
    }

    public static boolean isLessonType(int type) {
        return type == ITEM_LESSON;
    }

    public static boolean isMicroLib(int type) {
        return type == ITEM_MICRO_LIB;
    }

    public static boolean isVip(int type) {
        return type == ITEM_VIP;
    }

    public static boolean isItemType(int kind) {
        return kind == KIND_ITEM;
    }

    public static boolean isCategoryType(int kind) {
        return kind == KIND_CATEGORY;
    }

    public static boolean isPdf(int bookType) {
        return bookType == BOOK_PDF;
    }

    public static boolean isEpub(int bookType) {
        return bookType == BOOK_EPUB;
    }

    public static boolean isAudio(int bookType) {
        return bookType == BOOK_AUDIO;
    }

    public static boolean isVideo(int bookType) {
        return bookType == BOOK_VIDEO;
    }

    public static boolean isMedia(int bookType) {
        return bookType == BOOK_MEDIA;
    }

    public static boolean isDocumentBook(int bookType) {
        return bookType == BOOK_DOCUMENT;
    }

    public static boolean isLessonCourse(int bookType) {
        return bookType == BOOK_LESSON_COURSE;
    }

    public static boolean isCourseBundle(int bookType) {
        return bookType == BOOK_COURSE_BUNDLE;
    }

    public static boolean isBookSetType(int bookType) {
        return bookType == BOOK_SET;
    }

    public static boolean isFreeType(int bookType) {
        return bookType == BOOK_FREE;
    }

    /** Audio, video and mixed media: the detail page gets a player tab. */
    public static boolean isMultimedia(int bookType) {
        return isAudio(bookType) || isVideo(bookType) || isMedia(bookType);
    }

    /** Books kept as a downloaded file, whose download progress is recorded. */
    public static boolean isRecordable(int bookType) {
        return isPdf(bookType) || isEpub(bookType) || isDocumentBook(bookType);
    }

    /** The loading events of a book's download (LoadingProgressEvent.type): 0 its progress, 1 its end. */
    public static boolean isBookDownloadType(int type) {
        return type == 0 || type == 1;
    }

    /** Downloaded files that a viewer opens; other types are read or played online. */
    public static boolean isOpenableType(int bookType) {
        return isRecordable(bookType);
    }

    /** One book of a book set, as opposed to a nested set. */
    public static boolean isSingleType(int bookType) {
        return !isBookSetType(bookType);
    }

    /** Book sub-types that open straight in the viewer, without a detail page. */
    public static boolean isDirectOpen(int subType) {
        return isOpenableType(subType);
    }

    /** Types that a paid course can carry; free reading types never charge. */
    public static boolean isChargeableType(int bookType) {
        return !isFreeType(bookType);
    }

    public static boolean hasEvents(Book book) {
        return book.bookType == BOOK_EVENT;
    }

    /** Media are streamed, so a series or book of media is left out of automatic downloads. */
    public static boolean isExcluded(BookSnapshot snapshot) {
        return isMultimedia(snapshot.bookType);
    }

    public static boolean isSingle(DownloadRequest request) {
        return !isSeries(request.book.type);
    }

    public static boolean isCharge(int chargeType) {
        return chargeType == CHARGE_PAID || chargeType == CHARGE_MEMBER;
    }

    public static boolean isMemberCharge(int chargeType) {
        return chargeType == CHARGE_MEMBER;
    }

    public static boolean isValidChargeType(int chargeType) {
        return chargeType == CHARGE_FREE || isCharge(chargeType);
    }

    public static boolean isSubscription(int salesType) {
        return salesType == SALES_SUBSCRIPTION;
    }

    public static boolean isValidSalesType(int salesType) {
        return salesType == SALES_NORMAL || salesType == SALES_SUBSCRIPTION;
    }

    public static boolean isOnSale(int status) {
        return status == STATUS_ON_SALE;
    }

    public static void handleUnsupported(int bookType) {
        ErrorLogger.log("unsupported book type " + bookType);
    }
}
