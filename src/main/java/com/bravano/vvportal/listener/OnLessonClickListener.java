/*
 * Three abstract callbacks: a lesson click with its LinkLesson, a bare LinkLesson click, and
 * opening a lesson detail from ids, identifiers, type and title.
 */
package com.bravano.vvportal.listener;

import com.bravano.vvportal.entity.Lesson;
import com.bravano.vvportal.entity.LinkLesson;

public interface OnLessonClickListener {
    void onLessonClick(LinkLesson linkLesson, Lesson lesson, boolean fromMenu, int openFrom);

    void onLinkLessonClick(LinkLesson linkLesson);

    void openLessonDetail(int lessonId, String lessonIdentifier, int companyId, String companyIdentifier, int lessonType, String lessonTitle, LinkLesson linkLesson);
}
