package com.bravano.vvportal.transfer.queue.task.model;

/** A queued download of one video (mediaId) of a book. */
public class VideoDownloadItem extends DownloadItem {
    public int mediaId;
}
