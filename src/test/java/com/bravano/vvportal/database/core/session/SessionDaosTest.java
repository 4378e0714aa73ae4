/*
 * Exercises the DAOs over DbManager's session database and DatabaseHelper's connection by writing
 * rows with raw SQL and Gson-made JSON and reading them back through the DAOs. Every DAO call
 * takes the open session or connection as an argument. So each test opens what it needs first and
 * closes it in a finally block, in reverse order where it holds both. StorageReset clears both
 * managers' singletons around each test.
 */
package com.bravano.vvportal.database.core.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.bravano.vvportal.EventBusReset;
import com.bravano.vvportal.database.StorageReset;
import com.bravano.vvportal.database.dao.book.BookDao;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.database.dao.course.CourseInfoDao;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.multimedia.bean.BookDetail;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.model.CourseContent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The DAOs over the two SQLite databases: stored content read back, download state kept per book
 * and lesson, books looked up with their download status.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionDaosTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();
    @Rule
    public StorageReset reset = new StorageReset(DbManager.class, DatabaseHelper.class);

    /**
     * Serializes objects into the JSON columns the DAOs parse, so rows inserted by hand match what
     * they read.
     */
    private final Gson gson = new Gson();

    @Test
    public void contentAndDownloadState() {
        DatabaseConnection conn = DatabaseHelper.getInstance().openDatabase();
        try {
            CourseInfoDao dao = CourseInfoDao.getInstance();
            BookDetail detail = new BookDetail();
            detail.bookId = 7;
            detail.pdfName = "b7.pdf";
            detail.pageCount = 120;
            // The detail row is inserted directly; findBookDetail parses its JSON back, and
            // returns null for book 8, which has no row.
            conn.getDatabase().execSQL("INSERT INTO book_detail(book_id,detail_json) VALUES(?,?)", new Object[]{7, gson.toJson(detail)});
            assertEquals("b7.pdf", dao.findBookDetail(conn, 7).pdfName);
            assertNull(dao.findBookDetail(conn, 8));

            CourseContent content = new CourseContent();
            content.chapters = new ArrayList<>(Arrays.asList(chapter(1), chapter(2)));
            conn.getDatabase().execSQL("INSERT INTO course_content(book_id,book_type,content_json) VALUES(?,?,?)", new Object[]{7, 10, gson.toJson(content)});

            // Book 7's status is set to 1 and lesson states are saved; getDownloadStatus reads 1
            // now, and after initCourseTable it reads 2.
            dao.updateStatus(conn, 7, 5, 1);
            dao.updateLessonStatus(conn, 1, 7, 1);
            dao.saveLessonState(conn, 3, 7, 2);
            assertEquals(1, dao.getDownloadStatus(conn, 7));
            dao.initCourseTable(conn);
            assertEquals(2, dao.getDownloadStatus(conn, 7));
            // The loaded chapters carry download fields that the JSON stored above did not set:
            // state 2 on the first chapter and progress 100 on the second.
            CourseContent loaded = dao.findCourseContent(conn, 7, 10);
            assertEquals(2, loaded.chapters.get(0).downloadState);
            assertEquals(100, loaded.chapters.get(1).downloadProgress);
            // The boolean arguments change what comes back: with the second one true only one
            // chapter is kept, with the third one true the first chapter's state reads 0.
            assertEquals(1, dao.loadCourseContent(conn, 7, 10, false, true, false).chapters.size());
            assertEquals(0, dao.loadCourseContent(conn, 7, 10, false, false, true).chapters.get(0).downloadState);

            // Of the statuses set here only 3 makes isDownloaded true; deleteAll then removes both
            // the status and the stored content.
            assertFalse(dao.isDownloaded(conn, 7));
            dao.updateStatus(conn, 7, 5, 3);
            assertTrue(dao.isDownloaded(conn, 7));
            dao.deleteAll(conn, 7);
            assertFalse(dao.isDownloaded(conn, 7));
            assertNull(dao.findCourseContent(conn, 7, 10));
        } finally {
            DatabaseHelper.getInstance().closeDatabase();
        }
    }

    @Test
    public void booksCarryTheirDownloadStatus() {
        // Book rows live in the session database and download status in the connection's, and
        // findBook and queryColumn take both to put them together.
        DbSession session = DbManager.getInstance().openDatabase();
        DatabaseConnection conn = DatabaseHelper.getInstance().openDatabase();
        try {
            CourseInfo course = new CourseInfo();
            course.id = 7;
            course.name = "课程";
            course.bookType = 10;
            session.getDatabase().execSQL("INSERT INTO book(book_id,book_type,book_json) VALUES(?,?,?)", new Object[]{7, 10, gson.toJson(course)});
            CourseInfoDao.getInstance().updateStatus(conn, 7, 5, 3);

            Book found = BookDao.getInstance().findBook(session, conn, 7);
            assertEquals("课程", found.name);
            assertEquals(3, found.downloadStatus);
            assertEquals(10, CourseCardDbHelper.getInstance().getBookType(session, 7));
            // A book without a row gives -1 from getBookType and null from queryBook.
            assertEquals(-1, CourseCardDbHelper.getInstance().getBookType(session, 8));
            assertNull(CourseCardDbHelper.getInstance().queryBook(session, conn, 8));

            Book column = new Book();
            column.id = 3;
            column.items.add(course);
            // Column 3 is saved with course 7, then saved again with false holding only course 9;
            // the query below finds both items, with course 7 carrying the download status 3 set
            // above.
            CourseCardDbHelper.getInstance().saveColumn(session, column, true);
            CourseInfo next = new CourseInfo();
            next.id = 9;
            next.name = "下一页";
            column.items.clear();
            column.items.add(next);
            CourseCardDbHelper.getInstance().saveColumn(session, column, false);
            Book stored = CourseCardDbHelper.getInstance().queryColumn(session, conn, 3, false, true, null, false, 0);
            assertEquals(2, stored.items.size());
            assertEquals(3, stored.items.get(0).downloadStatus);
            // The filter text 下 matches the name of course 9, which comes first in the result.
            assertEquals(9, CourseCardDbHelper.getInstance().queryColumn(session, conn, 3, false, false, "下", false, 0).items.get(0).id);
            // With the first flag true the query returns one item instead of two.
            assertEquals(1, CourseCardDbHelper.getInstance().queryColumn(session, conn, 3, true, false, null, false, 0).items.size());
        } finally {
            DatabaseHelper.getInstance().closeDatabase();
            DbManager.getInstance().closeDatabase();
        }
    }

    /** A chapter whose media id (the key of its download state) is its number. */
    private static Chapter chapter(int lessonNo) {
        Chapter chapter = new Chapter();
        chapter.id = lessonNo;
        chapter.lessonNo = lessonNo;
        chapter.title = "第" + lessonNo + "课";
        return chapter;
    }
}
