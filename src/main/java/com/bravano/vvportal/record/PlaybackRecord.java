package com.bravano.vvportal.record;

import java.io.Serializable;

/**
 * Where the user is in a course: the chapter last played and, for card courses, the unit, lesson
 * group and page. -1 marks a position not yet set.
 */
public class PlaybackRecord implements Serializable {
    public int userId;
    public int bookId;
    public int companyId;
    public int bookType;
    public int volumeId;
    public int chapterId;
    public int chapterSerial;
    public int unitIndex;
    public int lessonIndex;
    public int chapterCount;
    public int position;
    public long updateTime;
    public int lessonId = -1;
    public int groupId = -1;
    public int unitId = -1;

    public PlaybackRecord(int userId, int bookId, int companyId, int bookType, int volumeId, int chapterId, int chapterSerial,
                          int unitIndex, int lessonIndex, int chapterCount, int position, long updateTime) {
        this.userId = userId;
        this.bookId = bookId;
        this.companyId = companyId;
        this.bookType = bookType;
        this.volumeId = volumeId;
        this.chapterId = chapterId;
        this.chapterSerial = chapterSerial;
        this.unitIndex = unitIndex;
        this.lessonIndex = lessonIndex;
        this.chapterCount = chapterCount;
        this.position = position;
        this.updateTime = updateTime;
    }
}
