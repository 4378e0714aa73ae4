/*
 * Binds the head row of a series from a PayWorkerData and sends its two button taps to
 * ItemListener. The purchase state of data.item decides both the action label set in bind and the
 * mode sent on a tap.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.entity.PayWorkerData;
import com.bravano.vvportal.util.ViewUtils;

/**
 * Head row of a series detail: the series name and its message, an action button (open the series
 * when it is purchased, mode 1, otherwise buy it, mode 2) and an add-to-bookshelf button.
 */
public class SeriesItemViewHolder extends RecyclerView.ViewHolder {

    public interface ItemListener {
        void onButtonClick(View view, PayWorkerData data, int mode);

        void onAddBookshelfClick(View view);
    }

    private final TextView tvName;
    private final TextView tvMessage;
    private final TextView btnAction;
    private final View btnAddShelf;
    private final ItemListener listener;
    private PayWorkerData data;

    public SeriesItemViewHolder(View itemView, ItemListener listener) {
        super(itemView);
        this.listener = listener;
        tvName = itemView.findViewById(R.id.tv_series_item_name);
        tvMessage = itemView.findViewById(R.id.tv_series_item_message);
        btnAction = itemView.findViewById(R.id.btn_series_item_action);
        btnAddShelf = itemView.findViewById(R.id.btn_series_item_add_shelf);
        btnAction.setOnClickListener(v -> {
            // The mode is read at tap time, so it follows the purchase state at that moment; a tap
            // before any bind is ignored.
            if (data != null) listener.onButtonClick(v, data, data.item.isPurchased() ? 1 : 2);
        });
        // Only the view is passed, so the listener gets no series data for this button.
        btnAddShelf.setOnClickListener(listener::onAddBookshelfClick);
    }

    public void bind(PayWorkerData data) {
        this.data = data;
        ViewUtils.setText(tvName, data.item.name);
        ViewUtils.setText(tvMessage, data.message);
        btnAction.setText(data.item.isPurchased() ? R.string.series_item_open : R.string.series_item_buy);
    }
}
