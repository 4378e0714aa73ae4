package com.bravano.vvportal.listener;

import com.bravano.vvportal.entity.BookItem;

/** Host actions a page asks of its activity; hosts handle the ones they support. */
public interface ActivityListener {
    default void goBack() {
    }

    default void onReturn() {
    }

    default void handleTitleAction() {
    }

    default void onFragmentPause() {
    }

    default void onBookItemClick(BookItem item) {
    }
}
