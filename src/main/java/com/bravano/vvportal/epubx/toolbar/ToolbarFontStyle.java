package com.bravano.vvportal.epubx.toolbar;

/**
 * One font the reader's toolbar offers: the default font, or a font file to download.
 */
public class ToolbarFontStyle {
    public boolean isDefault;
    public String fontPath;
    public float fontSize;
    public String iconUrl;
    public int fontType;
    public boolean selected;

    /** The default font. */
    public ToolbarFontStyle(boolean selected) {
        this.isDefault = true;
        this.selected = selected;
    }

    public ToolbarFontStyle(String fontPath, float fontSize, String iconUrl, int fontType, boolean selected) {
        this.fontPath = fontPath;
        this.fontSize = fontSize;
        this.iconUrl = iconUrl;
        this.fontType = fontType;
        this.selected = selected;
    }
}
