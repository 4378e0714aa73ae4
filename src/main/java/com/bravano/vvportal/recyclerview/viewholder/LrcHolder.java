package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LrcHolder extends RecyclerView.ViewHolder {

    public interface Listener {
        void onItemClick(int position);
    }

    public LrcHolder(View itemView) {
        super(itemView);
    }
}
