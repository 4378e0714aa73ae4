package com.bravano.vvportal.dict.event;

import android.text.SpannableStringBuilder;

import androidx.core.util.Pair;

/**
 * Title of the current interpretation page and that page's position.
 */
public class DictTitleEvent {

    private final Pair<SpannableStringBuilder, Integer> titleInfo;

    public DictTitleEvent(Pair<SpannableStringBuilder, Integer> titleInfo) {
        this.titleInfo = titleInfo;
    }

    public Pair<SpannableStringBuilder, Integer> getTitleInfo() {
        return titleInfo;
    }
}
