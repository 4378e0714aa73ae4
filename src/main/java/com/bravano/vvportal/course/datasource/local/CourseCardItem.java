package com.bravano.vvportal.course.datasource.local;

/**
 * One card with the listening and recording state of its two sides (row of course_card_item).
 */
public class CourseCardItem {
    public int libraryId;
    public int itemId;
    public String itemName;
    public String itemIdentify;
    public String signIdf;
    public String positionStr;
    public String zipUrl;
    public int frontListenStatus;
    public long frontRecordTime;
    public String frontListenFile;
    public int backListenStatus;
    public long backRecordTime;
    public String backListenFile;
    public int front;
    public int back;
    public String ossPath;
}
