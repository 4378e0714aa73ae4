package com.bravano.vvportal.multimedia.lrc;

/**
 * The lyric line reached by playback: its place in the chapter's list, start (ms) and text.
 */
public class LrcLine {
    public final int index;
    public final int time;
    public final String text;

    public LrcLine(int index, int time, String text) {
        this.index = index;
        this.time = time;
        this.text = text;
    }
}
