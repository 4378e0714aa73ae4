package com.bravano.vvportal.multimedia.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The lyrics of one chapter of a book. timed is false when the text had no time tags; its lines
 * then keep the order of the text and cannot be used to seek.
 */
public class LrcData {
    private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");

    public int bookId;
    public int chapterId;
    public boolean timed;
    public ArrayList<LrcItem> items = new ArrayList<>();

    /**
     * Reads LRC text: "[01:02.50]line", several tags on a line give the line once per tag. Tags
     * such as [ti:...] and empty lines are skipped. Timed lines are sorted by time.
     */
    public static LrcData parse(int bookId, int chapterId, String content) {
        LrcData data = new LrcData();
        data.bookId = bookId;
        data.chapterId = chapterId;
        ArrayList<LrcItem> untimed = new ArrayList<>();
        for (String line : content.split("\r?\n")) {
            Matcher m = TAG.matcher(line);
            int end = 0;
            ArrayList<Integer> times = new ArrayList<>();
            while (m.find() && m.start() == end) {
                String frac = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
                times.add(Integer.parseInt(m.group(1)) * 60000 + Integer.parseInt(m.group(2)) * 1000 + Integer.parseInt(frac));
                end = m.end();
            }
            String text = line.substring(end).trim();
            if (times.isEmpty()) {
                if (!text.isEmpty() && !text.startsWith("[")) untimed.add(new LrcItem(0, text));
            } else {
                for (int time : times) data.items.add(new LrcItem(time, text));
            }
        }
        data.timed = !data.items.isEmpty();
        if (data.timed) {
            Collections.sort(data.items, (a, b) -> Integer.compare(a.time, b.time));
        } else {
            data.items = untimed;
        }
        return data;
    }

    /**
     * The index of the line playing at position (ms): the last one starting at or before it, or
     * -1 before the first line and for untimed lyrics.
     */
    public int indexAt(int position) {
        if (!timed) return -1;
        int index = -1;
        for (int i = 0; i < items.size() && items.get(i).time <= position; i++) index = i;
        return index;
    }
}
