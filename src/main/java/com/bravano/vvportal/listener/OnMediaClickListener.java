/*
 * One callback passing a Book, an ArrayList of MediaItem and the playing MediaItem.
 */
package com.bravano.vvportal.listener;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.bean.MediaItem;

import java.util.ArrayList;

public interface OnMediaClickListener {
    void onMediaListClick(Book book, ArrayList<MediaItem> mediaList, MediaItem playingMedia);
}
