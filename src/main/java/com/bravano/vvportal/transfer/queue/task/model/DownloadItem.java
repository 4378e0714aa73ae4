package com.bravano.vvportal.transfer.queue.task.model;

/** A queued download of a user's book. status 3 is finished; progress is a percentage. */
public class DownloadItem {
    public int bookId;
    public int bookType;
    public int userId;
    /** Read by the running task on its own thread, which ends once it is no longer 1. */
    public volatile int status;
    public int progress;
    public boolean fullDelete;
}
