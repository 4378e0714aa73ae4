package com.bravano.vvportal.viewer.data.open.model;

/**
 * A downloaded book to open in the viewer; ready marks one whose files are in place, pendingOpen
 * one waiting until its intent is ready.
 */
public class DownloadItem {
    public int bookId;
    public int bookType;
    public String bookPath;
    public int lessonId;
    public boolean ready;
    public boolean pendingOpen;
}
