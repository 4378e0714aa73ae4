/*
 * Feeds DictFavDetailContentFragment pages from a list of favourites. Each page gets an id that
 * combines a generation counter with its position.
 */
package com.bravano.vvportal.dict.fav.detail;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.bravano.vvportal.dict.main.data.bean.DictFavBean;

import java.util.ArrayList;
import java.util.List;

public class DictFavDetailPagerAdapter extends FragmentStateAdapter {

    private List<DictFavBean> pages = new ArrayList<>();

    // Bumped when a new list replaces pages already set, so that those pages get new ids and are recreated.
    private long generation = 0;


    public DictFavDetailPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {

        DictFavBean favBean = pages.get(position);

        return DictFavDetailContentFragment.newInstance(position, pages.size(), favBean);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @Override
    public long getItemId(int position) {
        // The generation sits in the upper 32 bits and the position in the lower 32. Generation 2
        // and position 3 give 2 * 2^32 + 3.
        return (generation << 32) | position;
    }

    @Override
    public boolean containsItem(long itemId) {
        // An id counts only if it belongs to the current generation and its position is below the
        // list size, so fragments from an older list are dropped.
        return (itemId >>> 32) == generation && (itemId & 0xFFFFFFFFL) < pages.size();
    }

    public void setNewData(List<DictFavBean> beans) {
        if (!pages.isEmpty()) generation++;
        // The list object itself is kept, so in-place re-sorting by DictFavViewModel changes what
        // later pages read.
        pages = beans;

        notifyDataSetChanged();
    }
}
