/*
 * Supplies a pager's pages from a list of BookInfoNav entries, one page per entry in list order.
 * getItem and getPageTitle both branch on isMenu(): a menu entry becomes a
 * TrainingDetailMenuFragment titled by R.string.s0032, and any other entry becomes a
 * TrainingDetailIntroFragment built from that entry and titled by its name.
 */
package com.bravano.vvportal.training;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.StringUtils;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragmentStatePagerAdapter;
import com.bravano.vvportal.training.datasource.BookInfoNav;

import java.util.List;

public class NavPagerAdapter extends BaseFragmentStatePagerAdapter {

    private final List<BookInfoNav> navList;

    public NavPagerAdapter(FragmentManager fm, List<BookInfoNav> navList) {
        super(fm);
        // The list is kept as passed, so getCount and later lookups see any changes the caller
        // makes to it.
        this.navList = navList;
    }

    @Override
    public Fragment getItem(int position) {
        BookInfoNav nav = navList.get(position);

        if (nav.isMenu()) {
            return createMenuFragment(nav);
        }

        return createIntroFragment(nav);
    }

    private Fragment createMenuFragment(BookInfoNav nav) {
        return TrainingDetailMenuFragment.newInstance();
    }

    private Fragment createIntroFragment(BookInfoNav nav) {
        return TrainingDetailIntroFragment.newInstance(nav);
    }

    @Override
    public int getCount() {
        return navList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        BookInfoNav nav = navList.get(position);

        if (nav.isMenu()) {
            return StringUtils.getString(R.string.s0032);
        }

        return nav.getName();
    }
}
