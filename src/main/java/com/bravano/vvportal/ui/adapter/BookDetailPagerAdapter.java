/*
 * Builds the detail screen's pages on demand. getCount decides whether one or two pages exist, and
 * getItem makes a new fragment for a position. The stored presenter, model and list source go to
 * the info page, while the multimedia callback goes to the chapter page. Every input is kept in a
 * final field set at construction, so a change in paid state or load state shows only through a
 * new adapter.
 */
package com.bravano.vvportal.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bravano.vvportal.callback.MultimediaCallback;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.fragment.BookDetailInfoFragment;
import com.bravano.vvportal.listener.DetailModel;
import com.bravano.vvportal.listener.DetailPresenter;
import com.bravano.vvportal.listener.ListSource;
import com.bravano.vvportal.multimedia.download.MultimediaDownloadFragment;

/**
 * Pages of the book detail: the info page first and, for a multimedia book that is not free and
 * whose media data has loaded (pageLoaded), the chapter page second. Titles come from the caller in
 * the same order. FragmentPagerAdapter tags its pages by position, which FragmentFinder relies on.
 */
public class BookDetailPagerAdapter extends FragmentPagerAdapter {

    private final boolean pageLoaded;
    private final BookDetail bookDetail;
    private final MultimediaCallback multimediaCallback;
    private final DetailPresenter presenter;
    private final DetailModel model;
    private final ListSource listSource;
    private final boolean isFreeBook;
    private final String[] titles;

    public BookDetailPagerAdapter(FragmentManager fm, boolean pageLoaded, BookDetail bookDetail, Object multimediaData,
                                  CourseInfo courseInfo, MultimediaCallback multimediaCallback, DetailPresenter presenter,
                                  DetailModel model, ListSource listSource, boolean isFreeBook, String[] titles) {
        // Only the visible page reaches RESUMED; the pages beside it stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageLoaded = pageLoaded;
        this.bookDetail = bookDetail;
        this.multimediaCallback = multimediaCallback;
        this.presenter = presenter;
        this.model = model;
        this.listSource = listSource;
        this.isFreeBook = isFreeBook;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 1 gives the chapter page only when that page exists. Every other position, 0
        // included, gives a new info page built from the stored detail and listeners.
        if (position == 1 && hasMediaPage()) {
            MultimediaDownloadFragment fragment = new MultimediaDownloadFragment();
            fragment.setMultimediaCallback(multimediaCallback);
            return fragment;
        }
        BookDetailInfoFragment fragment = BookDetailInfoFragment.newInstance(bookDetail);
        fragment.setListeners(presenter, model, listSource);
        return fragment;
    }

    private boolean hasMediaPage() {
        return !isFreeBook && pageLoaded;
    }

    @Override
    public int getCount() {
        // The titles cap the count. With two titles, a paid, loaded book gets 2 pages and a free
        // one gets 1. With one title, even a paid, loaded book shows only the info page.
        return Math.min(titles.length, hasMediaPage() ? 2 : 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
