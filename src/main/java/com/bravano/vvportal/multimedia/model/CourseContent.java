package com.bravano.vvportal.multimedia.model;

import com.bravano.vvportal.bean.template.CourseIntroPageItem;
import com.bravano.vvportal.multimedia.bean.BookDetail;
import com.bravano.vvportal.multimedia.course.CourseUnit;

import java.io.Serializable;
import java.util.ArrayList;

/** The content of a course: its chapters, their grouping in units, and the course's look. mode 2 is practice. */
public class CourseContent extends BookDetail {
    public int chapterId;
    public int mode;
    public String coverPath;
    public ArrayList<Chapter> chapters;
    public ArrayList<CourseUnit> units;
    public ArrayList<CourseUnit> templateUnits;
    /** The tabs of the course's content page (menus and intro pages), and the entries of its exam list tab. */
    public ArrayList<CourseIntroPageItem> templates;
    public ArrayList<CourseUnit> examUnits;
    public Theme theme;

    /** Loaded with at least one chapter. */
    public boolean isValid() {
        return chapters != null && !chapters.isEmpty();
    }

    public boolean isPracticeMode() {
        return mode == 2;
    }

    /** Colours and switches of the course pages; flags are 1 for on. */
    public static class Theme implements Serializable {
        public int backgroundColor;
        public int favFlag;
        public int hideFlag;
        // 0 hides the recording bar of the cards
        public int recordMode;

        public boolean isFavEnabled() {
            return favFlag == 1;
        }

        public boolean isHideEnabled() {
            return hideFlag == 1;
        }
    }
}
