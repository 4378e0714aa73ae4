/*
 * Public mutable fields with no constructor or methods, so a new item holds zeros and nulls until
 * set.
 */
package com.bravano.vvportal.course.datasource.local;

/**
 * One PPT page item (row of course_ppt_item).
 */
public class CoursePPTItem {
    public int libraryId;
    public int itemId;
    public String itemName;
    public String itemIdentify;
    public String signIdf;
    public String positionStr;
    public String zipUrl;
    public String thumbImg;
    public int subLibId;
    public int paintStatus;
    public int flowerStatus;
    /**
     * These are kept as plain strings. This class does not parse them.
     */
    public String audioArrStr;
    public String videoArrStr;
    public String ossPath;
}
