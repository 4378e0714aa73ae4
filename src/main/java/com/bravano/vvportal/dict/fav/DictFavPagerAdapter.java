/*
 * Supplies a fixed two-page pager of DictFavContentFragment pages, with page 0 built by
 * newInstance(true) and page 1 by newInstance(false).
 */
package com.bravano.vvportal.dict.fav;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class DictFavPagerAdapter extends FragmentStateAdapter {

    public DictFavPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        return DictFavContentFragment.newInstance(position == 0);
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
