package com.bravano.vvportal.viewer.book.state;

import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.reading.ViewerParams;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the PDF viewer opens with and keeps while it shows a book: its pages (1-based,
 * currentPage), chapters, marks, notes and questions, and how the pages are laid out.
 */
public class ViewerBookState extends ViewerParams {
    public int id;
    public String name;
    public String pdfName;
    public File bookDir;
    public int minPageCount;
    public int displayPageCount;
    public int currentPage = 1;
    public int firstPage;
    public int endPage;
    public int direction;
    public int fitMode;
    public int viewMode;
    public boolean showCatalog;
    public boolean hasMultimedia;
    public boolean hasQuiz;
    public boolean hasAnnotation;
    public boolean isLargeScreen;
    public boolean needsRotate;
    public boolean isPaginated;
    public boolean isScrollMode;
    /** Spreads start with the right page: page 1 stands alone on the right. */
    public boolean rightFirst;
    public String thumbnailUrlFormat;
    public ArrayList<Integer> bookmarkPages = new ArrayList<>();
    public List<JSONObject> marks;
    public List<JSONObject> notes;
    public List<JSONObject> pages;
    public List<JSONObject> questionBank;
    public List<JSONObject> questions;
    public ArrayList<Chapter> chapters;
    public HashMap<Integer, Chapter> chapterMap;
}
