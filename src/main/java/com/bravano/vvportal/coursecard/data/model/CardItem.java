package com.bravano.vvportal.coursecard.data.model;

/**
 * A card of a lesson. back 1 means it has a back side to turn to; collect is its favourite entry,
 * if any; cardData its pages.
 */
public class CardItem {
    public int cardId;
    public int lessonId;
    public int front;
    public int back;
    public CollectItem collect;
    public CardData cardData;

    public boolean canTurn() {
        return back == 1;
    }

    public boolean isFav() {
        return collect != null && collect.collected;
    }
}
