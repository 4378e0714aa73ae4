package com.bravano.vvportal.record;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.PeriodSetWrapper;
import com.bravano.vvportal.multimedia.bean.BookDetail;
import com.bravano.vvportal.multimedia.bean.MediaItem;

import java.util.List;

/**
 * Study records around classrooms and the media bar: records are pushed to the server before a
 * classroom's period sets are shown, and a media replay counts as studying that item.
 */
public class StudyRecordHelper {
    private StudyRecordHelper() {
    }

    /**
     * 1 when the user has period sets and records not yet uploaded, else 0.
     */
    public static int getSyncState(List<PeriodSetWrapper> periodSets) {
        if (periodSets == null || periodSets.isEmpty()) return 0;
        return RecordIntentService.hasPendingUpload() ? 1 : 0;
    }

    public static void syncRecords(List<PeriodSetWrapper> periodSets) {
        RecordIntentService.uploadRecords();
    }

    /**
     * The media item becomes the book's current chapter; its record is touched so it uploads.
     */
    public static void recordMediaPlay(BookDetail detail, Book book, MediaItem media) {
        BaseApplication.instance.executor.execute(() -> {
            PlayRecord r = ProgressRecordStore.getPlayRecord(book.id, media.mediaId);
            if (r == null) {
                r = new PlayRecord(BaseApplication.instance.getCurrentUser() != null ? BaseApplication.instance.getCurrentUser().id : 0, book.id, media.mediaId);
            }
            ProgressRecordStore.save(r);
            PlaybackRecord p = ProgressRecordStore.getPlaybackRecord(book.id);
            if (p != null) {
                p.chapterId = media.mediaId;
                ProgressRecordStore.saveRecord(p);
            }
        });
    }
}
