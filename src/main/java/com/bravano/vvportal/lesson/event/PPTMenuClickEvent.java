package com.bravano.vvportal.lesson.event;

import com.bravano.vvportal.coursedata.model.ppt.PPTPage;

/**
 * A page picked in the PPT menu; position is its 0-based index.
 */
public class PPTMenuClickEvent {

    private final PPTPage page;
    private final int position;

    public PPTMenuClickEvent(PPTPage page, int position) {
        this.page = page;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
