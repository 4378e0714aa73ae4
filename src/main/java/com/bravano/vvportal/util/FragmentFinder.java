package com.bravano.vvportal.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

public final class FragmentFinder {

    private FragmentFinder() {
    }

    /**
     * The page fragment a FragmentPagerAdapter has added for this position, or null when the pager
     * has not created it (yet). FragmentPagerAdapter tags its pages "android:switcher:" + pager id
     * + ":" + item id, the item id being the position.
     */
    public static Fragment findPageFragment(FragmentManager fm, ViewPager viewPager, int position) {
        return fm.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
    }
}
