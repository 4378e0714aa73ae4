/*
 * Holds one training entry as read from JSON and as stored in the local database, and turns its
 * times into display values. Times are whole seconds; the static date and status helpers take
 * start and end as arguments so they work without a bean, and the instance versions pass this
 * bean's own start and end. The item type used by a multi-item list is chosen from whether a cover
 * URL is present.
 */
package com.bravano.vvportal.training.datasource;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.base.BaseResp;
import com.bravano.vvportal.image.ImageLoader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TrainingBean extends BaseResp implements MultiItemEntity, Serializable {
    /**
     * Resolved once when the class loads and shared by every instance; these hold color values,
     * not resource ids.
     */
    private static int colorPre = ColorUtils.getColor(R.color.flag_pre);
    private static int colorStart = ColorUtils.getColor(R.color.flag_start);
    private static int colorEnd = ColorUtils.getColor(R.color.flag_end);
    /**
     * One formatter shared by all calls; it formats in the default locale and time zone.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * With both Expose flags false, Gson leaves these three fields out of JSON when it honours
     * Expose annotations; they are filled locally, and _id comes from the database row.
     */
    @Expose(deserialize = false, serialize = false)
    private int _id;
    @Expose(deserialize = false, serialize = false)
    private int memberId;
    @Expose(deserialize = false, serialize = false)
    private int enterpriseId;
    /**
     * The fields from here on take their values from the snake_case JSON keys named in
     * SerializedName.
     */
    @SerializedName("training_id")
    private int trainingId;
    @SerializedName("training_identifier")
    private String trainingIdf;
    @SerializedName("training_name")
    private String trainingName;
    @SerializedName("training_start_time")
    private long trainingStartTime;
    @SerializedName("training_end_time")
    private long trainingEndTime;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("group_name")
    private String groupName;
    @SerializedName("company_id")
    private int companyId;
    @SerializedName("company_identifier")
    private String companyIdf;
    @SerializedName("book_id")
    private int bookId;
    @SerializedName("book_identifier")
    private String bookIdf;
    @SerializedName("book_cover_url")
    private String bookCoverUrl;
    @SerializedName("book_type")
    private int bookType;


    /**
     * Takes every field except _id, which stays 0 until set_id is called; findAll in the DAO sets
     * it from the row after construction, and an _id of 0 makes the insert bind NULL for that
     * column.
     */
    public TrainingBean(int memberId, int enterpriseId, int trainingId, String trainingIdf, String trainingName, long trainingStartTime, long trainingEndTime, long createTime, String groupName, int companyId, String companyIdf, int bookId, String bookIdf, String bookCoverUrl, int bookType) {
        this.memberId = memberId;
        this.enterpriseId = enterpriseId;
        this.trainingId = trainingId;
        this.trainingIdf = trainingIdf;
        this.trainingName = trainingName;
        this.trainingStartTime = trainingStartTime;
        this.trainingEndTime = trainingEndTime;
        this.createTime = createTime;
        this.groupName = groupName;
        this.companyId = companyId;
        this.companyIdf = companyIdf;
        this.bookId = bookId;
        this.bookIdf = bookIdf;
        this.bookCoverUrl = bookCoverUrl;
        this.bookType = bookType;
    }

    // Times are in seconds
    public static String getDateStr(long trainingStartTime, long trainingEndTime) {
        // Multiplies by 1000 because Date takes milliseconds; the result is the start date and the
        // end date, each as yyyy.MM.dd, joined by " - ".
        return format.format(new Date(trainingStartTime * 1000)) + " - " + format.format(new Date(trainingEndTime * 1000));
    }

    // Returns the flag's text resource and color for the current time relative to the training period
    public static Pair<Integer, Integer> getFlagTextColor(long trainingStartTime, long trainingEndTime) {
        // Current time in whole seconds so it compares directly with the stored start and end.
        long current = System.currentTimeMillis() / 1000;
        int textId;
        int colorId;
        // Worked case with start 100 and end 200: now 50 gives the pre flag, now 150 the start
        // flag, and now 200 or later the end flag, since the end bound is exclusive. If end is not
        // after start, the start flag can never be picked.
        if (current < trainingStartTime) {
            textId = R.string.pre;
            colorId = colorPre;
        } else if (current < trainingEndTime) {
            textId = R.string.start;
            colorId = colorStart;
        } else {
            textId = R.string.end;
            colorId = colorEnd;
        }
        // First is a string resource id, second a resolved color value.
        return new Pair<>(textId, colorId);
    }

    public boolean isImg() {
        // Null and empty URLs both count as no image.
        return !TextUtils.isEmpty(bookCoverUrl);
    }

    @Override
    public int getItemType() {
        // IMG (1) for beans with a cover URL, TXT (2) otherwise, so a list adapter can pick a
        // layout per row.
        return isImg() ? DisplayType.IMG : DisplayType.TXT;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(int enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public int getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(int trainingId) {
        this.trainingId = trainingId;
    }

    public String getTrainingIdf() {
        return trainingIdf;
    }

    public void setTrainingIdf(String trainingIdf) {
        this.trainingIdf = trainingIdf;
    }

    public String getTrainingName() {
        return trainingName;
    }

    public void setTrainingName(String trainingName) {
        this.trainingName = trainingName;
    }

    public long getTrainingStartTime() {
        return trainingStartTime;
    }

    public void setTrainingStartTime(long trainingStartTime) {
        this.trainingStartTime = trainingStartTime;
    }

    public long getTrainingEndTime() {
        return trainingEndTime;
    }

    public void setTrainingEndTime(long trainingEndTime) {
        this.trainingEndTime = trainingEndTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyIdf() {
        return companyIdf;
    }

    public void setCompanyIdf(String companyIdf) {
        this.companyIdf = companyIdf;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookIdf() {
        return bookIdf;
    }

    public void setBookIdf(String bookIdf) {
        this.bookIdf = bookIdf;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public String getRealCoverUrl() {
        // Delegates to ImageLoader with the company identifier, the book identifier and the stored
        // cover value, which getBookCoverUrl returns unchanged.
        return ImageLoader.getCoverUrl(getCompanyIdf(), getBookIdf(), getBookCoverUrl());
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getDateStr() {
        return getDateStr(getTrainingStartTime(), getTrainingEndTime());
    }

    public Pair<Integer, Integer> getFlagTextColor() {
        return getFlagTextColor(getTrainingStartTime(), getTrainingEndTime());
    }

    /**
     * Only a holder for the item-type constants; abstract so it is not instantiated.
     */
    public abstract static class DisplayType {
        public final static int IMG = 1;
        public final static int TXT = 2;
    }
}
