package com.bravano.vvportal.database.dao.media;

import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.dao.course.CourseInfoDao;
import com.bravano.vvportal.multimedia.bean.BookDetail;

/**
 * Book details of the content database, as the book store opens them.
 */
public class BookDetailDao {
    private static final BookDetailDao instance = new BookDetailDao();

    public static BookDetailDao getInstance() {
        return instance;
    }

    /**
     * null when the book's detail is not stored. The detail is stored once per book; the type and
     * flags are those the book's content is loaded with (CourseInfoDao.loadCourseContent).
     */
    public BookDetail findBookDetail(DatabaseConnection conn, int bookId, int bookType, boolean downloadedOnly, boolean withDownloadState, boolean forMenu) {
        return CourseInfoDao.getInstance().findBookDetail(conn, bookId);
    }
}
