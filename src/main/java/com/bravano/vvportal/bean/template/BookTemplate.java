package com.bravano.vvportal.bean.template;

import java.io.Serializable;

/**
 * A tab of a course detail page. type 1 is a menu, 2 an intro page, 3 an intro link; a menu's
 * menuStyle is 0 default, 1 unit list, 2 exam list.
 */
public class BookTemplate implements Serializable {
    public String title;
    public String content;
    public boolean preview;
    public int type;
    public int menuStyle;

    /** Special columns (course type 13) get their own exam page. */
    public static boolean isSpecial(int courseType) {
        return courseType == 13;
    }

    public boolean isMenu() {
        return type == 1;
    }

    public boolean isIntroPage() {
        return type == 2;
    }

    public boolean isIntroLink() {
        return type == 3;
    }

    public boolean isDefault() {
        return menuStyle == 0;
    }

    public boolean isUnitList() {
        return menuStyle == 1;
    }

    public boolean isExamList() {
        return menuStyle == 2;
    }

    public boolean isExam() {
        return isMenu() && isExamList();
    }
}
