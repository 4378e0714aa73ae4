package com.bravano.vvportal.datetime;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The app's date patterns. A new formatter each call, since SimpleDateFormat is not thread-safe. */
public class DateFormats {

    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    public static SimpleDateFormat getDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    public static SimpleDateFormat getTimeFormat() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    }
}
