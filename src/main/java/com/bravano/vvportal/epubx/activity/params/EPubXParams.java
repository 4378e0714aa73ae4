package com.bravano.vvportal.epubx.activity.params;

import android.text.TextUtils;

import com.bravano.vvportal.classroom.data.entity.CourseCard;
import com.bravano.vvportal.epubx.activity.note.ChapterNotes;
import com.bravano.vvportal.epubx.toolbar.ToolbarFontStyle;
import com.bravano.vvportal.reading.ViewerParams;

import java.util.ArrayList;
import java.util.List;

/**
 * What the EPUB reader opens with: the book file, the page it resumes at (1-based) and offset,
 * the display settings, the fonts offered and the user's notes.
 */
public class EPubXParams extends ViewerParams {
    public String basePath;
    public String bookFilePath;
    public String pdfPath;
    public String bookKey;
    public String domain;
    public int startIndex;
    public int pageIndex;
    public float pageOffset;
    public String backgroundColor;
    public float lineSpacing;
    public int lightTheme;
    public int darkTheme;
    public String fontFileName;
    public String fontColor;
    public String colorHex;
    public String textColor;
    public List<CourseCard> courseCards;
    public ArrayList<ToolbarFontStyle> toolbarItems = new ArrayList<>();
    public List<ChapterNotes> chapterNotes = new ArrayList<>();

    /**
     * Settings that were never stored take their defaults: white page, 1.5 line spacing, dark grey
     * text, the default font.
     */
    public void applyDefaults() {
        if (TextUtils.isEmpty(backgroundColor)) backgroundColor = "#FFFFFF";
        if (lineSpacing <= 0) lineSpacing = 1.5f;
        if (TextUtils.isEmpty(fontColor)) fontColor = "#333333";
        if (fontFileName == null) fontFileName = "";
    }
}
