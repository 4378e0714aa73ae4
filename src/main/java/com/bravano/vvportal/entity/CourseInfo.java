package com.bravano.vvportal.entity;

import com.bravano.vvportal.database.entity.Course;
import com.bravano.vvportal.multimedia.lesson.LessonGroup;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.record.PlayRecord;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A course or single book as listed and sold. bookType 10 is a course; contentType 1 a card course,
 * 2 a chapter course. chargeType 0 is free. Flags are 1 for yes; times are in seconds.
 */
public class CourseInfo extends Book {
    public int kind;
    public int itemType;
    public int contentType;
    public int flagType;
    public int cateId;
    public String cateIdf;
    public String subtitle;
    public String chapterName;
    public String customInfo;
    public String periodDesc;
    public int payType;
    public int priceType;
    /** The list price, shown struck through when it is above the price. */
    public double originalPrice;
    public int trialLessonCount;
    public int trialFreeFlag;
    public int vipFlag;
    public int shareFlag;
    public int adFlag;
    public int offlineFlag;
    public int titleStyle;
    public int coverSizeType;
    public int dataSource;
    public int startIndex;
    public double recordProgress;
    // Facts of the detail page; 0 or null where the book has none, validDays 0 for no limit.
    public int pageCount;
    public int wordCount;
    public String fileSize;
    public String publisher;
    public int validDays;
    public long lastModified;
    public long updatedAt;
    public long expireTime;
    public boolean periodAuthorized;
    public String lrcJson;
    public String lrcText;
    public SearchConfig searchConfig;
    public ArrayList<Chapter> chapters;
    public ArrayList<LessonGroup> lessonGroups;
    public PlayRecord playRecord;
    public PlayRecord pendingRecord;
    private String filePath;

    public static int getChargeType(Course course) {
        return course.chargeType;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean getPeriodAuthorized() {
        return periodAuthorized;
    }

    public boolean isCourse() {
        return bookType == 10;
    }

    public boolean isCardCourse() {
        return contentType == 1;
    }

    public boolean isChapterCourse() {
        return contentType == 2;
    }

    /** Course type code used by the statistics records: 101 for courses, 102 for anything else. */
    public int getStatType() {
        return isCourse() ? 101 : 102;
    }

    /** Sold only for offline (downloaded) use. */
    public boolean isOffline() {
        return offlineFlag == 1;
    }

    /** Bought as a single item (kind 1) rather than inside a package. */
    public boolean isSingle() {
        return kind == 1;
    }

    public boolean isFree() {
        return chargeType == 0;
    }

    /** The user owns it: the offer is bought. */
    public boolean isPaid() {
        return periodGoods != null && periodGoods.isPurchased();
    }

    public boolean isVip() {
        return vipFlag == 1;
    }

    public boolean canShare() {
        return shareFlag == 1;
    }

    public boolean hasAd() {
        return adFlag == 1;
    }

    public boolean hasTrial() {
        return trialLessonCount > 0;
    }

    public boolean isTrialFree() {
        return trialFreeFlag == 1;
    }

    public boolean isLearnFinished() {
        return recordProgress >= 1;
    }

    public boolean hasCustomTitleStyle() {
        return titleStyle == 1;
    }

    /** Cached detail whose expireTime (seconds) has passed; 0 never expires. */
    public boolean isDataExpired() {
        return expireTime > 0 && expireTime < System.currentTimeMillis() / 1000;
    }

    /** How many searches a dictionary book allows before it must be bought. */
    public static class SearchConfig implements Serializable {
        public int limitCount;
    }
}
