package com.bravano.vvportal.remote.response;

import com.bravano.vvportal.entity.RemoteBookInfo;
import com.bravano.vvportal.lesson.event.AddCourseContentEvent;

/**
 * Book info fetched for a course open request, which then goes on with courseEvent.
 */
public class GetRemoteBookInfoEvent {

    public RemoteBookInfo info;
    public AddCourseContentEvent courseEvent;

    public GetRemoteBookInfoEvent(RemoteBookInfo info, AddCourseContentEvent courseEvent) {
        this.info = info;
        this.courseEvent = courseEvent;
    }
}
