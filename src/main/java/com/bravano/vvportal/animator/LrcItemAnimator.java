package com.bravano.vvportal.animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the lyric list. A highlight moving from line to line changes two rows at a
 * time, so changes are redrawn in place instead of cross-faded, which would flicker on every line.
 */
public class LrcItemAnimator extends DefaultItemAnimator {

    public LrcItemAnimator() {
        setSupportsChangeAnimations(false);
        setAddDuration(150);
        setRemoveDuration(150);
    }
}
