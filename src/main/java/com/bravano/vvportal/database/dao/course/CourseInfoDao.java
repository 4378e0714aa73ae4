/*
 * Reads and writes a book's stored content (detail, config, cards, marks, notes, pages, chapters,
 * course content) and the download state of books and their lessons, all through the connection's
 * database. Most reads go through the package-level helpers string and strings, which bind int
 * arguments as text and collect the first column of every row. Gson turns JSON rows into objects,
 * except marks, notes and pages, which objects turns into JSONObjects. Each download write first
 * inserts the key with INSERT OR IGNORE, so the UPDATE that follows always has a row, then sets a
 * single column, so status and progress can be written in any order.
 */
package com.bravano.vvportal.database.dao.course;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.bravano.vvportal.classroom.data.entity.CourseCard;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.exception.DatabaseException;
import com.bravano.vvportal.multimedia.bean.BookDetail;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.model.CourseContent;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Book content and download state in the content database. Download status: 1 started, 2
 * stopped, 3 done, 4 waiting, 5 error; progress in percent.
 */
public class CourseInfoDao {
    private static final CourseInfoDao instance = new CourseInfoDao();

    /**
     * One Gson serves every call; Gson instances can be shared across threads.
     */
    private final Gson gson = new Gson();

    public static CourseInfoDao getInstance() {
        return instance;
    }

    /**
     * Gson.fromJson returns null for a null string, so a book with no detail row yields null
     * rather than an exception.
     */
    public BookDetail findBookDetail(DatabaseConnection conn, int bookId) {
        return gson.fromJson(string(conn, "SELECT detail_json FROM book_detail WHERE book_id=?", bookId), BookDetail.class);
    }

    /**
     * The JSON config stored under a type, or null.
     */
    public String getBookConfigJson(DatabaseConnection conn, int type) {
        return string(conn, "SELECT config_json FROM book_config WHERE config_type=?", type);
    }

    /**
     * Cards come back in card_id order, and the list is empty, never null, when the book has no
     * cards for that user.
     */
    public List<CourseCard> findCourseCards(DatabaseConnection conn, int bookId, int userId) {
        List<CourseCard> cards = new ArrayList<>();
        for (String json : strings(conn, "SELECT card_json FROM course_card WHERE book_id=? AND user_id=? ORDER BY card_id", bookId, userId)) {
            cards.add(gson.fromJson(json, CourseCard.class));
        }
        return cards;
    }

    /**
     * Marks are ordered by page_no; one malformed mark_json makes objects throw DatabaseException,
     * and no marks are returned at all.
     */
    public List<JSONObject> findBookMarks(DatabaseConnection conn, int bookId) {
        return objects(strings(conn, "SELECT mark_json FROM book_mark WHERE book_id=? ORDER BY page_no", bookId));
    }

    public List<JSONObject> findBookNotes(DatabaseConnection conn, int bookId, int userId) {
        return objects(strings(conn, "SELECT note_json FROM book_note WHERE book_id=? AND user_id=? ORDER BY note_id", bookId, userId));
    }

    public List<JSONObject> findBookPages(DatabaseConnection conn, int bookId) {
        return objects(strings(conn, "SELECT page_json FROM book_page WHERE book_id=? ORDER BY page_no", bookId));
    }

    /**
     * The chapters in order, and the same chapters by the page each starts at.
     */
    public Pair<ArrayList<Chapter>, HashMap<Integer, Chapter>> findChapterInfo(DatabaseConnection conn, int bookId) {
        // The list keeps every chapter in chapter_no order, while the map holds one chapter per
        // start_page, taken from the column and not from the JSON. When two chapters start on the
        // same page, the later one replaces the earlier in the map but both stay in the list:
        // chapters 1 and 2 both at page 5 give the list [1, 2] and the map {5 → 2}.
        ArrayList<Chapter> chapters = new ArrayList<>();
        HashMap<Integer, Chapter> byPage = new HashMap<>();
        try (Cursor cursor = conn.getDatabase().rawQuery("SELECT start_page,chapter_json FROM book_chapter WHERE book_id=? ORDER BY chapter_no",
                new String[]{String.valueOf(bookId)})) {
            while (cursor.moveToNext()) {
                Chapter chapter = gson.fromJson(cursor.getString(1), Chapter.class);
                chapters.add(chapter);
                byPage.put(cursor.getInt(0), chapter);
            }
        }
        return new Pair<>(chapters, byPage);
    }

    /**
     * The stored content with each chapter's download state; null when none is stored.
     */
    public CourseContent findCourseContent(DatabaseConnection conn, int bookId, int bookType) {
        // Always loads the download states and keeps every chapter, whatever its state.
        return loadCourseContent(conn, bookId, bookType, true, false, false);
    }

    /**
     * Every call parses its own copy, so a copy loaded for the menu is not changed by work done on
     * another one. downloadedOnly keeps the finished chapters (state 3) only.
     */
    public CourseContent loadCourseContent(DatabaseConnection conn, int courseId, int bookType, boolean withDownloadState, boolean downloadedOnly, boolean forMenu) {
        // When no row matches the (book_id, book_type) pair, Gson gives null and the method
        // returns null without reading the download tables.
        CourseContent content = gson.fromJson(string(conn, "SELECT content_json FROM course_content WHERE book_id=? AND book_type=?", courseId, bookType), CourseContent.class);
        // downloadedOnly alone also loads the states, since the filter needs them. With both flags
        // false, each chapter keeps whatever downloadState its JSON carried.
        if (content != null && content.chapters != null && (withDownloadState || downloadedOnly)) {
            loadDownloadStates(conn, courseId, content);
            // The condition tests downloadedOnly first, so without it no chapter is visited.
            // Chapters in states 3, 1 and 0 leave only the first. Removal goes through the
            // iterator so the list can shrink while it is walked.
            for (Iterator<Chapter> it = content.chapters.iterator(); downloadedOnly && it.hasNext(); ) {
                if (it.next().downloadState != 3) {
                    it.remove();
                }
            }
        }
        return content;
    }

    /**
     * Gives each chapter the download state stored under its media id (as DownloadManager records
     * it); none when the content has no chapters.
     */
    public void loadDownloadStates(DatabaseConnection conn, int courseId, CourseContent content) {
        if (content == null || content.chapters == null) return;
        try (Cursor cursor = conn.getDatabase().rawQuery("SELECT lesson_no,status,progress FROM lesson_download WHERE book_id=?",
                new String[]{String.valueOf(courseId)})) {
            // All lesson rows of the book are read into a map keyed by lesson_no before any
            // chapter is touched, so the cursor is read once whatever the chapter count. A later
            // row with the same lesson_no replaces an earlier one.
            HashMap<Integer, int[]> states = new HashMap<>();
            while (cursor.moveToNext()) {
                states.put(cursor.getInt(0), new int[]{cursor.getInt(1), cursor.getInt(2)});
            }
            for (Chapter chapter : content.chapters) {
                int[] state = states.get(chapter.id);
                // A chapter with no lesson row gets state 0 and progress 0, the same as never
                // downloaded. Rows {7 → [3, 100]} give chapter 7 state 3 and progress 100, and
                // chapter 8 gets 0 and 0.
                chapter.downloadState = state == null ? 0 : state[0];
                chapter.downloadProgress = state == null ? 0 : state[1];
            }
        }
    }

    /**
     * Keeps a course's content (as its detail answer or its download brings it) under its content
     * type, replacing the stored one.
     */
    public void saveCourseContent(DatabaseConnection conn, int bookId, int bookType, String contentJson) {
        // INSERT OR REPLACE removes the conflicting row whole, so nothing of the previous
        // content_json is merged into the new one.
        conn.getDatabase().execSQL("INSERT OR REPLACE INTO course_content(book_id,book_type,content_json) VALUES(?,?,?)",
                new Object[]{bookId, bookType, contentJson});
    }

    /**
     * Downloads that were started or waiting when the app last stopped are now stopped.
     */
    public void initCourseTable(DatabaseConnection conn) {
        // Statuses 1 and 4 become 2 in both tables, while 3 (done) and 5 (error) stay as they are.
        // Progress is not changed.
        conn.getDatabase().execSQL("UPDATE book_download SET status=2 WHERE status IN (1,4)");
        conn.getDatabase().execSQL("UPDATE lesson_download SET status=2 WHERE status IN (1,4)");
    }

    /**
     * Removes the lesson states of books that have no download any more.
     */
    public void cleanCourseTable(DatabaseConnection conn) {
        conn.getDatabase().execSQL("DELETE FROM lesson_download WHERE book_id NOT IN (SELECT book_id FROM book_download)");
    }

    /**
     * The downloaded files are gone with the cache: no book or lesson reads downloaded any more.
     */
    public void clearDownloads(DatabaseConnection conn) {
        conn.getDatabase().execSQL("DELETE FROM book_download");
        conn.getDatabase().execSQL("DELETE FROM lesson_download");
    }

    public boolean isDownloaded(DatabaseConnection conn, int bookId) {
        // True only when a book_download row exists with status 3; any other status, or no row,
        // gives false.
        return string(conn, "SELECT status FROM book_download WHERE book_id=? AND status=3", bookId) != null;
    }

    /**
     * 0 when the book was never downloaded.
     */
    public int getDownloadStatus(DatabaseConnection conn, int bookId) {
        String status = string(conn, "SELECT status FROM book_download WHERE book_id=?", bookId);
        // The status comes back as text from string and is parsed; a missing row gives 0.
        return status == null ? 0 : Integer.parseInt(status);
    }

    /**
     * The same as updateStatus but with the status argument first. All the arguments are ints, so
     * the two orders are easy to mix up.
     */
    public void updateBookState(DatabaseConnection conn, int status, int bookId, int userId) {
        updateStatus(conn, bookId, userId, status);
    }

    public void updateStatus(DatabaseConnection conn, int bookId, int userId, int status) {
        SQLiteDatabase db = conn.getDatabase();
        // If the row is missing, it is created with only book_id, so the UPDATE has something to
        // change; without this, the first status of a new book would be lost. An existing row is
        // left as it is and keeps its progress.
        db.execSQL("INSERT OR IGNORE INTO book_download(book_id) VALUES(?)", new Object[]{bookId});
        // user_id is overwritten by every status or progress write, so it holds the user of the
        // latest change.
        db.execSQL("UPDATE book_download SET status=?,user_id=? WHERE book_id=?", new Object[]{status, userId, bookId});
    }

    public void updateProgress(DatabaseConnection conn, int bookId, int userId, int progress) {
        SQLiteDatabase db = conn.getDatabase();
        db.execSQL("INSERT OR IGNORE INTO book_download(book_id) VALUES(?)", new Object[]{bookId});
        db.execSQL("UPDATE book_download SET progress=?,user_id=? WHERE book_id=?", new Object[]{progress, userId, bookId});
    }

    /**
     * A stopped book's lessons that were started or waiting stop with it.
     */
    public void saveStopped(DatabaseConnection conn, int bookId, int userId) {
        conn.getDatabase().execSQL("UPDATE lesson_download SET status=2 WHERE book_id=? AND status IN (1,4)", new Object[]{bookId});
    }

    public void updateLessonStatus(DatabaseConnection conn, int status, int bookId, int lessonNo) {
        SQLiteDatabase db = conn.getDatabase();
        db.execSQL("INSERT OR IGNORE INTO lesson_download(book_id,lesson_no) VALUES(?,?)", new Object[]{bookId, lessonNo});
        db.execSQL("UPDATE lesson_download SET status=? WHERE book_id=? AND lesson_no=?", new Object[]{status, bookId, lessonNo});
    }

    /**
     * Like updateLessonStatus; a finished lesson (3) also gets progress 100.
     */
    public void saveLessonState(DatabaseConnection conn, int status, int bookId, int lessonNo) {
        // The status is written before the progress. Any status other than 3 leaves the stored
        // progress unchanged.
        updateLessonStatus(conn, status, bookId, lessonNo);
        if (status == 3) {
            updateLessonProgress(conn, bookId, lessonNo, 100);
        }
    }

    public void updateLessonProgress(DatabaseConnection conn, int bookId, int lessonNo, int progress) {
        SQLiteDatabase db = conn.getDatabase();
        db.execSQL("INSERT OR IGNORE INTO lesson_download(book_id,lesson_no) VALUES(?,?)", new Object[]{bookId, lessonNo});
        db.execSQL("UPDATE lesson_download SET progress=? WHERE book_id=? AND lesson_no=?", new Object[]{progress, bookId, lessonNo});
    }

    public void clearLessonRecord(DatabaseConnection conn, int bookId) {
        conn.getDatabase().execSQL("DELETE FROM lesson_download WHERE book_id=?", new Object[]{bookId});
    }

    /**
     * The downloaded media are gone: the book's lessons start over and its download reads not
     * started.
     */
    public void deleteMedia(DatabaseConnection conn, int bookId) {
        // The lesson rows are deleted, but the book row remains with status 0 and progress 0, so
        // getDownloadStatus reads 0 like a never-downloaded book. deleteRecord instead removes the
        // row outright.
        clearLessonRecord(conn, bookId);
        conn.getDatabase().execSQL("UPDATE book_download SET status=0,progress=0 WHERE book_id=?", new Object[]{bookId});
    }

    public void deleteRecord(DatabaseConnection conn, int bookId) {
        conn.getDatabase().execSQL("DELETE FROM book_download WHERE book_id=?", new Object[]{bookId});
    }

    /**
     * Removes the book's download state and every piece of its stored content.
     */
    public void deleteAll(DatabaseConnection conn, int bookId) {
        SQLiteDatabase db = conn.getDatabase();
        Object[] args = {bookId};
        // All eleven deletes run in one transaction. endTransaction without
        // setTransactionSuccessful rolls them back, so a failure on any table leaves every table
        // as it was.
        db.beginTransaction();
        try {
            for (String table : new String[]{"book_download", "lesson_download", "book_detail", "course_content", "course_card",
                    "book_chapter", "book_page", "book_mark", "book_note", "question_set", "question"}) {
                // Table names cannot be bound as parameters, so each one comes from the fixed list
                // and is concatenated into the SQL. Any table added to the list needs a book_id
                // column.
                db.execSQL("DELETE FROM " + table + " WHERE book_id=?", args);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static String string(DatabaseConnection conn, String sql, int... args) {
        // Only the first row's first column is used. Extra rows are ignored, and no row at all
        // gives null.
        List<String> list = strings(conn, sql, args);
        return list.isEmpty() ? null : list.get(0);
    }

    static List<String> strings(DatabaseConnection conn, String sql, int... args) {
        // rawQuery binds only strings, so each int becomes its decimal text (15 becomes "15"), in
        // the order of the placeholders.
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        List<String> list = new ArrayList<>();
        // try-with-resources closes the cursor even when reading throws.
        try (Cursor cursor = conn.getDatabase().rawQuery(sql, values)) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }

    /**
     * Parses the strings in order. The first JSONException stops the loop and is rethrown wrapped
     * in DatabaseException, so callers get all the objects or none.
     */
    static List<JSONObject> objects(List<String> jsons) {
        List<JSONObject> list = new ArrayList<>();
        try {
            for (String json : jsons) {
                list.add(new JSONObject(json));
            }
        } catch (JSONException e) {
            throw new DatabaseException(e);
        }
        return list;
    }
}
