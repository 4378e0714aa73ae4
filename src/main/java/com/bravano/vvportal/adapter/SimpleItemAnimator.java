package com.bravano.vvportal.adapter;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The default add, remove and move animations without the cross-fade on change, so a row that is
 * only rebound (a progress or a selection update) does not flicker.
 */
public class SimpleItemAnimator extends DefaultItemAnimator {

    public SimpleItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
