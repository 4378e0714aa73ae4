package com.bravano.vvportal.recycler.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.fragment.PaySuccessListFragment;
import com.bravano.vvportal.listener.BookSetClickListener;
import com.bravano.vvportal.listener.BookSetPageListener;
import com.bravano.vvportal.listener.BookSetStateListener;
import com.bravano.vvportal.listener.ChannelListener;
import com.bravano.vvportal.listener.NewsClickListener;
import com.bravano.vvportal.listener.PageListener;
import com.bravano.vvportal.recyclerview.viewholder.ChannelSeriesMoreButtonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a series channel page, one channel block (title bar and its courses) per row. A new
 * adapter built while an older one is shown starts with the older one's rows, so a rebuild does
 * not blank the page until the next answer arrives. displayMode 1 shows the blocks with their
 * header row.
 */
public class SeriesChannelAdapter extends RecyclerView.Adapter<ChannelSeriesMoreButtonHolder> {

    private final int displayMode;
    private final List<BookItem> data = new ArrayList<>();

    public SeriesChannelAdapter(int displayMode, PaySuccessListFragment.TouchController touchController, SeriesChannelAdapter previous,
                                BookSetClickListener clickListener, BookSetPageListener pageListener, PageListener pageProvider,
                                NewsClickListener newsClickListener, BookSetStateListener stateListener, ChannelListener channelListener) {
        this.displayMode = displayMode;
        if (previous != null) {
            data.addAll(previous.data);
        }
    }

    public void setData(List<BookItem> list) {
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ChannelSeriesMoreButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelSeriesMoreButtonHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_channel_series_more, parent, false),
                parent.getContext(), displayMode == 1, false);
    }

    @Override
    public void onBindViewHolder(ChannelSeriesMoreButtonHolder holder, int position) {
        holder.bind(position, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
