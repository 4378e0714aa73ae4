/*
 * Feeds a fixed string array to a RecyclerView: each row is a holder_picker view wrapped in a
 * PickerViewHolder, and binding passes the row's string, the isTime flag and the one shared select
 * listener to the holder.
 */
package com.bravano.vvportal.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.recyclerview.viewholder.PickerViewHolder;

/**
 * The rows of a picker list (provinces, or times when isTime is set).
 */
public class ProvinceAdapter extends RecyclerView.Adapter<PickerViewHolder> {

    private final LayoutInflater inflater;
    private final String[] items;
    private final PickerViewHolder.ProvinceSelectListener listener;
    private final boolean isTime;

    public ProvinceAdapter(Context context, String[] items, PickerViewHolder.ProvinceSelectListener listener, boolean isTime) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
        this.isTime = isTime;
    }

    @NonNull
    @Override
    public PickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PickerViewHolder(inflater.inflate(R.layout.holder_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PickerViewHolder holder, int position) {
        holder.bind(items[position], isTime, listener);
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list, so onBindViewHolder is never reached with a null
        // array; the array is held as given, not copied.
        return items == null ? 0 : items.length;
    }
}
