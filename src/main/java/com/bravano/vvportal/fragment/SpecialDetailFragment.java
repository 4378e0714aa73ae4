package com.bravano.vvportal.fragment;

import com.bravano.vvportal.download.event.BookDownloadEvent;
import com.bravano.vvportal.download.event.DownloadProgressEvent;
import com.bravano.vvportal.fragment.host.FragmentHost;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Detail page of a special column: a book detail whose lessons download and play in place, so it
 * follows download and playback events for its own book, and which BookStoreActivity asks first
 * when back is pressed.
 */
public class SpecialDetailFragment extends BookDetailFragment {

    public static SpecialDetailFragment newInstance(int itemId, int itemType, String itemSource, String itemTitle, long startTime) {
        SpecialDetailFragment fragment = new SpecialDetailFragment();
        BaseDetailFragment.putDetailArgs(itemId, itemType, itemSource, itemTitle, startTime, fragment);
        return fragment;
    }

    private boolean isShownBook(int bookId) {
        return detailData != null && detailData.book != null && detailData.book.id == bookId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonDownloadOK(DownloadProgressEvent event) {
        if (isShownBook(event.bookId)) {
            refreshDownloadState();
        }
    }

    /**
     * Types 1 (started), 3 (progress) and 4 (waiting) mark the book as downloading, 2 as stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookDownloadEvent(BookDownloadEvent event) {
        if (isShownBook(event.bookId)) {
            detailData.book.downloadStatus = event.type == 2 ? 2 : 1;
            refreshDownloadState();
        }
    }

    /**
     * Back first returns from a later page of the detail to its first page; only then does the
     * page itself close (false).
     */
    public boolean handleBack() {
        return showFirstPage();
    }

    /**
     * Drops the detail kept for this page in the activity's holder, as the page is closing.
     */
    public void release() {
        FragmentHost host = activity != null ? activity.getDataHolder() : null;
        if (host != null) host.setDetail(null);
    }
}
