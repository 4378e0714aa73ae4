package com.bravano.vvportal.reader.open;

import android.app.Activity;
import android.content.Intent;

import com.bravano.vvportal.download.BookDownloader;
import com.bravano.vvportal.entity.Book;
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

    /** The book's subType is its content type (pdf, epub, audio...). */
    public void openBook(Activity activity, Book book) {
        Navigator.getInstance().openBook(activity, book.id, book.companyId, book.companyIdentifier, book.identifier, book.subType, -1, false);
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
