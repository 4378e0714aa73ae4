/*
 * Reports a scan outcome as a success flag plus the code entity and course; this flag is set
 * separately from QrEntity's own success field.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.QrEntity;

public class QrResultEvent {

    public boolean success;
    public QrEntity entity;
    public CourseInfo courseInfo;

    public QrResultEvent(boolean success, QrEntity entity, CourseInfo courseInfo) {
        this.success = success;
        this.entity = entity;
        this.courseInfo = courseInfo;
    }
}
