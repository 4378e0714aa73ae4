/*
 * Holds one book's identifiers as read from JSON, with each Gson @SerializedName mapping a
 * snake_case key such as "book_idf" onto its field. Two more values, searchLimit and
 * periodAuthorized, carry no JSON key and are filled through the constructor or setters. Every
 * field has a plain getter and setter, and the object keeps no state beyond its fields.
 */
package com.bravano.vvportal.dict.main.data.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DictBook {

    @SerializedName("app_id")
    private int appId;

    @SerializedName("base")
    private String base;

    @SerializedName("book_id")
    private int bookId;

    @SerializedName("book_idf")
    private String bookIdentifier;

    @SerializedName("category_id")
    private String categoryId;

    @SerializedName("company_id")
    private int companyId;

    @SerializedName("company_identifier")
    private String companyIdentifier;

    @Expose(serialize = false, deserialize = false)
    private int searchLimit;

    @Expose(serialize = false, deserialize = false)
    private boolean periodAuthorized;

    @SerializedName("series_id")
    private String seriesId;

    @SerializedName("series_identifier")
    private String seriesIdentifier;

    /**
     * Takes every field in one call, so the order of the eleven positional parameters matters.
     * Swapping two String arguments such as seriesId and seriesIdentifier, or two ints such as
     * companyId and bookId, compiles but stores each value in the other's field.
     */
    public DictBook(int companyId, String companyIdentifier, int bookId, String bookIdentifier, String seriesId,
                    String seriesIdentifier, String categoryId, int appId, String base, int searchLimit,
                    boolean periodAuthorized) {
        this.periodAuthorized = periodAuthorized;
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.bookId = bookId;
        this.bookIdentifier = bookIdentifier;
        this.seriesId = seriesId;
        this.seriesIdentifier = seriesIdentifier;
        this.categoryId = categoryId;
        this.appId = appId;
        this.base = base;
        this.searchLimit = searchLimit;
    }

    public int getAppId() {
        return appId;
    }

    public String getBase() {
        return base;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookIdentifier() {
        return bookIdentifier;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyIdentifier() {
        return companyIdentifier;
    }

    public int getSearchLimit() {
        return searchLimit;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSeriesIdentifier() {
        return seriesIdentifier;
    }

    public boolean isPeriodAuthorized() {
        return periodAuthorized;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookIdentifier(String bookIdentifier) {
        this.bookIdentifier = bookIdentifier;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setCompanyIdentifier(String companyIdentifier) {
        this.companyIdentifier = companyIdentifier;
    }

    public void setPeriodAuthorized(boolean periodAuthorized) {
        this.periodAuthorized = periodAuthorized;
    }

    public void setSearchLimit(int searchLimit) {
        this.searchLimit = searchLimit;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesIdentifier(String seriesIdentifier) {
        this.seriesIdentifier = seriesIdentifier;
    }

    @Override
    public String toString() {
        // Prints only bookId, bookIdentifier, searchLimit and periodAuthorized; the company,
        // series, category, app and base fields are left out.
        return "DictBook{" +
                "bookId=" + bookId +
                ", bookIdentifier='" + bookIdentifier + '\'' +
                ", searchLimit=" + searchLimit +
                ", periodAuthorized=" + periodAuthorized +
                '}';
    }
}
