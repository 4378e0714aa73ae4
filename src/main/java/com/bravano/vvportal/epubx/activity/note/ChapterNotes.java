package com.bravano.vvportal.epubx.activity.note;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes of one chapter of a book; lists of them sort by chapter number.
 */
public class ChapterNotes implements Comparable<ChapterNotes> {
    public int bookId;
    public int chapterNum;
    public String chapterTitle;
    public List<NoteItem> notes = new ArrayList<>();

    public ChapterNotes(int bookId, int chapterNum, String chapterTitle, NoteItem first) {
        this.bookId = bookId;
        this.chapterNum = chapterNum;
        this.chapterTitle = chapterTitle;
        notes.add(first);
    }

    @Override
    public int compareTo(ChapterNotes o) {
        return Integer.compare(chapterNum, o.chapterNum);
    }
}
