package com.bravano.vvportal.course.datasource.local;

/**
 * Links a card to a card group (row of rel_course_item_group).
 */
public class RelCourseItemGroup {
    public int _id;
    public int libraryId;
    public int groupId;
    public int itemId;
}
