package com.bravano.vvportal.entity;

import android.text.TextUtils;

import com.bravano.vvportal.multimedia.model.CourseContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything a detail page shows for a book or course. The four tabs are {title, content} pairs.
 * collectState 1 means the item is on the user's shelf.
 */
public class BookDetail implements Serializable {
    public CourseInfo book;
    public CourseInfo info;
    public CourseContent courseContent;
    public int categoryId;
    public String categoryName;
    public String introduction;
    public String extraInfo;
    public String evaluateInfo;
    public String[] firstTab;
    public String[] secondTab;
    public String[] thirdTab;
    public String[] fourthTab;
    public List<CourseItem> customItems;
    public ArrayList<Book> relatedBooks;
    public List<String> bookmarks;
    public int learnerCount;
    public int saleCount;
    public int collectState;
    public int discussFlag;
    public int loadFlag;

    /** The item the answer is for: its course info, or the book when it has none. */
    public CourseInfo getItem() {
        return info != null ? info : book;
    }

    /** Item type 1 is a book; the other types (courses) get their own wording. */
    public static boolean isBook(int type) {
        return type == 1;
    }

    public boolean isInBookshelf() {
        return collectState == 1;
    }

    public boolean hasDiscussion() {
        return discussFlag == 1;
    }

    /** A tab shows only when it has both a title and content. */
    public boolean isValidTab(String[] tab) {
        return tab != null && tab.length >= 2 && !TextUtils.isEmpty(tab[0]) && !TextUtils.isEmpty(tab[1]);
    }
}
