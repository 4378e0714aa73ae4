/*
 * Holds one book's catalogue as Gson maps it from the server's book object. It carries the cover,
 * the ids, the training name and time window, the group name and three collections. The nav list
 * holds menu and rich-text entries, and the item list holds the chapter nodes. The lesson map
 * holds the book's lessons keyed by string, and BookInfoItem.addLesson looks these keys up using
 * the ids split from each item's lesson_files. The getters and setters only pass values through.
 */
package com.bravano.vvportal.training.datasource;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class BookInfoBook {

    @SerializedName("book_cover_url")
    private String bookCoverUrl;

    @SerializedName("book_id")
    private int bookId;

    @SerializedName("book_identifier")
    private String bookIdf;

    @SerializedName("training_name")
    private String trainingName;

    /**
     * Both times are kept as raw longs, and no method here converts them or checks that the start
     * comes before the end.
     */
    @SerializedName("training_start_time")
    private long trainingStartTime;

    @SerializedName("training_end_time")
    private long trainingEndTime;

    @SerializedName("group_name")
    private String groupName;

    /**
     * navList, itemList and lessonMap have no access modifier, unlike the private scalar fields,
     * so other classes in this package can reach them directly.
     */
    @SerializedName("nav")
    List<BookInfoNav> navList;

    /**
     * The JSON key is spelled "iterm". The annotation must match the payload exactly, or Gson
     * leaves itemList null.
     */
    @SerializedName("iterm")
    List<BookInfoItem> itemList;

    /**
     * A map of this type is what BookInfoItem.addLesson takes. Each id string from an item's
     * lesson_files is used as a key here, and keys with no entry are skipped.
     */
    @SerializedName("lesson")
    Map<String, BookInfoLesson> lessonMap;

    /**
     * Stores the given list and map references as they are, so later changes made by the caller
     * show through the getters.
     */
    public BookInfoBook(String bookCoverUrl, int bookId, String bookIdf, String trainingName, long trainingStartTime, long trainingEndTime, String groupName, List<BookInfoNav> navList, List<BookInfoItem> itemList, Map<String, BookInfoLesson> lessonMap) {
        this.bookCoverUrl = bookCoverUrl;
        this.bookId = bookId;
        this.bookIdf = bookIdf;
        this.trainingName = trainingName;
        this.trainingStartTime = trainingStartTime;
        this.trainingEndTime = trainingEndTime;
        this.groupName = groupName;
        this.navList = navList;
        this.itemList = itemList;
        this.lessonMap = lessonMap;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookIdf() {
        return bookIdf;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<BookInfoItem> getItemList() {
        return itemList;
    }

    public Map<String, BookInfoLesson> getLessonMap() {
        return lessonMap;
    }

    public List<BookInfoNav> getNavList() {
        return navList;
    }

    public long getTrainingEndTime() {
        return trainingEndTime;
    }

    public String getTrainingName() {
        return trainingName;
    }

    public long getTrainingStartTime() {
        return trainingStartTime;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookIdf(String bookIdf) {
        this.bookIdf = bookIdf;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setItemList(List<BookInfoItem> itemList) {
        this.itemList = itemList;
    }

    public void setLessonMap(Map<String, BookInfoLesson> lessonMap) {
        this.lessonMap = lessonMap;
    }

    public void setNavList(List<BookInfoNav> navList) {
        this.navList = navList;
    }

    public void setTrainingEndTime(long trainingEndTime) {
        this.trainingEndTime = trainingEndTime;
    }

    public void setTrainingName(String trainingName) {
        this.trainingName = trainingName;
    }

    public void setTrainingStartTime(long trainingStartTime) {
        this.trainingStartTime = trainingStartTime;
    }
}
