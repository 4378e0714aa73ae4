package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.entity.PayWorkerData;

public class SeriesItemViewHolder extends RecyclerView.ViewHolder {

    public interface ItemListener {
        void onButtonClick(View view, PayWorkerData data, int mode);

        void onAddBookshelfClick(View view);
    }

    public SeriesItemViewHolder(View itemView) {
        super(itemView);
    }
}
