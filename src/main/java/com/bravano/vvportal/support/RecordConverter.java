package com.bravano.vvportal.support;

import com.bravano.vvportal.record.PlayRecord;
import com.bravano.vvportal.record.PlaybackRecord;

/**
 * Turns one kind of progress record into the other: a reading record (page of a book) into the
 * course position the players keep, and a course position into a chapter record.
 */
public class RecordConverter {

    /**
     * The book's record as a position: its chapter, with the page as the position.
     */
    public static PlaybackRecord convert(PlayRecord r) {
        return new PlaybackRecord(r.userId, r.bookId, 0, 0, 0, r.chapterId, 0, 0, 0, 0, (int) r.page, r.updateTime);
    }

    /**
     * The course's last chapter as a chapter record at the same position.
     */
    public static PlayRecord convert(PlaybackRecord r) {
        PlayRecord p = new PlayRecord(r.userId, r.bookId, r.chapterId);
        p.position = r.position;
        p.total = r.chapterCount;
        p.updateTime = r.updateTime;
        return p;
    }
}
