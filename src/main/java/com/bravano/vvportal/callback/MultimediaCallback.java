package com.bravano.vvportal.callback;

import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.multimedia.model.Chapter;

/** Callbacks from the chapter list of a media book to its detail page. */
public interface MultimediaCallback {
    void onDownloadClick(CourseInfo courseInfo, Chapter chapter);

    void onPlayClick(boolean firstPlay, Chapter chapter);

    void onChapterSelected(Chapter chapter);

    void onChapterPaused(Chapter chapter);

    void onChapterCompleted(Chapter chapter);

    void onConfirm();

    void onCancel();
}
