/*
 * One callback passing a LinkLesson together with the clicked SeriesTitleLesson.
 */
package com.bravano.vvportal.listener;

import com.bravano.vvportal.entity.LinkLesson;
import com.bravano.vvportal.entity.SeriesTitleLesson;

public interface OnSeriesClickListener {
    void onSeriesTitleClick(LinkLesson linkLesson, SeriesTitleLesson seriesTitleLesson);
}
