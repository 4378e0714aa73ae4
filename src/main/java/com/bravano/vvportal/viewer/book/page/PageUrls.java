package com.bravano.vvportal.viewer.book.page;

import com.bravano.vvportal.storage.NotePaths;

import java.io.File;

/**
 * Names of a book's page images: their cache keys and where their thumbnails are kept.
 */
public class PageUrls {

    public static String getPageKey(int bookId, int page) {
        return "book_" + bookId + "_page_" + page;
    }

    /**
     * Path format of the thumbnails in the book's folder; the page number is its argument.
     */
    public static String getThumbnailFormat(int bookId) {
        return new File(NotePaths.getBookDir(bookId), "thumb").getAbsolutePath() + File.separator + "%d.jpg";
    }
}
