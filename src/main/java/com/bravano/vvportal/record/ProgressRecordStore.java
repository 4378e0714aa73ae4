/*
 * Keeps per-user learning progress in a private SQLite file opened through a lazily built
 * SQLiteOpenHelper, and derives chapter, course and menu-unit progress from it. Every query and
 * write is filtered by the current user's id, read afresh on each call, so a change of user
 * changes the rows seen without reopening the database. Chapter and course rows are written whole
 * with replace-on-conflict, and each write stamps the current time, which getChangedRecords later
 * uses to find rows to upload. Course and unit progress are averages of PlayRecord.getProgress
 * values, and showProgress turns such a share into a percentage label.
 */
package com.bravano.vvportal.record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.TextView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.multimedia.course.CourseUnit;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.model.CourseContent;
import com.bravano.vvportal.viewer.book.state.ViewerBookState;

import java.util.ArrayList;
import java.util.List;

/**
 * Learning progress of the current user, kept in a small database of its own: one PlayRecord per
 * chapter (chapter -1 for a whole book) and one PlaybackRecord per course. Calls do disk work, so
 * callers run them off the main thread where they can.
 */
public class ProgressRecordStore {
    /**
     * Table names shared by the queries here and the CREATE statements in Helper.
     */
    private static final String PLAY = "play_record";
    private static final String PLAYBACK = "playback_record";
    /**
     * Built once on first use by db() and kept for the life of the process.
     */
    private static Helper helper;

    private ProgressRecordStore() {
    }

    /**
     * The lock stops two threads from building two helpers; getWritableDatabase creates the file
     * and both tables on its first call.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) helper = new Helper(BaseApplication.instance);
        return helper.getWritableDatabase();
    }

    /**
     * Id 0 stands for no signed-in user, so guest progress is stored under user 0.
     */
    private static int userId() {
        GuestInfo user = BaseApplication.instance.getCurrentUser();
        return user != null ? user.id : 0;
    }

    /**
     * Selection arguments are bound as strings, so each value goes through String.valueOf, e.g.
     * args(7, 12L) gives {"7", "12"}.
     */
    private static String[] args(Object... values) {
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++) a[i] = String.valueOf(values[i]);
        return a;
    }

    // ---- chapter records

    public static PlayRecord getPlayRecord(int bookId, int chapterId) {
        // The primary key (user, book, chapter) lets at most one row match; no row gives null.
        try (Cursor c = db().rawQuery("SELECT page, page_offset, position, total, status, update_time FROM " + PLAY
                + " WHERE user_id = ? AND book_id = ? AND chapter_id = ?", args(userId(), bookId, chapterId))) {
            if (!c.moveToFirst()) return null;
            PlayRecord r = new PlayRecord(userId(), bookId, chapterId);
            r.page = c.getLong(0);
            r.offset = c.getDouble(1);
            r.position = c.getLong(2);
            r.total = c.getLong(3);
            r.status = c.getInt(4);
            r.updateTime = c.getLong(5);
            return r;
        }
    }

    /**
     * Each chapter id found is loaded again through getPlayRecord; chapter_id >= 0 leaves out the
     * whole-book row stored under -1.
     */
    private static List<PlayRecord> getPlayRecords(int bookId) {
        List<PlayRecord> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT chapter_id FROM " + PLAY + " WHERE user_id = ? AND book_id = ? AND chapter_id >= 0",
                args(userId(), bookId))) {
            while (c.moveToNext()) list.add(getPlayRecord(bookId, c.getInt(0)));
        }
        return list;
    }

    /**
     * Stamps updateTime on the caller's object, then writes every column; CONFLICT_REPLACE
     * overwrites a row with the same user, book and chapter, so a field left unset on the record
     * becomes 0 in the stored row.
     */
    public static void save(PlayRecord r) {
        if (r == null) return;
        r.updateTime = System.currentTimeMillis();
        ContentValues v = new ContentValues();
        v.put("user_id", r.userId);
        v.put("book_id", r.bookId);
        v.put("chapter_id", r.chapterId);
        v.put("page", r.page);
        v.put("page_offset", r.offset);
        v.put("position", r.position);
        v.put("total", r.total);
        v.put("status", r.status);
        v.put("update_time", r.updateTime);
        db().insertWithOnConflict(PLAY, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A new record for the chapter at this position of total, stored at once.
     */
    public static PlayRecord create(CourseInfo course, Chapter chapter, int position, int total) {
        // Starts from a blank record, so page, offset and status are 0, and any stored row for the
        // chapter is replaced rather than merged.
        PlayRecord r = new PlayRecord(userId(), course.id, chapter.id);
        r.position = position;
        r.total = total;
        save(r);
        return r;
    }

    /**
     * Progress reported by an exercise page; reaching the total marks the chapter finished.
     */
    public static void saveLessonProgress(CourseInfo course, Chapter lesson, int cur, int total, int offset) {
        // Reusing the stored record keeps its page and status; status is set here but never
        // cleared, e.g. cur 10 of total 10 sets status 1 and a later cur 3 of 10 keeps it 1.
        PlayRecord r = getPlayRecord(course.id, lesson.id);
        if (r == null) r = new PlayRecord(userId(), course.id, lesson.id);
        r.position = cur;
        r.total = total;
        r.offset = offset;
        // A total of 0 never marks the chapter finished.
        if (total > 0 && cur >= total) r.status = 1;
        save(r);
    }

    /**
     * Reading position of a whole book (page from 1, offset within the page).
     */
    public static void saveProgress(CourseInfo course, int page, float offset, long time) {
        // Keyed by course.bookId with chapter -1, and built blank, so any earlier whole-book row
        // is replaced.
        PlayRecord r = new PlayRecord(userId(), course.bookId, -1);
        r.page = page;
        r.offset = offset;
        save(r);
        // save has stamped the current time; a positive time then overwrites it, and that time
        // decides whether getChangedRecords picks the row up, e.g. a time older than the last
        // upload mark leaves it out. A time of 0 or less keeps the save time.
        if (time > 0) {
            ContentValues v = new ContentValues();
            v.put("update_time", time);
            db().update(PLAY, v, "user_id = ? AND book_id = ? AND chapter_id = -1", args(r.userId, r.bookId));
        }
    }

    public static void saveProgress(ViewerBookState s) {
        // Unlike the other overload, this keeps the stored record's fields and only moves the
        // page, with the offset reset to 0.
        PlayRecord r = getPlayRecord(s.courseBookId, -1);
        if (r == null) r = new PlayRecord(userId(), s.courseBookId, -1);
        r.page = s.currentPage;
        r.offset = 0;
        save(r);
    }

    /**
     * Chapter records of the current user changed after the given time, for upload.
     */
    public static List<PlayRecord> getChangedRecords(long since) {
        // Strictly later than since; whole-book rows (chapter -1) are included, and each row is
        // reloaded through getPlayRecord under the same user.
        List<PlayRecord> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT book_id, chapter_id FROM " + PLAY + " WHERE user_id = ? AND update_time > ?",
                args(userId(), since))) {
            while (c.moveToNext()) list.add(getPlayRecord(c.getInt(0), c.getInt(1)));
        }
        return list;
    }

    public static double findChapterProgress(int bookId, int chapterId) {
        PlayRecord r = getPlayRecord(bookId, chapterId);
        // A chapter with no row counts as 0.
        return r == null ? 0 : r.getProgress();
    }

    // ---- course records

    public static PlaybackRecord getPlaybackRecord(int bookId) {
        // One row per user and book; null when the course was never recorded.
        try (Cursor c = db().rawQuery("SELECT company_id, book_type, volume_id, chapter_id, chapter_serial, unit_index, lesson_index,"
                + " chapter_count, position, update_time, lesson_id, group_id, unit_id FROM " + PLAYBACK
                + " WHERE user_id = ? AND book_id = ?", args(userId(), bookId))) {
            // Column order in the SELECT must match the indexes read below and the constructor's
            // parameter order.
            if (!c.moveToFirst()) return null;
            PlaybackRecord r = new PlaybackRecord(userId(), bookId, c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4),
                    c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getLong(9));
            r.lessonId = c.getInt(10);
            r.groupId = c.getInt(11);
            r.unitId = c.getInt(12);
            return r;
        }
    }

    /**
     * Stamps the time and replaces the (user, book) row with every field of the record, so a
     * caller must pass all values it wants kept.
     */
    public static void saveRecord(PlaybackRecord r) {
        if (r == null) return;
        r.updateTime = System.currentTimeMillis();
        ContentValues v = new ContentValues();
        v.put("user_id", r.userId);
        v.put("book_id", r.bookId);
        v.put("company_id", r.companyId);
        v.put("book_type", r.bookType);
        v.put("volume_id", r.volumeId);
        v.put("chapter_id", r.chapterId);
        v.put("chapter_serial", r.chapterSerial);
        v.put("unit_index", r.unitIndex);
        v.put("lesson_index", r.lessonIndex);
        v.put("chapter_count", r.chapterCount);
        v.put("position", r.position);
        v.put("update_time", r.updateTime);
        v.put("lesson_id", r.lessonId);
        v.put("group_id", r.groupId);
        v.put("unit_id", r.unitId);
        db().insertWithOnConflict(PLAYBACK, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The volume the course record belongs to: the one last recorded for the book, else the
     * course itself.
     */
    public static int getVolumeId(CourseInfo course) {
        PlaybackRecord r = getPlaybackRecord(course.id);
        // With no record, the course's own id becomes the volume; createRecord calls this, so a
        // course's first record gets volumeId = course.id.
        return r != null ? r.volumeId : course.id;
    }

    public static PlaybackRecord createRecord(CourseInfo course, int unitIndex, int lessonIndex, int groupId, int chapterCount, int position) {
        // chapterId and chapterSerial start at -1, meaning none played, and updateTime at -1 until
        // saveRecord stamps it; lessonId and unitId keep their -1 defaults. Nothing is saved here.
        PlaybackRecord r = new PlaybackRecord(userId(), course.id, course.companyId, course.bookType, getVolumeId(course), -1, -1,
                unitIndex, lessonIndex, chapterCount, position, -1L);
        r.groupId = groupId;
        return r;
    }

    /**
     * Makes sure the course has a record, with no position yet.
     */
    public static void initRecord(CourseInfo course) {
        // An existing record is left as it is, time stamp included; a course without a chapter
        // list gets a count of 0.
        if (getPlaybackRecord(course.id) == null) {
            saveRecord(createRecord(course, -1, -1, -1, course.chapters != null ? course.chapters.size() : 0, -1));
        }
    }

    /**
     * Marks the course as opened now, creating its record if needed.
     */
    public static void saveBookRecord(CourseInfo course) {
        PlaybackRecord r = getPlaybackRecord(course.id);
        // Saving an existing record unchanged still refreshes its update_time through saveRecord.
        saveRecord(r != null ? r : createRecord(course, -1, -1, -1, course.chapters != null ? course.chapters.size() : 0, -1));
    }

    /**
     * The chapter becomes the course's current one.
     */
    public static void saveRecordPlay(PlaybackRecord record, CourseInfo course, Chapter chapter) {
        // Without a record, a new one with chapter count 0 is made, and a count of 0 makes
        // loadProgress divide by the number of chapters recorded instead.
        PlaybackRecord r = record != null ? record : createRecord(course, -1, -1, -1, 0, -1);
        r.chapterId = chapter.id;
        r.chapterSerial = chapter.lessonNo;
        saveRecord(r);
    }

    public static void saveCoursePlay(CourseContent content, CourseInfo course, Chapter chapter) {
        PlaybackRecord r = getPlaybackRecord(course.id);
        // The stored record is looked up first so its count and indexes survive; only a new record
        // takes its count from the content's chapters.
        if (r == null) r = createRecord(course, -1, -1, -1, content != null && content.chapters != null ? content.chapters.size() : 0, -1);
        saveRecordPlay(r, course, chapter);
    }

    /**
     * Share of the course learned, 0 to 1: the chapters' progress summed over the course's
     * chapter count (or over the chapters recorded when the count is unknown).
     */
    public static double loadProgress(CourseInfo course) {
        // Only chapter rows count here; the whole-book row does not.
        List<PlayRecord> records = getPlayRecords(course.id);
        // No chapter rows gives 0 even when a course record exists.
        if (records.isEmpty()) return 0;
        PlaybackRecord r = getPlaybackRecord(course.id);
        // E.g. chapter progress 1, 0.5 and 0.2 sums to 1.7: with chapterCount 10 the result is
        // 0.17, with count 0 it is 1.7 / 3 ≈ 0.57.
        int count = r != null && r.chapterCount > 0 ? r.chapterCount : records.size();
        double sum = 0;
        for (PlayRecord record : records) sum += record.getProgress();
        // The cap holds the share at 1 when more chapters are recorded than the stored count says.
        return Math.min(1, sum / count);
    }

    // ---- menu units

    /**
     * Sets unit.progress from its lessons' records (reloaded from the store when reload is set or
     * a lesson has none yet); a unit with a chapter of its own takes that chapter's progress.
     */
    public static void updateUnitProgress(CourseUnit unit, boolean reload) {
        List<Chapter> chapters = lessonChapters(unit);
        if (chapters.isEmpty()) {
            unit.progress = 0;
            return;
        }
        double sum = 0;
        for (Chapter chapter : chapters) {
            // The loaded record is cached on the chapter for later calls and for isAllFinished; a
            // chapter with no row adds 0 but still counts in the divisor, e.g. one lesson at 1 and
            // one with no row gives 0.5.
            if (reload || chapter.playRecord == null) chapter.playRecord = getPlayRecord(chapter.bookId, chapter.id);
            if (chapter.playRecord != null) sum += chapter.playRecord.getProgress();
        }
        unit.progress = sum / chapters.size();
    }

    /**
     * Reads only the cached playRecord fields, not the database, so it reflects the last
     * updateUnitProgress; a unit with no chapters is not finished.
     */
    public static boolean isAllFinished(CourseUnit unit) {
        List<Chapter> chapters = lessonChapters(unit);
        if (chapters.isEmpty()) return false;
        for (Chapter chapter : chapters) {
            if (chapter.playRecord == null || chapter.playRecord.status != 1) return false;
        }
        return true;
    }

    /**
     * A unit with children ignores its own chapter, and children without a chapter are skipped.
     */
    private static List<Chapter> lessonChapters(CourseUnit unit) {
        List<Chapter> list = new ArrayList<>();
        if (unit.hasChildren()) {
            for (CourseUnit child : unit.children) {
                if (child.chapter != null) list.add(child.chapter);
            }
        } else if (unit.chapter != null) {
            list.add(unit.chapter);
        }
        return list;
    }

    /**
     * Shows progress (0 to 1) as a percentage and returns it; 0 hides the text.
     */
    public static long showProgress(double progress, TextView tv) {
        // Rounds to a whole percent and clamps to 0 to 100, e.g. 0.004 rounds to 0 and hides the
        // text, 0.006 shows 1 and 1.2 shows 100.
        long percent = Math.max(0, Math.min(100, Math.round(progress * 100)));
        if (percent == 0) {
            tv.setText("");
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(tv.getContext().getString(R.string.course_record_progress, percent));
        }
        return percent;
    }

    /**
     * Version 1 file; onCreate runs only when the file is first created.
     */
    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "progress_record.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The key matches the replace-on-conflict writes: one chapter row per user, book and
            // chapter.
            db.execSQL("CREATE TABLE " + PLAY + " (user_id INTEGER NOT NULL, book_id INTEGER NOT NULL, chapter_id INTEGER NOT NULL,"
                    + " page INTEGER, page_offset REAL, position INTEGER, total INTEGER, status INTEGER, update_time INTEGER,"
                    + " PRIMARY KEY(user_id, book_id, chapter_id))");
            // One course row per user and book.
            db.execSQL("CREATE TABLE " + PLAYBACK + " (user_id INTEGER NOT NULL, book_id INTEGER NOT NULL, company_id INTEGER,"
                    + " book_type INTEGER, volume_id INTEGER, chapter_id INTEGER, chapter_serial INTEGER, unit_index INTEGER,"
                    + " lesson_index INTEGER, chapter_count INTEGER, position INTEGER, update_time INTEGER, lesson_id INTEGER,"
                    + " group_id INTEGER, unit_id INTEGER, PRIMARY KEY(user_id, book_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
