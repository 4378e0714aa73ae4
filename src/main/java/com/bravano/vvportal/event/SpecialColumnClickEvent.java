package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.bean.MediaItem;

/**
 * action: 1 play or open the media, 4 replay in the book, 5 media list or detail, 6 login.
 */
public class SpecialColumnClickEvent {

    public Book book;
    public MediaItem media;
    public int action;
    public boolean needPlay;

    public SpecialColumnClickEvent(Book book, MediaItem media, int action, boolean needPlay) {
        this.book = book;
        this.media = media;
        this.action = action;
        this.needPlay = needPlay;
    }
}
