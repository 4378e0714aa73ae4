package com.bravano.vvportal.training.event;

import com.bravano.vvportal.entity.BookItem;

/**
 * "More" of a training channel; the category is the channel's config.
 */
public class TrainingMoreClickEvent {

    private final BookItem category;

    public TrainingMoreClickEvent(BookItem category) {
        this.category = category;
    }

    public BookItem getCategory() {
        return category;
    }
}
