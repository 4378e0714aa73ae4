package com.bravano.vvportal.multimedia.model;

import com.bravano.vvportal.record.PlayRecord;

import java.io.Serializable;

/**
 * A lesson of a course or a chapter of a media book. type 1 is a study lesson, 2 a test.
 * progressType 1 counts progress by page index rather than by position. Times are in seconds.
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
    public int duration;
    public long dailyTime;
    public int progressType;
    public int progress;
    public int downloadState;
    public int downloadProgress;
    public int subtitleState;
    public int recordFlag;
    public boolean adPlayed;
    public PlayRecord record;

    public boolean isStudy() {
        return type == 1;
    }

    public boolean isTest() {
        return type == 2;
    }

    public boolean isIndexProgress() {
        return progressType == 1;
    }

    public boolean hasLrc() {
        return lrcUrl != null && !lrcUrl.isEmpty();
    }
}
