/*
 * A single callback taking two strings, so a lambda can implement it.
 */
package com.bravano.vvportal.listener;

public interface BookmarkCallback {
    void onBookmarkClick(String mark, String bookIdentifier);
}
