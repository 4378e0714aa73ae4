package com.bravano.vvportal.recycler.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.fragment.PaySuccessListFragment;
import com.bravano.vvportal.listener.BookSetClickListener;
import com.bravano.vvportal.listener.BookSetPageListener;
import com.bravano.vvportal.listener.BookSetStateListener;
import com.bravano.vvportal.listener.ChannelListener;
import com.bravano.vvportal.listener.NewsClickListener;
import com.bravano.vvportal.listener.PageListener;
import com.bravano.vvportal.recyclerview.viewholder.ChannelSeriesMoreButtonHolder;
import com.bravano.vvportal.recyclerview.viewholder.SpecialColumnImgHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a series channel page, one channel block (title bar and its courses) per row. A new
 * adapter built while an older one is shown starts with the older one's rows, so a rebuild does
 * not blank the page until the next answer arrives. displayMode 1 shows the blocks with their
 * header row. A special column is shown as one row for each of its courses.
 */
public class SeriesChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CHANNEL = 0;
    private static final int TYPE_SPECIAL_COURSE = 1;

    private final int displayMode;
    private final List<BookItem> data = new ArrayList<>();
    /** Each row's channel, and its course for a special column's row (null for a channel block). */
    private final List<BookItem> rowChannels = new ArrayList<>();
    private final List<CourseInfo> rowCourses = new ArrayList<>();

    public SeriesChannelAdapter(int displayMode, PaySuccessListFragment.TouchController touchController, SeriesChannelAdapter previous,
                                BookSetClickListener clickListener, BookSetPageListener pageListener, PageListener pageProvider,
                                NewsClickListener newsClickListener, BookSetStateListener stateListener, ChannelListener channelListener) {
        this.displayMode = displayMode;
        if (previous != null) {
            setData(previous.data);
        }
    }

    public void setData(List<BookItem> list) {
        data.clear();
        if (list != null) data.addAll(list);
        rowChannels.clear();
        rowCourses.clear();
        for (BookItem channel : data) {
            if (BookItem.CHANNEL_SPECIAL.equals(channel.channelType) && channel.books != null && !channel.books.isEmpty() && channel.books.get(0).items != null) {
                for (CourseInfo course : channel.books.get(0).items) {
                    rowChannels.add(channel);
                    rowCourses.add(course);
                }
            } else {
                rowChannels.add(channel);
                rowCourses.add(null);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return rowCourses.get(position) != null ? TYPE_SPECIAL_COURSE : TYPE_CHANNEL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SPECIAL_COURSE) {
            return new SpecialColumnImgHolder(inflater.inflate(R.layout.holder_special_column_img, parent, false));
        }
        return new ChannelSeriesMoreButtonHolder(inflater.inflate(R.layout.holder_channel_series_more, parent, false),
                parent.getContext(), displayMode == 1, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SpecialColumnImgHolder) {
            ((SpecialColumnImgHolder) holder).bind(position, rowChannels.get(position), rowCourses.get(position));
        } else {
            ((ChannelSeriesMoreButtonHolder) holder).bind(position, rowChannels.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return rowChannels.size();
    }
}
