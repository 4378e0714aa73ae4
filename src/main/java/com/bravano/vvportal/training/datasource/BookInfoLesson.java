/*
 * Holds one lesson entry from the book's lesson map as Gson reads it from the server. This covers
 * the file URL, the size, the play time, the frame size, subtitle flags, service ids, company and
 * book identifiers, and sub-book data. Apart from the getters and setters, two kinds of derived
 * value come from the stored fields. getRealCoverUrl hands the sub-book type, the two identifiers
 * and the raw cover value to ServerImageLoader.buildCoverUrl. isColumn, isCourse and isMultiMedia
 * each test subBookType against one fixed value.
 */
package com.bravano.vvportal.training.datasource;

import com.google.gson.annotations.SerializedName;
import com.bravano.vvportal.image.ServerImageLoader;

public class BookInfoLesson {

    /**
     * The id from the "id" key is kept apart from lessonId, which comes from "lesson_id". Each has
     * its own getter and setter, and nothing here links them.
     */
    @SerializedName("id")
    private int id;

    /**
     * 课程ID   lesson_id
     */
    @SerializedName("lesson_id")
    private int lessonId;

    /**
     * 所属书id
     */
    @SerializedName("book_id")
    private int bookId;

    /**
     * 课程在本书中的排序
     */
    @SerializedName("lesson_order")
    private int lessonOrder;

    /**
     * 课程资源的url
     */
    @SerializedName("lesson_file_url")
    private String lessonFileUrl;

    // 课程是否有字幕
    @SerializedName("lesson_has_subtitle")
    private int lessonHasSubtitle;

    /// 课程文件大小
    @SerializedName("lesson_size")
    private long lessonSize;

    /// 课程名称
    @SerializedName("lesson_name")
    private String lessonName;

    // 字幕名称
    @SerializedName("subtitle_name")
    private String subtitleName;

    // 课程时长
    @SerializedName("lesson_play_time")
    private long lessonDuration;

    // 课程类型
    @SerializedName("lesson_type")
    private int lessonType;

    // 课程二维码链接
    @SerializedName("lesson_qr_html_url")
    private String lessonQRHtmlUrl;

    // 课程唯一名称
    @SerializedName("unique_lesson_name")
    private String uniQueLessonName;

    // 课程高度
    @SerializedName("lesson_height")
    private int lessonHeight;

    // 课程宽度
    @SerializedName("lesson_width")
    private int lessonWidth;

    // 课程短链接
    @SerializedName("lesson_short_url")
    private String lessonShortUrl;

    @SerializedName("flag")
    private int flag;

    /**
     * webServiceId and webServiceType are stored as raw ints from their own keys, and no method in
     * this class reads or combines them.
     */
    @SerializedName("web_service_id")
    private int webServiceId;

    @SerializedName("web_service_type")
    private int webServiceType;

    /// 子书id
    @SerializedName("sub_book_id")
    private int subBookId;

    @SerializedName("create_time")
    private long createTime;

    @SerializedName("update_time")
    private long updateTime;

    // 服务端字段为 encrypt_type
    @SerializedName("encrypt_type")
    private int eVideoServiceId;

    // 有无字幕
    @SerializedName("has_subtitle")
    private int hasSubtitle;

    /**
     * 公司的标识
     */
    @SerializedName("company_identifier")
    private String companyIdf;

    /**
     * 公司ID
     */
    @SerializedName("company_id")
    private int companyId;

    /**
     * This string identifier is separate from the int bookId. It is one of the four inputs to
     * getRealCoverUrl, so it should be set before the cover URL is built.
     */
    @SerializedName("book_identifier")
    private String bookIdf;

    /**
     * 子书封面地址
     */
    @SerializedName("sub_book_cover_url")
    private String subBookCoverUrl;

    /**
     * subBookType decides isColumn, isCourse and isMultiMedia. It is also passed to
     * ServerImageLoader.buildCoverUrl.
     */
    @SerializedName("sub_book_type")
    private int subBookType;

    /**
     * The parameters follow a different order from the fields, with id last. Many neighbouring
     * parameters share int or String types, so swapped arguments still compile and end up in the
     * wrong fields.
     */
    public BookInfoLesson(int lessonId, int bookId, int lessonOrder, String lessonFileUrl, int lessonHasSubtitle, long lessonSize, String lessonName, String subtitleName, long lessonDuration, int lessonType, String lessonQRHtmlUrl, String uniQueLessonName, int lessonHeight, int lessonWidth, String lessonShortUrl, int flag, int webServiceId, int webServiceType, int subBookId, long createTime, long updateTime, int eVideoServiceId, int hasSubtitle, String companyIdf, int companyId, String bookIdf, String subBookCoverUrl, int subBookType, int id) {
        this.lessonId = lessonId;
        this.bookId = bookId;
        this.lessonOrder = lessonOrder;
        this.lessonFileUrl = lessonFileUrl;
        this.lessonHasSubtitle = lessonHasSubtitle;
        this.lessonSize = lessonSize;
        this.lessonName = lessonName;
        this.subtitleName = subtitleName;
        this.lessonDuration = lessonDuration;
        this.lessonType = lessonType;
        this.lessonQRHtmlUrl = lessonQRHtmlUrl;
        this.uniQueLessonName = uniQueLessonName;
        this.lessonHeight = lessonHeight;
        this.lessonWidth = lessonWidth;
        this.lessonShortUrl = lessonShortUrl;
        this.flag = flag;
        this.webServiceId = webServiceId;
        this.webServiceType = webServiceType;
        this.subBookId = subBookId;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.eVideoServiceId = eVideoServiceId;
        this.hasSubtitle = hasSubtitle;
        this.companyIdf = companyIdf;
        this.companyId = companyId;
        this.bookIdf = bookIdf;
        this.subBookCoverUrl = subBookCoverUrl;
        this.subBookType = subBookType;
        this.id = id;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookIdf() {
        return bookIdf;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyIdf() {
        return companyIdf;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Returns the value under "has_subtitle". getLessonHasSubtitle reads "lesson_has_subtitle",
     * and the class never reconciles the two.
     */
    public int getHasSubtitle() {
        return hasSubtitle;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the value Gson reads from "lesson_play_time", even though the field is named for
     * duration.
     */
    public long getLessonDuration() {
        return lessonDuration;
    }

    public String getLessonFileUrl() {
        return lessonFileUrl;
    }

    public int getLessonHasSubtitle() {
        return lessonHasSubtitle;
    }

    public int getLessonHeight() {
        return lessonHeight;
    }

    /**
     * Returns the value from "lesson_id", not the "id" value that getId returns.
     */
    public int getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public int getLessonOrder() {
        return lessonOrder;
    }

    public String getLessonQRHtmlUrl() {
        return lessonQRHtmlUrl;
    }

    public String getLessonShortUrl() {
        return lessonShortUrl;
    }

    public long getLessonSize() {
        return lessonSize;
    }

    public int getLessonType() {
        return lessonType;
    }

    public int getLessonWidth() {
        return lessonWidth;
    }

    /**
     * getSubBookCoverUrl returns the raw server value. This method passes that value, with the
     * type and the identifiers, through ServerImageLoader.buildCoverUrl.
     */
    public String getRealCoverUrl() {
        // The result depends on subBookType, companyIdf, bookIdf and subBookCoverUrl, and it is
        // rebuilt on every call. Changing any of the four through its setter changes the next URL
        // returned.
        return ServerImageLoader.buildCoverUrl(subBookType, companyIdf, bookIdf, subBookCoverUrl);
    }

    public String getSubBookCoverUrl() {
        return subBookCoverUrl;
    }

    public int getSubBookId() {
        return subBookId;
    }

    public int getSubBookType() {
        return subBookType;
    }

    public String getSubtitleName() {
        return subtitleName;
    }

    public String getUniQueLessonName() {
        return uniQueLessonName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getWebServiceId() {
        return webServiceId;
    }

    public int getWebServiceType() {
        return webServiceType;
    }

    /**
     * Returns the value bound to the "encrypt_type" key.
     */
    public int geteVideoServiceId() {
        return eVideoServiceId;
    }

    /**
     * The three checks compare subBookType with distinct constants, 13, 10 and 4. So at most one
     * of them is true for a lesson, and any other value makes all three false.
     */
    public boolean isColumn() {
        return subBookType == 13;
    }

    public boolean isCourse() {
        return subBookType == 10;
    }

    public boolean isMultiMedia() {
        return subBookType == 4;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookIdf(String bookIdf) {
        this.bookIdf = bookIdf;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setCompanyIdf(String companyIdf) {
        this.companyIdf = companyIdf;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHasSubtitle(int hasSubtitle) {
        this.hasSubtitle = hasSubtitle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLessonDuration(long lessonDuration) {
        this.lessonDuration = lessonDuration;
    }

    public void setLessonFileUrl(String lessonFileUrl) {
        this.lessonFileUrl = lessonFileUrl;
    }

    public void setLessonHasSubtitle(int lessonHasSubtitle) {
        this.lessonHasSubtitle = lessonHasSubtitle;
    }

    public void setLessonHeight(int lessonHeight) {
        this.lessonHeight = lessonHeight;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setLessonOrder(int lessonOrder) {
        this.lessonOrder = lessonOrder;
    }

    public void setLessonQRHtmlUrl(String lessonQRHtmlUrl) {
        this.lessonQRHtmlUrl = lessonQRHtmlUrl;
    }

    public void setLessonShortUrl(String lessonShortUrl) {
        this.lessonShortUrl = lessonShortUrl;
    }

    public void setLessonSize(long lessonSize) {
        this.lessonSize = lessonSize;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }

    public void setLessonWidth(int lessonWidth) {
        this.lessonWidth = lessonWidth;
    }

    /**
     * Changes the raw cover value. getRealCoverUrl reads the new value the next time it is called.
     */
    public void setSubBookCoverUrl(String subBookCoverUrl) {
        this.subBookCoverUrl = subBookCoverUrl;
    }

    public void setSubBookId(int subBookId) {
        this.subBookId = subBookId;
    }

    /**
     * Changing the type affects both the three type checks and the URL that getRealCoverUrl
     * builds.
     */
    public void setSubBookType(int subBookType) {
        this.subBookType = subBookType;
    }

    public void setSubtitleName(String subtitleName) {
        this.subtitleName = subtitleName;
    }

    public void setUniQueLessonName(String uniQueLessonName) {
        this.uniQueLessonName = uniQueLessonName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setWebServiceId(int webServiceId) {
        this.webServiceId = webServiceId;
    }

    public void setWebServiceType(int webServiceType) {
        this.webServiceType = webServiceType;
    }

    /**
     * Writes the field that Gson fills from "encrypt_type".
     */
    public void seteVideoServiceId(int eVideoServiceId) { this.eVideoServiceId = eVideoServiceId;}
}
