package com.bravano.vvportal.reader;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.BaseApplication;

/**
 * The reader's display settings, kept in the app's preferences. Colours are "#RRGGBB" texts; an
 * empty font file name means the default font.
 */
public class ReaderConfig {

    private static SharedPreferences sp() {
        return BaseApplication.instance.getSharedPreferences("reader_config", Context.MODE_PRIVATE);
    }

    public static String getBackgroundColor() {
        return sp().getString("background_color", "#FFFFFF");
    }

    public static float getLineSpacing() {
        return sp().getFloat("line_spacing", 1.5f);
    }

    /** Index of the page theme used by day. */
    public static int getLightTheme() {
        return sp().getInt("light_theme", 0);
    }

    /** Index of the page theme used at night. */
    public static int getDarkTheme() {
        return sp().getInt("dark_theme", 0);
    }

    public static String getFontFileName() {
        return sp().getString("font_file_name", "");
    }

    public static void setFontFileName(String name) {
        sp().edit().putString("font_file_name", name).apply();
    }

    public static String getFontColor() {
        return sp().getString("font_color", "#333333");
    }

    public static String getTextColorHex() {
        return sp().getString("text_color", "#000000");
    }
}
