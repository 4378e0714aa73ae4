package com.bravano.vvportal.reader.open;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.RemoteBookInfo;
import com.bravano.vvportal.lesson.event.AddCourseContentEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.bean.BookDetail;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.remote.response.GetRemoteBookInfoEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A book fetched to open a course from the book store, with its content detail (file, pages):
 * posted with the course event that asked for it. An error answer posts nothing.
 */
public final class RemoteBookParser {
    private RemoteBookParser() {
    }

    public static void parseBookInfo(String response, AddCourseContentEvent courseEvent) {
        try {
            JSONObject json = new JSONObject(response);
            if (BookInfoParser.readResult(json).isSuccess()) {
                JSONObject data = json.getJSONObject("data");
                RemoteBookInfo info = new RemoteBookInfo();
                info.book = BookInfoParser.GSON.fromJson(data.getJSONObject("book").toString(), Book.class);
                info.bookDetail = BookInfoParser.GSON.fromJson(data.getJSONObject("content").toString(), BookDetail.class);
                EventBus.getDefault().post(new GetRemoteBookInfoEvent(info, courseEvent));
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}
