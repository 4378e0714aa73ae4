package com.bravano.vvportal.multimedia.course;

import com.bravano.vvportal.multimedia.lesson.LessonGroup;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One row of a course menu: a unit (type 1) with its entries as children, or a lesson (type 2)
 * pointing at its chapter. level is the depth in the menu tree (0 to 2). The adapters recompute
 * readState, canTrial and accessible on every bind.
 */
public class CourseUnit extends LessonGroup implements MultiItemEntity, IExpandable<CourseUnit> {
    public static final int TYPE_UNIT = 1;
    public static final int TYPE_LESSON = 2;

    public int type = TYPE_UNIT;
    public int level;
    public String cover;
    public int unitIndex = -1;
    public int lessonIndex = -1;
    public int resourceIndex = -1;
    public int unitId = -1;
    public int groupId = -1;
    public Chapter chapter;
    public Chapter lesson;
    public boolean expanded;
    public boolean expandable = true;
    public boolean cardUnit;
    public boolean authorized;
    // 0 open, 1 needs login, 2 needs purchase
    public int lockType;
    public boolean trialClosed;
    public int readState;
    public boolean canTrial;
    public boolean accessible;
    public int permission;
    public double progress;

    public boolean isUnit() {
        return type == TYPE_UNIT;
    }

    public boolean isLesson() {
        return type == TYPE_LESSON;
    }

    public boolean isLeaf() {
        return !hasChildren();
    }

    public boolean isPlayable() {
        return chapter != null;
    }

    public boolean isCardUnit() {
        return cardUnit;
    }

    public boolean isExpandable() {
        return expandable && hasChildren();
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<CourseUnit> getSubItems() {
        return children;
    }

    @Override
    public int getLevel() {
        return level;
    }
}
