package com.bravano.vvportal.bean.template;

/** An intro tab whose text (or link) is carried in intro. */
public class CourseIntroPageItem extends BookTemplate {
    private String intro;

    public String getIntro() {
        return intro;
    }
}
