/*
 * Holds one search-history row and derives the label for an index bar from it. formatTime splits
 * the stored time into year, month and day strings. setTimeFormatStr then builds either a
 * day-and-month label or the first letter of valueSSB, which callers supply through setValueSSB.
 * Calls must follow that order, because neither method computes the other's input.
 */
package com.bravano.vvportal.dict.main.data.bean;

import android.text.SpannableStringBuilder;

import com.blankj.utilcode.util.TimeUtils;

import java.util.Date;
import java.util.HashMap;

public class SearchHistory {

    /**
     * The same table that maps a two-digit month to its abbreviation as in DictFavBean, keyed by
     * the "MM" output of formatTime, so "03" becomes "Mar".
     */
    private static HashMap<String, String> sMonthStr = new HashMap<>();

    static {
        sMonthStr.put("01", "Jan");
        sMonthStr.put("02", "Feb");
        sMonthStr.put("03", "Mar");
        sMonthStr.put("04", "Apr");
        sMonthStr.put("05", "May");
        sMonthStr.put("06", "Jun");
        sMonthStr.put("07", "Jul");
        sMonthStr.put("08", "Aug");
        sMonthStr.put("09", "Sep");
        sMonthStr.put("10", "Oct");
        sMonthStr.put("11", "Nov");
        sMonthStr.put("12", "Dec");
    }
    //搜索历史数据
    private String prtId;
    private String wordValue;
    private String showWordValue;
    private String translationValue;
    private int type;
    private int indexXId;
    private int offsetXId;
    private int entryXId;
    private String refId;
    private long time;

    //时间处理
    private String year;
    private String month;
    private String day;

    //是否显示时间
    private boolean showTime = false;
    //是否按时间排序
    private boolean orderByTime = false;
    //用于时间字母栏显示
    private String timeFormat;

    //搜索历史展示
    private SpannableStringBuilder valueSSB;

    /**
     * The parameter order differs from the field order: indexXId comes first, wordValue and
     * showWordValue next, and prtId and time last. Mixing up the String arguments compiles without
     * error.
     */
    public SearchHistory(int indexXId, String wordValue, String showWordValue, String translationValue, int type, int offsetXId, int entryXId, String refId, String prtId, long time) {
        this.indexXId = indexXId;
        this.wordValue = wordValue;
        this.showWordValue = showWordValue;
        this.translationValue = translationValue;
        this.type = type;
        this.offsetXId = offsetXId;
        this.entryXId = entryXId;
        this.refId = refId;
        this.prtId = prtId;
        this.time = time;
    }



    public void formatTime() {
        // TimeUtils renders time as "yyyy-MM-dd". Splitting on '-' yields three parts, with month
        // and day zero-padded to match the sMonthStr keys.
        String timeStr = TimeUtils.date2String(new Date(time), "yyyy-MM-dd");
        String[] ymd = timeStr.split("-");
        year = ymd[0];
        month = ymd[1];
        day = ymd[2];
    }

    public String getDay() {
        return day;
    }

    public int getEntryXId() {
        return entryXId;
    }

    public int getIndexXId() {
        return indexXId;
    }

    public String getMonth() {
        return month;
    }

    public int getOffsetXId() {
        return offsetXId;
    }

    public String getPrtId() {
        return prtId;
    }

    public String getRefId() {
        return refId;
    }

    public String getShowWordValue() {
        return showWordValue;
    }

    public long getTime() {
        return time;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public String getTranslationValue() {
        return translationValue;
    }

    public int getType() {
        return type;
    }

    public SpannableStringBuilder getValueSSB() {
        return valueSSB;
    }

    public String getWordValue() {
        return wordValue;
    }

    public String getYear() {
        return year;
    }

    public boolean isOrderByTime() {
        return orderByTime;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setEntryXId(int entryXId) {
        this.entryXId = entryXId;
    }

    public void setIndexXId(int indexXId) {
        this.indexXId = indexXId;
    }

    public void setOffsetXId(int offsetXId) {
        this.offsetXId = offsetXId;
    }

    public void setPrtId(String prtId) {
        this.prtId = prtId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setShowWordValue(String showWordValue) {
        this.showWordValue = showWordValue;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * When orderByTime is true, the label is the day, a space and the abbreviation looked up for
     * month, such as "Dec" for "12"; before formatTime runs, both parts are null and the label
     * reads "null null". Otherwise the label is the first character of valueSSB in upper case.
     */
    public void setTimeFormatStr(boolean orderByTime) {
        this.orderByTime = orderByTime;

        String str = "";
        if (orderByTime) {
            str = day + " " + sMonthStr.get(month);
        } else {
            SpannableStringBuilder valueSSB = this.getValueSSB();
            // A null valueSSB returns without touching timeFormat, although orderByTime has
            // already changed; an empty one makes substring(0, 1) throw.
            if (valueSSB == null) return;
            str = valueSSB.toString().substring(0, 1).toUpperCase();
        }
        timeFormat = str;
    }

    public void setTranslationValue(String translationValue) {
        this.translationValue = translationValue;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValueSSB(SpannableStringBuilder valueSSB) {
        this.valueSSB = valueSSB;
    }

    public void setWordValue(String wordValue) {
        this.wordValue = wordValue;
    }
}
