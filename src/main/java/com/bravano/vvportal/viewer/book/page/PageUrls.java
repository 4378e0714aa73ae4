package com.bravano.vvportal.viewer.book.page;

import com.bravano.vvportal.BaseApplication;

/**
 * Names of a book's page images: their cache keys and where their thumbnails are.
 */
public class PageUrls {

    public static String getPageKey(int bookId, int page) {
        return "book_" + bookId + "_page_" + page;
    }

    /**
     * Url format of the thumbnails of the pages of a book's file on the resource server; the page
     * number is its argument.
     */
    public static String getThumbnailFormat(String fileName) {
        return BaseApplication.instance.appInfo.resourceUrl + "/thumb/" + fileName + "/%d.png";
    }
}
