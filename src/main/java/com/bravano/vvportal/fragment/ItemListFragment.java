/*
 * Shows a list of items handed in through the arguments and reports a tapped item together with
 * its type. newInstance stores the list as a Serializable and the type as a string. onCreate reads
 * both back and falls back to an empty list when none was given. onCreateView builds the adapter
 * inline, showing each item's name.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.entity.Item;
import com.bravano.vvportal.util.ViewUtils;

import java.util.ArrayList;

/**
 * A plain list of items of one kind (type); a tap asks the listener to show the item's detail.
 */
public class ItemListFragment extends BaseFragment {

    public interface OnItemActionListener {
        void onItemDetailClick(Item item, String type);
    }

    /**
     * Never null after onCreate, because a missing list becomes an empty one.
     */
    private ArrayList<Item> items;
    private String type;
    private OnItemActionListener listener;

    public static ItemListFragment newInstance(ArrayList<Item> items, String type) {
        Bundle args = new Bundle();
        args.putSerializable("items", items);
        args.putString("type", type);
        ItemListFragment fragment = new ItemListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachContext(Context context) {
        // A hosting context that implements the interface becomes the listener; setListener can
        // set or replace it, and the later of the two calls wins.
        if (context instanceof OnItemActionListener) listener = (OnItemActionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The cast is unchecked; it relies on newInstance having stored an ArrayList of Item under
        // this key.
        items = args != null && args.getSerializable("items") != null ? (ArrayList<Item>) args.getSerializable("items") : new ArrayList<>();
        type = args != null ? args.getString("type") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_item_list, container, false);
        RecyclerView rv = v.findViewById(R.id.rv_item_list);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An empty anonymous holder is enough, because the title view is looked up on each
                // bind.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.holder_item_list, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Item item = items.get(position);
                ViewUtils.setText((TextView) holder.itemView.findViewById(R.id.tv_item_list_title), item.name);
                // The item and the type are captured at bind time, so the tap reports the item
                // that row showed when it was bound.
                holder.itemView.setOnClickListener(view -> {
                    if (listener != null) listener.onItemDetailClick(item, type);
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        // Touches stop here and do not reach the page underneath.
        v.setOnTouchListener((view, event) -> true);
        return v;
    }
}
