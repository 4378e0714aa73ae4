package com.bravano.vvportal.reader.open;

import android.app.Activity;
import android.content.Intent;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.download.BookDownloader;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.ui.helper.Navigator;

/**
 * Opens books in their viewers (through the loading screen, which downloads first) and keeps the
 * book last opened.
 */
public class BookOpenManager {
    private static final BookOpenManager instance = new BookOpenManager();

    public static BookOpenManager getInstance() {
        return instance;
    }

    /** The book's subType is its content type (pdf, epub, audio...); a micro library opens in its own screen. */
    public void openBook(Activity activity, Book book) {
        if (BookTypeUtils.isMicroLib(book.type)) {
            openMicroLib(activity, book);
            return;
        }
        Navigator.getInstance().openBook(activity, book.id, book.companyId, book.companyIdentifier, book.identifier, book.subType, -1, false);
    }

    /**
     * The micro library opened from another main screen (its normal mode), on its book and
     * category. That screen reads the book from the device, so the book's record (its first item)
     * is kept there before the screen first starts; after that the screen keeps its own record (bought
     * there, it says so), which the shelf's older one does not replace.
     */
    private void openMicroLib(Activity activity, Book book) {
        CourseInfo library = book.items.isEmpty() ? null : book.items.get(0);
        Intent intent = new Intent(activity, MicroLibActivity.class).putExtra("IS_PURE", false)
                .putExtra("KEY_MICRO_LIB_BOOK_ID", book.id).putExtra("KEY_MICRO_LIB_BOOK_IDF", book.identifier)
                .putExtra("KEY_MICRO_LIB_BOOK_NAME", book.name);
        if (library != null) {
            intent.putExtra("KEY_MICRO_LIB_BOOK_CID", library.cateId).putExtra("KEY_MICRO_LIB_BOOK_CIDF", library.cateIdf)
                    .putExtra("KEY_MICRO_LIB_BV", library.lastModified);
        }
        BaseApplication.instance.executor.execute(() -> {
            if (library != null) {
                DbSession session = DbManager.getInstance().openDatabase();
                try {
                    if (CourseCardDbHelper.getInstance().getBookType(session, library.id) == -1) CourseCardDbHelper.getInstance().saveBook(session, library);
                } finally {
                    DbManager.getInstance().closeDatabase();
                }
            }
            activity.runOnUiThread(() -> activity.startActivity(intent));
        });
    }

    /** Opens the book at one of its media; openPlaylist shows the playlist first. */
    public void openBookWithMedia(Activity activity, Book book, int mediaNo, boolean openPlaylist) {
        Navigator.getInstance().openBook(activity, book.id, book.companyId, book.companyIdentifier, book.identifier, book.subType, mediaNo, openPlaylist);
    }

    public void openBookById(Activity activity, int itemId, int itemType, int companyId, String companyIdentifier, String itemIdentifier) {
        Navigator.getInstance().openBook(activity, itemId, companyId, companyIdentifier, itemIdentifier, itemType, -1, false);
    }

    /** Starts the player screen for the book, with the book id as request code like the viewers. */
    public void openMultimedia(Activity activity, Intent intent, int bookId) {
        Navigator.getInstance().startForResult(activity, intent, bookId);
    }

    /** Remembers the book as the one last opened, at a media (chapter). */
    public void reportOpen(int bookId, int mediaId, int bookType) {
        Navigator.getInstance().recordOpen(bookId, mediaId, bookType);
    }

    /**
     * Another book is about to play: the current book's download stops and its session ends.
     */
    public void closeCurrentBook(int bookId, int bookType) {
        Book current = MultimediaService.getCurrentBook();
        if (current != null && current.id != bookId) {
            BookDownloader.stopDownload(current);
        }
        MultimediaService.releaseSession();
    }
}
