/*
 * Feeds a ViewPager with one CoursePPTContentFragment per page, built from a list that setPages
 * replaces as a whole. Each fragment gets its index, which it later uses to pick out its own
 * ContentReadyEvent.
 */
package com.bravano.vvportal.course.ui.ppt;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bravano.vvportal.coursedata.model.ppt.PPTPage;

import java.util.ArrayList;
import java.util.List;

public class CoursePPTPagerAdapter extends FragmentPagerAdapter {

    private List<PPTPage> pages = new ArrayList<>();

    public CoursePPTPagerAdapter(FragmentManager fm) {
        // Only the page being shown reaches RESUMED; the other pages stay at most STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        PPTPage page = pages.get(position);
        return CoursePPTContentFragment.newInstance(position, page);
    }

    @Override
    public int getCount() {
        return pages.size();
    }


    /**
     * Copies into the adapter's own list, so later changes to the caller's list don't show here;
     * null counts as an empty list.
     */
    public void setPages(List<PPTPage> pages) {
        this.pages.clear();
        if (pages != null)
            this.pages.addAll(pages);
        notifyDataSetChanged();
    }

}
