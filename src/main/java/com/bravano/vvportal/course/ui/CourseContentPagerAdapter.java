/*
 * Pager adapter for a course's content screen. Page 0 is always the course menu built from the
 * BookDetail. Each later page comes from one entry of the tab list, shifted by one. A tab whose
 * title matches the localized discuss string opens the evaluation page; any other tab opens an
 * intro page with the entry's second element as content.
 */
package com.bravano.vvportal.course.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragmentStatePagerAdapter;
import com.bravano.vvportal.evaluate.EvaluateFragment;
import com.bravano.vvportal.entity.BookDetail;

import java.util.ArrayList;
import java.util.List;

public class CourseContentPagerAdapter extends BaseFragmentStatePagerAdapter {
    private final BookDetail course;
    private final String firstTabTitle;
    private final String discussTabTitle;
    /**
     * Each entry holds the tab title at index 0 and the intro content at index 1. A null list
     * becomes empty, so getCount is then 1 and only the menu page exists.
     */
    private final List<String[]> tabs;
    private final boolean previewMode;

    public CourseContentPagerAdapter(FragmentManager fm, List<String[]> tabs, String firstTabTitle,
                                     boolean previewMode, BookDetail course) {
        super(fm);
        if (tabs == null) {
            this.tabs = new ArrayList<>();
        } else {
            this.tabs = tabs;
        }
        this.firstTabTitle = firstTabTitle;
        this.previewMode = previewMode;
        this.course = course;
        discussTabTitle = BaseApplication.instance.getString(R.string.discuss);
    }

    private Fragment createMenuFragment() {
        return CourseDetailMenuFragment.newInstance(course.info, course.courseContent, null);
    }

    @Override
    public Fragment getItem(int i) {
        if (tabs.isEmpty()) {
            return createMenuFragment();
        } else if (i == 0) {
            return createMenuFragment();
        } else {
            // Tab 0 is the menu, so the tab list is offset by one
            String[] introItem = tabs.get(i - 1);
            if (introItem[0].equals(discussTabTitle)) {
                // The book id falls back to -1 when the detail has no book.
                return EvaluateFragment.newInstance(course.evaluateInfo, 1, course.book != null ? course.book.id : -1);
            } else {
                return CourseDetailIntroFragment.newInstance(introItem[1], previewMode);
            }
        }
    }

    @Override
    public int getCount() {
        return tabs.size() + 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return firstTabTitle;
        } else {
            return tabs.get(position - 1)[0];
        }
    }
}
