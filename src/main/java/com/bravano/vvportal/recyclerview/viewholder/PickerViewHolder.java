package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PickerViewHolder extends RecyclerView.ViewHolder {

    public interface ProvinceSelectListener {
        void onProvinceSelected(String province, String time);
    }

    public PickerViewHolder(View itemView) {
        super(itemView);
    }
}
