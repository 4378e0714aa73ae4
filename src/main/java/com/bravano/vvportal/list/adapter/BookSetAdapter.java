package com.bravano.vvportal.list.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.listener.BookSetClickListener;
import com.bravano.vvportal.listener.BookSetPageListener;
import com.bravano.vvportal.listener.BookSetStateListener;
import com.bravano.vvportal.recyclerview.viewholder.BookSetViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The book sets of the shelf, one row each. Each row opens at the page kept for the current span
 * count in pagerPositions (shared with the page, which saves it), and reports page changes to
 * it. While paused, rows are bound without starting image loads; resuming binds them again.
 */
public class BookSetAdapter extends RecyclerView.Adapter<BookSetViewHolder> implements BookSetViewHolder.BookSetViewHolderListener {
    private final Context context;
    private final SparseIntArray pagerPositions;
    private BookSetClickListener clickListener;
    private BookSetPageListener pageListener;
    private BookSetViewHolder.BookSetViewHolderListener holderListener;
    private BookSetStateListener stateListener;
    private final List<BookItem> data = new ArrayList<>();
    private boolean paused;

    public BookSetAdapter(Context context, SparseIntArray pagerPositions, BookSetClickListener clickListener,
                          BookSetPageListener pageListener, ActivityListener activityListener,
                          BookSetViewHolder.BookSetViewHolderListener holderListener, BookSetStateListener stateListener) {
        this.context = context;
        this.pagerPositions = pagerPositions;
        this.clickListener = clickListener;
        this.pageListener = pageListener;
        this.holderListener = holderListener;
        this.stateListener = stateListener;
    }

    public int getDataSize() {
        return data.size();
    }

    /** New sets; clearPagerPosition sends every row back to its first page. */
    public void setData(List<BookItem> bookSets, boolean clearPagerPosition) {
        data.clear();
        if (bookSets != null) data.addAll(bookSets);
        if (clearPagerPosition) pagerPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onPagerPositionChanged(int pos, int spanCount) {
        if (pageListener != null) pageListener.onPagerPositionChanged(pos, spanCount);
        if (holderListener != null && holderListener != pageListener) holderListener.onPagerPositionChanged(pos, spanCount);
    }

    @NonNull
    @Override
    public BookSetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BookSetViewHolder(LayoutInflater.from(context).inflate(R.layout.holder_book_set, parent, false),
                clickListener, stateListener, this);
    }

    @Override
    public void onBindViewHolder(@NonNull BookSetViewHolder holder, int position) {
        holder.bind(data.get(position), pagerPositions.get(holder.getSpanCount(), 0), !paused);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        if (paused) {
            paused = false;
            notifyDataSetChanged();
        }
    }

    /** Drops the data and the listeners, which point back at the page. */
    public void release() {
        data.clear();
        clickListener = null;
        pageListener = null;
        holderListener = null;
        stateListener = null;
        notifyDataSetChanged();
    }
}
