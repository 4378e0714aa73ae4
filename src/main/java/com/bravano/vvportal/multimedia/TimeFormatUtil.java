package com.bravano.vvportal.multimedia;

import android.content.Context;
import android.widget.TextView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.model.CourseContent;
import com.bravano.vvportal.multimedia.playback.MultimediaService;

import java.util.Locale;

/**
 * Time texts of the players ("mm:ss", "h:mm:ss" from one hour) and the mapping of a player
 * position onto a seek bar.
 */
public class TimeFormatUtil {

    private static String format(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Shows millis as a time on view, when there is one, and returns the text.
     */
    public static String setTime(TextView view, int millis) {
        String text = format(Math.max(millis, 0) / 1000);
        if (view != null) view.setText(text);
        return text;
    }

    /**
     * Shows the time left, seconds of totalSeconds, with a leading minus: "-02:05".
     */
    public static void showRemainTime(TextView view, int totalSeconds, int seconds) {
        view.setText("-" + format(Math.max(totalSeconds - seconds, 0)));
    }

    /**
     * Seconds left as "hh:mm:ss", with the days in front when there is one or more.
     */
    public static String formatRemainingTime(long seconds, Context context) {
        long days = seconds / 86400;
        String hms = String.format(Locale.US, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? context.getString(R.string.mm_remain_days, days, hms) : hms;
    }

    /**
     * The player position on a bar of 0..scale; 0 while the duration is unknown.
     */
    public static int toSeekPosition(int position, int duration, int scale) {
        if (duration <= 0) return 0;
        return (int) ((long) position * scale / duration);
    }

    /**
     * The chapter of the loaded course that belongs to the book mediaId and has this index, or
     * null when no course is loaded or none matches.
     */
    public static Chapter findChapter(int mediaId, int index) {
        CourseContent content = MultimediaService.getCourseContent();
        if (content == null || content.chapters == null) return null;
        for (Chapter chapter : content.chapters) {
            if (chapter.bookId == mediaId && chapter.index == index) return chapter;
        }
        return null;
    }
}
