/*
 * Shows a list of Book rows: the adapter keeps its own copy of the books, setData and clear
 * replace it and redraw the whole list, and each Holder keeps the Book it last bound so that a tap
 * on the row reports that book to the presenter.
 */
package com.bravano.vvportal.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.listener.DetailPresenter;
import com.bravano.vvportal.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Books found by a store search, one row each. A tap on a row goes to the presenter.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.Holder> {

    private final LayoutInflater inflater;
    private final DetailPresenter presenter;
    /**
     * A list of the adapter's own, so changes to the caller's list reach the rows only through
     * setData.
     */
    private final List<Book> data = new ArrayList<>();

    public SearchResultAdapter(Context context, List<Book> data, DetailPresenter presenter) {
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        if (data != null) this.data.addAll(data);
    }

    public void setData(List<Book> list) {
        data.clear();
        // Unlike in the constructor, list must not be null here, since ArrayList.addAll throws on
        // null.
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.holder_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView ivCover;
        final TextView tvName;
        final TextView tvAuthor;
        /**
         * Set on every bind, so a recycled row reports the book it now shows; it is null before
         * the first bind, when a tap does nothing.
         */
        Book book;

        Holder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_store_book_cover);
            tvName = itemView.findViewById(R.id.tv_store_book_name);
            tvAuthor = itemView.findViewById(R.id.tv_store_book_author);
            itemView.setOnClickListener(v -> {
                if (presenter != null && book != null) presenter.onBookClick(book);
            });
        }

        void bind(Book book) {
            this.book = book;
            // The cover URL is built from the book's type, company identifier, identifier and
            // cover name, and the type is passed to the loader as well.
            ServerImageLoader.loadImage(ivCover, ServerImageLoader.buildCoverUrl(book.type, book.companyIdentifier, book.identifier, book.cover), book.type);
            ViewUtils.setText(tvName, book.name);
            ViewUtils.setText(tvAuthor, book.author);
        }
    }
}
