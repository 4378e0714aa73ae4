package com.bravano.vvportal.download.session;

import com.bravano.vvportal.transfer.queue.task.model.DownloadItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The downloads of this run of the app: queued, running, stopped or failed ones, until they
 * finish or are removed.
 */
public class DownloadSession {
    private static final DownloadSession instance = new DownloadSession();

    private final List<DownloadItem> downloadList = new CopyOnWriteArrayList<>();

    public static DownloadSession getInstance() {
        return instance;
    }

    public List<DownloadItem> getDownloadList() {
        return downloadList;
    }
}
