package com.bravano.vvportal.entity;

import android.graphics.Color;

/** The app's theme: color is the pixel of the theme image; the others colour pages and bars. */
public class ThemeColor {
    public int color;
    public int mainColor;
    public int backgroundColor = Color.WHITE;
    public String logoPath;
}
