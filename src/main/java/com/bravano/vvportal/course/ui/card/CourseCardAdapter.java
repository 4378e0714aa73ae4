package com.bravano.vvportal.course.ui.card;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseFragmentStatePagerAdapter;
import com.bravano.vvportal.coursecard.data.model.CardItem;

import java.util.List;

/**
 * One card page per card; every page hands its web view to the activity when shown. Cards in the
 * favourites are only read again, so they are not recorded.
 */
public class CourseCardAdapter extends BaseFragmentStatePagerAdapter {
    private final List<CardItem> cards;
    private final int recordMode;
    private final boolean favMode;

    public CourseCardAdapter(FragmentManager fm, List<CardItem> cards, int recordMode, boolean favMode) {
        super(fm);
        this.cards = cards;
        this.recordMode = recordMode;
        this.favMode = favMode;
    }

    @Override
    public Fragment getItem(int position) {
        return CourseCardFragment.newInstance(position, cards.get(position).cardData, favMode ? 0 : recordMode, true);
    }

    @Override
    public int getCount() {
        return cards.size();
    }
}
