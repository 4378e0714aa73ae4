/*
 * Drives a store page for one item: it reads the item's id, title, type, source and category from
 * its arguments, asks the server for the detail under a tag unique to this instance, and takes
 * results plus login, collection, payment and download events through one broadcast receiver. A
 * parsed detail gets its download states from the local database off the main thread, then is
 * stored, counted once in statistics and handed to the subclass's helper, and purchase and display
 * state are derived from it. Subclasses build the views and the refresh methods that read that
 * state. The lifecycle sets things up in order: onAttachContext sets activity, onCreate reads
 * state, onCreateView registers the receiver and creates disposables, and onDestroyView disposes
 * and unregisters them.
 */
package com.bravano.vvportal.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.course.ui.CourseDetailFragment;
import com.bravano.vvportal.customview.StickyHeaderLayout;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.customview.commontitlebar.TitleBarListener;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.dao.course.CourseInfoDao;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.listener.DetailModel;
import com.bravano.vvportal.listener.DetailPresenter;
import com.bravano.vvportal.listener.ListSource;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.reader.open.BookOpenManager;
import com.bravano.vvportal.multimedia.TimeFormatUtil;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.fragment.host.FragmentHost;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.statistic.CourseStatistics;
import com.bravano.vvportal.ui.helper.BuyDialogHelper;
import com.bravano.vvportal.ui.helper.MenuActionHandler;
import com.bravano.vvportal.ui.helper.Navigator;
import com.bravano.vvportal.vip.event.VipPaySuccessEvent;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseDetailFragment extends VisibilityFragment {
    protected BookStoreActivity activity;
    protected ActivityListener bottomBar;
    protected DetailPresenter dataSource;
    protected DetailModel model;
    protected ListSource listSource;
    /**
     * Null until onCreateView creates it and disposed in onDestroyView; handleWorkerData and
     * DetailRequestCallback add their work here, so that work is dropped with the view.
     */
    public io.reactivex.disposables.CompositeDisposable disposables;
    protected BookDetail detailData;
    protected boolean pageLoaded;
    protected Handler handler;
    /**
     * Both states are derived together by updateDetailState; displayState is computed from
     * purchaseState.
     */
    protected int displayState;
    protected int purchaseState;
    /**
     * -1 until a loaded detail supplies the book's last record index; kept across recreation
     * through the saved state.
     */
    protected int lastRecordIndex;
    protected boolean isFreeBook;
    protected boolean isOpenable;
    private String itemTitle;
    /**
     * The simple class name followed by the start time from the arguments, e.g.
     * "BookDetailFragment" + 12345 gives "BookDetailFragment12345". It tags requests, suffixes
     * this instance's result actions and names the requests cancelled in onDestroy.
     */
    private String volleyTag;
    private String itemSource;
    private int itemId;
    private int itemType;
    private int categoryId;
    /**
     * 1 only for a BookDetailFragment that is not a SpecialDetailFragment and whose category is
     * openable, 0 otherwise; chosen once and then restored.
     */
    protected int viewMode;
    private boolean needReload;
    /**
     * Keeps the view statistic to one record per page, also across recreation, since it is saved
     * and restored.
     */
    private boolean statRecorded;
    private DetailReceiver receiver;

    /**
     * Both values are set again by initState; the constructor only gives them a start.
     */
    public BaseDetailFragment() {
        statRecorded = false;
        lastRecordIndex = -1;
    }

    /**
     * The short string keys here are the ones initState reads back. Key "11" is not written, so
     * the category read there is 0, the Bundle default.
     */
    public static void putDetailArgs(int itemId, int itemType, String itemSource, String itemTitle, long startTime, Fragment frag) {
        Bundle args = new Bundle();
        args.putInt("1", itemId);
        args.putString("2", itemTitle);
        args.putInt("3", itemType);
        args.putString("4", itemSource);
        args.putLong("5", startTime);

        frag.setArguments(args);
    }

    /**
     * Same keys as putDetailArgs plus the category under "11", which initState uses to choose
     * viewMode.
     */
    public static void putDetailArgsWithIndex(int itemId, int itemType, String itemSource, String itemTitle, long loadTime, Fragment frag, int categoryId) {
        Bundle args = new Bundle();
        args.putInt("1", itemId);
        args.putString("2", itemTitle);
        args.putInt("3", itemType);
        args.putString("4", itemSource);
        args.putLong("5", loadTime);
        args.putInt("11", categoryId);
        frag.setArguments(args);
    }

    private void requestBookDetail(int itemId, String itemTitle, final int itemType, final String itemSource) {
        // This path always requests a tracked detail; only the purchase broadcasts ask for an
        // untracked one.
        requestBookDetailTracked(itemId, itemTitle, itemType, itemSource, true);
    }

    private void requestBookDetailTracked(int itemId, String itemTitle, final int itemType, final String itemSource, final boolean tracked) {
        // With no signed-in user the method does nothing at all, not even onLoadFailed.
        if (BaseApplication.instance.getCurrentUser() != null) {
            // The user id is taken before the request so the parse uses the user who asked.
            final int userId = BaseApplication.instance.getCurrentUser().id;
            // Offline, the request is skipped and the page fails at once.
            if (NetworkUtils.isNetworkAvailable()) {
                MenuActionHandler.requestDetail(false, itemType, itemSource, itemTitle, itemId, volleyTag,
                        new PayCallback() {
                            @Override
                            public void onResponse(String result, Map<String, String> map) {
                                // Flag 20 is the value the receiver treats as a detail result
                                // under this instance's tag.
                                MenuActionHandler.parseDetail(volleyTag,
                                        20, result, userId, tracked);
                            }

                            @Override
                            public void onError(Throwable t) {
                                onLoadFailed();
                            }
                        });
                return;
            }
            onLoadFailed();
        }
    }

    /**
     * Marks the item collected and rederives state before the refresh calls that read it, then
     * asks the server again, which has the item bought now. periodGoods itself is not read.
     */
    private void onPeriodGoodsBought(PeriodGoods periodGoods) {
        detailData.collectState = 1;

        updateDetailState();
        refreshBookState();
        refreshStatusView();
        reloadBookDetail();
    }

    private void handlePeriodPaySuccess(Intent intent) {
        // -1 when the extra is missing; the detail is then updated only if the ids still match.
        int itemId = intent.getIntExtra("KEY_DETAIL_ITEM_ID", -1);
        intent.getIntExtra("KEY_DETAIL_ITEM_TYPE", -1);
        PeriodGoods periodGoods = (PeriodGoods) intent.getSerializableExtra("KEY_DETAIL_PERIOD_GOODS");

        // Only a payment for the book on screen changes this page.
        if (detailData != null && detailData.book != null && itemId == detailData.book.id) {
            onPeriodGoodsBought(periodGoods);
        }
    }

    /**
     * Runs on the main thread after handleWorkerData's background step. State is derived before
     * updateButtons because the buttons read purchaseState.
     */
    private void onDetailLoaded(BookDetail detailData) {
        this.detailData = detailData;

        // Later loads of the same page, such as reloads after payment, skip the statistic.
        if (!statRecorded) {
            int stars = this.detailData.book.getStars();

            CourseStatistics.recordView(this.detailData.book.id, this.detailData.book.companyId, 1, this.detailData.book.type, stars);
            statRecorded = true;
        }

        BookDetailInfoFragment helper = createHelper();

        // A subclass may return null, in which case no helper is fed.
        if (helper != null) {
            helper.setGoods(this.detailData);
        }
        BroadcastHelper.notifyStateChanged();

        updateDetailState();
        updateButtons(false);
    }

    /**
     * The receiver calls this for download_ok; the shown book's status becomes 3, the value the
     * database step also uses once a file is present.
     */
    private void onDownloadFailed(Intent intent) {
        int downloadId = intent.getIntExtra("KEY_DOWNLOAD_ID", -1);
        if (downloadId != -1) {
            if (detailData != null && detailData.book != null && downloadId == detailData.book.id) {
                detailData.book.downloadStatus = 3;
                refreshDownloadState();
            }
        }
    }

    /**
     * Used for download start, wait and progress; a book with no download type yet (0) is given
     * type 3 before its status becomes 1.
     */
    private void onDownloadStarted(Intent intent) {
        int downloadId = intent.getIntExtra("KEY_DOWNLOAD_ID", -1);
        if (downloadId != -1) {
            if (detailData != null && detailData.book != null && downloadId == detailData.book.id) {
                if (detailData.book.downloadType == 0) {
                    detailData.book.downloadType = 3;
                }
                detailData.book.downloadStatus = 1;
                refreshDownloadState();
            }
        }
    }

    /**
     * Used for both download_stop and download_error; the status becomes 2 for the shown book
     * only.
     */
    private void onDownloadStopped(Intent intent) {
        int downloadId = intent.getIntExtra("KEY_DOWNLOAD_ID", -1);
        if (downloadId != -1) {
            if (detailData != null && detailData.book != null && downloadId == detailData.book.id) {
                detailData.book.downloadStatus = 2;
                refreshDownloadState();
            }
        }
    }

    @SuppressLint({"CheckResult"})
    private void handleWorkerData(Intent intent) {
        // Only a detail with a book and loadFlag 1 is handled; any other is ignored.
        final BookDetail detail = (BookDetail) intent.getSerializableExtra("KEY_WORKER_DATA");

        if (detail != null && detail.book != null && detail.loadFlag == 1) {

            // The database and chapter lookups run on the computation scheduler; onDetailLoaded
            // then runs on the main thread, and an error is only logged, so the page keeps its old
            // detail.
            disposables.add(Completable.create(emitter -> {
                Chapter tempEmptyChapter = activity.getPlayingChapter();
                // When a chapter is playing, the book's chapter at the same index is looked up and
                // flagged 1 if its book and index match the playing one.
                if (tempEmptyChapter != null) {
                    Chapter chapter = TimeFormatUtil.findChapter(detail.book.mediaId, tempEmptyChapter.index);
                    if (chapter != null) {
                        boolean isDenied = (tempEmptyChapter.bookId == chapter.bookId) && (tempEmptyChapter.index == chapter.index);
                        if (isDenied) {
                            chapter.recordFlag = 1;
                        }
                    }
                }
                lastRecordIndex = detail.book.lastRecordIndex;
                // The book's download and its chapters' as this device has them (3 once a file is here).
                DatabaseConnection conn = DatabaseHelper.getInstance().openDatabase();
                try {
                    detail.book.downloadStatus = CourseInfoDao.getInstance().getDownloadStatus(conn, detail.book.id);
                    CourseInfoDao.getInstance().loadDownloadStates(conn, detail.book.id, detail.courseContent);
                } finally {
                    DatabaseHelper.getInstance().closeDatabase();
                }

                emitter.onComplete();

            }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(() -> onDetailLoaded(detail), ErrorLogger::log)
            );
        }
    }

    private void onPurchaseCheck(Intent intent) {
        // The payment result is compared with itemId from the arguments, not with detailData, so
        // it applies before the detail has loaded.
        BookDetail bookDetail = (BookDetail) intent.getSerializableExtra("KEY_WORKER_DATA");
        if (bookDetail != null && bookDetail.book.id == itemId) {
            boolean successFlag = intent.getBooleanExtra("KEY_WORKER_DATA_2", false);
            // A result with the flag false or missing leaves the page as it is.
            if (successFlag) {
                reloadBookDetail();
            }
        }
    }

    private void onSeriesBookPurchased(Intent intent) {
        // Book ids arrive as strings, so the shown id is converted with String.valueOf before the
        // lookup.
        ArrayList<String> bookIdList = (ArrayList<String>) intent.getSerializableExtra("KEY_SERIES_BOOK_ID_LIST");
        if (!bookIdList.isEmpty() && detailData != null) {
            if (detailData.book != null && bookIdList.contains(String.valueOf(detailData.book.id))) {
                reloadBookDetail();
            }
        }
    }

    /**
     * Asks the server again with the ids from the arguments, as a tracked request.
     */
    private void reloadBookDetail() {
        requestBookDetail(itemId, itemTitle, itemType, itemSource);
    }

    /**
     * Arguments give the item; the saved bundle tells a first start from a recreation. Without
     * arguments the id is -1, which makes onTitleBarReady skip loading.
     */
    private void initState(Bundle bundle) {
        long currentTime;


        Bundle bundle2 = getArguments();

        if (bundle2 != null) {
            this.itemId = bundle2.getInt("1");
            this.itemTitle = bundle2.getString("2");
            this.itemType = bundle2.getInt("3");
            this.itemSource = bundle2.getString("4");
            this.categoryId = bundle2.getInt("11");
            // The start time only feeds the volley tag, so two pages opened at different times get
            // different tags.
            currentTime = bundle2.getLong("5");
        } else {
            this.itemId = -1;
            this.itemType = -1;
            this.itemSource = "";
            this.itemTitle = "";
            currentTime = System.currentTimeMillis();
        }

        // First start: a new tag and empty detail. Recreation: tag, flags and viewMode come from
        // onSaveInstanceState, so the action names stay the same.
        if (bundle == null) {
            this.volleyTag = ("" + getClass().getSimpleName() + currentTime);
            this.needReload = false;
            this.detailData = null;
            this.lastRecordIndex = -1;
            // E.g. a BookDetailFragment with an openable category gets 1; a SpecialDetailFragment
            // always gets 0.
            if (((this instanceof SpecialDetailFragment)) || !(this instanceof BookDetailFragment)
                    || !(BookTypeUtils.isOpenableType(categoryId))) {
                viewMode = 0;
            } else {
                viewMode = 1;
            }
        } else {
            this.volleyTag = bundle.getString("KEY_FRAG_VOLLEY_TAG");
            this.needReload = bundle.getBoolean("7");
            this.lastRecordIndex = bundle.getInt("KEY_LAST_RECORD_INDEX");
            this.viewMode = bundle.getInt("6");
            this.statRecorded = bundle.getBoolean("10");
        }
        // Created in onCreate on the main thread; updateDetailState posts to it and onDestroy
        // clears it.
        this.handler = new Handler();

        boolean isSpecialFrag = this instanceof SpecialDetailFragment;
    }

    private void onQuitViewer() {
        // A CourseDetailFragment does not reload after the viewer closes; every other detail page
        // does.
        if (!(this instanceof CourseDetailFragment)) {
            reloadBookDetail();
        }
    }

    /**
     * The two tag-suffixed actions reach only this instance; the others are shared by every detail
     * page. Called from onCreateView and undone in onDestroyView, so each view has one receiver.
     */
    private void registerReceiver() {
        this.receiver = new BaseDetailFragment.DetailReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("detail_success" + this.volleyTag);
        intentFilter.addAction("detail_fail" + this.volleyTag);

        intentFilter.addAction("global_login_notify");
        intentFilter.addAction("logout_success");
        intentFilter.addAction("book_detail_add_coll_success");
        intentFilter.addAction("book_detail_del_coll_success");
        intentFilter.addAction("book_pay_success");
        intentFilter.addAction("series_buy_success_for_book");
        intentFilter.addAction("pay_frag_get_book_success");

        intentFilter.addAction("has_got_purchase");
        intentFilter.addAction("qr_worker_success");
        intentFilter.addAction("quit_viewer");

        intentFilter.addAction("download_wait");
        intentFilter.addAction("download_start");
        intentFilter.addAction("download_stop");
        intentFilter.addAction("download_update_progress");
        intentFilter.addAction("download_ok");
        intentFilter.addAction("download_error");

        BroadcastHelper.registerReceiver(this.receiver, intentFilter);
    }

    /**
     * Nothing changes until a detail is loaded; the state is derived again before the subclass
     * refresh reads it.
     */
    private void updateCollectState(int collectState) {
        if (detailData != null) {
            detailData.collectState = collectState;
            updateDetailState();
            refreshBookState();
        }
    }

    /**
     * Needs a loaded detail, since the book's company and identifiers are read. The result comes
     * back under flag 22 and the receiver shows a toast for it.
     */
    protected void addToCollection() {
        if (BaseApplication.instance.getCurrentUser() != null) {
            MenuActionHandler.requestCollect(this.volleyTag, 22,
                    BaseApplication.instance.getCurrentUser().id, this.itemId, 1, detailData.book.companyId, detailData.book.companyIdentifier, detailData.book.identifier, true);
        }
    }

    /**
     * Only a book the user may read opens; any other goes to its pay dialog.
     */
    protected void openBookDirect() {
        if (purchaseState == BookViewHelper.ACCESS_OPEN) {
            BookOpenManager.getInstance().openBook(this.activity, detailData.book);
        } else {
            this.activity.handleSimplePay(detailData.book, detailData.extraInfo);
        }
    }

    /** Buys the book alone, at its normal price. */
    protected void openBookPreview() {
        this.activity.handleItemPay(detailData.book, detailData.extraInfo, false);
    }

    /** Buys the book at the team price. */
    protected void openBookFull() {
        this.activity.handleItemPay(this.detailData.book, detailData.extraInfo, true);
    }

    /**
     * An item that is buyable is not handled here; otherwise the bottom bar's title action runs,
     * so setDataSources must have been called first.
     */
    protected void onBuyClick() {
        if (!isBuyable()) {
            this.bottomBar.handleTitleAction();
        }
    }

    protected void showDetailDialog() {
        // The dialog needs a loaded book; before that a click does nothing.
        if (this.detailData == null || this.detailData.book == null) {
            return;
        }

        BuyDialogHelper.show(getActivity().getSupportFragmentManager(), this.detailData.book);
    }

    /**
     * Same request as addToCollection except that the last argument is false.
     */
    protected void addToCollectionSilently() {
        if (BaseApplication.instance.getCurrentUser() != null) {
            MenuActionHandler.requestCollect(this.volleyTag, 22, BaseApplication.instance.getCurrentUser().id, this.itemId, 1, detailData.book.companyId, detailData.book.companyIdentifier, detailData.book.identifier, false);
        }
    }

    /**
     * Offline this does nothing and reports no failure. The fetch runs on the application's
     * single-thread executor, so fetches run one after another; any exception is only logged.
     */
    protected void fetchDetailFromNetwork() {
        if (NetworkUtils.isNetworkAvailable()) {

            BaseApplication.instance.singleThreadExecutor.execute(() -> {
                try {
                    final DetailRequestCallback callback = new DetailRequestCallback(BaseDetailFragment.this);
                    NetworkUtils.fetchBookInfo(itemId, null, callback);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

            });

        }
    }

    protected void retryLoad() {
        requestBookDetail(this.itemId, this.itemTitle, this.itemType, this.itemSource);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedState) {
        // A recreated page takes back the detail that onSaveInstanceState left in the activity's
        // data holder, before any request.
        FragmentHost fragment = activity.getDataHolder();
        if (fragment != null) {
            this.detailData = fragment.getDetail();
        }
        registerReceiver();

        // From here handleWorkerData and DetailRequestCallback can add work; before this the field
        // is null.
        disposables = new io.reactivex.disposables.CompositeDisposable();
        return super.onCreateView(layoutInflater, viewGroup, savedState);
    }

    protected void bindClickListeners(View buyBtn, View detailBtn) {
        buyBtn.setOnClickListener(v -> onBuyClick());
        detailBtn.setOnClickListener(v -> showDetailDialog());
    }

    /**
     * A first start loads from the server; a recreation reuses the detail taken back in
     * onCreateView and only derives state and buttons again. An id of -1 loads nothing.
     */
    protected void onTitleBarReady(SuperTitleBar stb, Bundle savedState) {
        if (this.itemId != -1) {
            if (savedState == null) {
                retryLoad();
            } else {
                updateDetailState();
                updateButtons(true);
            }
        }
    }

    protected void bindTitleAndScroll(SuperTitleBar stb, StickyHeaderLayout shl, View vOverlay) {
        stb.setTitleClickListener(new TitleBarListener() {
            @Override
            public void onReturnClick() {
                bottomBar.goBack();
            }

            @Override
            public void onTitleBuyClick() {
                BaseDetailFragment.this.onBuyClick();
            }

            @Override
            public void onTitleDetailClick() {
                BaseDetailFragment.this.showDetailDialog();
            }
        });

        // The overlay's alpha is set to the scroll value as given.
        shl.setContentScrollListener(y -> vOverlay.setAlpha(y));

        shl.setCallback(new StickyHeaderLayout.StickyHeaderCallback() {
            // While the sticky header shows, the activity's controls are hidden, and they return
            // when it hides.
            @Override
            public void onHeaderShown() {
                activity.hideCtl();
            }

            @Override
            public void onHeaderHidden() {
                activity.showCtl();
            }
        });
    }

    /**
     * Stores the bottom bar used by the buy action and the back button, with the page's model and
     * sources.
     */
    public void setDataSources(DetailModel model, DetailPresenter dataSource, ListSource listSource, ActivityListener bottomBar) {
        this.model = model;
        this.dataSource = dataSource;
        this.listSource = listSource;
        this.bottomBar = bottomBar;
    }

    protected abstract BookDetailInfoFragment createHelper();

    /**
     * The host must be a BookStoreActivity; any other context fails the cast.
     */
    @Override
    protected void onAttachContext(Context context) {
        this.activity = (BookStoreActivity) context;
    }

    protected abstract void initViews();

    /**
     * initState runs before initViews so subclasses build their views with viewMode and the tag
     * already set.
     */
    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        initState(savedState);
        initViews();
    }

    /**
     * Keys match the restore branch of initState. The detail itself goes to the activity's data
     * holder rather than the bundle.
     */
    @Override // androidx.fragment.app.Fragment
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("6", this.viewMode);
        bundle.putBoolean("7", this.needReload);
        bundle.putInt("KEY_LAST_RECORD_INDEX", this.lastRecordIndex);
        bundle.putString("KEY_FRAG_VOLLEY_TAG", this.volleyTag);
        bundle.putBoolean("10", this.statRecorded);

        FragmentHost fragment = activity.getDataHolder();
        if (fragment != null) {
            fragment.setDetail(this.detailData);
        }
    }

    /**
     * Makes the same activity call as backToShelf.
     */
    protected void showLoadError() {
        this.activity.showLoginFragmentAndForcePort();
    }

    /**
     * Offers sign-in, where the item asks for it; the page reloads once the user has signed in.
     */
    protected void backToShelf() {
        this.activity.showLoginFragmentAndForcePort();
    }

    protected abstract void onLoadFailed();

    public abstract boolean isBuyable();

    /**
     * Does nothing until a book is loaded; then the book is passed to Navigator.openBook.
     */
    protected void showShareDialog() {
        BookDetail detail = this.detailData;
        if (detail == null || detail.book == null) {
            return;
        }

        Navigator navigator = Navigator.getInstance();
        BookStoreActivity activity = this.activity;

        navigator.openBook(activity, this.detailData.book);
    }

    protected abstract void refreshStatusView();

    /**
     * Purchase state is computed from the book, its period goods and charge type, and display
     * state from that purchase state.
     */
    protected void updateDetailState() {
        BookDetail detail = this.detailData;
        if (detail != null) {
            this.purchaseState = BookViewHelper.getPurchaseState(detail.book, detail.book.periodGoods, detail.book.chargeType);
            this.displayState = BookViewHelper.getDisplayState(this.purchaseState, this.detailData.book);
            this.isOpenable = BookTypeUtils.isOpenableType(this.detailData.book.type);
            return;
        }
        // Without detail data the page falls back to the recommend tab
        handler.post(() -> {
            if (activity != null) {
                activity.onBottomBarClick(R.id.btn_recommend);
            }
        });
    }

    protected abstract void refreshBookState();

    protected abstract void refreshDownloadState();

    protected abstract void updateButtons(boolean z);

    /**
     * A VIP payment changes what the user may open, so state and buttons are derived again on the
     * main thread.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(VipPaySuccessEvent event) {
        updateDetailState();
        updateButtons(false);
    }

    /**
     * Needs a loaded book. The mode is passed on to the navigator unchanged with the last argument
     * false.
     */
    protected void showDownloadSelector(int mode) {
        BookDetail bookDetail = this.detailData;
        if (bookDetail == null || bookDetail.book == null) {
            return;
        }
        // a chapter is downloaded only from a book the user may open; else its cover's tap offers the book
        if (purchaseState != BookViewHelper.ACCESS_OPEN) {
            openBookDirect();
            return;
        }
        Navigator.getInstance().openWithMode(this.activity, this.detailData.book, mode, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        // In-flight requests under this page's tag are cancelled, and a pending fallback post is
        // dropped.
        BaseApplication.instance.cancelRequestByTag(this.volleyTag);
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        // Disposing stops a background detail load from calling onDetailLoaded after the view is
        // gone.
        this.disposables.dispose();
        BroadcastHelper.unregisterReceiver(this.receiver);
        super.onDestroyView();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDetach() {
        // The posted fallback in updateDetailState checks this field, so it does nothing after
        // detach.
        this.activity = null;
        super.onDetach();
    }

    /**
     * Inner class, so it reads the page's current tag and detail. Tag-suffixed actions return once
     * handled; the rest fall through to the shared cases.
     */
    class DetailReceiver extends BroadcastReceiver {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // 20: detail request, 22: collection request
                int flag = intent.getIntExtra("KEY_WORKER_FLAG", -1);
                // Flag 20 carries a detail to load; flag 22 a collection result, where IS_ADD
                // tells adding from removing and is taken as adding when missing; any other flag
                // is ignored.
                if (action.equals("detail_success" + BaseDetailFragment.this.volleyTag)) {
                    if (flag == 20) {
                        BaseDetailFragment.this.handleWorkerData(intent);
                        return;
                    } else if (flag == 22) {
                        if (intent.getBooleanExtra("IS_ADD", true)) {
                            BaseDetailFragment.this.activity.showToastRes(R.string.sts_11018);
                            return;
                        } else {
                            BaseDetailFragment.this.activity.showToastRes(R.string.s0025);
                            return;
                        }
                    } else {
                        return;
                    }
                }
                // A failed detail request calls the subclass's onLoadFailed; a failed collection
                // request only shows a toast.
                if (action.equals("detail_fail" + BaseDetailFragment.this.volleyTag)) {
                    if (flag == 20) {
                        BaseDetailFragment.this.onLoadFailed();
                        return;
                    } else if (flag == 22) {
                        if (intent.getBooleanExtra("IS_ADD", true)) {
                            BaseDetailFragment.this.activity.showToastRes(R.string.sts_11019);
                            return;
                        } else {
                            BaseDetailFragment.this.activity.showToastRes(R.string.s0026);
                            return;
                        }
                    } else {
                        return;
                    }
                }

                // The user changed, so the detail is asked for again.
                if (action.equals("global_login_notify") || action.equals("logout_success")) {
                    BaseDetailFragment.this.reloadBookDetail();

                } else if (action.equals("book_detail_add_coll_success")) {
                    // Ignored until detailData and its book are loaded; only the shown book's
                    // collection state changes.
                    int itemId = intent.getIntExtra("KEY_DETAIL_ITEM_ID", -1);

                    if (detailData != null && detailData.book != null && itemId == detailData.book.id) {
                        BaseDetailFragment.this.updateCollectState(1);
                    }

                } else if (action.equals("book_detail_del_coll_success")) {
                    int itemId = intent.getIntExtra("KEY_DETAIL_ITEM_ID", -1);

                    if (detailData != null && detailData.book != null && itemId == detailData.book.id) {
                        BaseDetailFragment.this.updateCollectState(0);
                    }
                } else if (action.equals("series_buy_success_for_book")) {
                    BaseDetailFragment.this.onSeriesBookPurchased(intent);

                } else if (action.equals("book_pay_success")) {
                    handlePeriodPaySuccess(intent);

                } else if (action.equals("pay_frag_get_book_success")) {
                    BaseDetailFragment.this.onPurchaseCheck(intent);

                } else if (action.equals("has_got_purchase") || action.equals("qr_worker_success")) {
                    // These purchase events ask for the detail untracked, passing false where
                    // other paths pass true.
                    requestBookDetailTracked(itemId, itemTitle, itemType, itemSource, false);

                } else if (action.equals("quit_viewer")) {
                    BaseDetailFragment.this.onQuitViewer();
                } else {
                    // Start, wait and progress set status 1; stop and error set 2; ok sets 3.
                    if (action.equals("download_start") || action.equals("download_wait") || action.equals("download_update_progress")) {
                        BaseDetailFragment.this.onDownloadStarted(intent);

                    } else if (action.equals("download_stop")) {
                        BaseDetailFragment.this.onDownloadStopped(intent);

                    } else if (action.equals("download_ok")) {
                        BaseDetailFragment.this.onDownloadFailed(intent);

                    } else if (action.equals("download_error")) {
                        BaseDetailFragment.this.onDownloadStopped(intent);
                    }
                }
            }
        }
    }
}
