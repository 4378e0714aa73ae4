/*
 * Turns one selected course unit into pages for a fragment-state pager: a leaf unit becomes a
 * single page, otherwise each child becomes a page. getItem builds each page's fragment when the
 * pager asks for it. It passes the position, the unit and the shared course info, and hands every
 * fragment the same star-info provider.
 */
package com.bravano.vvportal.course.ui.card;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseFragmentStatePagerAdapter;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.multimedia.course.CourseUnit;
import com.bravano.vvportal.multimedia.lesson.LessonGroup;

import java.util.ArrayList;

public class CourseCardPagerAdapter extends BaseFragmentStatePagerAdapter {

    /**
     * Filled once in the constructor and not changed afterwards in this class, so getCount,
     * getItem and getMedia always agree on positions.
     */
    private ArrayList<LessonGroup> items;

    private final CourseSelectPageFragment.StarInfoProvider listener;

    private final CourseInfo courseInfo;

    public CourseCardPagerAdapter(FragmentManager fm, CourseUnit selectedChapter, CourseInfo info, CourseSelectPageFragment.StarInfoProvider listener) {
        super(fm);
        this.listener = listener;

        courseInfo = info;
        items = new ArrayList<>();

        // A leaf has no children to show, so the unit itself becomes the only page; a non-leaf
        // with an empty child list gives a count of 0.
        if (selectedChapter.isLeaf()) {
            items.add(selectedChapter);
        } else {
            items.addAll(selectedChapter.children);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Each entry is cast to CourseUnit here, so every element of items must be one or this
        // throws ClassCastException.
        CourseSelectPageFragment fragment = CourseSelectPageFragment.newInstance(position, (CourseUnit) items.get(position), courseInfo);
        fragment.setStarInfoProvider(listener);
        return fragment;
    }

    /**
     * Returns the same entry that getItem used for this position.
     */
    public LessonGroup getMedia(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
