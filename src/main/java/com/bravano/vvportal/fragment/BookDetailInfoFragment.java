/*
 * Shows a book's detail info: its intro text, bookmark tags, a paged strip of related books and a
 * block of book metadata. The BookDetail given to newInstance is kept in a static map under a
 * generated key, and only that key goes into the fragment arguments. onCreate looks the book up by
 * that key and onDestroy removes the entry. Binding is posted to the main-thread handler from both
 * onCreateView and setGoods, so it runs after the view is returned and inflated. The intro starts
 * collapsed to three lines unless the device is a tablet or the saved state says it was expanded,
 * and clicks on category, "more" and bookmark views all route through onClick.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.customview.FlowLayout;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.layout.ScreenUtil;
import com.bravano.vvportal.listener.BookmarkCallback;
import com.bravano.vvportal.listener.CategoryListener;
import com.bravano.vvportal.listener.DetailPresenter;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.ui.adapter.RelatedBooksAdapter;
import com.bravano.vvportal.util.ViewUtils;
import com.bravano.vvportal.ui.helper.MenuActionHandler;

import java.util.HashMap;

public class BookDetailInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Intro lines shown while collapsed; a longer intro is clipped to this many lines and gets the
     * "more" button.
     */
    private static final int DEFAULT_LINES_INTERVAL = 3;

    // data
    private static HashMap<String, BookDetail> goodsCache;
    private BookDetail goods;
    private String goodsKey;
    /**
     * True once the intro shows in full. Once set, later rebinds skip measuring and show the whole
     * text.
     */
    private boolean introExpanded;
    private DetailPresenter relatedCallback;
    private BookmarkCallback bookmarkCallback;
    private Handler handler;
    private BookStoreActivity activity;
    private CategoryListener categoryListener;

    private TextView introText;
    private ImageView moreButton;
    private View bookInfoBlock1;
    private FlowLayout flowLayout;
    private TextView bookmarkText;
    private View bookInfoBlock2;
    private TextView moreBookText;
    private View moreBookLayout;
    private ViewPager relatedPager;
    private PageIndicatorView pageIndicator;
    private View bookInfoBlock3;
    private TextView detailText;
    private TextView publishRightText;
    private TextView sizeText;
    private TextView numText;
    private TextView pageText;
    private TextView categoryText;
    private TextView validPeriodText;

    public static BookDetailInfoFragment newInstance(BookDetail goods) {
        Bundle args = new Bundle();
        if (goodsCache == null) {
            goodsCache = new HashMap<>();
        }
        // Adding the current time makes the key differ between calls for the same book at
        // different milliseconds, so two fragments for one book keep separate cache entries.
        String key = String.valueOf(goods.book.id + goods.book.companyId + System.currentTimeMillis());
        goodsCache.put(key, goods);
        args.putString("4", key);
        BookDetailInfoFragment fragment = new BookDetailInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View v) {
        introText = (TextView) v.findViewById(R.id.tv_goods_detail_book_info_intro);
        moreButton = (ImageView) v.findViewById(R.id.iv_goods_detail_book_more);
        bookInfoBlock1 = v.findViewById(R.id.bl_goods_detail_book_info_1);
        bookmarkText = (TextView) v.findViewById(R.id.tv_goods_detail_book_bookmark);
        flowLayout = (FlowLayout) v.findViewById(R.id.flow_layout_goods_detail_book);
        bookInfoBlock2 = v.findViewById(R.id.bl_goods_detail_book_info_2);
        moreBookText = (TextView) v.findViewById(R.id.tv_goods_detail_book_more_book);
        moreBookLayout = v.findViewById(R.id.rl_goods_detail_book_more_book);
        relatedPager = (ViewPager) v.findViewById(R.id.pager_goods_detail_book_relative);
        pageIndicator = (PageIndicatorView) v.findViewById(R.id.indicator_goods_detail_book_relative);
        bookInfoBlock3 = v.findViewById(R.id.bl_goods_detail_book_info_3);
        detailText = (TextView) v.findViewById(R.id.tv_goods_detail_book_more_detail);
        publishRightText = (TextView) v.findViewById(R.id.tv_goods_detail_publish_right);
        sizeText = (TextView) v.findViewById(R.id.tv_goods_detail_book_size);
        numText = (TextView) v.findViewById(R.id.tv_goods_detail_book_num);
        pageText = (TextView) v.findViewById(R.id.tv_goods_detail_book_page);
        categoryText = (TextView) v.findViewById(R.id.tv_goods_detail_book_category);
        validPeriodText = (TextView) v.findViewById(R.id.tv_goods_detail_book_valid_period);
    }

    /**
     * Starts every optional block hidden so nothing empty flashes before the posted binding
     * decides what to show. It also wires the category and "more" clicks.
     */
    private void hideViews() {
        moreBookText.setVisibility(View.GONE);
        moreBookLayout.setVisibility(View.GONE);
        bookInfoBlock1.setVisibility(View.GONE);
        bookInfoBlock2.setVisibility(View.GONE);
        bookInfoBlock3.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);

        categoryText.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * Returns true when the intro is empty. An empty intro hides its block and marks the intro as
     * expanded, so the "more" button stays hidden.
     */
    private boolean bindIntro(BookDetail goods) {
        boolean emptyIntro;
        if (TextUtils.isEmpty(goods.book.intro)) { /*简介为空*/
            introText.setVisibility(View.GONE);
            bookInfoBlock1.setVisibility(View.GONE);
            expandIntro();
            emptyIntro = true;
        } else {
            ViewUtils.setText(introText, goods.book.intro);
            introText.setVisibility(View.VISIBLE);
            bookInfoBlock1.setVisibility(View.VISIBLE);
            checkIntroLines();
            emptyIntro = false;
        }
        return emptyIntro;
    }

    /**
     * The line count is only known after layout, so the check is posted rather than run inline.
     */
    private void checkIntroLines() {
        if (introExpanded) {
            expandIntro();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // getLineCount returns 0 before the text is laid out. That case reposts this
                    // same runnable until a real count arrives.
                    int lines = introText.getLineCount();
                    // For example, a 5-line intro is clipped to 3 lines and shows "more", while a
                    // 2-line intro goes through expandIntro and is marked expanded.
                    if (lines > DEFAULT_LINES_INTERVAL) { /*，超过可显示的行数*/
                        introText.setMaxLines(DEFAULT_LINES_INTERVAL);
                        moreButton.setVisibility(View.VISIBLE);
                    } else if (lines == 0) {
                        // not laid out yet, check again on the next pass
                        handler.post(this);
                    } else {
                        expandIntro();
                    }
                }
            });
        }
    }

    private void expandIntro() {
        introExpanded = true;
        introText.setMaxLines(Integer.MAX_VALUE);
        //More iv隐藏
        moreButton.setVisibility(View.GONE);
    }

    /**
     * Returns true when there are no related books, in which case the heading, pager and block are
     * all hidden.
     */
    private boolean bindRelatedBooks(BookDetail goods) {
        boolean emptyRelatedBooks;
        int size = goods.relatedBooks.size();
        if (size == 0) { /*无相关书籍*/
            moreBookText.setVisibility(View.GONE);
            moreBookLayout.setVisibility(View.GONE);
            bookInfoBlock3.setVisibility(View.GONE);
            emptyRelatedBooks = true;
        } else {
            moreBookText.setVisibility(View.VISIBLE);
            moreBookLayout.setVisibility(View.VISIBLE);
            bookInfoBlock3.setVisibility(View.VISIBLE);
            // Tablets fit 5 covers per pager page and phones fit 3. The adapter receives this
            // count so it can split the list into pages.
            int booksPerPage = ScreenUtil.isTablet() ? 5 : 3;
            RelatedBooksAdapter adapter = new RelatedBooksAdapter(getContext(), goods.relatedBooks, booksPerPage, relatedCallback);
            relatedPager.setAdapter(adapter);
            pageIndicator.setViewPager(relatedPager);
            emptyRelatedBooks = false;
            // The indicator shows once the list fills at least one page. On a phone, 3 books show
            // it and 2 books hide it.
            if (size >= booksPerPage) {
                pageIndicator.setVisibility(View.VISIBLE);
            } else {
                pageIndicator.setVisibility(View.GONE);
            }
        }
        return emptyRelatedBooks;
    }

    /**
     * Does nothing until a book is known, either from the cache in onCreate or from setGoods. The
     * work is posted so it runs after the view hierarchy is in place.
     */
    private void refreshView() {
        if (goods == null) {
            return;
        }
        handler.post(() -> {
            bindIntro(goods);

            // Passes this fragment along, and onClick handles views with the bookmark id.
            MenuActionHandler.bindBookmarks(goods, activity, flowLayout, bookInfoBlock2, bookmarkText, BookDetailInfoFragment.this);

            bindRelatedBooks(goods);

            Resources res = getResources();
            BookViewHelper.bindMoreDetail(detailText, res);
            BookViewHelper.bindBookInfo(pageText, numText, sizeText, publishRightText, categoryText, validPeriodText, goods, res);
        });
    }

    /**
     * Reads the flag under the same key that onSaveInstanceState writes.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            introExpanded = savedInstanceState.getBoolean("1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_goods_detail_book_info, container, false);
        bindViews(v);
        hideViews();
        // Runs before the view is attached. It still works because the actual binding is posted to
        // the handler.
        refreshView();
        return v;
    }

    /**
     * Replaces the book and rebinds. Before onCreateView has run, the view fields are still null
     * when the posted work executes.
     */
    public void setGoods(BookDetail goods) {
        this.goods = goods;
        refreshView();
    }

    /**
     * Store the callbacks used by the related-books adapter, the bookmark clicks and the category
     * click. The related callback must be set before binding for the adapter to receive it.
     */
    public void setListeners(DetailPresenter relatedCallback, BookmarkCallback bookmarkCallback, CategoryListener categoryListener) {
        this.relatedCallback = relatedCallback;
        this.bookmarkCallback = bookmarkCallback;
        this.categoryListener = categoryListener;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The cast requires the host to be a BookStoreActivity, and onClick uses it to show the
        // network error.
        activity = (BookStoreActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created on the thread that runs onCreate, the main thread, so posted bindings touch
        // views on it.
        handler = new Handler();

        // Tablets default to a fully shown intro. The restoreState call below replaces this with
        // the saved flag when one exists.
        introExpanded = ScreenUtil.isTablet();

        Bundle b = getArguments();
        if (b != null) {
            goodsKey = b.getString("4");
            this.goods = goodsCache != null ? goodsCache.get(goodsKey) : null;
        }

        // Keeps this instance, with its goods and handler, across configuration changes instead of
        // recreating it.
        setRetainInstance(true);

        restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("1", introExpanded);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goods_detail_book_category:
                if (categoryListener != null && goods != null) {
                    // Logs an error instead of calling out when the listener or the book is
                    // missing.
                    categoryListener.onCategoryClick(goods.categoryId, goods.book.id, goods.book.identifier, goods.book.companyId, 1, goods.categoryName, null);
                } else {
                    ErrorLogger.log(new IllegalAccessException("参数错误"));
                }
                break;
            case R.id.iv_goods_detail_book_more:
                // Tapping "more" only ever expands. There is no path back to the collapsed state.
                if (!introExpanded) {
                    expandIntro();
                }
                break;
            case R.id.book_detail_book_mark:
                // A bookmark tap needs the network. The tag's own text is sent along with the book
                // identifier, and empty tags are ignored.
                if (NetworkUtils.isNetworkAvailable()) {
                    String mark = ((TextView) v).getText().toString();
                    if (!TextUtils.isEmpty(mark)) {
                        bookmarkCallback.onBookmarkClick(mark, goods.book.identifier);
                    }
                } else {
                    activity.showNetworkError();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending binding and line-count runnables so none of them run against views of a
        // destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        if (goodsCache != null) {
            // Frees the cached book for this instance's key.
            goodsCache.remove(goodsKey);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Releases the activity reference so the detached fragment does not hold it.
        activity = null;
        super.onDetach();
    }
}
