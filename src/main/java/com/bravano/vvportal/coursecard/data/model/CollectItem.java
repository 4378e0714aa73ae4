package com.bravano.vvportal.coursecard.data.model;

/** A card the user saved to favourites, located by course, chapter, lesson, card and page. */
public class CollectItem {
    public int courseId;
    public int chapterId;
    public int lessonId;
    public int cardId;
    public int pageIndex;
    public int userId;
    public boolean collected;
}
