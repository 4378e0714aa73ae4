package com.bravano.vvportal.list;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** The default add, remove and move animations; changed rows are redrawn in place, without a fade. */
public class ListItemAnimator extends DefaultItemAnimator {

    public ListItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
