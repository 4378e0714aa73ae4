package com.bravano.vvportal.epub.event;

import com.bravano.vvportal.epubx.activity.note.ChapterNotes;

import java.util.List;

/**
 * The notes of a book were loaded from the server or the cache.
 */
public class NotesUpdatedEvent {

    public List<ChapterNotes> notes;

    public NotesUpdatedEvent(List<ChapterNotes> notes) {
        this.notes = notes;
    }
}
