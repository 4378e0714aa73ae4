package com.bravano.vvportal.util;

import android.widget.TextView;

import java.util.Locale;

public class TextUtil {

    public static void setText(TextView textView, CharSequence text) {
        textView.setText(text);
    }

    public static void setFormattedText(TextView textView, int resId, Object... args) {
        textView.setText(textView.getResources().getString(resId, args));
    }

    /** Student numbers hold letters and digits only. */
    public static boolean isValidStudentNumber(String number) {
        return number.matches("[A-Za-z0-9]+");
    }

    /** Lower case, with every character other than a letter or digit turned into '_'. */
    public static String normalizeName(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "_");
    }
}
