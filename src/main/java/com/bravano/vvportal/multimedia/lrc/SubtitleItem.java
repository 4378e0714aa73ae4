/*
 * Parses SRT text into a list of timed subtitles in file order, and looks up the one shown at a
 * playback position. parse turns each timing line into a new item and appends the text lines after
 * it. find scans the list for the first item whose range holds the position.
 */
package com.bravano.vvportal.multimedia.lrc;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One subtitle of a video: shown from start to end (ms).
 */
public class SubtitleItem {
    /**
     * Groups 1 to 4 are the start as hours, minutes, seconds and fraction, and groups 5 to 8 are
     * the end. A comma or a dot may separate the fraction.
     */
    private static final Pattern TIMES = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    public int start;
    public int end;
    public String text;

    public SubtitleItem(int start, int end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    /**
     * Adds the four groups from group onward as milliseconds. For example, 00:01:02,500 gives
     * 60000 + 2000 + 500 = 62500.
     */
    private static int millis(Matcher m, int group) {
        return Integer.parseInt(m.group(group)) * 3600000 + Integer.parseInt(m.group(group + 1)) * 60000
                + Integer.parseInt(m.group(group + 2)) * 1000 + Integer.parseInt(m.group(group + 3));
    }

    /**
     * Reads SRT text: blocks of a number, a "00:00:01,000 --> 00:00:02,500" line and text lines.
     */
    public static List<SubtitleItem> parse(String content) {
        List<SubtitleItem> list = new ArrayList<>();
        SubtitleItem current = null;
        for (String line : content.split("\r?\n")) {
            Matcher m = TIMES.matcher(line);
            // The number line before a timing line falls through to the last branch while current
            // is null, at the start or after a blank line, so it is dropped.
            if (m.find()) {
                current = new SubtitleItem(millis(m, 1), millis(m, 5), "");
                list.add(current);
            } else if (line.trim().isEmpty()) {
                current = null;
            } else if (current != null) {
                // Later text lines are joined to the first with "\n".
                current.text = current.text.isEmpty() ? line.trim() : current.text + "\n" + line.trim();
            }
        }
        return list;
    }

    /**
     * The subtitle shown at position (ms), or null between subtitles.
     */
    public static SubtitleItem find(List<SubtitleItem> list, int position) {
        for (SubtitleItem item : list) {
            // The end is exclusive, and the first matching item in list order wins.
            if (position >= item.start && position < item.end) return item;
        }
        return null;
    }
}
