package com.bravano.vvportal.entity;

import com.bravano.vvportal.multimedia.bean.MediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A book, series or book set and what it contains: its courses (items), its events (news or
 * service pages), and for media books the tracks and series. payStatus 3 is paid, 2 paid by the
 * user's membership.
 */
public class Book extends BookSnapshot {
    public int subType;
    public int status;
    public int chargeType;
    public int salesType;
    public int payStatus;
    public int packageFlag;
    public int detailFlag;
    public int mediaId;
    public int lastRecordIndex;
    public int downloadType;
    private int stars;
    public String url;
    public ArrayList<CourseInfo> items = new ArrayList<>();
    public ArrayList<BookEvent> events = new ArrayList<>();
    public List<Series> seriesList = new ArrayList<>();
    public Series currentSeries;
    public List<MediaItem> mediaList;
    public Set purchaseSet;
    private boolean purchased;

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /** Sold only as a whole package. */
    public boolean isPackage() {
        return packageFlag == 1;
    }

    public boolean hasDetailPage() {
        return detailFlag == 1;
    }

    public int getStars() {
        return stars;
    }
}
