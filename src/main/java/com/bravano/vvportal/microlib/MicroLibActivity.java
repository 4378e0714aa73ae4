/*
 * Hosts a book-library viewer. On creation it takes the book and category ids from the launching
 * intent or the saved bundle. In normal mode it then loads that one book from the local database;
 * in personal mode it first decides whether to fetch a fresh book list from the network. Loading
 * runs on RxJava io threads and background executors, collects subscriptions in one
 * CompositeDisposable, and ends in switchBook, which on the UI thread stores the book, derives
 * buyMode and rebuilds the title bar and page fragments. EventBus events push category, search and
 * detail fragments onto the back stack. Read checks combine buyMode with limits from bookExtend
 * and counters in readRecord, which are saved back through a single-thread executor.
 */
package com.bravano.vvportal.microlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.awsomedemo.DemoTool;
import com.android.volley.toolbox.NetworkImageView;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseShelfActivity;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookEvent;
import com.bravano.vvportal.entity.BookExtend;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.BookSetItemListener;
import com.bravano.vvportal.entity.BookSnapshot;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.PageExtend;
import com.bravano.vvportal.event.ViewerLoginEvent;
import com.bravano.vvportal.event.ViewerPayEvent;
import com.bravano.vvportal.fragment.PersonalFragment;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.listener.BookSetClickListener;
import com.bravano.vvportal.listener.BookSetPageListener;
import com.bravano.vvportal.listener.BookSetStateListener;
import com.bravano.vvportal.listener.NewsClickListener;
import com.bravano.vvportal.listener.PlayerController;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.bean.CateBean;
import com.bravano.vvportal.microlib.bean.ItemBean;
import com.bravano.vvportal.microlib.bean.LibraryBean;
import com.bravano.vvportal.microlib.bean.ReadRecordBean;
import com.bravano.vvportal.microlib.cate.CateItemClickEvent;
import com.bravano.vvportal.microlib.cate.MicroLibCateFragment;
import com.bravano.vvportal.microlib.cate.MicroLibCateItemFragment;
import com.bravano.vvportal.microlib.cate.MicroLibCateTopFragment;
import com.bravano.vvportal.microlib.data.SearchDataManager;
import com.bravano.vvportal.microlib.data.dao.CateDao;
import com.bravano.vvportal.microlib.data.dao.ItemHistoryDao;
import com.bravano.vvportal.microlib.data.dao.ItemHistoryListDao;
import com.bravano.vvportal.microlib.data.dao.ItemMarkDao;
import com.bravano.vvportal.microlib.data.dao.ReadRecordDao;
import com.bravano.vvportal.microlib.data.dao.RefreshRecordDao;
import com.bravano.vvportal.microlib.detail.GroupDetailMenuFragment;
import com.bravano.vvportal.microlib.detail.MicroLibGroupDetailFragment;
import com.bravano.vvportal.microlib.detail.MicroLibItemDetailFragment;
import com.bravano.vvportal.microlib.event.CateClickEvent;
import com.bravano.vvportal.microlib.event.DetailSearchEvent;
import com.bravano.vvportal.microlib.event.GroupDetailOpenEvent;
import com.bravano.vvportal.microlib.event.HotWordEvent;
import com.bravano.vvportal.microlib.event.ItemDetailOpenEvent;
import com.bravano.vvportal.microlib.event.KeywordReadyEvent;
import com.bravano.vvportal.microlib.event.RefreshHistoryEvent;
import com.bravano.vvportal.microlib.event.SearchSubmitEvent;
import com.bravano.vvportal.microlib.event.SearchTapEvent;
import com.bravano.vvportal.microlib.page.MicroLibPageFragment;
import com.bravano.vvportal.microlib.search.MicroLibSearchFragment;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.pay.ItemPaySuccessEvent;
import com.bravano.vvportal.personal.WebLoginEvent;
import com.bravano.vvportal.personal.WebSwitchEvent;
import com.bravano.vvportal.point.ClosePointEvent;
import com.bravano.vvportal.point.PointShowEvent;
import com.bravano.vvportal.statistic.CourseStatistics;
import com.bravano.vvportal.statistic.StatisticService;
import com.bravano.vvportal.ui.helper.BuyDialogHelper;
import com.bravano.vvportal.ui.helper.Navigator;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.FragmentNavigator;
import com.bravano.vvportal.util.ViewUtils;
import com.bravano.vvportal.vip.VIPFragment;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class MicroLibActivity extends BaseShelfActivity implements MicroLibItemDetailFragment.ItemDetailListener, ActivityListener, NewsClickListener, BookSetStateListener, BookSetPageListener, BookSetClickListener, GroupDetailMenuFragment.MenuListener {
    public int pageSize = 50;
    /**
     * Like bookId, it is -1 when neither the intent nor the saved bundle carries it; cateIdf is
     * its string counterpart, and switchBook overwrites both from the loaded book.
     */
    public int cateId;
    public String cateIdf;
    /**
     * A value of -1 makes checkLoad treat a network refresh as needed.
     */
    public int bookId;
    public String bookIdf;
    /**
     * Set to 11 in onCreate and saved into Navigator state by onSaveInstanceState in normal mode.
     */
    public int bookType;
    /**
     * Filled by loadData on an io thread, and null when no user is logged in; grantFreeRead and
     * countRead change its counters in place, and syncRecord persists them.
     */
    public ReadRecordBean readRecord;
    /**
     * Restored from the saved bundle; while it is null, canOpenPage denies every read and
     * applyBook skips all title-bar styling.
     */
    public BookExtend bookExtend;
    /**
     * Set by applyBook; it picks dark or light icons and the custom background.
     */
    public PageExtend pageExtend;
    public List<CateBean> cateList;
    /**
     * History items for the current book and user; syncShelfListener reuses a non-empty list
     * unless forced to query again.
     */
    public List<ItemBean> itemList;
    /**
     * Used as the title bar background and returned by getLayoutMode; on a fresh start it stays 0
     * until something sets it.
     */
    public int themeColor;
    public  GroupDetailMenuFragment groupMenuFragment;
    /**
     * The views below are bound by ButterKnife.bind in onCreate, after setContentView; any code
     * that touches them before that finds them null.
     */
    @BindView(R.id.title_bar)
    public View titleBar;
    @BindView(R.id.btn_return)
    public ImageView btnReturn;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.btn_personal)
    public ImageView btnPersonal;
    @BindView(R.id.btn_fav)
    ImageView btnFav;
    @BindView(R.id.btn_share)
    ImageView btnShare;
    @BindView(R.id.btn_buy)
    ImageView btnBuy;
    @BindView(R.id.container_micro_lib)
    public View containerMicroLib;
    @BindView(R.id.iv_bg)
    public NetworkImageView ivBg;
    @BindView(R.id.view_bg)
    public View viewBg;
    @BindDimen(R.dimen.title_h)
    public int titleH;
    private String bookName;
    /**
     * Passed to new search fragments and used for the library ids in background image URLs, so
     * showBackground needs it to be non-null when a page has an image.
     */
    private LibraryBean searchCondition;
    /**
     * Null until switchBook runs; the buy, share and statistics paths skip their work while it is
     * null.
     */
    private CourseInfo currentBook;
    /**
     * True only when the activity is created without a saved bundle, so resetAppState records the
     * opening statistic at most once per fresh creation.
     */
    private boolean needStatistic;
    /**
     * Read from the intent on every creation, -1 by default, and passed as a string to the
     * statistics calls.
     */
    private long bookVersion;
    /**
     * Set by a fragment through setFragmentListener; startCrashLogService tells it which page is
     * showing.
     */
    private PlayerController reader;
    /**
     * Created in onCreate on the UI thread, so work posted through it runs on the main looper
     * after the current message.
     */
    private Handler handler5;
    private boolean isPersonalMode;
    /**
     * pageIndex, rowLimit and sourceFlag are passed unchanged to every book parse, query, refresh
     * check and refresh-record reset, so these calls all address the same list.
     */
    private int pageIndex = 2;
    private int rowLimit = 5;
    private int sourceFlag = 1480924764;
    /**
     * 0 allows free reading and hides the buy button, 1 sends the user to login and 2 sends the
     * user to the shop; switchBook recomputes it for each loaded book.
     */
    private int buyMode = 2;
    /**
     * Drives the one-second retries of onStartTask; onStopTask and onDestroy clear its pending
     * callbacks.
     */
    private Handler mainHandler = new Handler();
    /**
     * Read and written only under the MicroLibActivity class lock on the single-thread executor,
     * so each import plus openDatabase in loadSearchData is paired with one close plus
     * closeDatabase in checkUpdateDialog.
     */
    private boolean isSearchDataLoaded;
    /**
     * Created in onCreate before any load starts and disposed in onDestroy; every load method adds
     * to it, so none of them may run before onCreate.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Text title used for pages without a custom background; it shows bookName on the theme
     * colour.
     */
    private void updateTitle() {
        tvTitle.setVisibility(View.VISIBLE);
        ViewUtils.setText(tvTitle, bookName);
        titleBar.setBackgroundColor(themeColor);
    }

    /**
     * Leaves the button's visibility as it is until a book is loaded; after that, the button is
     * hidden only in free mode (buyMode 0).
     */
    private void updateBuyButton() {
        if (currentBook != null) {
            if (buyMode == 0) {
                btnBuy.setVisibility(View.GONE);
            } else {
                btnBuy.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs at the end of refreshViews; does nothing when no personal fragment has been added.
     */
    private void notifyPersonalResume() {
        PersonalFragment personalFragment = findPersonalFragment(getSupportFragmentManager());

        if (personalFragment != null)
            personalFragment.updateUserButtonText();
    }

    /**
     * Used by applyBook to call the personal fragment's page hook, when that fragment exists.
     */
    private void notifyPersonalPause() {
        PersonalFragment personalFragment = findPersonalFragment(getSupportFragmentManager());

        if (personalFragment != null)
            personalFragment.onPageCreatedHook();
    }

    /**
     * In personal mode only the personal button remains. Otherwise return and favourite are shown,
     * buy follows buyMode, and share follows currentBook.canShare; share keeps its earlier
     * visibility while no book is loaded.
     */
    private void updateButtons() {
        if (isPersonalMode) {
            btnReturn.setVisibility(View.GONE);
            btnBuy.setVisibility(View.GONE);
            btnFav.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
            btnPersonal.setVisibility(View.VISIBLE);
        } else {
            btnReturn.setVisibility(View.VISIBLE);
            updateBuyButton();
            if (currentBook != null) {
                if (currentBook.canShare()) {
                    btnShare.setVisibility(View.VISIBLE);
                } else {
                    btnShare.setVisibility(View.GONE);
                }
            }
            btnFav.setVisibility(View.VISIBLE);
            btnPersonal.setVisibility(View.GONE);
        }
    }

    private void showFavorite() {
        FragmentNavigator.showFavoriteFragment(getSupportFragmentManager(), "FRAG_FAVORITE", this, getContainerId());
    }

    /**
     * On the personal page (currentPage 1) the fragment gets first say, and only when its
     * handleBack returns true does the view switch back to page 0; with no fragment or a false
     * result nothing more happens. On any other page the framework back handling pops the back
     * stack.
     */
    private void handlePersonalBack() {
        if (currentPage == 1) {
            PersonalFragment personalFragment = (PersonalFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAG_PERSONAL_PAGE");

            if (personalFragment != null && personalFragment.handleBack()) {
                onQuitViewer();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reached from runPendingBookStore when the back stack is empty.
     */
    private void exitOnBack() {
        runPendingPoints();
    }

    /**
     * Takes the first item of the first book of the first BookItem in the queried list. Any null
     * or empty level returns null; for example, a first BookItem with an empty books list gives
     * null even if later BookItems hold books.
     */
    private CourseInfo queryFirstBookExtend(DbSession session, DatabaseConnection connection) {
        ArrayList<BookItem> bookItems = CourseCardDbHelper.getInstance().queryBookItems(session, connection, rowLimit, sourceFlag, -1, false);

        if (bookItems != null
                && !bookItems.isEmpty()) {
            BookItem bookItem = bookItems.get(0);
            if (bookItem.books != null
                    && !bookItem.books.isEmpty()) {
                Book book = bookItem.books.get(0);
                if (book.items != null
                        && !book.items.isEmpty()) {
                    return book.items.get(0);
                }
            }
        }

        return null;
    }

    /**
     * bookVersion is always taken from the intent, even on restore. A fresh start takes the ids
     * and the name from the intent, while a restore uses the bundle keys written by
     * onSaveInstanceState and also brings back both extends and the theme colour.
     */
    private void restoreState(Bundle savedInstanceState) {
        bookVersion = getIntent().getLongExtra("KEY_MICRO_LIB_BV", -1);
        if (savedInstanceState == null) {
            bookId = getIntent().getIntExtra("KEY_MICRO_LIB_BOOK_ID", -1);
            bookIdf = getIntent().getStringExtra("KEY_MICRO_LIB_BOOK_IDF");
            cateId = getIntent().getIntExtra("KEY_MICRO_LIB_BOOK_CID", -1);
            cateIdf = getIntent().getStringExtra("KEY_MICRO_LIB_BOOK_CIDF");

            bookName = getIntent().getStringExtra("KEY_MICRO_LIB_BOOK_NAME");
        } else {

            bookId = savedInstanceState.getInt("KEY_MICRO_LIB_BOOK_ID", -1);
            bookIdf = savedInstanceState.getString("KEY_MICRO_LIB_BOOK_IDF");
            cateId = savedInstanceState.getInt("KEY_MICRO_LIB_BOOK_CID", -1);
            cateIdf = savedInstanceState.getString("KEY_MICRO_LIB_BOOK_CIDF");

            bookName = savedInstanceState.getString("KEY_MICRO_LIB_BOOK_NAME");
            bookExtend = (BookExtend) savedInstanceState.getSerializable("KEY_MICRO_LIB_BOOK_EXTEND");
            pageExtend = (PageExtend) savedInstanceState.getSerializable("KEY_MICRO_LIB_PAGE_EXTEND");
            themeColor = savedInstanceState.getInt("KEY_THEME_COLOR");
        }
    }

    /**
     * Personal mode shows exactly one of the two fragments, chosen by currentPage (0 is the page
     * fragment, anything else the personal one); normal mode passes a null personal fragment and
     * only shows the page fragment. commitAllowingStateLoss lets this run even after
     * onSaveInstanceState.
     */
    private void switchFragments(FragmentTransaction pRecord, Fragment microLibPageContainerFragment, Fragment personalContainerFragment) {
        if (isPersonalMode) {
            if (currentPage == 0) {
                pRecord.show(microLibPageContainerFragment);
                pRecord.hide(personalContainerFragment);
            } else {
                pRecord.hide(microLibPageContainerFragment);
                pRecord.show(personalContainerFragment);
            }
        } else {
            pRecord.show(microLibPageContainerFragment);
        }
        pRecord.commitAllowingStateLoss();
    }

    /**
     * A random UUID tag means each search adds a new fragment instance on top of the back stack
     * instead of reusing one, and each is removed by its own back press.
     */
    private void openSearch(LibraryBean condition, String keyword) {
        FragmentTransaction pRecord = FragmentNavigator.beginTransaction(getSupportFragmentManager());
        MicroLibSearchFragment microLibSearchFragment = MicroLibSearchFragment.newInstance(condition, keyword);

        pRecord.add(purchaseRecordContainerId, microLibSearchFragment, UUID.randomUUID().toString());

        pRecord.addToBackStack((String) null);
        pRecord.show(microLibSearchFragment);
        pRecord.commitAllowingStateLoss();
    }

    @Override
    protected void initLayout() {
        // Container ids used by all later fragment pushes; applyScreenOrientation also makes
        // purchaseRecordContainerId the base container.
        purchaseRecordContainerId = R.id.container_full_micro_lib;
        goodsPayContainerId = R.id.container_full_micro_lib_goods_pay;
    }

    @Override
    public void onUserRefresh() {
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /** Like the dictionary, the micro library's personal page tells no login states apart. */
    @Override
    public int getLoginStatus() {
        return 0;
    }

    @Override
    public void openVipPage() {
        VIPFragment.showVipPage(getSupportFragmentManager());
    }

    @Override
    public void openAccountPage() {
    }

    @Override
    public void refreshContent() {
        // Refreshes the page fragment in place when it exists.
        runPendingTasks();
    }

    @Override
    public void onLoginClick() {
        openLoginPage();
    }

    @Override
    public void onDetailBack() {
        // Pops only the top back-stack entry, which closes the detail fragment pushed by
        // openItemDetail.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void showErrorAndExit(int error_code) {
    }

    @Override
    public boolean finishIfNotTaskRootLauncher() {
        return false;
    }

    @Override
    public boolean computeScreenOrientation() {
        return false;
    }

    @Override
    public void onLoginRequired() {
        openLoginPage();
    }

    /**
     * Runs again on viewer login in normal mode: refetches the user's books, reloads categories
     * and forces a new history query.
     */
    @Override
    protected void runInitTask() {
        loadPersonalData(true);
        registerGlobalActions();
        syncShelfListener(true);
    }

    @Override
    protected void applyScreenOrientation() {
        setContainerId(purchaseRecordContainerId);
    }

    /**
     * Counts onStartTask calls; never reset.
     */
    int retryCount;

    /**
     * Each check that still finds no book schedules another only while retryCount is below 10; for
     * example, starting from 0, calls 1 through 10 each post one check, and the check posted by
     * call 10 stops the chain.
     */
    @Override
    protected void onStartTask() {
        retryCount++;

        // Retries once per second until the book has been loaded
        mainHandler.postDelayed(() -> {
            if (currentBook != null) {
                StatisticService.startReadStatistic((Context) this, currentBook, (CourseInfo) null, String.valueOf(bookVersion));
            } else {
                if (retryCount < 10) {
                    onStartTask();
                }
            }
        }, 1000);
    }

    @Override
    protected void onStopTask() {
        // Pending retries are removed first so that no read statistic can start after this stop.
        mainHandler.removeCallbacksAndMessages(null);
        if (currentBook != null) {
            StatisticService.stopReadStatistic(this, currentBook, null, String.valueOf(bookVersion), null);
        }
    }

    @Override
    public void reloadSession() {
    }

    @Override
    protected void rebindDialogListeners() {
    }

    /**
     * Shows the group detail fragment's own flag while that fragment exists, otherwise true.
     */
    @Override
    public boolean isMenuEnabled() {
        MicroLibGroupDetailFragment microLibGroupDetailFragment = findGroupDetail(getSupportFragmentManager());

        if (microLibGroupDetailFragment != null) {
            return microLibGroupDetailFragment.menuEnabled;
        }

        return true;
    }

    /**
     * Finds the fragment by the same tag openGroupDetail uses when adding it.
     */
    public MicroLibGroupDetailFragment findGroupDetail(FragmentManager x) {
        return (MicroLibGroupDetailFragment) x.findFragmentByTag("TAG_GROUP_DETAIL");
    }

    @Override
    public void onNewsClick(BookEvent bookEvent) {

    }

    @Override
    public void onBookItemClick(BookItem bookItem) {

    }

    @Override
    public void onBookSetItemClick(BookItem bookItem, BookSetItemListener frag) {

    }

    @Override
    public void onBookClick(BookItem bookItem, Book book, boolean isPreview, int pageIndex) {

    }

    @Override
    public void onSnapshotClick(BookSnapshot bookSnapshot, String currentPageUUID) {
        // Starts the pay flow for the current book through checkAppUpdate.
        checkAppUpdate();
    }

    @Override
    public void setFragmentListener(PlayerController fragmentListener) {
        this.reader = fragmentListener;
    }

    public void setSearchCondition(LibraryBean model) {
        this.searchCondition = model;
    }

    /**
     * markState 1 means the item is already marked, so the call toggles it. The current user is
     * dereferenced, so a user must be logged in.
     */
    @Override
    public void onItemMark(ItemBean record) {
        if (record.markState == 1) {
            ItemMarkDao.getInstance().unmark(record, bookId, bookIdf, BaseApplication.instance.getCurrentUser().id);
        } else {
            ItemMarkDao.getInstance().mark(record, bookId, bookIdf, BaseApplication.instance.getCurrentUser().id);
        }
    }

    public void setGroupMenu(GroupDetailMenuFragment menuFragment) {
        this.groupMenuFragment = menuFragment;
    }

    /**
     * Saves the parsed response on an io thread and always closes the database in finally. Because
     * save errors are logged inside the emitter, the Completable still completes and loadData runs
     * on the main thread in both cases.
     */
    @SuppressLint("CheckResult")
    public void saveCodeAndRefresh(String qrCode, int idx, boolean needCheckBook) {
        disposables.add(
            io.reactivex.Completable.create(emitter -> {
                DbSession session = DbManager.getInstance().openDatabase();
                try {
                    BookInfoParser.saveResponse(session, qrCode, idx);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    DbManager.getInstance().closeDatabase();
                }
                emitter.onComplete();
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(() -> loadData(needCheckBook), e -> {ErrorLogger.log(e); loadData(needCheckBook);})
        );
    }

    /**
     * Keeps only the first list (the one queried with the current user id); it is called on an io
     * thread from registerGlobalActions.
     */
    public void setCateList(List<CateBean> cateList, List<CateBean> subCateList) {
        this.cateList = cateList;
    }

    @Override
    public void onExpandChanged(int orientation, boolean isPlayerIsBuy) {

    }

    @Override
    protected void openItem(long batchCode) {

    }

    @Override
    public void onCourseClick(CourseInfo courseInfo) {

    }

    /**
     * pageExtend is always taken from the item, but styling happens only when bookExtend is
     * present: custom pages get the background image or colour in place of the text title.
     */
    public void applyBook(BookItem shoppingBookSimple) {
        pageExtend = shoppingBookSimple.pageExtend;

        if (bookExtend != null) {
            bindDataHolderListeners();
            notifyPersonalPause();
            if (bookExtend.isCustomPage()) {
                showBackground(shoppingBookSimple);
            } else {
                updateTitle();
            }
        }
    }

    @Override
    protected void onLoadOrderData(BookItem shoppingBookSimple, Book shoppingBookSet, boolean isMp3) {

    }

    /**
     * Times are in whole seconds. A day limit or a period limit can deny on its own; after that,
     * the count limit or the daily limit decides. When neither count nor daily limit is set, or
     * when readRecord or bookExtend is null, the result is false.
     */
    boolean canOpenPage(boolean preview, boolean dialog) {
        int currentTime = (int) (System.currentTimeMillis() / 1000);

        if (readRecord != null && bookExtend != null) {
            int readedTime = currentTime - readRecord.firstReadTime;
            if (bookExtend.isDayLimit()) {
                // limitDays is converted to seconds; for example, 3 days is 259200 seconds, so a
                // first read 260000 seconds ago is denied.
                if (readedTime > bookExtend.limitDays * 24 * 60 * 60) {
                    return false;
                }
            } else if (bookExtend.isPeriodLimit()) {
                if (currentTime < bookExtend.startTime
                        || currentTime > bookExtend.endTime) {
                    return false;
                }
            }

            if (bookExtend.isCountLimit()) {
                // Example: readLimit 5 with readCount 4 allows the read, and with dialog true the
                // count becomes 5, so the next check fails.
                boolean canPreview = preview ? (bookExtend.previewLimit > readRecord.previewCount) : (bookExtend.readLimit > readRecord.readCount);

                return grantFreeRead(preview, canPreview, dialog);
            } else if (bookExtend.isDailyLimit()) {
                long lastReadTime = preview ? readRecord.lastPreviewTime : readRecord.lastReadTime;

                // Within the same day the daily count applies, otherwise a new day starts
                if (currentTime - lastReadTime < 24 * 60 * 60) {
                    boolean canPreview = preview ? (bookExtend.previewLimit > readRecord.dayPreviewCount) : (bookExtend.readLimit > readRecord.dayReadCount);
                    return grantFreeRead(preview, canPreview, dialog);
                } else {
                    // A new 24-hour window always allows the read, even with dialog false, in
                    // which case countRead writes nothing.
                    countRead(preview, currentTime, dialog);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void initBookStore() {
        // Posting defers the switch to page 0 until after the current main-thread message.
        handler5.post(this::onQuitViewer);
    }

    @Override
    public void refreshShelfTabs(boolean rotate, boolean result, boolean needLoadPoint) {
        // Only personal mode has a personal page, so in normal mode this does nothing.
        if (isPersonalMode) {
            onPersonalClick();
            notifyPageListener(rotate, result, needLoadPoint);
        }
    }

    /**
     * Free mode always passes and passes canPreview true, so with dialog true the counters still
     * advance. When a limit denies the read, mode 1 opens login and any other mode starts the pay
     * flow.
     */
    public boolean checkPermission(boolean preview, boolean dialog) {
        if (buyMode == 0) {
            grantFreeRead(preview, true, dialog);
            return true;
        } else {
            boolean canReed = canOpenPage(preview, dialog);

            if (buyMode == 1) {
                if (!canReed) {
                    openLoginPage();
                }
                return canReed;
            }

            if (!canReed) {
                checkAppUpdate();
            }
            return canReed;
        }
    }

    @Override
    public int getBuyMode() {
        return buyMode;
    }

    /**
     * Undoes loadSearchData on the single-thread executor under the same class lock. bookId is
     * captured before queuing, so the task closes the data of the book current at call time.
     */
    protected void checkUpdateDialog() {
        final int loadedBookId = bookId;
        BaseApplication.instance.singleThreadExecutor.execute(()->{
            synchronized (MicroLibActivity.class) {
                if (isSearchDataLoaded) {
                    SearchDataManager.getInstance().forBook(loadedBookId).close();

                    DbManager.getInstance().closeDatabase();
                    isSearchDataLoaded = false;
                }
            }
        });
    }

    @Override
    public void onPagerPositionChanged(int orientation, int b) {

    }

    /**
     * Turns a yes/no into a granted read. Only when dialog is true and a read record exists are the
     * lifetime and daily counters both raised by one and saved; with dialog false this is a pure check. Returns
     * canPreview unchanged.
     */
    boolean grantFreeRead(boolean preview, boolean canPreview, boolean dialog) {
        if (canPreview) {
            if (dialog && readRecord != null) {
                if (preview) {
                    readRecord.previewCount = readRecord.previewCount + 1;
                    readRecord.dayPreviewCount = readRecord.dayPreviewCount + 1;
                } else {
                    readRecord.readCount = readRecord.readCount + 1;
                    readRecord.dayReadCount = readRecord.dayReadCount + 1;
                }
                // The save is queued on the single-thread executor, so saves happen in the order
                // the grants were made.
                syncRecord(preview);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts a new daily window: the lifetime count rises by one, the day count restarts at 1 and
     * the last time becomes now. It relies on canOpenPage having checked that readRecord is
     * non-null, and does nothing unless dialog is true.
     */
    private void countRead(boolean preview, int currentTime, boolean dialog) {
        if (dialog) {
            if (preview) {
                readRecord.previewCount = readRecord.previewCount + 1;
                readRecord.dayPreviewCount = 1;
                readRecord.lastPreviewTime = currentTime;
            } else {
                readRecord.readCount = readRecord.readCount + 1;
                readRecord.dayReadCount = 1;
                readRecord.lastReadTime = currentTime;
            }
            syncRecord(preview);
        }
    }

    void checkAppUpdate() {
        // Starts the pay flow for currentBook, which may still be null; outside personal mode it
        // also flags the purchase and user data for refresh.
        handleSimplePay(currentBook, "");
        if (!isPersonalMode) {
            BaseApplication.instance.shouldRefreshPurchase = true;
            BaseApplication.instance.shouldRefreshUser = true;
        }
    }

    @Override
    public void onCacheCleared() {
    }

    /**
     * Returns currentBook, which is null until switchBook runs.
     */
    public CourseInfo dismissSeriesDialog() {
        return currentBook;
    }

    @Override
    public int getLayoutMode() {
        return themeColor;
    }

    /**
     * Returns bookVersion.
     */
    public long checkLoginAndLoad() {
        return bookVersion;
    }

    /**
     * Returns the stored search condition, which may be null.
     */
    public LibraryBean registerNetworkReceiver() {
        return searchCondition;
    }

    @SuppressLint("CheckResult")
    public void syncShelfListener(boolean forceFetch) {
        // A cached, non-empty history list is announced again without a database query unless
        // forceFetch is set.
        if (!forceFetch && itemList != null && !itemList.isEmpty()) {
            EventBus.getDefault().post(new RefreshHistoryEvent());
            return;
        }

        // Queries on an io thread and assigns itemList on the main thread before posting the
        // event, so subscribers see the new list. A logged-in user is required.
        io.reactivex.disposables.Disposable subscribe = Single.create((SingleOnSubscribe<List<ItemBean>>) emitter -> emitter.onSuccess(ItemHistoryListDao.getInstance().queryItems(bookId, bookIdf, BaseApplication.instance.getCurrentUser().id))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(result -> {
            itemList = result;
            EventBus.getDefault().post(new RefreshHistoryEvent());
        }, ErrorLogger::log);

        disposables.add(subscribe);
    }

    public void registerGlobalActions() {
        disposables.add(
            io.reactivex.Completable.create(emitter -> {
                // Queries categories twice, once for the current user and once with -1; the
                // KeywordReadyEvent is posted from the io thread after setCateList has stored the
                // first list.
                setCateList(CateDao.getInstance().queryCates(bookId, bookIdf, BaseApplication.instance.getCurrentUser().id), CateDao.getInstance().queryCates(bookId, bookIdf, -1));
                EventBus.getDefault().post(new KeywordReadyEvent());
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(() -> {}, ErrorLogger::log)
        );
    }

    @Override
    public void onCheckUpdate() {
    }

    public boolean isBlocked(boolean preview) {
        // Uses dialog true, so every check that passes also uses up one read.
        return !checkPermission(preview, true);
    }

    public void onQuitViewer() {
        // Switches to page 0 only when it is not already showing; it then rebuilds fragment
        // visibility and notifies the reader.
        if (currentPage != 0) {
            currentPage = 0;
            unregisterNetworkReceiver();
            startCrashLogService();
        }
    }

    @Override
    public void setMessageCount(int bookId) {

    }

    public void openQrScanner() {
        // Forces checkLoad to fetch from the network, whatever the refresh check would say.
        checkLoad(true);
    }

    @Override
    public void onMenuBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onMenuHome() {
        onQuitViewer();
    }

    @Override
    public void onBackPressed() {
        // Personal and normal mode use separate back paths; both pop the back stack before
        // exiting.
        if (isPersonalMode) {
            postPendingSeries();
        } else {
            runPendingBookStore();
        }
    }

    @OnClick(R.id.btn_buy)
    public void onBuyClick() {
        // Free mode (0) does nothing here because its button is hidden.
        if (buyMode == 1) {
            openLoginPage();
        } else if (buyMode == 2) {
            onShopClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCateClick(CateClickEvent a) {
        // An existing TAG_CATE fragment is reused as it is, so the event's cate is used only when
        // the fragment is first created; each click still adds a back-stack entry.
        FragmentManager x = getSupportFragmentManager();
        FragmentTransaction pRecord = FragmentNavigator.beginTransaction(x);
        MicroLibCateFragment microLibCateFragment = (MicroLibCateFragment) x.findFragmentByTag("TAG_CATE");

        if (microLibCateFragment == null) {
            microLibCateFragment = MicroLibCateFragment.newInstance(a.cate);
            pRecord.add(purchaseRecordContainerId, microLibCateFragment, "TAG_CATE");
        }

        pRecord.addToBackStack((String) null);
        pRecord.show(microLibCateFragment);
        pRecord.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCateItemClick(CateItemClickEvent b) {
        // Same reuse-by-tag pattern as onCateClick, using TAG_CATE_ITEM.
        FragmentManager x = getSupportFragmentManager();
        FragmentTransaction pRecord = FragmentNavigator.beginTransaction(x);
        MicroLibCateItemFragment microLibCateItemFragment = (MicroLibCateItemFragment) x.findFragmentByTag("TAG_CATE_ITEM");

        if (microLibCateItemFragment == null) {
            microLibCateItemFragment = MicroLibCateItemFragment.newInstance(b.cateItem, false);
            pRecord.add(purchaseRecordContainerId, microLibCateItemFragment, "TAG_CATE_ITEM");
        }

        pRecord.addToBackStack((String) null);
        pRecord.show(microLibCateItemFragment);
        pRecord.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCateLevelTopListEvent(CateLevelTopListEvent c) {
        // Same reuse-by-tag pattern, using TAG_CATE_TOP_LIST and the event's level.
        FragmentManager x = getSupportFragmentManager();
        FragmentTransaction pRecord = FragmentNavigator.beginTransaction(x);
        MicroLibCateTopFragment microLibCateTopFragment = (MicroLibCateTopFragment) x.findFragmentByTag("TAG_CATE_TOP_LIST");

        if (microLibCateTopFragment == null) {
            microLibCateTopFragment = MicroLibCateTopFragment.newInstance(c.cate, c.level);
            pRecord.add(purchaseRecordContainerId, microLibCateTopFragment, "TAG_CATE_TOP_LIST");
        }

        pRecord.addToBackStack((String) null);
        pRecord.show(microLibCateTopFragment);
        pRecord.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickDetailSearch(DetailSearchEvent e) {
        // Opens a search with the stored condition and no keyword.
        openSearch(registerNetworkReceiver(), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before anything else so a recreated activity does not record the opening
        // statistic again.
        needStatistic = savedInstanceState == null;
        handler5 = new Handler();
        // Ids must be restored before any load starts, because loadData, checkLoad and
        // loadSearchData all read bookId.
        restoreState(savedInstanceState);
        bookType = 11;
        isPersonalMode = isMicroLibPure();
        // The disposable container must exist before the load calls below add to it.
        disposables = new io.reactivex.disposables.CompositeDisposable();
        setContentView(R.layout.activity_micro_lib);
        ButterKnife.bind(this);
        // Registration comes after view binding because the event handlers touch views and
        // fragments.
        EventBus.getDefault().register(this);
        // Personal mode first decides whether to fetch from the network; normal mode imports
        // search data and reads the book straight from the local database.
        if (isPersonalMode) {
            checkLoad(false);
        } else {
            loadSearchData(bookId, bookIdf);
            loadData(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending retries and subscriptions are stopped before the search data is closed, so no
        // load can reopen it afterwards.
        mainHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        disposables.dispose();
        checkUpdateDialog();
        super.onDestroy();
    }

    @OnClick(R.id.btn_fav)
    public void onFavClick() {
        showFavorite();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotWordEvent(HotWordEvent b) {
        // Reloads categories, which posts a KeywordReadyEvent again.
        registerGlobalActions();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(ItemPaySuccessEvent event) {
        // Reacts only to a micro-library purchase of this book, in either mode, by refetching the
        // user's books.
        if (BookTypeUtils.isMicroLib(event.itemType)) {
            if (event.itemId == bookId) {
                checkNetworkAndStart();
            }
        }
    }

    @OnClick(R.id.btn_personal)
    public void onPersonalClick() {
        // Ignores rapid repeat taps; otherwise it moves to page 1 once and notifies the reader.
        if (ClickGuard.isFastClick()) return;

        if (currentPage != 1) {
            currentPage = 1;
            unregisterNetworkReceiver();
            startCrashLogService();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the reader which page is visible again after resume.
        startCrashLogService();
    }

    @OnClick(R.id.btn_return)
    public void onReturnClick() {
        onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (!isPersonalMode) {
            // Navigator state is saved only in normal mode; the bundle keys below are the ones
            // restoreState reads.
            Navigator.getInstance().saveState(bookId, bookType, -1, -1);
        }

        outState.putInt("KEY_MICRO_LIB_BOOK_ID", bookId);
        outState.putString("KEY_MICRO_LIB_BOOK_IDF", bookIdf);
        outState.putInt("KEY_MICRO_LIB_BOOK_CID", cateId);
        outState.putString("KEY_MICRO_LIB_BOOK_CIDF", cateIdf);

        outState.putString("KEY_MICRO_LIB_BOOK_NAME", bookName);
        outState.putSerializable("KEY_MICRO_LIB_BOOK_EXTEND", bookExtend);
        outState.putSerializable("KEY_MICRO_LIB_PAGE_EXTEND", pageExtend);
        outState.putInt("KEY_THEME_COLOR", themeColor);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchClick(SearchSubmitEvent a) {
        // Prefers the event's condition over the stored one; when both are null, no search opens.
        LibraryBean model = a.condition != null ? a.condition : registerNetworkReceiver();

        if (model != null) {
            openSearch(model, a.keyword);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchClick(SearchTapEvent a) {
        // Unlike the submit event, this one opens a search even with a null condition.
        openSearch(registerNetworkReceiver(), a.keyword);
    }

    @OnClick(R.id.btn_share)
    public void onShareClick() {
        // Passes currentBook, which is null before a book is loaded.
        BuyDialogHelper.show(getSupportFragmentManager(), currentBook);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewerLogin(ViewerLoginEvent event) {
        // In personal mode a login changes nothing here.
        if (!isPersonalMode) {
            runInitTask();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewerPay(ViewerPayEvent event) {
        if (!isPersonalMode) {
            // Like onPaySuccess, but limited to normal mode.
            if (BookTypeUtils.isMicroLib(event.itemType)) {
                if (event.itemId == bookId) {
                    checkNetworkAndStart();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openGroupDetail(GroupDetailOpenEvent event) {
        FragmentManager x = getSupportFragmentManager();
        FragmentTransaction pRecord = FragmentNavigator.beginTransaction(x);
        // Reused by tag like the category fragments; isMenuEnabled looks this fragment up by the
        // same tag.
        MicroLibGroupDetailFragment microLibGroupDetailFragment = (MicroLibGroupDetailFragment) x.findFragmentByTag("TAG_GROUP_DETAIL");

        if (microLibGroupDetailFragment == null) {
            microLibGroupDetailFragment = MicroLibGroupDetailFragment.newInstance(event.group);
            pRecord.add(purchaseRecordContainerId, microLibGroupDetailFragment, "TAG_GROUP_DETAIL");
        }

        pRecord.addToBackStack((String) null);
        pRecord.show(microLibGroupDetailFragment);
        pRecord.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openItemDetail(ItemDetailOpenEvent a) {
        // The permission check comes first and uses up one read when it passes; a denied read
        // opens login or pay and returns.
        if (isBlocked(false)) return;

        if (a.item != null) {
            FragmentTransaction pRecord = FragmentNavigator.beginTransaction(getSupportFragmentManager());
            MicroLibItemDetailFragment microLibItemDetailFragment = MicroLibItemDetailFragment.newInstance(a.item);

            // A unique tag lets several item details stack; the item is then saved to history,
            // which triggers a history reload.
            pRecord.add(purchaseRecordContainerId, microLibItemDetailFragment, UUID.randomUUID().toString());

            pRecord.addToBackStack((String) null);
            pRecord.show(microLibItemDetailFragment);
            pRecord.commitAllowingStateLoss();

            cacheItem(a.item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPoint(ClosePointEvent event) {
        startInit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPoint(PointShowEvent event) {
        showPointIncrease(event.points);
    }

    void bindDataHolderListeners() {
        // Dark icons only when pageExtend asks for them; otherwise, including when pageExtend is
        // null, the light set is used, and the buy icon follows the same choice.
        boolean lightIcon = true;

        if (pageExtend != null && pageExtend.useDarkIcon()) {
            btnPersonal.setImageResource(R.mipmap.ic_micro_lib_nav_dark);
            btnReturn.setImageResource(R.mipmap.btn_return_cube_dark);
            btnFav.setImageResource(R.mipmap.ic_micro_lib_fav_dark);
            btnShare.setImageResource(R.mipmap.ic_micro_lib_share_dark);
            lightIcon = false;
        } else {
            btnPersonal.setImageResource(R.mipmap.ic_micro_lib_nav_light);
            btnReturn.setImageResource(R.mipmap.btn_return_cube_light);
            btnFav.setImageResource(R.mipmap.ic_micro_lib_fav_light);
            btnShare.setImageResource(R.mipmap.ic_micro_lib_share_light);
        }

        updateBuyIcon(lightIcon);
    }

    private void showBackground(BookItem shoppingBookSimple) {
        // The text title is hidden even when pageExtend is null and the method returns early.
        tvTitle.setVisibility(View.GONE);

        if (pageExtend == null) return;

        if (pageExtend.hasBgImage()) {
            ivBg.setVisibility(View.VISIBLE);
            viewBg.setVisibility(View.GONE);

            // Needs searchCondition to be non-null for the library id and identifier.
            String url = ServerImageLoader.buildUrl(shoppingBookSimple.bgUrl, shoppingBookSimple.identifier, searchCondition.libIdf, shoppingBookSimple.companyIdf, searchCondition.libId, true, false);
            ServerImageLoader.loadImage(ivBg, url, 11);
        } else {
            ivBg.setVisibility(View.GONE);
            viewBg.setVisibility(View.VISIBLE);
            viewBg.setBackgroundColor(pageExtend.bgColor);
        }
    }

    private void updateBuyIcon(boolean lightIcon) {
        // Free mode (0) leaves the icon unchanged because its button is hidden.
        if (buyMode == 1) {
            if (lightIcon) {
                btnBuy.setImageResource(R.mipmap.ic_micro_lib_login_light);
            } else {
                btnBuy.setImageResource(R.mipmap.ic_micro_lib_login_dark);
            }
        } else if (buyMode == 2) {
            if (lightIcon) {
                btnBuy.setImageResource(R.mipmap.ic_micro_lib_shop_light);
            } else {
                btnBuy.setImageResource(R.mipmap.ic_micro_lib_shop_dark);
            }
        }
    }

    private void resetUpdateFlags() {
        if (currentBook != null) {
            // Records with the first flag false when leaving through runPendingPoints;
            // resetAppState records the same fields with true.
            CourseStatistics.record(false, currentBook.id, currentBook.cateId, 0, bookVersion, currentBook.isFree(), currentBook.payType, 1, currentBook.bookType);
        }
    }
    private void syncRecord(boolean preview) {
        // readRecord is checked when the task runs, not when it is queued.
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            if (readRecord != null) {
                ReadRecordDao.getInstance().saveRecord(bookId, bookIdf, readRecord, preview);
            }});
    }

    private void cacheItem(ItemBean itemCloudBean) {
        // Runs on the executor thread; syncShelfListener then queries on io and delivers on the
        // main thread, so the new item appears in history after the save.
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            ItemHistoryDao.getInstance().saveItem(itemCloudBean, bookId, bookIdf, BaseApplication.instance.getCurrentUser().id);
            syncShelfListener(true);
        });
    }

    void openLoginPage() {
        // Outside personal mode the user data is also flagged for refresh.
        showLoginFragmentAndForcePort();
        if (!isPersonalMode)
        BaseApplication.instance.shouldRefreshUser = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webLogin(WebLoginEvent event) {
        // Posted through handler5, so the login fragment opens after the current event has been
        // handled.
        handler5.post(()-> showLoginFragmentAndForcePort());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webSwitchMain(WebSwitchEvent event) {
        initBookStore();
    }

    @Override
    public void onShopClick() {
        checkAppUpdate();
    }

    private void resetAppState() {
        // needStatistic guards this so the opening record is written once, on the first book
        // loaded after a fresh creation.
        if (needStatistic && currentBook != null) {
            CourseStatistics.record(true,  currentBook.id, currentBook.cateId, 0, bookVersion, currentBook.isFree(), currentBook.payType, 1, currentBook.bookType);
            needStatistic = false;
        }
    }

    private void checkNetworkAndStart() {
        // Refetches the user's books, falling back to a local load when offline.
        loadPersonalData(true);
    }

    private void unregisterNetworkReceiver() {
        // Adds the page fragment on first use and, in personal mode, the personal fragment; both
        // are then found by tag on later calls, so each is added only once.
        FragmentManager x = getSupportFragmentManager();
        FragmentTransaction pRecord = FragmentNavigator.beginTransaction(x);

        Fragment microLibPageContainerFragment = x.findFragmentByTag("TAG_FRAG_MICRO_PAGE");
        if (microLibPageContainerFragment == null) {
            microLibPageContainerFragment = MicroLibPageFragment.newInstance();
            pRecord.add(R.id.frag_container_micro_lib, microLibPageContainerFragment, "TAG_FRAG_MICRO_PAGE");
        }
        Fragment personalContainerFragment = null;
        if (isPersonalMode) {
            personalContainerFragment = findPersonalFragment(x);

            if (personalContainerFragment == null) {
                personalContainerFragment = PersonalFragment.newInstance();
                pRecord.add(getContainerId(), personalContainerFragment, "TAG_FRAG_PERSONAL_PAGE");
            }
        }

        switchFragments(pRecord, microLibPageContainerFragment, personalContainerFragment);
    }
    private PersonalFragment findPersonalFragment(FragmentManager fragmentManager) {
        return (PersonalFragment) fragmentManager.findFragmentByTag("TAG_FRAG_PERSONAL_PAGE");
    }
    private void postPendingSeries() {
        // On the personal page, or with anything on the back stack, back goes to
        // handlePersonalBack; otherwise exitOnDoubleBack decides whether to leave.
        if (currentPage == 1 || getSupportFragmentManager().getBackStackEntryCount() != 0) {
            handlePersonalBack();
        } else {
            exitOnDoubleBack();
        }
    }
    private void runPendingBookStore() {
        // With an empty back stack the activity exits through runPendingPoints; otherwise the top
        // fragment is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            exitOnBack();
        } else {
            super.onBackPressed();
        }
    }


    private void runPendingPoints() {
        // Outside personal mode, the exit statistic is written and navigation state is reset and
        // cleared before finishing.
        if (!isPersonalMode) {
            resetUpdateFlags();
            BaseApplication.instance.resetIndex();
            Navigator.getInstance().resetState(-1, -1, -1);

            BroadcastHelper.notifyExit();
            Navigator.getInstance().clear();
        }

        super.onBackPressed();
    }
    private void runPendingTasks() {
        // Does nothing before the page fragment has been added.
        MicroLibPageFragment microLibPageFragment = (MicroLibPageFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAG_MICRO_PAGE");
        if (microLibPageFragment != null) {
            microLibPageFragment.refresh();
        }
    }
    private void switchBook(CourseInfo courseInfo, boolean forceFetch) {
        // Runs on the UI thread because loadData delivers its result on an io thread. Fields are
        // set first so that refreshViews and resetAppState see the new book and buyMode.
        runOnUiThread(() -> {
            bookId = courseInfo.id;
            cateId = courseInfo.cateId;
            bookIdf = courseInfo.identifier;
            cateIdf = courseInfo.cateIdf;
            bookName = courseInfo.name;
            currentBook = courseInfo;
            // buyMode comes from the book's period goods and free flag; updateButtons and
            // updateBuyIcon read it afterwards.
            buyMode = BookViewHelper.computeBuyMode(courseInfo, courseInfo.periodGoods, courseInfo.isFree());
            refreshViews(forceFetch);
            resetAppState();
        });
    }
    private void loadSearchData(int bookId, String bookIdf) {
        // The class-wide lock and flag make the import happen once until checkUpdateDialog clears
        // it; a second call for another book is ignored while data is loaded.
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            synchronized (MicroLibActivity.class) {
                if (!isSearchDataLoaded) {
                    SearchDataManager.getInstance().forBook(bookId).importData(DemoTool.getSearchData(bookId, bookIdf));
                    DbManager.getInstance().openDatabase();
                    isSearchDataLoaded = true;
                }
            }
        });
    }


    /**
     * Returns the first book only when the parse reports exactly 1; for example, a result of 0 or
     * 2 gives null. Both databases are closed in finally, even after a successful early return.
     */
    private CourseInfo handleScanUrl(String url) {
        DbSession session = DbManager.getInstance().openDatabase();
        DatabaseConnection connection = DatabaseHelper.getInstance().openDatabase();
        int newCount;
        try {
            newCount = (Integer) BookInfoParser.parseBooks(session, connection, url, pageIndex, rowLimit, sourceFlag, bookId, bookIdf, true, -1).first;
            if (newCount == 1) {
                return queryFirstBookExtend(session, connection);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            DbManager.getInstance().closeDatabase();
            DatabaseHelper.getInstance().closeDatabase();
        }

        return null;
    }

    private void loadPersonalData(boolean forceFetch) {
        // With a network connection and a logged-in user, the user's books are requested on the
        // executor, and a failure to start the request falls back to a local load; otherwise the
        // local load runs at once.
        if (NetworkUtils.isNetworkAvailable() && BaseApplication.instance.getCurrentUser() != null) {
            int userId = BaseApplication.instance.getCurrentUser().id;
            BaseApplication.instance.executor.execute(
                () -> {
                    try {
                        NetworkUtils.requestUserBooks(null, new UserBookCallback(this, userId, forceFetch));

                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        loadData(forceFetch);
                    }
                }
            );


        } else {
            loadData(forceFetch);
        }
    }

    private void loadByMode(boolean forceFetch) {
        if (isPersonalMode) {
            loadPersonalData(forceFetch);
        } else {
            loadData(forceFetch);
        }
    }


    /**
     * The subscriber has no observeOn, so it runs on the io thread; switchBook moves to the UI
     * thread itself.
     */
    final void loadData(boolean forceFetch) {
        disposables.add(
        Single.create((SingleOnSubscribe<BookSnapshot>) emitter -> {
                    DbSession session = DbManager.getInstance().openDatabase();
                    DatabaseConnection connection = DatabaseHelper.getInstance().openDatabase();
                    try {
                        BookSnapshot courseInfo;
                        // Personal mode takes the first stored item and then queries the full book
                        // by its id; normal mode queries bookId directly.
                        if (isPersonalMode) {
                            courseInfo = queryFirstBookExtend(session, connection);
                        } else {
                            courseInfo = CourseCardDbHelper.getInstance().queryBook(session, connection, bookId);
                        }

                        if (courseInfo != null) {
                            // The read record is written from this io thread and stays null
                            // without a logged-in user.
                            readRecord = BaseApplication.instance.getCurrentUser() != null ? ReadRecordDao.getInstance().queryRecord(courseInfo.id, courseInfo.identifier, BaseApplication.instance.getCurrentUser().id) : null;
                            emitter.onSuccess(isPersonalMode ? CourseCardDbHelper.getInstance().queryBook(session, connection, courseInfo.id) : courseInfo);
                        } else {
                            // When no book is found, the refresh record for this list is reset and
                            // no success is emitted.
                            RefreshRecordDao.getInstance().reset(rowLimit, sourceFlag, bookId, bookIdf, pageIndex);
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    } finally {
                        DbManager.getInstance().closeDatabase();
                        DatabaseHelper.getInstance().closeDatabase();
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(r -> {
                    if (r != null) {
                        loadSearchData(r.id, r.identifier);
                        switchBook((CourseInfo) r, forceFetch);
                    }
                }, e->{})
        );
    }

    private void checkLoad(boolean forceFetch) {
        disposables.add(
            Single.create((SingleOnSubscribe<Boolean>) emitter -> {
                DbSession session = DbManager.getInstance().openDatabase();
                try {
                    // An unknown book (-1) always fetches. Otherwise forceFetch or the refresh
                    // check decides, and an exception in the check also leads to a fetch.
                    if (bookId == -1) {
                        emitter.onSuccess(true);
                    } else {
                        boolean need = forceFetch || NetworkUtils.isRefreshNeeded(session, pageIndex, rowLimit, sourceFlag, bookId, bookIdf, true);
                        emitter.onSuccess(need);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onSuccess(true);
                } finally {
                    DbManager.getInstance().closeDatabase();
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(needRefresh -> {
                if (needRefresh) {
                    // Both branches run on the io thread, because this subscriber has no
                    // observeOn.
                    requestBook(forceFetch);
                } else {
                    loadByMode(forceFetch);
                }

            }, e -> {
                loadByMode(forceFetch);
                ErrorLogger.log(e);
            })
        );
    }
    private void requestBook(final boolean forceFetch) throws UnsupportedEncodingException, JSONException {
        // The response string is parsed on io. Parsing success, parsing failure and a request
        // error all end in loadByMode, so the book is always read from the database after the
        // request.
        NetworkUtils.requestBooks(null, String.valueOf(rowLimit), new PayCallback() {
            @Override
            public void onResponse(String headerCacheDate, Map<String, String> headers) {
                disposables.add(Single.create((SingleOnSubscribe<CourseInfo>) emitter -> {
                            CourseInfo courseInfo = handleScanUrl(headerCacheDate);
                            if (courseInfo != null) {
                                emitter.onSuccess(courseInfo);
                            } else {
                                // With no single new book the refresh record is reset and the load
                                // runs from here; the Single then never emits.
                                RefreshRecordDao.getInstance().reset(rowLimit, sourceFlag, bookId, bookIdf, pageIndex);
                                loadByMode(forceFetch);
                            }
                        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(r -> loadByMode(forceFetch), e -> {loadByMode(forceFetch); ErrorLogger.log(e);}));
            }

            @Override
            public void onError(Throwable e) {
                ErrorLogger.log(e);
                loadByMode(forceFetch);
            }});
    }
    private void refreshViews(boolean needCheckBook) {
        // true refreshes the existing page fragment, while false builds and shows the fragments;
        // both then update buttons and categories and notify the personal page.
        if (needCheckBook) {
            runPendingTasks();
        } else {
            unregisterNetworkReceiver();
        }
        updateButtons();
        registerGlobalActions();
        notifyPersonalResume();
    }

    private void startCrashLogService() {
        // Page 0 maps to onShelfPageShown and any other page to onPersonalPageShown; it does
        // nothing until a reader has been set.
        if (currentPage == 0) {
            if (reader != null) {
                reader.onShelfPageShown();
            }
        } else {
            if (reader != null) {
                reader.onPersonalPageShown();
            }
        }
    }

}
