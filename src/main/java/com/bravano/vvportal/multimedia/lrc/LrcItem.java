package com.bravano.vvportal.multimedia.lrc;

/**
 * One lyric line of the list: where it starts (ms) and its text. selected marks the line
 * playing now.
 */
public class LrcItem {
    public int time;
    public String text;
    public boolean selected;

    public LrcItem(int time, String text) {
        this.time = time;
        this.text = text;
    }
}
