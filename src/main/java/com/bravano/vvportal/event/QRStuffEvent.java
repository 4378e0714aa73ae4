/*
 * Pairs a scanned-code entity with a course; the constructor checks neither for null, so receivers
 * should test each.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.QrEntity;

public class QRStuffEvent {

    public CourseInfo courseInfo;
    public QrEntity entity;

    public QRStuffEvent(CourseInfo courseInfo, QrEntity entity) {
        this.courseInfo = courseInfo;
        this.entity = entity;
    }
}
