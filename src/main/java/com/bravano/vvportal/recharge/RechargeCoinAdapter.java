/*
 * Shows a list of RechargeCoin items in a RecyclerView, inflating one holder_recharge_coin row per
 * item and leaving display to RechargeCoinHolder.bind. The list is kept by reference, so changes
 * to the items made elsewhere, such as their selected flags, appear after notifyDataSetChanged.
 */
package com.bravano.vvportal.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;

import java.util.List;

public class RechargeCoinAdapter extends RecyclerView.Adapter<RechargeCoinHolder> {
    private final List<RechargeCoin> items;
    private final LayoutInflater inflater;

    public RechargeCoinAdapter(Context context, List<RechargeCoin> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RechargeCoinHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RechargeCoinHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row gets its layout params.
        View view = inflater.inflate(R.layout.holder_recharge_coin, parent, false);
        return new RechargeCoinHolder(view);
    }
}
