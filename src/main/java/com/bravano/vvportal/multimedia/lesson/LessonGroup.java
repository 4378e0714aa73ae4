package com.bravano.vvportal.multimedia.lesson;

import com.bravano.vvportal.multimedia.course.CourseUnit;
import com.bravano.vvportal.multimedia.model.Chapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of course entries: a card page holds its lessons as children, a unit its pages.
 */
public class LessonGroup implements Serializable {
    public int id;
    public String title;
    public List<CourseUnit> children = new ArrayList<>();

    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    /**
     * Whether the lesson is one of this group's entries, at any depth (matched by chapter id).
     */
    public boolean containsLesson(Chapter lesson) {
        if (lesson == null || children == null) return false;
        for (CourseUnit child : children) {
            if (child.chapter != null && child.chapter.id == lesson.id) return true;
            if (child.containsLesson(lesson)) return true;
        }
        return false;
    }
}
