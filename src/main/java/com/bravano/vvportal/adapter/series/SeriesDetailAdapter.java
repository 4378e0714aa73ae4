/*
 * The head row binds the whole PayWorkerData through SeriesItemViewHolder, while book rows read
 * data.books shifted by one, so position p shows books[p - 1]. setData swaps in new data and
 * redraws every row. The presenter and the head-row listener are fixed at construction.
 */
package com.bravano.vvportal.adapter.series;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.PayWorkerData;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.listener.DetailPresenter;
import com.bravano.vvportal.recyclerview.viewholder.SeriesItemViewHolder;
import com.bravano.vvportal.util.ViewUtils;

/**
 * Series detail list: view type 0 is the head row (the series itself), every later row one book
 * of the series. Without data the list is empty. A tap on a book goes to the presenter.
 */
public class SeriesDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final DetailPresenter presenter;
    private final SeriesItemViewHolder.ItemListener itemListener;
    /**
     * Null gives an empty list; when it is non-null, the head row shows even if books is null or
     * empty.
     */
    private PayWorkerData data;

    public SeriesDetailAdapter(Context context, PayWorkerData data, DetailPresenter presenter, SeriesItemViewHolder.ItemListener itemListener) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.presenter = presenter;
        this.itemListener = itemListener;
    }

    public void setData(PayWorkerData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the head; every other position is a book, which matches the minus-one
        // offset in onBindViewHolder.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        if (data == null) return 0;
        // Example: three books give four rows, the head plus three books; null books give one row.
        return 1 + (data.books == null ? 0 : data.books.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new SeriesItemViewHolder(inflater.inflate(R.layout.holder_series_item, parent, false), itemListener);
        }
        return new BookHolder(inflater.inflate(R.layout.holder_store_book, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch follows the holder class, which onCreateViewHolder picked from the view type.
        if (holder instanceof SeriesItemViewHolder) {
            ((SeriesItemViewHolder) holder).bind(data);
        } else {
            ((BookHolder) holder).bind(data.books.get(position - 1));
        }
    }

    class BookHolder extends RecyclerView.ViewHolder {
        final ImageView ivCover;
        final TextView tvName;
        final TextView tvAuthor;
        /**
         * Set in bind, so the click listener created once per holder always sends the book
         * currently shown.
         */
        Book book;

        BookHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_store_book_cover);
            tvName = itemView.findViewById(R.id.tv_store_book_name);
            tvAuthor = itemView.findViewById(R.id.tv_store_book_author);
            itemView.setOnClickListener(v -> {
                // A null presenter turns taps off, and a holder that was never bound has no book
                // to send.
                if (presenter != null && book != null) presenter.onBookClick(book);
            });
        }

        void bind(Book book) {
            this.book = book;
            // The cover address is built from the book's type and identifiers; the type is also
            // passed to the loader.
            ServerImageLoader.loadImage(ivCover, ServerImageLoader.buildCoverUrl(book.type, book.companyIdentifier, book.identifier, book.cover), book.type);
            ViewUtils.setText(tvName, book.name);
            ViewUtils.setText(tvAuthor, book.author);
        }
    }
}
