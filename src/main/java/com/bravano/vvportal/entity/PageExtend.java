package com.bravano.vvportal.entity;

import android.text.TextUtils;

import java.io.Serializable;

/** Look of a custom page: a background image or colour, and dark (iconStyle 1) or light icons. */
public class PageExtend implements Serializable {
    public String bgImage;
    public int bgColor;
    public int iconStyle;

    public boolean hasBgImage() {
        return !TextUtils.isEmpty(bgImage);
    }

    public boolean useDarkIcon() {
        return iconStyle == 1;
    }
}
