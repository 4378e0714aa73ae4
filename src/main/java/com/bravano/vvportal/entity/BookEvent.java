package com.bravano.vvportal.entity;

import com.bravano.vvportal.multimedia.model.Chapter;

import java.io.Serializable;

/**
 * A news item or service page (web link) of a channel, with what the reader needs to show, praise,
 * share or buy it. Show and enable flags are 1 for on. timestamp is in milliseconds.
 */
public class BookEvent implements Serializable {
    /** How a news row is laid out: image on top, left, right, or text only. */
    public enum NewsLayout {
        TOP, LEFT, RIGHT, TEXT
    }

    public int id;
    public int type;
    public int linkType;
    public String url;
    public String identifier;
    public String title;
    public String desc;
    public String imageUrl;
    public int layoutType;

    public String authorName;
    public int showAuthor;
    public long timestamp;
    public int showTime;
    public int count;
    public int showCount;

    public int newsId;
    public int newsType;
    public int memberId;
    public int upCount;
    public boolean isUp;
    public int upEnabled;
    public int shareEnabled;
    public int refreshEnabled;

    public int bookId;
    public String bookTitle;
    public String formTitle;
    public String time;
    public int price;

    public String bgmUrl;
    public String bgmTitle;
    public String bgmDuration;

    public CourseInfo course;
    public Chapter chapter;

    /** 1 opens the page in the browser, 2 opens one of the app's own pages. */
    public boolean isWebLink() {
        return linkType == 1;
    }

    public boolean isInnerLink() {
        return linkType == 2;
    }

    public boolean hasCount() {
        return count > 0;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled == 1;
    }
}
