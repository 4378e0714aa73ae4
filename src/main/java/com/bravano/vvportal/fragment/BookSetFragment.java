/*
 * Shows the book sets as a vertical list with pull-to-refresh and, in pager modes, a blurred cover
 * behind it. Loading runs as a relay of broadcasts. loadBookSets asks the server for page data on
 * a single worker thread, and loadPageData then asks for the user's purchases. Each branch ends
 * with a "get_book_set_data" broadcast that asks for the stored sets. The answer arrives as
 * "return_book_set_data" and is read from the activity's data holder; only then is the adapter
 * filled, the first book auto-downloaded and the blur redrawn. The activity must be attached
 * before onCreateView, because restoreState and initRecycler read from it.
 */
package com.bravano.vvportal.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.download.DownloadDispatcher;
import com.bravano.vvportal.fragment.base.ScrollableFragment;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.BookSetItemListener;
import com.bravano.vvportal.entity.BookSnapshot;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.image.BitmapLoader;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.config.AppConfigUtils;
import com.bravano.vvportal.helper.BookSetSync;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.listener.BookSetClickListener;
import com.bravano.vvportal.listener.BookSetPageListener;
import com.bravano.vvportal.listener.BookSetStateListener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.list.ListItemAnimator;
import com.bravano.vvportal.list.adapter.BookSetAdapter;
import com.bravano.vvportal.recyclerview.viewholder.BookSetViewHolder;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.util.FragmentNavigator;
import com.bravano.vvportal.util.ImageUrlHelper;
import com.bravano.vvportal.ui.helper.Navigator;

import java.util.ArrayList;

public class BookSetFragment extends ScrollableFragment implements BookSetClickListener, BookSetPageListener, BookSetActivity.BookSetFinishListener, BookSetActivity.BookSetToggleListener, BookSetViewHolder.BookSetViewHolderListener, BookSetStateListener {
    private BookSetActivity activity;
    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;
    private BookSetAdapter adapter;

    private ArrayList<BookItem> bookSets;
    private LinearLayoutManager layoutManager;

    private int pagerPosition;
    private SparseIntArray pagerPositions;
    private ImageView blurBackground;
    private View blurMask;

    /**
     * Read once in onCreate from the app config; either flag turns on the blur mask,
     * pager-position tracking and the blurred background.
     */
    private boolean singlePager, multiPager;

    /**
     * Per-instance tag, kept across recreation through the saved state; it suffixes the app-info
     * success action so only this instance's refresh answer reaches it.
     */
    private String volleyTag;
    private BookSetReceiver receiver;
    /**
     * Set by BookSetPurchaseCallback when purchases arrive; the next "has_got_purchase" broadcast
     * clears it and is otherwise ignored.
     */
    boolean hasGotPurchase;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_book_set_page, container, false);

        restoreState(savedInstanceState);

        bindViews(v);
        initRecycler();
        initRefresh();

        // Shows whatever sets are stored right away; loadBookSets(true) then contacts the server
        // only if the cache has expired.
        sendBookSetBroadcast(true, false, false);
        loadBookSets(true);

        // Consumes every touch on the root so it doesn't fall through to views underneath this
        // fragment.
        v.setOnTouchListener((v1, event) -> true);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        multiPager = AppConfigUtils.isMultiPager();
        singlePager = AppConfigUtils.isSinglePager();
        AppConfigUtils.loadPagerConfig();

        // A fresh start gets a time-stamped tag. A recreated fragment reuses its saved tag, so the
        // receiver registered just below keeps matching the same "app_get_app_info_success"
        // suffix.
        volleyTag = savedInstanceState == null ? BookSetFragment.class.getSimpleName() + System.currentTimeMillis() : savedInstanceState.getString("KEY_FRAG_VOLLEY_TAG");
        registerReceiver();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onAttachContext(Context context) {
        // Runs before onCreateView, which needs activity for the data holder and the adapter;
        // onDetach undoes both registrations.
        activity = (BookSetActivity) getActivity();
        activity.handleDbResult(this);
        activity.setOnToggleListener(this);
    }

    private void restoreState(Bundle savedInstanceState) {
        // A fresh start resets the pager to its first page and re-enables auto-download for this
        // session.
        if (savedInstanceState == null) {
            pagerPosition = 0;
            if (BaseApplication.instance != null)
                BaseApplication.instance.skipAutoDownload = false;
        }
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt("SINGLE_PAGER_POSITION", 0);
        }
        // Per-span-count pager positions live in the activity's data holder rather than the
        // Bundle; onSaveInstanceState writes them back there.
        pagerPositions = activity.getDataHolder().getPagerPositions();
        if (pagerPositions == null) pagerPositions = new SparseIntArray();
    }

    private void bindViews(View v) {
        blurBackground = v.findViewById(R.id.iv_book_set_blur_bg);
        refreshLayout = v.findViewById(R.id.srl_book_set_primary);
        recyclerView = v.findViewById(R.id.rv_book_set_primary);
        blurMask = v.findViewById(R.id.iv_book_set_blur_mask);
    }

    private void initRecycler() {
        blurMask.setVisibility(multiPager || singlePager ? View.VISIBLE : View.GONE);

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // The fragment passes itself for five of the listener roles and the activity for one;
        // pagerPositions is shared with the adapter, so its updates land in the same map.
        adapter = new BookSetAdapter(activity, pagerPositions, this, this, activity, this, this);

        recyclerView.setItemAnimator(new ListItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void initRefresh() {
        refreshLayout.setEnableLoadMore(false);
        // A pull always goes to the network (loadFromDb false) and also requests app info under
        // volleyTag. isRefreshing stays true until finishRefresh runs on "return_book_set_data".
        refreshLayout.setOnRefreshListener((com.scwang.smart.refresh.layout.listener.OnRefreshListener) refreshLayout -> {
            BaseApplication.instance.isRefreshing = true;
            loadBookSets(false);
            BookSetSync.requestAppInfo(volleyTag, volleyTag);
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    // With this vertical LinearLayoutManager canScrollVertically() is true, so
                    // each scroll event behaves like a database load and contacts the server only
                    // when the cache has expired.
                    loadBookSets(layoutManager.canScrollVertically());
                }
            }
        });
    }

    private void loadBookSets(boolean loadFromDb) {
        if (NetworkUtils.isNetworkAvailable()) {
            // The database session is opened on the worker thread. The early return still passes
            // through finally, so every opened session is closed.
            BaseApplication.instance.singleThreadExecutor.execute(() -> {
                DbSession session = DbManager.getInstance().openDatabase();
                try {
                    // when loading from the database, only request again once the cache has expired
                    if (loadFromDb && !NetworkUtils.isCacheExpired(session, 8))
                        return;
                    // The reply comes back through BookSetDataCallback: a response is parsed, an
                    // error falls through to loadPageData. Any exception thrown here also falls
                    // through to loadPageData, so the chain always reaches requestBookSetData.
                    NetworkUtils.requestPageData(activity.volleyTag, String.valueOf(5), new BookSetDataCallback(this));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    loadPageData();
                } finally {
                    DbManager.getInstance().closeDatabase();
                }
            });
        } else {
            // Offline, the chain skips the page request and moves on to the purchase step, which
            // in turn falls back to stored data.
            loadPageData();
        }
    }

    final void loadPageData() {
        // Purchases need both a network and a signed-in user; without either the chain ends at
        // requestBookSetData.
        if (NetworkUtils.isNetworkAvailable() && BaseApplication.instance.getCurrentUser() != null) {
            // The user id is read on the calling thread and handed to BookSetPurchaseCallback as
            // its position argument.
            final int userId = BaseApplication.instance.getCurrentUser().id;
            BaseApplication.instance.singleThreadExecutor.execute(() -> {
                try {
                    NetworkUtils.requestPurchases(activity.volleyTag, new BookSetPurchaseCallback(this, userId));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    requestBookSetData();
                }
            });
        } else {
            requestBookSetData();
        }
    }

    /**
     * The last step of every loading branch: it hides the loading indicator and asks for stored
     * data without clearing the pager position or scrolling.
     */
    final void requestBookSetData() {
        activity.dismissLoading();
        sendBookSetBroadcast(true, false, false);
    }

    /**
     * The three flags travel in the intent; the reply "return_book_set_data" carries the clear and
     * scroll flags back into handleReturnBookSet.
     */
    private void sendBookSetBroadcast(boolean whetherGetDbData, boolean whetherClearPagerPosition, boolean whetherScrollToTop) {
        Intent intent = new Intent("get_book_set_data");
        intent.putExtra("WHETHER_GET_DB_DATA", whetherGetDbData);
        intent.putExtra("WHETHER_CLEAR_PAGER_POSITION", whetherClearPagerPosition);
        intent.putExtra("WHETHER_SCROLL_RV", whetherScrollToTop);
        LocalBroadcastManager.getInstance(BaseApplication.instance).sendBroadcast(intent);
    }

    private void registerReceiver() {
        receiver = new BookSetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("get_page_data_success");
        filter.addAction("get_page_data_fail");
        filter.addAction("get_buy_list_success");
        filter.addAction("get_buy_list_fail");
        filter.addAction("return_book_set_data");
        filter.addAction("update_item_success");
        filter.addAction("download_ok");
        filter.addAction("logout_success");
        filter.addAction("global_login_notify");
        filter.addAction("series_pay_success");
        filter.addAction("book_pay_success");
        filter.addAction("has_got_purchase");
        filter.addAction("qr_worker_success");
        filter.addAction("quit_viewer");
        // The app-info action is suffixed with volleyTag, so another BookSetFragment's refresh
        // doesn't trigger this one's login notify.
        filter.addAction("app_get_app_info_success" + volleyTag);
        BroadcastHelper.registerReceiver(receiver, filter);
    }

    public static BookSetFragment newInstance() {
        return new BookSetFragment();
    }

    @Override
    public void onPagerPositionChanged(int pos, int iSpanCount) {
        // The map is keyed by span count: a move to page 5 in a 3-column layout stores 3 → 5, and
        // each layout keeps its own page.
        pagerPositions.put(iSpanCount, pos);
        if (singlePager || multiPager) {
            pagerPosition = pos;
            // Only pager modes track the single current page, because the blur image follows it.
            showBlurBackground();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SINGLE_PAGER_POSITION", pagerPosition);
        activity.getDataHolder().setPagerPositions(pagerPositions);
        // volleyTag goes in as a Serializable and is read back with getString in onCreate; this
        // works because String is Serializable.
        outState.putSerializable("KEY_FRAG_VOLLEY_TAG", volleyTag);
    }

    private void openCatalog() {
        activity.showLoginFragmentAndForcePort();
    }

    @Override
    public void onLoginClick() {
        openCatalog();
    }

    @Override
    public void onCheckUpdate() {
        activity.checkUpdateDialog();
    }

    /** A set's title shows all its books, each to download and open, or to buy. */
    @Override
    public void onBookSetItemClick(BookItem bookSetItem, BookSetItemListener itemListener) {
        // Flattens the courses of all the set's books into one list: books with 3 and 2 courses
        // give 5, shown from index 0. A set with no courses opens nothing.
        ArrayList<CourseInfo> items = new ArrayList<>();
        for (Book book : bookSetItem.books) items.addAll(book.items);
        if (!items.isEmpty()) {
            FragmentNavigator.showBookshelfSeries(activity.getSupportFragmentManager(), items, 0, activity.purchaseRecordContainerId);
        }
    }

    private void reloadAll() {
        sendBookSetBroadcast(true, false, false);
        loadBookSets(true);
    }

    @Override
    public void onFinished() {
        sendBookSetBroadcast(true, false, false);
        // A finished activity action reloads stored data and syncs under this fragment's tag.
        BookSetSync.sync(volleyTag, volleyTag);
    }

    @Override
    public void onExpandChanged(int pos, boolean isExpand) {

    }

    @Override
    public void onExpanded() {
        // The adapter's first item is redrawn on expand and collapse.
        adapter.notifyItemChanged(0);
    }

    @Override
    public void onCollapsed() {
        adapter.notifyItemChanged(0);
    }

    /**
     * The first book of the first set, or null when there are no sets or the first set has no
     * books; autoDownload and getCurrentPage both rely on this null check.
     */
    private Book getFirstBook() {
        if (bookSets == null || bookSets.isEmpty())
            return null;
        BookItem bookSetItem = bookSets.get(0);
        if (bookSetItem.books.isEmpty())
            return null;
        return bookSetItem.books.get(0);
    }

    private void autoDownload() {
        // Auto-download runs only in single-pager mode and only while skipAutoDownload is false;
        // restoreState clears that flag on a fresh start.
        if (singlePager && BaseApplication.instance != null && !BaseApplication.instance.skipAutoDownload) {
            Book book = getFirstBook();
            if (book != null) {
                if (BookTypeUtils.isExcluded(book))
                    return;
                for (CourseInfo page : book.items) {
                    // A page is queued when its downloadStatus isn't 3 and needsDownload() says
                    // so; null pages are skipped.
                    if (page != null && page.downloadStatus != 3 && page.needsDownload()) {
                        DownloadDispatcher.processDownloadTask(page);
                    }
                }
            }
        }
    }

    private void showBlurBackground() {
        if (singlePager || multiPager) {
            // Single-pager mode uses the cover of the current page, and multi-pager mode uses the
            // blur image of the first set's first book. An empty URL leaves the current background
            // as it is.
            String bg = null;
            if (singlePager) {
                CourseInfo page = getCurrentPage();
                if (page != null)
                    bg = ServerImageLoader.getCoverUrl(page);
            } else {
                if (bookSets == null || bookSets.isEmpty())
                    return;

                BookItem bookSetItem = bookSets.get(0);
                if (!bookSetItem.books.isEmpty()) {
                    Book book = bookSetItem.books.get(0);
                    bg = ServerImageLoader.getBookBlurUrl(bookSetItem.id, bookSetItem.identifier, book.id, book.identifier);
                }
            }
            if (!TextUtils.isEmpty(bg))
                loadBlurImage(bg);
        }
    }

    private CourseInfo getCurrentPage() {
        Book book = getFirstBook();
        if (book == null || book.items.isEmpty())
            return null;
        // Clamps the stored position to the last index and keeps the clamped value: position 7
        // with 5 courses becomes 4.
        int totalSize = book.items.size() - 1;
        if (pagerPosition > totalSize) {
            pagerPosition = totalSize;
        }
        return book.items.get(pagerPosition);
    }

    private void loadBlurImage(String imageUrl) {
        // Only a completed load changes the background; a failure keeps the previous image.
        BitmapLoader.loadBlur(imageUrl, ImageUrlHelper.getCacheKey(imageUrl), true, null, 40, 4, null, new BitmapLoader.Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoaded(Bitmap bitmap) {
                setBlurBitmap(bitmap);
            }

            @Override
            public void onPreview(Bitmap bitmap) {

            }

            @Override
            public void onFailed() {

            }
        });
    }

    private void setBlurBitmap(Bitmap bitmap) {
        if (blurBackground != null)
            blurBackground.setImageBitmap(bitmap);
    }

    private void refreshBookSets(boolean clearPagerPosition, boolean scrollRecyclerToTop) {
        // Scrolling is dropped when the adapter held nothing before this update.
        if (adapter.getDataSize() == 0) {
            scrollRecyclerToTop = false;
        }
        if (clearPagerPosition) {
            pagerPosition = 0;
        }
        // setData receives the clear flag as well, so the adapter can reset its own pager state
        // when the fragment resets pagerPosition.
        adapter.setData(bookSets, clearPagerPosition);
        // The blur background is hidden when there are no sets, so no stale cover stays visible
        // behind an empty list.
        if (bookSets.isEmpty()) {
            blurBackground.setVisibility(View.GONE);
        } else {
            blurBackground.setVisibility(View.VISIBLE);
        }
        // Either the broadcast's flag or the shouldScroll field triggers a jump to
        // getScrollPosition() with zero offset.
        if (scrollRecyclerToTop || shouldScroll) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(getScrollPosition(), 0);
        }
    }

    private void handleReturnBookSet(Intent intent) {
        // The data arrives through the activity's data holder, not in the intent itself.
        bookSets = activity.getDataHolder().getBookSets();
        finishRefresh();
        // Refresh runs before autoDownload and showBlurBackground, because both read bookSets and
        // the pagerPosition it may have reset.
        refreshBookSets(intent.getBooleanExtra("WHETHER_CLEAR_PAGER_POSITION", false), intent.getBooleanExtra("WHETHER_SCROLL_RV", false));
        autoDownload();
        showBlurBackground();
    }

    private void finishRefresh() {
        BaseApplication.instance.isRefreshing = false;
        refreshLayout.finishRefresh();
    }

    @Override
    public void onDestroy() {
        if (adapter != null)
            adapter.release();
        // Pairs with the registration in onCreate.
        BroadcastHelper.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // The activity stops routing database results and toggle events to a detached fragment.
        activity.handleDbResult(null);
        activity.setOnToggleListener(null);
        activity = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null)
            adapter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.resume();
    }

    class BookSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // The app-info action ends with the per-instance tag, so it can't be a constant switch
            // label and is matched first.
            if (action.equals("app_get_app_info_success" + volleyTag)) {
                activity.onLoginNotify();
                return;
            }
            switch (action) {
                case "get_page_data_success":
                case "get_page_data_fail":
                    // Both outcomes of the page request move the chain on to the purchase step.
                    loadPageData();
                    break;
                case "get_buy_list_success":
                    // New purchases clear the pager position, so the list restarts from the first
                    // page.
                    sendBookSetBroadcast(true, true, false);
                    break;
                case "get_buy_list_fail":
                case "download_ok":
                case "update_item_success":
                    sendBookSetBroadcast(true, false, false);
                    break;
                case "return_book_set_data":
                    handleReturnBookSet(intent);
                    break;
                case "has_got_purchase":
                    // The first "has_got_purchase" after a purchase response is swallowed once,
                    // because that response already moves the chain on.
                    if (hasGotPurchase) {
                        hasGotPurchase = false;
                        return;
                    }
                    sendBookSetBroadcast(true, false, false);
                    break;
                case "global_login_notify":
                case "book_pay_success":
                case "series_pay_success":
                case "qr_worker_success":
                    // A login change or a payment forces a network reload even if the cache is fresh.
                    loadBookSets(false);
                    break;
                case "logout_success":
                    // Logout also clears the pager position and asks for a scroll to the top.
                    sendBookSetBroadcast(true, true, true);
                    break;
                case "quit_viewer":
                    reloadAll();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBookClick(BookItem bookSetItem, Book book, boolean showAll, int pos) {
        // A set-type book opens the order choice. A single-type, direct-open book that needs no
        // download opens at once, and any other book does nothing here.
        if (BookTypeUtils.isBookSetType(book.type)) {
            activity.handleOrderChoice(bookSetItem, book, false);
        } else if (BookTypeUtils.isSingleType(book.type) && BookTypeUtils.isDirectOpen(book.subType) && !book.needsDownload()) {
            Navigator.getInstance().openBook(activity, book);
        }
    }

    @Override
    public void onCourseClick(CourseInfo page) {
        // A permission result of 0 opens the course as a book, 1 shows the login screen, and any
        // other value opens it as a course.
        int openType = BookViewHelper.checkPermission(page);
        if (openType == 0) {
            Navigator.getInstance().openBook(activity, page);
        } else if (openType == 1) {
            activity.showLoginFragmentAndForcePort();
        } else {
            Navigator.getInstance().openCourse(activity, page);
        }
    }

    @Override
    public void onSnapshotClick(BookSnapshot bookSnapshot, String strFrom) {
        Navigator.getInstance().openBook(activity, bookSnapshot);
    }
}
