package com.bravano.vvportal.util;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.helper.BookTypeUtils;

public final class BookStateUtil {

    public static final int STATE_DETAIL = 0;
    public static final int STATE_LOGIN = 1;
    public static final int STATE_OPEN = 2;

    private BookStateUtil() {
    }

    /**
     * What a tap on a book leads to: a micro library opens (it counts its free reads and asks for
     * sign-in or purchase itself); a book not yet purchased (free books count as purchased)
     * shows its detail page, one that is purchased needs a signed-in user, and otherwise it opens.
     */
    public static int getOpenState(Book book) {
        if (BookTypeUtils.isMicroLib(book.type)) {
            return STATE_OPEN;
        }
        if (!book.isPurchased()) {
            return STATE_DETAIL;
        }
        if (BaseApplication.instance.getCurrentUser() == null) {
            return STATE_LOGIN;
        }
        return STATE_OPEN;
    }
}
