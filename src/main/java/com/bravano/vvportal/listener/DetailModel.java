package com.bravano.vvportal.listener;

/** Detail page model; it also answers bookmark clicks (BookDetailFragment hands it on as such). */
public interface DetailModel extends BookmarkCallback {
}
