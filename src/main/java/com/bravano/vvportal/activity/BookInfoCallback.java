package com.bravano.vvportal.activity;

import com.bravano.vvportal.lesson.event.AddCourseContentEvent;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.reader.open.RemoteBookParser;

import java.util.Map;

/**
 * Book info fetched before a course opens: the answer is parsed for the waiting course event (the
 * parser posts GetRemoteBookInfoEvent); a failed request shows the network error and hides the
 * loading dialog.
 */
class BookInfoCallback implements PayCallback {
    final BookStoreActivity activity;
    final AddCourseContentEvent event;

    BookInfoCallback(BookStoreActivity activity, AddCourseContentEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void onResponse(String response, Map<String, String> head) {
        RemoteBookParser.parseBookInfo(response, event);
    }

    @Override
    public void onError(Throwable error) {
        activity.resetLoadingState();
    }
}
