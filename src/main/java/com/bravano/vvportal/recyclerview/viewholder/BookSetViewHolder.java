/*
 * Shows a book set as a title over a horizontal inner list, whose adapter belongs to the holder
 * and is refilled on every bind. bind writes the set, its books, the image flag and the click
 * listener into BooksAdapter fields, then scrolls to a saved page. When the user's scroll comes to
 * rest, the holder reports the current page and span count through BookSetViewHolderListener, so
 * the caller can pass that page to the next bind.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.BookSetItemListener;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.layout.ScreenUtil;
import com.bravano.vvportal.listener.BookSetClickListener;
import com.bravano.vvportal.listener.BookSetStateListener;
import com.bravano.vvportal.network.BookInfoParser;

import java.util.ArrayList;
import java.util.List;

/**
 * One book set: its title and its books in a row that pages by spanCount books (three on phones,
 * four on tablets). The page shown is reported when scrolling stops, so it can be restored.
 */
public class BookSetViewHolder extends RecyclerView.ViewHolder implements BookSetItemListener {

    public interface BookSetViewHolderListener {
        void onPagerPositionChanged(int pos, int spanCount);
    }

    private final TextView titleView;
    private final RecyclerView booksView;
    private final LinearLayoutManager layoutManager;
    private final BooksAdapter booksAdapter = new BooksAdapter();
    private final int spanCount;
    private BookItem item;

    public BookSetViewHolder(View itemView, BookSetClickListener clickListener, BookSetStateListener stateListener,
                             BookSetViewHolderListener holderListener) {
        super(itemView);
        // The span count comes from resources, with different integers for tablet and phone;
        // paging and page restore both divide or multiply by it.
        spanCount = ScreenUtil.isTablet() ? itemView.getResources().getInteger(R.integer.small_list_span_count)
                : itemView.getResources().getInteger(R.integer.big_list_span_count);
        titleView = itemView.findViewById(R.id.tv_book_set_title);
        booksView = itemView.findViewById(R.id.rv_book_set_books);
        layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        booksView.setLayoutManager(layoutManager);
        booksView.setAdapter(booksAdapter);
        booksAdapter.clickListener = clickListener;
        titleView.setOnClickListener(v -> {
            // Taps before the first bind, or with no state listener, do nothing.
            if (item != null && stateListener != null) stateListener.onBookSetItemClick(item, this);
        });
        booksView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the idle state reports, so a fling is reported once when it ends, not for
                // each frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && holderListener != null) {
                    holderListener.onPagerPositionChanged(getPage(), spanCount);
                }
            }
        });
    }

    /** The page of books in view: the first visible book divided by the books per page. */
    public int getPage() {
        // findFirstVisibleItemPosition gives -1 when nothing is laid out, which the max turns into
        // page 0; for example, first visible book 7 with a span count of 3 gives page 2.
        return Math.max(0, layoutManager.findFirstVisibleItemPosition()) / spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void bind(BookItem item, int page, boolean loadImages) {
        this.item = item;
        titleView.setText(item.title);
        booksAdapter.item = item;
        // A set with no books gets an empty list, so the inner row shows nothing instead of
        // failing.
        booksAdapter.books = item.books != null ? item.books : new ArrayList<>();
        booksAdapter.loadImages = loadImages;
        booksAdapter.notifyDataSetChanged();
        // Restores the page by putting its first book at the start: page 2 with a span count of 3
        // puts book 6 flush left.
        layoutManager.scrollToPositionWithOffset(page * spanCount, 0);
    }

    private static class BookHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        BookHolder(View v) {
            super(v);
            cover = v.findViewById(R.id.iv_book_set_book_cover);
            name = v.findViewById(R.id.tv_book_set_book_name);
        }
    }

    /**
     * Holds no state of its own beyond the fields the outer holder sets in bind.
     */
    private static class BooksAdapter extends RecyclerView.Adapter<BookHolder> {
        BookItem item;
        List<Book> books = new ArrayList<>();
        boolean loadImages = true;
        BookSetClickListener clickListener;

        @NonNull
        @Override
        public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BookHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_book_set_book, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BookHolder holder, int position) {
            Book book = books.get(position);
            holder.name.setText(book.name);
            // With loadImages false the cover is not requested, and the image view keeps what it
            // had.
            if (loadImages) {
                ServerImageLoader.loadImage(holder.cover, ServerImageLoader.buildCoverUrl(book.companyIdentifier, book.identifier, book.cover),
                        book.bookType);
            }
            holder.itemView.setOnClickListener(v -> {
                if (clickListener == null) return;
                // a course is opened as a course: behind its sign-in and purchase
                if (BookTypeUtils.isCourse(book.type)) {
                    // Gson writes the book to a JSON tree and reads it back as CourseInfo, so
                    // fields with matching JSON names carry over.
                    clickListener.onCourseClick(BookInfoParser.GSON.fromJson(BookInfoParser.GSON.toJsonTree(book), CourseInfo.class));
                } else {
                    // The position is read at tap time, so it stays correct if rows moved after
                    // binding.
                    clickListener.onBookClick(item, book, false, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return books.size();
        }
    }
}
