/*
 * Show passes a boolean, an id and a flag; hide takes nothing.
 */
package com.bravano.vvportal.listener;

public interface OnBookshelfListener {
    void onBookshelfShow(boolean hasPendingBook, int pendingId, boolean pendingFlag);

    void onBookshelfHide();
}
