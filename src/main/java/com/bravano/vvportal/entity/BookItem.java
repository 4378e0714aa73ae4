package com.bravano.vvportal.entity;

import android.text.TextUtils;

import com.bravano.vvportal.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A channel section (or book set) and the books it lists. newsLayout, when set, fixes the layout of
 * its news rows: 1 left, 2 right, 3 top, 4 text. Image names are relative to the resource server.
 */
public class BookItem implements Serializable {
    /** The kinds of channel that have their own rows and pages; other channels have none (null). */
    public static final String CHANNEL_SERIES = "series";
    public static final String CHANNEL_SPECIAL = "special";

    public int id;
    public String identifier;
    public String companyIdf;
    public String title;
    public int channelId;
    public String channelType;
    public int channelStyle;
    public String channelNameColor;
    public int visibleCount;
    public int splitHeight;
    public int newsLayout;
    public String bgUrl;
    public String logo;
    public PageExtend pageExtend;
    public ArrayList<Book> books = new ArrayList<>();

    public boolean isLeftLayout() {
        return newsLayout == 1;
    }

    public boolean isRightLayout() {
        return newsLayout == 2;
    }

    public boolean isTopLayout() {
        return newsLayout == 3;
    }

    public boolean isTextLayout() {
        return newsLayout == 4;
    }

    public String backgroundUrl() {
        return resourceUrl(bgUrl);
    }

    public String logoUrl() {
        return resourceUrl(logo);
    }

    /** Null for a missing name, so image loaders fall back to their default. */
    private static String resourceUrl(String name) {
        return TextUtils.isEmpty(name) ? null : BaseApplication.instance.appInfo.resourceUrl + "/" + name;
    }
}
