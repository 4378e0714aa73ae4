package com.bravano.vvportal.common.check;

import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.database.dao.course.CourseInfoDao;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.multimedia.bean.BookDetail;
import com.bravano.vvportal.storage.NotePaths;

/**
 * Whether a book can be opened from what is stored on this device.
 */
public class BookChecker {

    /**
     * True when the book is stored for the user and its content is here: for a book file (a
     * course's too), its finished download and the file itself; for other types, the course content.
     */
    public static boolean checkBook(DbSession session, DatabaseConnection conn, int bookId, int bookType) {
        CourseInfo book = CourseCardDbHelper.getInstance().queryBook(session, conn, bookId);
        if (book == null) return false;
        // a course with a book file of its own (read in its reading lessons) needs that file too
        boolean courseFile = BookTypeUtils.isLessonCourse(bookType) && book.getFilePath() != null;
        if (!BookTypeUtils.isRecordable(bookType) && !courseFile) {
            return CourseInfoDao.getInstance().findCourseContent(conn, bookId, bookType) != null;
        }
        if (!CourseInfoDao.getInstance().isDownloaded(conn, bookId)) return false;
        BookDetail detail = CourseInfoDao.getInstance().findBookDetail(conn, bookId);
        return detail != null && detail.fileName != null && NotePaths.getBookFile(bookId, detail.fileName).isFile();
    }
}
