package com.bravano.vvportal.multimedia.bean;

import java.io.Serializable;

/** One audio (mediaType 1) or video track of a media book; mediaNo is its place in the book. */
public class MediaItem implements Serializable {
    public int mediaId;
    public int mediaNo;
    public int mediaType;
    public String url;
    public boolean playing;

    public boolean isAudio() {
        return mediaType == 1;
    }

    public boolean isPlaying() {
        return playing;
    }
}
