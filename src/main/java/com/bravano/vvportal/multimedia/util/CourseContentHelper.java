package com.bravano.vvportal.multimedia.util;

import com.bravano.vvportal.multimedia.course.CourseUnit;

import java.util.List;

/**
 * Readies the menu tree of a course as parsed from its content: each entry learns its depth and
 * its place (unit, lesson, resource index) in the tree.
 */
public class CourseContentHelper {

    /**
     * expand opens every unit that has entries. A null list is left alone.
     */
    public static void prepareUnits(List<CourseUnit> units, boolean expand) {
        if (units == null) return;
        for (int i = 0; i < units.size(); i++) {
            prepare(units.get(i), 0, new int[]{i, -1, -1}, expand);
        }
    }

    private static void prepare(CourseUnit unit, int level, int[] place, boolean expand) {
        unit.level = level;
        unit.unitIndex = place[0];
        unit.lessonIndex = place[1];
        unit.resourceIndex = place[2];
        unit.expanded = expand && unit.hasChildren();
        if (unit.children == null || level >= 2) return;
        for (int j = 0; j < unit.children.size(); j++) {
            int[] child = place.clone();
            child[level + 1] = j;
            prepare(unit.children.get(j), level + 1, child, expand);
        }
    }
}
