package com.bravano.vvportal.recycler;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Shelf rows change often (download progress), so changes are drawn in place and rows come and
 * go quickly.
 */
public class SeriesItemAnimator extends DefaultItemAnimator {

    public SeriesItemAnimator() {
        setSupportsChangeAnimations(false);
        setAddDuration(150);
        setRemoveDuration(150);
        setMoveDuration(150);
    }
}
