/*
 * Shows a channel as a title bar above a nested vertical course list. The constructor builds one
 * SeriesCourseAdapter per holder and wires the title bar's more action, which posts a
 * ChannelMoreEvent for the most recently bound channel. bind reads only the first Book of the
 * channel and trims its courses to visibleCount when there are more. The more button appears only
 * in that case.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.ChannelTitleBar;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.event.ChannelMoreEvent;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.ui.channel.adapter.SeriesCourseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChannelSeriesMoreButtonHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ctb_special_column)
    public ChannelTitleBar ctb;
    @BindView(R.id.rv_special_column)
    public RecyclerView rv;

    private final View rootView;
    private final boolean hasHeader;
    private final boolean isHome;
    private SeriesCourseAdapter adapter;
    /**
     * Set on each bind and read by the more-button lambda, so the event carries the current
     * channel and not the one present at construction.
     */
    private BookItem channel;

    public ChannelSeriesMoreButtonHolder(View itemView, Context context, boolean hasHeader, boolean isHome) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.rootView = itemView;
        this.hasHeader = hasHeader;
        this.isHome = isHome;
        setupViews(context);
    }

    private void setupViews(Context context) {
        adapter = new SeriesCourseAdapter(context, hasHeader, isHome);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        ctb.setChannelTitleMoreClickListener(() -> {
            EventBus.getDefault().post(new ChannelMoreEvent(channel, isHome));
        });
    }

    public void bind(int pos, BookItem channel) {
        this.channel = channel;
        List<Book> books = channel.books;
        // With no books or no courses, the header shows this channel without the more button and
        // the list is emptied.
        if (books == null || books.isEmpty()) {
            showEmpty(channel);
            return;
        }
        Book book = books.get(0);
        ArrayList<CourseInfo> data = book.items;
        if (data == null || data.isEmpty()) {
            showEmpty(channel);
            return;
        }
        // With visibleCount 3 and 5 courses, hasMore is true and the first 3 are shown; with 3 or
        // fewer courses, all are shown and the button is hidden.
        boolean hasMore = channel.visibleCount < book.items.size();
        BookViewHelper.setChannelHeader(channel.channelId, channel.title, channel.channelStyle, ctb, hasMore);
        BookViewHelper.applyChannelStyle(rootView, channel);
        if (hasMore) {
            // hasMore guarantees that visibleCount is below the list size, so get(i) stays in
            // range while exactly visibleCount items are copied.
            ArrayList<CourseInfo> list = new ArrayList<>();
            for (int i = 0; i < channel.visibleCount; i++) {
                list.add(book.items.get(i));
            }
            adapter.setData(list, channel);
        } else {
            adapter.setData(book.items, channel);
        }
    }

    /**
     * Used for both empty cases, so the header and style still match this channel and the adapter
     * drops rows left from a previously bound channel.
     */
    private void showEmpty(BookItem channel) {
        BookViewHelper.setChannelHeader(channel.channelId, channel.title, channel.channelStyle, ctb, false);
        BookViewHelper.applyChannelStyle(rootView, channel);
        adapter.setData(new ArrayList<>(), channel);
    }
}
