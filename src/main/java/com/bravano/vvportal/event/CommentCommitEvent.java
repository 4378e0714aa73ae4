package com.bravano.vvportal.event;

/**
 * A comment or reply from the evaluate form. type is the form mode (1 comment, otherwise reply),
 * score the star rating.
 */
public class CommentCommitEvent {

    private final String content;
    private final int type;
    private final int score;

    public CommentCommitEvent(String content, int type, int score) {
        this.content = content;
        this.type = type;
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getScore() {
        return score;
    }
}
