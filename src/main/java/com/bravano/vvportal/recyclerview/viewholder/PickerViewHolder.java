package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;

/**
 * One row of a picker list. A tap hands the row's text to the listener, as a province or, in a
 * time list, as a time.
 */
public class PickerViewHolder extends RecyclerView.ViewHolder {

    public interface ProvinceSelectListener {
        void onProvinceSelected(String province, String time);
    }

    private final TextView textView;

    public PickerViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.tv_picker_item);
    }

    public void bind(String text, boolean isTime, ProvinceSelectListener listener) {
        textView.setText(text);
        itemView.setOnClickListener(v -> {
            if (listener == null) return;
            if (isTime) {
                listener.onProvinceSelected(null, text);
            } else {
                listener.onProvinceSelected(text, null);
            }
        });
    }
}
