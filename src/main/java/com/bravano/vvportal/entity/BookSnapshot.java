package com.bravano.vvportal.entity;

/**
 * What every sellable item (a Book or a CourseInfo) shares: who publishes it, what it is and how it
 * is sold. type is the item type, bookType the content type (pdf, epub, audio...); price is in the smallest currency unit. downloadStatus 1 started,
 * 2 paused, 3 done, 4 waiting.
 */
public class BookSnapshot extends Item {
    public int bookId;
    public String identifier;
    public int type;
    public int bookType;
    public String author;
    public String cover;
    public String intro;
    public int price;
    public String companyIdentifier;
    public PeriodGoods periodGoods;
    public int downloadStatus;

    /** Not yet fully downloaded. */
    public boolean needsDownload() {
        return downloadStatus != 3;
    }
}
