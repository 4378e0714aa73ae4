package com.bravano.vvportal.lesson.event;

import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.record.PlayRecord;

/**
 * A card course page was closed. pageIndex is the unit page and position the lesson slot (-1 for none).
 */
public class CCAFinishEvent {

    public int courseId;
    public Chapter chapter;
    public PlayRecord record;
    public int pageIndex;
    public int position;

    public CCAFinishEvent(int courseId, Chapter chapter, PlayRecord record, int pageIndex, int position) {
        this.courseId = courseId;
        this.chapter = chapter;
        this.record = record;
        this.pageIndex = pageIndex;
        this.position = position;
    }
}
