/*
 * Each page is a horizontal LinearLayout built in instantiateItem from one slice of the book list.
 * The page is itself the pager's key object, so isViewFromObject compares by identity and
 * destroyItem simply removes it. The list and the page size are fixed at construction.
 */
package com.bravano.vvportal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.listener.DetailPresenter;
import com.bravano.vvportal.util.ViewUtils;

import java.util.List;

/**
 * Pages of related books, booksPerPage books side by side on each page (the last page may hold
 * fewer). A tap on a book goes to the presenter.
 */
public class RelatedBooksAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private final List<Book> books;
    private final int booksPerPage;
    private final DetailPresenter presenter;

    public RelatedBooksAdapter(Context context, List<Book> books, int booksPerPage, DetailPresenter presenter) {
        this.inflater = LayoutInflater.from(context);
        this.books = books;
        this.booksPerPage = booksPerPage;
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        // Ceiling division, so booksPerPage must be above zero. Example: 7 books at 3 per page
        // give (7 + 2) / 3 = 3 pages, and an empty list gives 0.
        return (books.size() + booksPerPage - 1) / booksPerPage;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(container.getContext());
        page.setOrientation(LinearLayout.HORIZONTAL);
        // The weight sum stays booksPerPage even on a short last page. Each zero-width, weight-1
        // cell therefore keeps the same width it has on a full page, and the rest of the row is
        // left blank.
        page.setWeightSum(booksPerPage);
        // Bounds of this page's slice: for position 2, with 3 per page and 7 books, i runs from 6
        // up to min(7, 9) = 7, which is one book.
        int end = Math.min(books.size(), (position + 1) * booksPerPage);
        for (int i = position * booksPerPage; i < end; i++) {
            Book book = books.get(i);
            View cell = inflater.inflate(R.layout.holder_store_book, page, false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            ImageView cover = cell.findViewById(R.id.iv_store_book_cover);
            ServerImageLoader.loadImage(cover, ServerImageLoader.buildCoverUrl(book.type, book.companyIdentifier, book.identifier, book.cover), book.type);
            ViewUtils.setText((TextView) cell.findViewById(R.id.tv_store_book_name), book.name);
            ViewUtils.setText((TextView) cell.findViewById(R.id.tv_store_book_author), book.author);
            // The lambda captures this cell's book, so each tap reports the book that is shown.
            cell.setOnClickListener(v -> {
                if (presenter != null) presenter.onBookClick(book);
            });
            page.addView(cell, lp);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
