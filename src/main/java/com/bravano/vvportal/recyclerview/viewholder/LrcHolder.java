package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.multimedia.lrc.LrcItem;

/**
 * One lyric line. The playing line is drawn in the highlight colour; a tap on a timed line asks
 * the listener to seek there.
 */
public class LrcHolder extends RecyclerView.ViewHolder {

    public interface Listener {
        void onItemClick(int position);
    }

    private final TextView textView;
    private final Listener listener;
    private final int defColor;
    private final int selectColor;

    public LrcHolder(View itemView, Listener listener) {
        super(itemView);
        this.textView = itemView.findViewById(R.id.tv_holder_lrc);
        this.listener = listener;
        this.defColor = textView.getCurrentTextColor();
        this.selectColor = ContextCompat.getColor(itemView.getContext(), R.color.mm_highlight);
    }

    /**
     * Untimed lyrics have no start time, so their lines take no taps.
     */
    public void bind(LrcItem item, int position, boolean timed) {
        textView.setText(item.text);
        textView.setTextColor(item.selected ? selectColor : defColor);
        if (timed) {
            itemView.setOnClickListener(v -> listener.onItemClick(position));
        } else {
            itemView.setOnClickListener(null);
        }
    }
}
