package com.bravano.vvportal.reader.open;

import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.entity.RemoteBookInfo;
import com.bravano.vvportal.lesson.event.AddCourseContentEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.remote.response.GetRemoteBookInfoEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * A book fetched to open a course from the book store: posted with the course event that asked
 * for it. An error answer posts nothing.
 */
public final class RemoteBookParser {
    private RemoteBookParser() {
    }

    public static void parseBookInfo(String response, AddCourseContentEvent courseEvent) {
        try {
            BookDetail detail = BookInfoParser.parseBookDetail(response);
            if (detail != null) {
                RemoteBookInfo info = new RemoteBookInfo();
                info.book = detail.book;
                info.bookDetail = detail;
                EventBus.getDefault().post(new GetRemoteBookInfoEvent(info, courseEvent));
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}
