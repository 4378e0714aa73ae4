package com.bravano.vvportal.lesson.event;

/**
 * Html of one PPT page, position being the 0-based page index.
 */
public class ContentReadyEvent {

    private final int position;
    private final String content;

    public ContentReadyEvent(int position, String content) {
        this.position = position;
        this.content = content;
    }

    public int getPosition() {
        return position;
    }

    public String getContent() {
        return content;
    }
}
