package com.bravano.vvportal.reading;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.record.PlaybackRecord;

/**
 * What every viewer gets from the loader: the book, where its files are, its page geometry and
 * where reading resumes. courseBookId/courseBookType name the book that progress is saved for.
 */
public class ViewerParams {
    /** The position the last opened book started at. */
    public static PlaybackRecord lastRecord;

    /** Opening time, seconds since the epoch. */
    public int timestamp;
    public CourseInfo course;
    public Book book;
    public boolean isNewFormat;
    public int bookId;
    public String bookPath;
    public int lessonId;
    public boolean isPortrait;
    public boolean isLandscape;
    public float density;
    public int pageWidth;
    public int pageHeight;
    public int pageCount;
    public boolean noRecord;
    public int courseBookId;
    public int courseBookType;
}
