/*
 * Supplies a three-page ViewPager2 with DictSearchAdvFragment instances, passing pages 0, 1 and 2
 * their own position and any other position -1.
 */
package com.bravano.vvportal.dict.search;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class DictSearchAdvPagerAdapter extends FragmentStateAdapter {
    public DictSearchAdvPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        return DictSearchAdvFragment.newInstance(position == 0 ? 0 : position == 1 ? 1 : position == 2 ? 2 : -1);
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
