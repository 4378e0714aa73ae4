/*
 * Holds one card group as public mutable fields with no constructor or methods, so every field
 * stays 0 or null until a caller sets it.
 */
package com.bravano.vvportal.course.datasource.local;

/**
 * A group of course cards in a card library (row of course_card_group).
 */
public class CourseCardGroup {
    public int groupId;
    public String groupIdentify;
    public int libraryId;
    public String groupName;
    public String groupDesc;
    /**
     * These flags are plain ints. This class gives no meaning to their values.
     */
    public int groupOnline;
    public int groupDeleted;
    public long createTime;
    public long updateTime;
    public int groupFilterType;
    public String groupCoverUrl;
    public String groupCoverPadXUrl;
    public String groupCoverPadYUrl;
    public int companyId;
    public String groupIntro;
    public String groupIntro2;
    public String signIdf;
    public String cardIndexZip;
    public String cardDetailZip;
    public String headerZip;
    public String footerZip;
    public String ossPath;
    public int encryptType;
}
