package com.bravano.vvportal.lesson.event;

import com.bravano.vvportal.coursecard.data.model.CardItem;

/**
 * The collect state of a card as checked; a null status means it could not be checked.
 */
public class CheckFavStatusEvent {

    private final CardItem card;
    private final Boolean favStatus;

    public CheckFavStatusEvent(CardItem card, Boolean favStatus) {
        this.card = card;
        this.favStatus = favStatus;
    }

    public CardItem getCard() {
        return card;
    }

    public Boolean getFavStatus() {
        return favStatus;
    }
}
