package com.bravano.vvportal.record;

import java.io.Serializable;

/**
 * Progress of one chapter of a book or course: page and offset for reading, position of total
 * for cards, slides and exercises; status 1 means finished.
 */
public class PlayRecord implements Serializable {
    public int userId;
    public int bookId;
    public int chapterId;
    public long page;
    public double offset;
    public long position;
    public long total;
    public int status;
    public long updateTime;

    public PlayRecord(int userId, int bookId, int chapterId) {
        this.userId = userId;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    /**
     * 0 to 1: finished counts as 1, otherwise the share of position (0-based) in total.
     */
    public double getProgress() {
        if (status == 1) return 1;
        if (total <= 0 || position < 0) return 0;
        return Math.min(1, (position + 1) / (double) total);
    }
}
