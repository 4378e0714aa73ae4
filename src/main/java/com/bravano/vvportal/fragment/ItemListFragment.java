package com.bravano.vvportal.fragment;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.entity.Item;

public class ItemListFragment extends Fragment {

    public interface OnItemActionListener {
        void onItemDetailClick(Item item, String type);
    }
}
