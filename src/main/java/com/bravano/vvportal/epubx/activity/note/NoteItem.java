package com.bravano.vvportal.epubx.activity.note;

/**
 * A note on an EPUB chapter: the marked text (start and end positions), the note written on it,
 * its kind and colour, and when it was made ("yyyy-MM-dd HH:mm:ss").
 */
public class NoteItem {
    public int noteId;
    public String noteAltTag;
    public int noteStartPos;
    public int noteEndPos;
    public String noteAutoValue;
    public String noteValue;
    public int noteKind;
    public String noteColor;
    public String noteTime;

    public NoteItem(int noteId, String noteAltTag, int noteStartPos, int noteEndPos, String noteAutoValue,
                    String noteValue, int noteKind, String noteColor, String noteTime) {
        this.noteId = noteId;
        this.noteAltTag = noteAltTag;
        this.noteStartPos = noteStartPos;
        this.noteEndPos = noteEndPos;
        this.noteAutoValue = noteAutoValue;
        this.noteValue = noteValue;
        this.noteKind = noteKind;
        this.noteColor = noteColor;
        this.noteTime = noteTime;
    }
}
