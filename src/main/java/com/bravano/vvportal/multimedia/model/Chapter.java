package com.bravano.vvportal.multimedia.model;

import com.bravano.vvportal.record.PlayRecord;

import java.io.Serializable;

/**
 * A lesson of a course or a chapter of a media book. In card courses type 1 is a study lesson, 2 a
 * test; in a course menu type 2 is audio, 3 video, 4 a page and 5 a chapter of the course book,
 * 12, 16 and 17 tests and exercises (the exam screen), 21 slides, 9999 not yet open. A chapter with
 * linkBookId opens that other book. progressType 1 counts progress by page index rather than by
 * position; progress is 0 to 1. Times are in seconds.
 */
public class Chapter implements Serializable {
    public int id;
    public int bookId;
    public int companyId;
    public int courseId;
    public int lessonId;
    public int unitId;
    public int cardId;
    public int index;
    public int position;
    public int lessonNo;
    public int type;
    public String title;
    public String url;
    public String lrcUrl;
    /** The lesson's icon, relative to the resource server unless absolute. */
    public String icon;
    public String subtitleUrl;
    public int linkBookId;
    public String linkBookIdentifier;
    public int duration;
    public long dailyTime;
    public int progressType;
    public double progress;
    public int downloadState;
    public int downloadProgress;
    public int subtitleState;
    public int recordFlag;
    public boolean adPlayed;
    public PlayRecord playRecord;

    public boolean isStudy() {
        return type == 1;
    }

    public boolean isTest() {
        return type == 2;
    }

    public boolean isIndexProgress() {
        return progressType == 1;
    }

    public boolean isMedia() {
        return type == 2 || type == 3;
    }

    public boolean isReadingPage() {
        return type == 4;
    }

    public boolean isReadingChapter() {
        return type == 5;
    }

    public boolean isExercise() {
        return type == 12 || type == 16 || type == 17;
    }

    public boolean isPpt() {
        return type == 21;
    }

    public boolean isUnavailable() {
        return type == 9999;
    }

    public boolean isLinkedBook() {
        return linkBookId > 0;
    }

    /** Its record says it is finished. */
    public boolean isDone() {
        return playRecord != null && playRecord.status == 1;
    }

    /** A lesson without a title of its own is shown under its unit's title. */
    public boolean useUnitTitle() {
        return title == null || title.isEmpty();
    }

    /** The same chapter of the same book, whichever copy it is. */
    public boolean matches(Chapter other) {
        return other != null && id == other.id && bookId == other.bookId;
    }

    public boolean hasLrc() {
        return lrcUrl != null && !lrcUrl.isEmpty();
    }
}
