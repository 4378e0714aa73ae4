/*
 * Hosts the store's four tab pages and the pages pushed over them, and routes clicks from those
 * pages, whether they arrive as listener calls or as EventBus events, to the page or action they
 * ask for. Most openers call a FragmentNavigator method and push the tag it returns onto
 * childFragTags; that stack must stay in step with the fragment back stack, because handleBack
 * pops both and refreshCtlPosition reads its top to place the media controller. The controller
 * fragment is added, shown, hidden and removed by tag, tracked in ctlVisibilityMap, and works with
 * a bound MultimediaService whose reference is kept in multimediaService. Course opening runs
 * handleCourseOpen, then checkCourseOpen, which resolves the classroom on an io thread, then
 * openCourseContent on the UI thread. onCreate's order matters: state and tags are restored before
 * the listeners and views that read them, and the loading presenter is set through setPresenter
 * before it is subscribed.
 */
package com.bravano.vvportal.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FragmentUtils;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.baby.BabyGrowthRecordFragment;
import com.bravano.vvportal.baby.event.BabyAbilityShowEvent;
import com.bravano.vvportal.baby.event.BabyGRShowEvent;
import com.bravano.vvportal.classroom.data.entity.CourseCard;
import com.bravano.vvportal.classroom.event.CourseMenuRefreshEvent;
import com.bravano.vvportal.lesson.event.AddCourseContentEvent;
import com.bravano.vvportal.course.datasource.local.CourseAPITime;
import com.bravano.vvportal.course.ui.ClassroomChooseFragment;
import com.bravano.vvportal.course.ui.CourseContentFragment;
import com.bravano.vvportal.course.ui.CourseExamActivity;
import com.bravano.vvportal.course.ui.card.CourseCardActivity;
import com.bravano.vvportal.course.ui.card.CourseFavSelectFragment;
import com.bravano.vvportal.course.ui.card.CourseSelectFragment;
import com.bravano.vvportal.customview.BookStoreBottomBar;
import com.bravano.vvportal.database.ClassroomDatabase;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.database.dao.ClassroomBookDao;
import com.bravano.vvportal.database.dao.PeriodSetDao;
import com.bravano.vvportal.database.dao.PeriodSetWrapperDao;
import com.bravano.vvportal.database.dao.book.BookDao;
import com.bravano.vvportal.database.dao.book.SeriesDao;
import com.bravano.vvportal.database.dao.media.BookDetailDao;
import com.bravano.vvportal.database.entity.ClassroomRecord;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.record.ShelfRecordHelper;
import com.bravano.vvportal.datasource.bean.OrgBean;
import com.bravano.vvportal.fragment.dialog.OrgPickerDialog;
import com.bravano.vvportal.download.BookDownloader;
import com.bravano.vvportal.download.event.DownloadErrEvent;
import com.bravano.vvportal.entity.AppConfig;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookSnapshot;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.ClassroomBook;
import com.bravano.vvportal.entity.Item;
import com.bravano.vvportal.entity.Lesson;
import com.bravano.vvportal.entity.LinkItem;
import com.bravano.vvportal.entity.LinkLesson;
import com.bravano.vvportal.entity.PeriodSetLesson;
import com.bravano.vvportal.entity.PeriodSetWrapper;
import com.bravano.vvportal.entity.QrEntity;
import com.bravano.vvportal.entity.RemoteBookInfo;
import com.bravano.vvportal.entity.Series;
import com.bravano.vvportal.entity.SeriesTitleLesson;
import com.bravano.vvportal.entity.UserClassroom;
import com.bravano.vvportal.entity.BookEvent;
import com.bravano.vvportal.event.AddBookDetailEvent;
import com.bravano.vvportal.event.ChannelMoreEvent;
import com.bravano.vvportal.event.ClassroomChooseEvent;
import com.bravano.vvportal.event.CourseClickEvent;
import com.bravano.vvportal.event.FavCardActivityEvent;
import com.bravano.vvportal.event.FavSelectActionEvent;
import com.bravano.vvportal.event.OpenClassroomBookEvent;
import com.bravano.vvportal.event.SpecialColumnClickEvent;
import com.bravano.vvportal.event.SpecialColumnCourseClickEvent;
import com.bravano.vvportal.event.ServiceLoadedEvent;
import com.bravano.vvportal.exception.DatabaseException;
import com.bravano.vvportal.fragment.BookshelfFragment;
import com.bravano.vvportal.fragment.DiscoverFragment;
import com.bravano.vvportal.fragment.ItemListFragment;
import com.bravano.vvportal.fragment.PersonalFragment;
import com.bravano.vvportal.fragment.RecommendFragment;
import com.bravano.vvportal.fragment.SearchResultFragment;
import com.bravano.vvportal.fragment.SpecialDetailFragment;
import com.bravano.vvportal.fragment.dialog.TaskHolderFragment;
import com.bravano.vvportal.pay.PayDialogUtils;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.listener.DetailCallback;
import com.bravano.vvportal.listener.DetailModel;
import com.bravano.vvportal.listener.DetailPresenter;
import com.bravano.vvportal.listener.ListSource;
import com.bravano.vvportal.listener.OnBookClickListener;
import com.bravano.vvportal.listener.OnBookshelfListener;
import com.bravano.vvportal.listener.OnCategoryClickListener;
import com.bravano.vvportal.listener.OnChannelClickListener;
import com.bravano.vvportal.listener.OnDiscoverListener;
import com.bravano.vvportal.listener.OnLessonClickListener;
import com.bravano.vvportal.listener.OnMediaClickListener;
import com.bravano.vvportal.listener.PlayerController;
import com.bravano.vvportal.listener.OnPersonalListener;
import com.bravano.vvportal.listener.OnRecommendListener;
import com.bravano.vvportal.listener.OnSeriesClickListener;
import com.bravano.vvportal.listener.OnWebUrlClickListener;
import com.bravano.vvportal.loading.LoadingPresenter;
import com.bravano.vvportal.loading.BookLoader;
import com.bravano.vvportal.loading.LoadingView;
import com.bravano.vvportal.loading.event.NotOpenBookEvent;
import com.bravano.vvportal.loading.event.OpenBookFinishEvent;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.bean.BookDetail;
import com.bravano.vvportal.multimedia.bean.MediaItem;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.event.CreateMediaCtlEvent;
import com.bravano.vvportal.multimedia.event.CreateSessionEvent;
import com.bravano.vvportal.multimedia.event.DestroyMediaCtlEvent;
import com.bravano.vvportal.multimedia.event.DestroySessionEvent;
import com.bravano.vvportal.multimedia.event.RefreshViewEvent;
import com.bravano.vvportal.multimedia.event.RemoveCtlEvent;
import com.bravano.vvportal.multimedia.event.ServiceConnectedEvent;
import com.bravano.vvportal.multimedia.event.ServiceDisconnectedEvent;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.multimedia.video.ContainerMediaCTL;
import com.bravano.vvportal.multimedia.video.MultimediaCtlFragment;
import com.bravano.vvportal.multimedia.video.TouchHelperView;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.network.RequestWorker;
import com.bravano.vvportal.network.ResponseParser;
import com.bravano.vvportal.personal.WebLoginEvent;
import com.bravano.vvportal.personal.WebSwitchEvent;
import com.bravano.vvportal.point.ClosePointEvent;
import com.bravano.vvportal.point.PointShowEvent;
import com.bravano.vvportal.reader.open.BookOpenManager;
import com.bravano.vvportal.remote.response.GetRemoteBookInfoEvent;
import com.bravano.vvportal.reader.open.RemoteBookParser;
import com.bravano.vvportal.record.StudyRecordHelper;
import com.bravano.vvportal.task.BookInfoTask;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.FragmentNavigator;
import com.bravano.vvportal.tools.ListUtil;
import com.bravano.vvportal.training.datasource.BookInfoLesson;
import com.bravano.vvportal.training.event.TrainingClickEvent;
import com.bravano.vvportal.training.event.LessonClickEvent;
import com.bravano.vvportal.training.event.TrainingMoreClickEvent;
import com.bravano.vvportal.util.BookStateUtil;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.util.DeviceUtil;
import com.bravano.vvportal.viewer.data.open.model.DownloadItem;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * The many interfaces let FragmentNavigator hand this one activity to a page for several roles at
 * once, as in openCourse, which passes it seven times.
 */
public class BookStoreActivity extends BaseShelfActivity
        implements BookStoreBottomBar.OnBottomBarClickListener, BookInfoTask.Callback, OnBookClickListener, OnSeriesClickListener, OnLessonClickListener, OnCategoryClickListener, OnChannelClickListener, OnMediaClickListener, OnWebUrlClickListener, ItemListFragment.OnItemActionListener, OnPersonalListener, LoadingView, MultimediaCtlFragment.MediaHost,
        DetailModel, DetailPresenter, ListSource, DetailCallback, ActivityListener {

    /**
     * Written only by initTabIndexes; it decides whether the bookshelf and personal tabs get the
     * phone codes (102, 103) or the tablet codes (201, 202).
     */
    private boolean isTablet;
    /**
     * A book added by addToBookshelf waits here until the next switch to the bookshelf tab hands
     * it to the bookshelf listener once.
     */
    private boolean pendingFlag, hasPendingBook;
    /**
     * currentPage holds one of these tab codes, not a list position; buttonIdToTabIndex turns a
     * code into a position 0 to 3. pendingId is 0 until the first resetPendingState sets it to -1.
     */
    private int personalTab, bookshelfTab, discoverTab, recommendTab, pendingId;
    /**
     * Set in onServiceConnected and set back to null by unregisterGlobalActions, so it is null
     * before the first connection and after unbinding; callers check it before use.
     */
    public MultimediaService multimediaService;
    /**
     * Used as the controller fragment's tag, as its key in ctlVisibilityMap and in the connect and
     * disconnect events, so all of them must name the same controller.
     */
    public static String multimediaCtlTag = BookStoreActivity.class.getName() + "_multimediaCtlTag";

    /**
     * Filled once by initFragments in the order recommend, discover, bookshelf, personal;
     * FragmentUtils.showHide and the getters read it by these positions and cast the result.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Maps a controller tag to whether its bar is shown. A missing key means no controller was
     * added, and then showMediaCtl and hideMediaCtl do nothing.
     */
    private HashMap<String, Boolean> ctlVisibilityMap = new HashMap<>();

    @BindView(R.id.background_view)
    public View backgroundView;
    @BindView(R.id.layout_book_store_bottom_bar)
    public BookStoreBottomBar mBookStoreBottomBar;
    @BindView(R.id.ctl_container)
    public ContainerMediaCTL mContainerCtl;
    @BindView(R.id.touch_layer)
    public TouchHelperView mTouchLayer;


    /**
     * Tags of the pages pushed over the tabs, with the newest last. Saved in onSaveInstanceState
     * and read back in restoreState.
     */
    private ArrayList<String> childFragTags;

    /**
     * Guards bindMultimediaService so restoreMediaCtl and addMediaCtl can both call it without
     * binding twice; only unbindMultimediaService sets it back to false.
     */
    private boolean isServiceBound = false;

    /**
     * Created in onCreate on the main thread, so every delayed step posted here runs on the main
     * thread; onDestroy removes all pending posts.
     */
    private Handler handler4;
    /**
     * Every Single and request subscription started here is added to this, so onDestroy's dispose
     * cancels those still in flight.
     */
    private CompositeDisposable disposables;

    /**
     * Not built here: the BookLoader made in onCreate passes itself to setPresenter, which stores
     * it.
     */
    private LoadingPresenter loadingDialog;

    /**
     * The three tab listeners are set by their pages through the setters below and stay null until
     * then, so every use checks them.
     */
    private OnDiscoverListener discoverListener;
    private OnBookshelfListener bookshelfListener;
    private OnRecommendListener recommendListener;

    /**
     * The media to play once its book is opened for the controller. While it is set, isBusy is
     * true and getLessonId returns its mediaNo.
     */
    private MediaItem pendingPlayback;
    /**
     * The download item last passed to openBookWithOptions, kept so finishViewOpenBook can try it
     * again when a later finish event reports failure.
     */
    private DownloadItem pendingBook;
    /**
     * The running BookInfoTask; TaskHolderFragment also holds it, so attachCurrentTask can give it
     * the new activity as callback after recreation.
     */
    private BookInfoTask currentLoadTask;

    /**
     * Set by onFavCardActivity on the io thread and read, then cleared, by onFavSelectAction, so
     * each card request answers at most one choice.
     */
    private FavCardActivityEvent favBookInfo;

    /** Container of the pages pushed over the tabs, and of the pay pages; set in initLayout. */
    private int containerId2, payContainerId;

    /**
     * Runs on the shared executor so onCreate does not wait for the database; closeDatabase in
     * onDestroy is the matching close.
     */
    protected void openDatabase() {
        BaseApplication.instance.executor.execute(() -> DbManager.getInstance().openDatabase());
    }

    /**
     * The flag is set even when already bound, so any number of calls leaves one binding.
     */
    private void bindMultimediaService() {
        if (!isServiceBound) {
            MultimediaService.bind(this, serviceConnection);
        }
        isServiceBound = true;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder ibinder) {
            // This cast works only because the service hands out its LocalBinder.
            MultimediaService.LocalBinder binder = (MultimediaService.LocalBinder) ibinder;
            multimediaService = binder.getService();
            // A prepared service outside book mode resumes only if playback was paused
            // automatically, is still in its play range and was not paused by the user; otherwise
            // it just refreshes its state. In book mode nothing is done here. A service that is
            // not prepared is set to its defaults.
            if (multimediaService.isPrepared()) {
                if (!MultimediaService.isInBookMode()) {
                    if (multimediaService.isAutoPaused() && multimediaService.isInPlayRange() && !multimediaService.isUserPaused()) {
                        multimediaService.resume();
                    } else {
                        multimediaService.refreshState();
                    }
                }
            } else {
                multimediaService.initDefault();
            }

            // The controller fragment takes the service from this event rather than from the
            // activity.
            EventBus.getDefault().post(new ServiceConnectedEvent(multimediaService, multimediaCtlTag));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Controllers are told first, then the reference is dropped. isServiceBound keeps its
            // value here; only unbindMultimediaService clears it.
            EventBus.getDefault().post(new ServiceDisconnectedEvent(multimediaCtlTag));
            unregisterGlobalActions();
        }

    };

    @Override
    public MultimediaService getService() {
        return multimediaService;
    }

    public boolean isMicroLib() {
        return isReaderType();
    }

    private void initTouchLayer() {
        // While a finger is down on the touch layer the controller bar is hidden, and it shows
        // again on release.
        mTouchLayer.setCallback(new TouchHelperView.TouchCallback() {
            @Override
            public void onTouchStart() {
                hideCtl();
            }

            @Override
            public void onTouchEnd() {
                showCtl();
            }
        });
    }

    public void openBookStore() {
        showBookStoreFragment();
    }

    public void onStoreRefresh() {
    }

    @Override
    public void closeLoading() {
    }

    protected void showMainFragment() {
        showRootFragment();
    }

    protected void onShowRoot() {
        showRootFragment();
    }

    @Override
    public void onLoginRequest() {
        showLoginFragmentAndForcePort();
    }

    public void onLoginClick() {
        showLoginFragmentAndForcePort();
    }

    /**
     * Opens the configured launch course and lesson with openFrom 1 and not from a menu;
     * Integer.parseInt throws if companyId is not a plain number.
     */
    public void openLaunchBook() {
        AppConfig config = BaseApplication.instance.appInfo;
        openCourse(config.launchCourseId, config.launchLessonId, 1, false, Integer.parseInt(config.companyId));
    }

    /**
     * After this, isBusy is false, getLessonId returns 0, and finishViewOpenBook ignores finish
     * events until a new playback is set.
     */
    public void clearPendingOpen() {
        pendingPlayback = null;
        pendingBook = null;
    }

    /**
     * The handler's posts are removed and EventBus is unregistered before super.onDestroy, so no
     * delayed step or event reaches this instance after it is destroyed. The database close runs
     * on the executor.
     */
    @Override
    protected void onDestroy() {
        loadingDialog.unsubscribe();
        disposables.dispose();
        handler4.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        unbindMultimediaService();
        closeDatabase();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /** A detail page's return button: as the back key. */
    @Override
    public void goBack() {
        handleBack();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // currentPage is saved as a tab code, and the tag stack with it, so restoreState can
        // rebuild both the bar and the back handling.
        super.onSaveInstanceState(outState);

        outState.putInt("KEY_BOTTOM_BTN", currentPage);
        outState.putStringArrayList("KEY_CHILD_FRAG_LIST", childFragTags);

        outState.putInt("KEY_CTL_ANIM_IMMEDIATELY", mContainerCtl.getImmediately());
        outState.putInt("KEY_CTL_ANIM_STATE", mContainerCtl.getState());

        // The running BookInfoTask loses its callback here, so it cannot call into this instance
        // after its state is saved; the next instance reattaches it in attachCurrentTask.
        resetAppState();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Only drops the service reference; it neither unbinds nor stops playback.
     */
    void unregisterGlobalActions() {
        if (multimediaService != null) {
            multimediaService = null;
        }
    }

    /**
     * RemoveCtlEvent goes through EventBus to removeAllCtl; a MAIN subscriber is called straight
     * away when the post comes from the main thread, so the controller is gone before the unbind
     * below.
     */
    void destroyMediaCtl() {
        postRemoveMediaSession();
        unbindMultimediaService();
    }

    /**
     * Used on request failures, where the loading dialog shown by handleCourseOpen must also come
     * down.
     */
    final void resetLoadingState() {
        showNetworkError();
        hideLoadingFragment();
    }

    private void showLoadingFragment() {
        PayDialogUtils.showLoading(getSupportFragmentManager());
    }

    private void hideLoadingFragment() {
        PayDialogUtils.dismissLoading(getSupportFragmentManager());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_store);
        ButterKnife.bind(this);

        // Must exist before any step below that can add a subscription.
        disposables = new CompositeDisposable();

        // Runs first because restoreFragmentListeners reads childFragTags and initFragments reads
        // currentPage.
        restoreState(savedInstanceState);
        openDatabase();
        // Gives pages that the fragment manager restored after recreation this activity as their
        // listener again.
        restoreFragmentListeners();

        // the presenter hands itself back through setPresenter
        new BookLoader(this, this);
        // loadingDialog is set only inside the BookLoader constructor through setPresenter, so
        // this call must come after that line.
        loadingDialog.subscribe();

        // The tab codes must exist before any switch method compares currentPage with them.
        initTabIndexes();
        // Reconnects a BookInfoTask that survived recreation, so its result still reaches
        // onBookInfoResult.
        attachCurrentTask();
        // handler4 must exist before the LiveData observers below, because onOrgListChanged posts
        // to it.
        initHandler();
        initViews();
        EventBus.getDefault().register(this);
        // A controller fragment that survived recreation is bound to the service again and marked
        // visible.
        restoreMediaCtl();
        // A new organisation list re-reads the tab codes and reselects the tab; a new current
        // organisation only redraws the bar.
        BaseApplication.instance.getOrgListLiveData().observe(this, orgBeans -> onOrgListChanged(orgBeans));
        BaseApplication.instance.getCurrentOrgLiveData().observe(this, orgBean -> portalModel(orgBean));
        // the list's first answer selects the tab, which loads its page
        if (savedInstanceState == null) BaseApplication.instance.loadOrgList();
    }

    /**
     * A fresh start sets currentPage to -1, which matches no tab code, so the first selectTab
     * always switches; -1 also maps to position 0, so the bar shows the recommend tab. After
     * recreation the controller's animation state and the tag stack are read back.
     */
    private void restoreState(Bundle bundle) {
        if (bundle != null) {
            childFragTags = bundle.getStringArrayList("KEY_CHILD_FRAG_LIST");
            // A saved bundle without the list still leaves a usable empty stack, so later size
            // checks never meet null.
            if (childFragTags == null) childFragTags = new ArrayList<>();

            mContainerCtl.setImmediately(bundle.getInt("KEY_CTL_ANIM_IMMEDIATELY"));
            mContainerCtl.setState(bundle.getInt("KEY_CTL_ANIM_STATE"));
            currentPage = bundle.getInt("KEY_BOTTOM_BTN");
        } else {
            childFragTags = new ArrayList<>();
            currentPage = -1;
        }

        int button = buttonIdToTabIndex(currentPage);
        mBookStoreBottomBar.selectTab(button);
    }

    /**
     * Tablet codes are folded to phone codes before the lookup. Example: currentPage 201 becomes
     * 102, position 2, btn_bookshelf; 300 ms later switchToBookshelf sees 102 differ from
     * bookshelfTab (201 on a tablet), switches and stores 201 again.
     */
    private void onOrgListChanged(List<OrgBean> orgBeans) {
        initTabIndexes();
        // tablet tab codes fall back to the phone ones
        if (currentPage == 201) {
            currentPage = 102;
        } else if (currentPage == 202) {
            currentPage = 103;
        }

        int currentTapIndex = buttonIdToTabIndex(currentPage);
        mBookStoreBottomBar.refreshTab(currentTapIndex);
        final int btnId = tabIndexToButtonId(currentTapIndex);
        // The tab is selected 300 ms after the bar is refreshed, and through selectTab, so pushed
        // pages are not cleared here.
        handler4.postDelayed(() -> selectTab(btnId), 300);
    }

    private void portalModel(OrgBean bean) {
        // Only redraws the bar for the current tab; no page is switched.
        int currentTapIndex = buttonIdToTabIndex(currentPage);
        mBookStoreBottomBar.refreshTab(currentTapIndex);
    }

    /** Tab codes differ between phone and tablet layouts. */
    private void initTabIndexes() {
        // Codes: recommend 0, discover 101, bookshelf 102 on a phone or 201 on a tablet, personal
        // 103 or 202.
        isTablet = DeviceUtil.isPad();
        recommendTab = 0;
        discoverTab = 100 + 1;
        bookshelfTab = isTablet ? 200 + 1 : 100 + 2;
        personalTab = isTablet ? 200 + 2 : 100 + 3;
    }

    /**
     * Any position outside 1 to 3, including 0, gives the recommend button.
     */
    private int tabIndexToButtonId(int index) {
        switch (index) {
            case 1:
                return R.id.btn_discover;
            case 2:
                return R.id.btn_bookshelf;
            case 3:
                return R.id.btn_personal;
            default:
                return R.id.btn_recommend;
        }
    }

    /**
     * Takes a tab code, not a button id: 101 gives 1, 102 and 201 give 2, 103 and 202 give 3, and
     * anything else, including 0 and -1, gives 0.
     */
    private int buttonIdToTabIndex(int id) {
        switch (id) {
            case 101:
                return 1;
            case 102:
                return 2;
            case 103:
                return 3;
            case 201:
                return 2;
            case 202:
                return 3;
            default:
                return 0;
        }
    }

    private void initHandler() {
        handler4 = new Handler();
    }

    /**
     * Does nothing when recommend is already current. Otherwise it shows page 0, pops the personal
     * page's inner pages, activates the bar button, tells the recommend and bookshelf listeners,
     * then the page listener.
     */
    private void switchToRecommend() {
        if (currentPage != recommendTab) {
            currentPage = recommendTab;
            FragmentUtils.showHide(0, fragments);
            refreshPersonalFragment();
            mBookStoreBottomBar.activateRecommend();

            if (recommendListener != null) {
                recommendListener.onRecommendShow();
            }

            if (bookshelfListener != null) {
                bookshelfListener.onBookshelfHide();
            }

            handleDivider();
        }
    }

    /**
     * Any id that is not discover, bookshelf or personal selects recommend.
     */
    private void selectTab(int id) {
        if (id == R.id.btn_discover) {
            switchToDiscover();
        } else if (id == R.id.btn_bookshelf) {
            switchToBookshelf();
        } else if (id == R.id.btn_personal) {
            switchToPersonal();
        } else {
            switchToRecommend();
        }
    }

    public void switchToRecommendTab() {
        // Posted, so it runs after the current event, and it goes through onBottomBarClick, so
        // pushed pages are cleared as with a real tap.
        handler4.post(() -> onBottomBarClick(R.id.btn_recommend));
    }

    /**
     * Same steps as switchToRecommend, with page 1 and the discover listener told it is showing.
     */
    private void switchToDiscover() {
        if (currentPage != discoverTab) {
            currentPage = discoverTab;
            FragmentUtils.showHide(1, fragments);
            refreshPersonalFragment();
            mBookStoreBottomBar.activateDiscover();

            if (discoverListener != null) {
                discoverListener.onDiscoverShow();
            }

            if (bookshelfListener != null) {
                bookshelfListener.onBookshelfHide();
            }

            handleDivider();
        }
    }

    /**
     * The pending book is handed over and cleared only when the bookshelf listener exists, so it
     * waits for a bookshelf page that has not registered yet.
     */
    private void switchToBookshelf() {
        if (currentPage != bookshelfTab) {
            currentPage = bookshelfTab;
            FragmentUtils.showHide(2, fragments);
            refreshPersonalFragment();
            mBookStoreBottomBar.activateBookshelf();

            if (bookshelfListener != null) {
                bookshelfListener.onBookshelfShow(hasPendingBook, pendingId, pendingFlag);
                resetPendingState();
            }

            handleDivider();
        }
    }

    /**
     * Unlike the other tabs, this neither closes the personal pages nor calls onShelfPageShown;
     * it calls onPersonalPageShown instead.
     */
    private void switchToPersonal() {
        if (currentPage != personalTab) {
            mBookStoreBottomBar.activatePersonal();
            currentPage = personalTab;
            FragmentUtils.showHide(3, fragments);

            if (bookshelfListener != null) {
                bookshelfListener.onBookshelfHide();
            }

            // pageListener is held by the base class; it is copied to a local before the null
            // check and the call.
            PlayerController listener = pageListener;
            if (listener != null) {
                listener.onPersonalPageShown();
            }
        }
    }

    /**
     * Pops the personal page's inner pages, so coming back to that tab shows its first page.
     */
    private void refreshPersonalFragment() {
        PersonalFragment personalFragment = getPersonalFragment();
        if (personalFragment != null) {
            personalFragment.popFragments();
        }
    }

    /**
     * Cast by position; it throws if called before initFragments fills the list.
     */
    private PersonalFragment getPersonalFragment() {
        return (PersonalFragment) fragments.get(3);
    }

    private RecommendFragment getRecommendFragment() {
        return (RecommendFragment) fragments.get(0);
    }

    /**
     * Called by every tab switch except personal, which calls onPersonalPageShown instead.
     */
    private void handleDivider() {
        PlayerController listener = pageListener;
        if (listener != null) {
            listener.onShelfPageShown();
        }
    }

    /**
     * Run after the bookshelf listener got the pending book, so it is handed over only once.
     */
    private void resetPendingState() {
        hasPendingBook = false;
        pendingId = -1;
        pendingFlag = false;
    }

    public void onLoadingStart() {

    }

    public void restoreMediaCtl() {

        // Only a controller left in the fragment manager by recreation is rebound here; a fresh
        // start has none.
        if (getSupportFragmentManager().findFragmentByTag(multimediaCtlTag) != null) {
            bindMultimediaService();
            ctlVisibilityMap.put(multimediaCtlTag, true);
        }
    }

    private void postMediaCtlEvent() {
        // The refresh goes out 500 ms later, after the fragment changes have settled.
        handler4.postDelayed(() -> EventBus.getDefault().post(new RefreshViewEvent()), 500);
    }

    /**
     * Safe on an empty stack. The 500 ms refresh lets the controller react after the pop settles.
     * The controller that the page closed may have hidden (a detail page's header) shows again.
     */
    private void popChildFragment() {
        // The top tag is removed after the fragment back stack has already popped, keeping both in
        // step.
        int size = childFragTags.size();
        if (size > 0)
            childFragTags.remove(size - 1);

        refreshCtlPosition();
        showCtl();
        postMediaCtlEvent();
    }

    /**
     * Empty stack, or a top tag containing FRAG_SERIES_DETAIL or FRAG_COURSE_DETAIL, moves the
     * controller up; any other top page moves it down. Example: pushing a lesson page moves it
     * down, and popping back to a series detail moves it up.
     */
    public void refreshCtlPosition() {
        int size = childFragTags.size();
        if (size != 0) {
            String fragTag = childFragTags.get(size - 1);
            if (fragTag.contains("FRAG_SERIES_DETAIL") ||
                    fragTag.contains("FRAG_COURSE_DETAIL")) {
                moveCtlUp();
            } else {
                moveCtlDown();
            }
        } else {
            moveCtlUp();
        }
    }

    public void refreshPersonalDelayed() {
        // Delayed 500 ms; the personal page must exist by then, since getPersonalFragment does not
        // check.
        handler4.postDelayed(() -> getPersonalFragment().reloadUser(), 500);
    }

    public void moveCtlUp() {
        mContainerCtl.moveUp();
    }

    public void moveCtlDown() {
        mContainerCtl.moveDown();
    }

    private void attachCurrentTask() {
        // getTaskFragment adds a holder when none exists, so on a fresh start this finds a holder
        // with no task.
        TaskHolderFragment fragment = getTaskFragment();
        if (fragment != null) {
            currentLoadTask = fragment.getTask();
            if (currentLoadTask != null) {
                currentLoadTask.setCallback(this);
            }
        }
    }

    private void initFragments() {
        // The order here fixes the positions that showHide, the getters and buttonIdToTabIndex
        // rely on.
        fragments.add(RecommendFragment.newInstance());
        fragments.add(DiscoverFragment.newInstance());
        fragments.add(BookshelfFragment.newInstance());
        fragments.add(PersonalFragment.newInstance());

        // The position comes from currentPage, so a restored activity shows the tab it had; a
        // fresh start shows position 0.
        int index = buttonIdToTabIndex(currentPage);
        FragmentUtils.add(getSupportFragmentManager(), fragments, R.id.vp_book_store, index);
    }

    private void initViews() {
        mBookStoreBottomBar.setOnBottomBarClickListener(this);
        backgroundView.setBackgroundColor(BaseApplication.instance.pixelTheme.backgroundColor);
        initFragments();
        initTouchLayer();
        // Places the controller for the restored tag stack; an empty stack moves it up.
        refreshCtlPosition();
    }

    public void showRootFragment() {
        // Each opener returns the tag of the page it added, and addChildFragment pushes it so back
        // handling can pop it later.
        addChildFragment(FragmentNavigator.addRootFragment(getSupportFragmentManager(), containerId2, this));
    }

    private void showBookStoreFragment() {
        addChildFragment(FragmentNavigator.addBookStoreFragment(getSupportFragmentManager(), containerId2, this));
    }

    @Override
    public void onChannelClick(String channelType, int channelId) {
        showChannel(channelType, channelId);
    }

    @Override
    public void onSectionClick(int channelId) {
        showChannel(null, channelId);
    }

    @Override
    public void openLessonDetail(int lessonId, String lessonIdentifier, int companyId, String companyIdentifier, int lessonType, String lessonTitle, LinkLesson linkLesson) {
        showLesson(lessonId, lessonIdentifier, companyId, companyIdentifier, lessonType, lessonTitle, linkLesson);
    }

    private void showLesson(int lessonId, String lessonIdentifier, int companyId, String companyIdentifier, int lessonType, String lessonTitle, LinkLesson linkLesson) {
        addChildFragment(FragmentNavigator.addLessonFragment(getSupportFragmentManager(), lessonId, lessonIdentifier, companyId, companyIdentifier, lessonType, lessonTitle, containerId2,
                this, this, this, linkLesson));
    }

    public void openCategory(int categoryId, String categoryIdentifier, String categoryName, int companyId, String companyIdentifier) {
        addChildFragment(FragmentNavigator.addCategoryFragment(getSupportFragmentManager(), categoryId, categoryIdentifier, companyId, companyIdentifier, categoryName, containerId2, this, this, this));
    }

    /**
     * Does nothing without a logged-in user. Otherwise it stores the book as pending, adds a shelf
     * record of kind 2, and posts a tap on the bookshelf button, whose switch hands the pending
     * book to the bookshelf listener.
     */
    public void addToBookshelf(int bookId, boolean pendingFlag, String identifier, int companyId, String companyIdentifier) {
        if (BaseApplication.instance.getCurrentUser() != null) {
            this.hasPendingBook = true;
            this.pendingId = bookId;
            this.pendingFlag = pendingFlag;

            ShelfRecordHelper.addRecord(BaseApplication.instance.getCurrentUser().id, bookId, 2, companyId, companyIdentifier, identifier, null);
            handler4.post(() -> onBottomBarClick(R.id.btn_bookshelf));
        }
    }

    /**
     * Adds the course page with this activity in seven listener roles.
     */
    public void openCourse(int courseId, int lessonId, int openFrom, boolean fromMenu, int companyId) {
        addChildFragment(FragmentNavigator.addCourseFragment(getSupportFragmentManager(), courseId, lessonId, openFrom, containerId2,
                this, this, this, this, this, this, this, fromMenu, companyId));
    }

    /**
     * forceOpen is true, so the detail page opens at once without the offline check.
     */
    public void openBookDetail(int itemId, int itemType, int companyId, String companyIdentifier, String itemIdentifier) {
        openBookDetail(itemId, itemType, companyId, companyIdentifier, itemIdentifier, true, false, false);
    }

    /**
     * Only an unforced open while offline goes through checkBookInfo, whose task decides between
     * opening the book and showing the page; training items are detected before the fork but used
     * only on the page path.
     */
    public void openBookDetail(int itemId, int itemType, int companyId, String companyIdentifier, String itemIdentifier, boolean forceOpen, boolean fromMenu, boolean readOnly) {
        boolean isTraining = BookTypeUtils.isTrainingType(itemType);

        // offline: check the item with a background task first
        if (!forceOpen && !RequestWorker.isNetworkAvailable()) {
            checkBookInfo(itemId, itemType, companyId, companyIdentifier, itemIdentifier);
        } else {
            String result = buildDetailFragment(itemId, itemType, companyId, companyIdentifier, itemIdentifier, fromMenu, readOnly, isTraining);
            addChildFragment(result);
        }
    }

    /**
     * Training is tested first, then series; anything else gets a book detail page, which also
     * receives the item type.
     */
    private String buildDetailFragment(int itemId, int itemType, int companyId, String companyIdentifier, String itemIdentifier, boolean fromMenu, boolean readOnly, boolean isTraining) {
        if (isTraining) {
            return FragmentNavigator.addTrainingDetailFragment(getSupportFragmentManager(), itemId, companyId, companyIdentifier, itemIdentifier, containerId2, fromMenu, readOnly);
        } else if (BookTypeUtils.isSeries(itemType)) {
            return FragmentNavigator.addSeriesDetailFragment(getSupportFragmentManager(), itemId, companyId, companyIdentifier, itemIdentifier, containerId2,
                    this, this, this, this);
        } else {
            return FragmentNavigator.addBookDetailFragment(getSupportFragmentManager(), itemId, companyId, companyIdentifier, itemIdentifier, containerId2,
                    this, this, this, this, itemType);
        }
    }

    /**
     * Runs on the shared executor and is stored in the holder fragment as well, so a recreated
     * activity can pick it up; the result comes back in onBookInfoResult.
     */
    public void checkBookInfo(int itemId, int itemType, int companyId, String companyIdentifier, String itemIdentifier) {
        currentLoadTask = new BookInfoTask(itemId, itemType, companyId, companyIdentifier, itemIdentifier, this);
        currentLoadTask.executeOnExecutor(BaseApplication.instance.executor, new Void[0]);
        TaskHolderFragment fragment = getTaskFragment();
        if (fragment != null) {
            fragment.setTask(currentLoadTask);
        }
    }

    protected void showChannel(String channelType, int channelId) {
        // The channel page's load-error callback shows the load-error toast whatever company id it
        // passes.
        addChildFragment(FragmentNavigator.addChannelFragment(getSupportFragmentManager(), channelType, containerId2, this, channelId,
                this, companyId -> showLoadError()));
    }

    public void openChannel(String channelType, int channelId) {
        showChannel(channelType, channelId);
    }

    public void openBookDetailFromLink(int itemId, int itemType, int companyId, String companyIdentifier, String itemIdentifier) {
        openBookDetail(itemId, itemType, companyId, companyIdentifier, itemIdentifier, true, false, false);
    }

    @Override
    public void onLinkLessonClick(LinkLesson linkLesson) {
        // Opens the first title lesson of the link; an empty list does nothing.
        if (!linkLesson.titleLessons.isEmpty()) {
            onSeriesTitleClick(linkLesson, linkLesson.titleLessons.get(0));
        }
    }

    @Override
    public void onSeriesTitleClick(LinkLesson linkLesson, SeriesTitleLesson seriesTitleLesson) {
        showSeriesTitle(linkLesson, seriesTitleLesson);
    }

    private void showSeriesTitle(LinkLesson linkLesson, SeriesTitleLesson seriesTitleLesson) {
        addChildFragment(FragmentNavigator.addSeriesTitleFragment(getSupportFragmentManager(), containerId2, seriesTitleLesson, this, this, this, linkLesson));
    }

    private void openLessons(LinkLesson linkLesson, Lesson lesson, boolean isGroup) {
        showLessonListPage(linkLesson, lesson, isGroup);
    }

    /**
     * Adds the lesson list page; onBabyAbilityShow calls this with no link or lesson and in group
     * mode.
     */
    private void showLessonListPage(LinkLesson linkLesson, Lesson lesson, boolean isGroup) {
        addChildFragment(FragmentNavigator.addLessonListFragment(getSupportFragmentManager(), containerId2, this, this, linkLesson, lesson, isGroup));
    }

    private void openLessonList(LinkLesson linkLesson, Lesson lesson) {
        showLessonListPage(linkLesson, lesson, false);
    }

    private void openLinkLesson(LinkLesson linkLesson, boolean firstMenuOnly) {
        addChildFragment(FragmentNavigator.addLinkLessonFragment(getSupportFragmentManager(), containerId2, linkLesson, firstMenuOnly));
    }

    private void openLinkLessonPage(LinkLesson linkLesson, boolean firstMenuOnly) {
        openLinkLesson(linkLesson, firstMenuOnly);
    }

    @Override
    public void onLessonClick(LinkLesson linkLesson, Lesson lesson, boolean fromMenu, int openFrom) {
        // Lesson types open a lesson list, course types open the course page at that lesson, and
        // every other type opens a category page using the lesson's id as the category id.
        if (BookTypeUtils.isLessonType(lesson.type)) {
            openLessons(linkLesson, lesson, false);
        } else if (BookTypeUtils.isCourse(lesson.type)) {
            openCourse(lesson.courseId, lesson.lessonId, openFrom, fromMenu, lesson.companyId);
        } else {
            openCategory(lesson.id, lesson.identifier, lesson.title, lesson.companyId, lesson.companyIdentifier);
        }
    }

    /**
     * Like addToBookshelf but with the item's own kind and the item attached to the record, and
     * without a pending book for the bookshelf page.
     */
    public void addLinkItemToShelf(LinkItem item) {
        if (BaseApplication.instance.getCurrentUser() != null) {
            ShelfRecordHelper.addRecord(BaseApplication.instance.getCurrentUser().id, item.id, item.kind, item.companyId, item.companyIdentifier, item.identifier, item);
            handler4.post(() -> onBottomBarClick(R.id.btn_bookshelf));
        }
    }

    /**
     * On the recommend or discover tab the item opens at once. On any other tab it first switches
     * to recommend, then posts a retry that finds currentPage equal to recommendTab and opens it.
     * Kinds that are neither items nor categories do nothing.
     */
    public void openLinkItem(LinkItem item) {
        if (currentPage == recommendTab) {
            if (BookTypeUtils.isItemType(item.kind)) {
                openBookDetailFromLink(item.id, item.type, item.companyId, item.companyIdentifier, item.identifier);
            } else if (BookTypeUtils.isCategoryType(item.kind)) {
                openCategory(item.id, item.identifier, "", item.companyId, item.companyIdentifier);
            }
        } else if (currentPage == discoverTab) {
            if (BookTypeUtils.isItemType(item.kind)) {
                openBookDetailFromLink(item.id, item.type, item.companyId, item.companyIdentifier, item.identifier);
            } else if (BookTypeUtils.isCategoryType(item.kind)) {
                openCategory(item.id, item.identifier, "", item.companyId, item.companyIdentifier);
            }
        } else {
            onBottomBarClick(R.id.btn_recommend);
            handler4.post(() -> openLinkItem(item));
        }
    }

    @Override
    public void onItemDetailClick(Item item, String type) {
        showItemDetail(item, type);
    }

    @Override
    public void onWebUrlClick(BookEvent result) {
        openBrowserForItem(result);
    }

    @Override
    public void onBookClick(Book bookItem) {
        // On an io thread each series of the book is stored and its pay state updated, then the
        // purchase flag and set are taken from the combined pay state. The database is closed in
        // finally; the result goes to handleItemClick on the main thread and errors are only
        // logged.
        disposables.add(Single.create((SingleOnSubscribe<Book>) emitter -> {
            DbSession bookDB = DbManager.getInstance().openDatabase();
            try {
                for (Series series : bookItem.seriesList) {
                    SeriesDao.getInstance().updateSeries(bookDB, series);
                    PayDialogUtils.updatePayState(series);
                }
                Pair pair = PayDialogUtils.getPayState(bookItem.seriesList);
                bookItem.setPurchased(((Boolean) pair.first).booleanValue());
                bookItem.purchaseSet = (Set) pair.second;
                emitter.onSuccess(bookItem);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleItemClick, ErrorLogger::log));
    }

    @Override
    public void onBookItemClick(Book bookItem) {
        handleItemClick(bookItem);
    }

    @Override
    public void onBookCoverClick(Book bookItem) {
        handleItemClick(bookItem);
    }

    @Override
    public void onBookDetailClick(Book bookItem) {
        openBookDetail(bookItem);
    }

    @Override
    public void onMediaListClick(Book bookItem, ArrayList<MediaItem> audioList, MediaItem playingTrack) {
        showMediaList(bookItem, audioList, playingTrack);
    }

    public void openBookDetail(Book bookItem) {
        // Non-media courses get the course page; the rest open the detail page unforced, so
        // offline they go through checkBookInfo.
        if (openCoursePage(bookItem)) return;
        openBookDetail(bookItem.id, bookItem.type, bookItem.companyId, bookItem.companyIdentifier, bookItem.identifier, false, false, false);
    }

    /** A course has its own detail page; a media course shows on the book's page, with its player tab. */
    private boolean openCoursePage(Book item) {
        // Returns false for a non-course or a media course, so the caller opens the normal detail
        // page.
        if (!BookTypeUtils.isCourse(item.type) || BookTypeUtils.isMultimedia(item.bookType)) return false;
        openCourse(item.id, -1, 1, false, item.companyId);
        return true;
    }

    /**
     * 点击列表项，跳转书籍详情或打开书籍
     */
    private void handleItemClick(Book bookItem) {
        // A book whose id is -1 is ignored.
        if (bookItem.id != -1) {
            if (bookItem.hasDetailPage()) {
                openBookDetail(bookItem);
            } else {
                openBookOrDetail(bookItem);
            }
        }
    }

    private void openBookOrDetail(Book bookItem) {
        // Open state 0 shows the detail page, 1 asks for login, and any other value opens the book
        // itself.
        int offlineShelf = BookStateUtil.getOpenState(bookItem);
        if (offlineShelf == 0) {
            openBookDetail(bookItem);
        } else if (offlineShelf == 1) {
            showLoginFragmentAndForcePort();
        } else {
            BookOpenManager.getInstance().openBook(this, bookItem);
        }
    }

    /**
     * pendingPlayback is set before the download starts, so finishViewOpenBook and
     * getLessonId see it when the book opens.
     */
    private void playInCtl(Book bookItem, MediaItem audio) {
        this.pendingPlayback = audio;
        BookDownloader.startDownload(bookItem.id, bookItem.type, false);
    }

    private void openMediaInBook(Book bookItem, MediaItem audio) {
        // Opens the book at the track's mediaNo with false as the last flag; showMediaList passes
        // true.
        BookOpenManager.getInstance().openBookWithMedia(this, bookItem, audio.mediaNo, false);
    }

    private void requestBookInfoForCourse(Book bookItem, AddCourseContentEvent event) {
        // The request runs on the executor and its answer goes to BookInfoCallback with the course
        // event; an exception from the call or no network shows the error and hides the loading
        // dialog that handleCourseOpen showed.
        if (RequestWorker.isNetworkAvailable()) {
            BaseApplication.instance.executor.execute(() -> {
                try {
                    RequestWorker.getBookInfo(false, bookItem.companyId, bookItem.companyIdentifier, bookItem.identifier, bookItem.id, null,
                            new BookInfoCallback(this, event));
                } catch (Exception e) {
                    resetLoadingState();
                }
            });
        } else {
            resetLoadingState();
        }
    }

    private void requestBookInfo(int bookId, int companyId, String identifier, String companyIdentifier, AddCourseContentEvent event) {
        if (RequestWorker.isNetworkAvailable()) {
            try {
                // The answer is parsed together with the course event, and onError shows the
                // network error.
                RequestWorker.getBookInfo(false, companyId, companyIdentifier, identifier, bookId, null, new PayCallback() {
                    @Override
                    public void onResponse(String response, Map<String, String> params) {
                        RemoteBookParser.parseBookInfo(response, event);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        BookStoreActivity.this.showNetworkError();
                    }
                });
                // Only a request started without exception returns here; an exception or no
                // network both fall through to the error below.
                return;
            } catch (Exception e) {
            }
        }
        showNetworkError();
    }

    /**
     * Runs on the io thread from checkCourseOpen. A period set is kept when one of its lessons has
     * the same book id and company id and the set is not free. Example: three sets, one without
     * the book and one free, leave one, which is chosen and stored.
     */
    private void filterClassrooms(Book bookItem, AddCourseContentEvent event, ClassroomDatabase classroomDatabase, ClassroomBookDao classroomBookDao, List<PeriodSetWrapper> periodSetWrapperList) {
        // 从教室中过滤出包含当前课程的 如果教室个数大于1 则提示用户选
        List<PeriodSetWrapper> reserveList = new ArrayList<>();

        PeriodSetDao periodSetDAO = classroomDatabase.periodSetDao();
        for (PeriodSetWrapper periodSetWrapper : periodSetWrapperList) {

            //过滤后包含这本书
            List<PeriodSetLesson> periodSetLessonList = periodSetDAO.findLessons(periodSetWrapper.id);
            boolean hasBook = false;
            for (PeriodSetLesson periodSetLesson : periodSetLessonList) {
                if (bookItem.id == periodSetLesson.bookId && bookItem.companyId == periodSetLesson.companyId) {
                    hasBook = true;
                    break;
                }
            }
            if (!hasBook) continue;

            if (!periodSetWrapper.isFree()) {
                reserveList.add(periodSetWrapper);
            }
        }

        // None kept: no classroom and no list. One kept: it is chosen and stored for this user and
        // book. Several kept: classroomId stays -1 and the list goes to the chooser in
        // openCourseContent.
        if (reserveList.isEmpty()) {
            event.classroomList = null;
            event.classroomId = -1;
        }
        //1个教室课程 直接插入数据库
        else if (reserveList.size() == 1) {
            event.classroomId = reserveList.get(0).id;
            classroomBookDao.insert(new ClassroomBook
                    (BaseApplication.instance.getCurrentUser().id, bookItem.id, bookItem.companyId, event.classroomId));
        }
        //多个教室 界面选择
        else {
            event.classroomList = reserveList;
        }
    }

    /**
     * Used when no period set is stored locally. A parsed answer replaces the list's contents
     * before filtering; study records are synced when the answer's flag is true and the sync state
     * is 1. An unparsable answer is only logged, with no filtering.
     */
    private void fetchPeriodSets(Book bookItem, AddCourseContentEvent event, ClassroomDatabase classroomDatabase, ClassroomBookDao classroomBookDao, List<PeriodSetWrapper> periodSetWrapperList) {
        try {
            disposables.add(RequestWorker.getPeriodSets().subscribe(result -> {
                try {
                    Pair pair = ResponseParser.parsePeriodSets(result);
                    if (pair != null) {
                        List first = (List) pair.first;
                        if ((Boolean) pair.second && StudyRecordHelper.getSyncState(first) == 1) {
                            StudyRecordHelper.syncRecords(first);
                        }
                        if (first != null) {
                            periodSetWrapperList.clear();
                            periodSetWrapperList.addAll(first);
                        }
                        filterClassrooms(bookItem, event, classroomDatabase, classroomBookDao, periodSetWrapperList);
                    }
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
            }, throwable -> {
                // On a request error the still empty list is filtered, which leaves classroomId at
                // -1 and no list.
                ErrorLogger.log(throwable);
                filterClassrooms(bookItem, event, classroomDatabase, classroomBookDao, periodSetWrapperList);
            }));
        } catch (Exception e) {
            ErrorLogger.log(e);
            filterClassrooms(bookItem, event, classroomDatabase, classroomBookDao, periodSetWrapperList);
        }
    }

    private void resolveClassroom(BookDetail bookBean, Book bookItem, AddCourseContentEvent event) {
        // A classroom already chosen, for example by onOpenClassroomBook, skips the whole lookup.
        if (event.classroomId != -1) {
            return;
        }
        ClassroomDatabase classroomDatabase = ClassroomDatabase.getInstance(BaseApplication.instance);
        ClassroomBookDao classroomBookDao = classroomDatabase.classroomBookDao();
        // A choice stored earlier for this user, book and company wins; without one, the period
        // sets of all the user's classrooms are collected and filtered.
        ClassroomBook classroomBook = classroomBookDao.find(BaseApplication.instance.getCurrentUser().id, bookItem.id, bookItem.companyId);
        if (classroomBook == null) {
            List<UserClassroom> userClassrooms = classroomDatabase.classroomMemberDao().findByUser(BaseApplication.instance.getCurrentUser().id);
            PeriodSetWrapperDao periodSetWrapperDao = classroomDatabase.periodSetWrapperDao();
            ArrayList<Integer> classroomIds = new ArrayList<>();
            for (UserClassroom userClassroom : userClassrooms) {
                classroomIds.add(Integer.valueOf(userClassroom.classroomId));
            }
            List<PeriodSetWrapper> periodSetWrapperList = periodSetWrapperDao.findByClassroomIds(classroomIds);
            if (periodSetWrapperList != null && !periodSetWrapperList.isEmpty()) {
                filterClassrooms(bookItem, event, classroomDatabase, classroomBookDao, periodSetWrapperList);
            } else {
                fetchPeriodSets(bookItem, event, classroomDatabase, classroomBookDao, periodSetWrapperList);
            }
        } else {
            event.classroomId = classroomBook.classroomId;
        }
    }

    /**
     * The book and company come from the course; the card type comes from the detail's charge
     * info, and the timestamp is in seconds, sent as text.
     */
    private void startCourseCardActivity(CourseInfo bookItem, BookDetail bookBean) {
        Intent intent = new Intent(this, CourseCardActivity.class);
        intent.putExtra("a1", String.valueOf(System.currentTimeMillis() / 1000));
        intent.putExtra("a9", String.valueOf(bookItem.companyId));
        intent.putExtra("a10", bookItem.companyIdentifier);
        intent.putExtra("a6", bookItem.id);
        intent.putExtra("a11", bookItem.identifier);
        intent.putExtra("a8", bookBean.chargeInfo.cardType);
        intent.putExtra("a12", true);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void setMessageCount(int count) {
        mBookStoreBottomBar.setRedDot(count);
        getRecommendFragment().setMsgCount(count);
    }

    @Override
    public void closeMedia() {
        // Order: stop the current book's download, stop the service, remove the controller and
        // unbind, then release the session.
        Book bookItem = MultimediaService.getCurrentBook();
        if (bookItem != null) {
            BookDownloader.stopDownload(bookItem);
        }

        if (multimediaService != null) {
            multimediaService.stop();
        }
        destroyMediaCtl();
        MultimediaService.releaseSession();
    }

    @Override
    public void onBackClick() {
        handleBack();
    }

    @Override
    public void openMediaDetail() {
        // The controller is removed before the full player opens. In book mode the book reopens at
        // the current track and the play is recorded; otherwise MultimediaActivity opens with the
        // flag that it came from the controller, and the open is reported with the last media id.
        destroyMediaCtl();
        if (MultimediaService.isInBookMode()) {
            MediaItem audio = MultimediaService.getCurrentMedia();
            Book bookItem = MultimediaService.getCurrentBook();
            BookDetail bookBean = MultimediaService.getCurrentBookDetail();
            if (audio != null && bookItem != null) {
                BookOpenManager.getInstance().openBookWithMedia(this, bookItem, audio.mediaNo, true);
                StudyRecordHelper.recordMediaPlay(bookBean, bookItem, audio);
            }
        } else {
            Book bookItem = MultimediaService.getCurrentBook();
            BookDetail bookBean = MultimediaService.getCurrentBookDetail();
            if (bookItem != null && bookBean != null) {
                Intent intent = new Intent(this, MultimediaActivity.class);
                intent.putExtra("KEY_MEDIA_OPEN_FROM_CTL", true);
                BookOpenManager.getInstance().openMultimedia(this, intent, bookItem.id);
                BookOpenManager.getInstance().reportOpen(bookItem.id, bookBean.lastMediaId, bookItem.type);
            }
        }
    }

    public void playMedia(MediaItem audio) {
        if (multimediaService != null) {
            MediaItem src = multimediaService.getPlayingMedia();

            // Switches only when something is playing and either the player has not started or the
            // new track differs; with no service or no playing track nothing happens.
            if (src != null && (!multimediaService.isPlayerStarted() || src.mediaId != audio.mediaId)) {
                if (multimediaService.switchMedia(audio.mediaId, false)) {
                    applyScreenOrientationIfNeeded();
                }
            }
        }

    }

    private void applyScreenOrientationIfNeeded() {
    }

    public MediaItem getPlayingMedia() {
        // Null unless the service is running, bound here and its player has started.
        return MultimediaService.isServiceRunning() && multimediaService != null && multimediaService.isPlayerStarted() ? multimediaService.getPlayingMedia() : null;
    }

    public void showCtl() {
        showMediaCtl(getSupportFragmentManager(), multimediaCtlTag);
    }

    @Override
    public WindowManager getWindowManagerHost() {
        return getWindowManager();
    }

    @Override
    public boolean isPersonalHomePage() {
        // Compares the personal page's pageState with 1; isPersonalPointPage below compares with
        // 7.
        return getPersonalFragment().pageState == 1;
    }

    @Override
    public boolean isPersonalPointPage() {
        return getPersonalFragment().pageState == 7;
    }

    public void hideCtl() {
        hideMediaCtl(getSupportFragmentManager(), multimediaCtlTag);
    }

    public void removeMediaCtl(FragmentManager fm, String tag) {
        // Does nothing when no controller has this tag; otherwise it removes the fragment and its
        // visibility entry together.
        MultimediaCtlFragment ctl = (MultimediaCtlFragment) fm.findFragmentByTag(tag);
        if (ctl != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(ctl);
            ft.commit();

            ctlVisibilityMap.remove(tag);
        }
    }

    public void hideMediaCtl(FragmentManager fm, String tag) {
        // Calls the bar only when it was shown, then records it as hidden even if the fragment is
        // gone; a tag never added is ignored.
        Boolean visible = ctlVisibilityMap.get(tag);
        if (visible != null) {
            if (visible) {
                MultimediaCtlFragment ctl = (MultimediaCtlFragment) fm.findFragmentByTag(tag);
                if (ctl != null) ctl.hideCtlBar();
            }
            ctlVisibilityMap.put(tag, false);
        }
    }

    public void showMediaCtl(FragmentManager fm, String tag) {
        // Mirror of hideMediaCtl: the bar is shown only when it was hidden.
        Boolean visible = ctlVisibilityMap.get(tag);
        if (visible != null) {
            if (!visible) {
                MultimediaCtlFragment ctl = (MultimediaCtlFragment) fm.findFragmentByTag(tag);
                if (ctl != null) ctl.showCtlBar();
            }
            ctlVisibilityMap.put(tag, true);
        }
    }

    public void addMediaCtl(FragmentManager fm, int containerId, String tag) {
        // Attach, bind, then mark visible; the mark is what lets later show and hide calls act on
        // it.
        attachMediaCtl(fm, containerId, tag);
        bindMultimediaService();
        ctlVisibilityMap.put(tag, true);
    }

    private void attachMediaCtl(FragmentManager fm, int containerId, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        // An existing controller with this tag is shown rather than added again, so there is never
        // a second one under the same tag.
        MultimediaCtlFragment ctl = (MultimediaCtlFragment) fm.findFragmentByTag(tag);

        if (ctl == null) {
            ft.add(containerId, MultimediaCtlFragment.newInstance(tag), tag);
        } else {
            ft.show(ctl);
        }

        ft.commit();
    }

    public void onLoadingShow() {

    }

    protected void onCacheSizeLoaded(long size) {
        getPersonalFragment().updateCacheSize(size);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateMediaCtl(CreateMediaCtlEvent e) {
        // The controller is added 500 ms later, into the book store's controller container.
        handler4.postDelayed(() -> addMediaCtl(getSupportFragmentManager(), R.id.frag_container_media_ctl_book_store, multimediaCtlTag), 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDestroyMediaSessionAndCTLEvent(DestroySessionEvent e) {
        closeMedia();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDestroyMediaCtl(DestroyMediaCtlEvent e) {
        destroyMediaCtl();
    }

    /**
     * POSTING runs on the thread that posted the event, so the session is created there, not moved
     * to the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCreateMultiMediaSession(CreateSessionEvent event) {
        MultimediaService.createSession(event);
    }

    protected void restoreFragmentListeners() {
        // FragmentNavigator finds each page by its tag in childFragTags and sets this activity
        // back as its listeners.
        FragmentNavigator.restoreListeners(getSupportFragmentManager(), childFragTags, this, this,
                this, this, this, this, this, this, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeAllCtl(RemoveCtlEvent e) {
        // The whole map is cleared first, so after this no tag has a visibility entry even if its
        // fragment was already gone.
        ctlVisibilityMap.clear();
        removeMediaCtl(getSupportFragmentManager(), multimediaCtlTag);
        if (e.unbindService) unbindMultimediaService();
    }

    /**
     * Controllers are told and the reference dropped only when bound; the flag ends false in
     * either case.
     */
    private void unbindMultimediaService() {
        if (isServiceBound) {
            MultimediaService.unbind(this, serviceConnection);
            EventBus.getDefault().post(new ServiceDisconnectedEvent(multimediaCtlTag));
            unregisterGlobalActions();
        }
        isServiceBound = false;
    }

    private void postRemoveMediaSession() {
        EventBus.getDefault().post(new RemoveCtlEvent());
    }

    public void resetAppState() {
        // Detaching the callback keeps the task from reaching this instance; the task itself keeps
        // running.
        if (currentLoadTask != null) currentLoadTask.setCallback(null);
    }

    public void clearTask() {
        // Drops the task from both the activity and its holder, so a recreated activity does not
        // reattach a finished task.
        currentLoadTask = null;
        TaskHolderFragment fragment = getTaskFragment();
        if (fragment != null) fragment.setTask(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webLogin(WebLoginEvent event) {
        // Posted, so the login page opens after the current event has been handled.
        handler4.post(this::showLoginFragmentAndForcePort);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webSwitchMain(WebSwitchEvent event) {
        switchToRecommendTab();
    }

    @Override
    public void onPersonalRequest(boolean b, boolean isProductId, boolean isBookId) {
        // Switches to the personal tab and then starts its purchase flow.
        onBottomBarClick(R.id.btn_personal);
        getPersonalFragment().onPurchaseClick();
    }

    @Override
    public void onBottomBarClick(int id) {
        // in an organisations' app the tab of the current organisation, tapped again, offers the others
        boolean pickOrg = id == R.id.btn_discover && currentPage == discoverTab && BaseApplication.instance.appInfo.isOrgMode();
        // Every tap, even on the current tab, dismisses the login dialog and clears all pushed
        // pages.
        LoginFragment.dismissLoginDialog(getSupportFragmentManager());
        clearChildFragments();
        selectTab(id);
        if (pickOrg) OrgPickerDialog.newInstance().show(getSupportFragmentManager(), "ORG_PICKER");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCourseContentFragment(AddCourseContentEvent event) {
        // Course events from pages come in with checkRecord true, so fast repeats are dropped and
        // the classroom record is checked.
        handleCourseOpen(event.bookDetail, event.book, true, event);
    }

    public void addChildFragment(String tag) {
        // Every pushed page also replaces the controller for the new top tag.
        childFragTags.add(tag);
        refreshCtlPosition();
    }

    public void clearChildFragments() {
        // Pops every pushed page and empties the tag stack together; the 500 ms refresh lets the
        // controller redraw afterwards.
        FragmentNavigator.popAll(getSupportFragmentManager());
        childFragTags.clear();
        refreshCtlPosition();
        postMediaCtlEvent();
    }

    /**
     * Returns true when the top page handled back itself and the activity must not pop. A special
     * detail page decides and is released when it lets go; a course content page always lets the
     * activity pop after its own onBack; a course card page pops its inner page first. An
     * exception counts as not handled.
     */
    private boolean handleBackFragment() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            int size = childFragTags.size();
            if (size != 0) {
                String fragTag = childFragTags.get(size - 1);
                if (fragTag.contains("FRAG_SPECIAL_DETAIL")) {
                    SpecialDetailFragment fragment = (SpecialDetailFragment) fm.findFragmentByTag(fragTag);
                    if (fragment != null) {
                        boolean backToPageFromFragment = fragment.handleBack();
                        if (!backToPageFromFragment) fragment.release();
                        return backToPageFromFragment;
                    }

                } else if (fragTag.contains("FRAG_COURSE_CONTENT")) {
                    CourseContentFragment fragment = (CourseContentFragment) fm.findFragmentByTag(fragTag);
                    EventBus.getDefault().post(new CourseMenuRefreshEvent());
                    if (fragment != null) fragment.onBack();

                } else if (fragTag.contains("FRAG_COURSE_CARD")) {
                    CourseSelectFragment fragment = (CourseSelectFragment) fm.findFragmentByTag(fragTag);
                    EventBus.getDefault().post(new CourseMenuRefreshEvent());
                    if (fragment != null) {
                        boolean backToPageFromFragment = fragment.popLocalFragment();
                        if (!backToPageFromFragment) fragment.recordExitStatistics();
                        return backToPageFromFragment;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void handleBack() {
        FragmentManager fm = getSupportFragmentManager();
        // An empty fragment back stack means no pushed page, so back goes to the double-press
        // exit.
        if (fm.getBackStackEntryCount() > 0) {
            if (currentPage == personalTab) {
                // On the personal tab that page decides, and the activity's back stack pops only
                // when it returns true; the tag stack is not popped on this path.
                if (getPersonalFragment().handleBack()) {
                    super.onBackPressed();
                }
            } else {
                // The fragment pops first, then popChildFragment removes its tag and replaces the
                // controller.
                if (!handleBackFragment()) {
                    super.onBackPressed();
                    popChildFragment();
                }
            }
        } else {
            exitOnDoubleBack();
        }
    }

    /**
     * Course opening always shows the loading dialog and then takes one of two paths. With a book
     * and a detail in hand, it goes through checkCourseOpen when checkRecord is false or the
     * stored classroom record already names a classroom. Otherwise it fetches book info first.
     * onGetRemoteBookInfo re-enters with checkRecord false, so the record check is skipped there.
     * ClickGuard.isFastClick drops rapid repeats before anything is shown.
     */
    private void handleCourseOpen(BookDetail bookBean, Book bookItem, boolean checkRecord, AddCourseContentEvent event) {
        // a re-entry with the fetched info (checkRecord false) continues the tap, it is not a repeat
        if (checkRecord && ClickGuard.isFastClick()) {
            return;
        }
        // Shown before any branch; checkCourseOpen's UI step or the error paths take it down.
        showLoadingFragment();
        if (bookItem != null && bookBean != null) {
            // A re-entry from onGetRemoteBookInfo already has fresh info, so it goes straight on.
            if (!checkRecord) {
                checkCourseOpen(bookBean, bookItem, event);
                return;
            }
            ClassroomRecord record = bookBean.classroomRecord;
            if (record != null && record.classroomId != -1) {
                checkCourseOpen(bookBean, bookItem, event);
                return;
            }
        }
        // Reached when the book or the detail is missing, or the stored record has no classroom;
        // the fetched info comes back through onGetRemoteBookInfo.
        requestBookInfoForCourse(bookItem, event);
    }

    private void checkCourseOpen(BookDetail bookBean, Book bookItem, AddCourseContentEvent event) {
        // The classroom is resolved on an io thread, guests skipped; the page choice is posted to
        // the UI thread from inside the work, so the subscriber below acts only on an error, by
        // hiding the loading dialog.
        disposables.add(Single.create((SingleOnSubscribe<Object>) emitter -> {
            if (!BaseApplication.instance.getCurrentUser().isGuest()) {
                resolveClassroom(bookBean, bookItem, event);
            }

            runOnUiThread(() -> {
                hideLoadingFragment();

                // Same split as openBookOrDetail: 0 shows the detail page, 1 asks for login,
                // anything else opens the course content.
                int offlineShelf = BookStateUtil.getOpenState(bookItem);
                if (offlineShelf == 0) {
                    openBookDetail(bookItem);
                } else if (offlineShelf == 1) {
                    showLoginFragmentAndForcePort();
                } else {
                    openCourseContent(bookBean, bookItem, event);
                }
            });

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((result, throwable) -> {
                    if (throwable != null) {
                        hideLoadingFragment();
                    }
                }));
    }

    /**
     * Adds a shelf record of kind 1 before deciding what to show. A course that needs purchase
     * opens the pay fragment in the pay container, removes every controller with unbinding, and
     * releases the media session. With no classroom chosen and several candidates, the chooser is
     * shown and no child tag is added here; onClassroomChoosed adds the content page later. A card
     * course opens on its card chooser (the course event's course tells it).
     */
    private void openCourseContent(BookDetail bookBean, Book bookItem, AddCourseContentEvent event) {
        // The shelf record is added even when the pay page or the chooser comes next.
        ShelfRecordHelper.addRecord(BaseApplication.instance.getCurrentUser().id, bookItem.id, 1, bookItem.companyId, bookItem.companyIdentifier, bookItem.identifier, null);
        String tag;
        if (bookBean.needPurchase()) {
            tag = FragmentNavigator.addCoursePayFragment(getSupportFragmentManager(), bookItem, payContainerId, event);
            EventBus.getDefault().post(new RemoveCtlEvent(true));
            MultimediaService.releaseSession();
        } else {
            // The chooser answers with ClassroomChooseEvent, so no tag is pushed and the loading
            // dialog has already been hidden.
            if (event.classroomId == -1 && ListUtil.isNotEmpty(event.classroomList)) {
                ClassroomChooseFragment.showFragment(getSupportFragmentManager(), event);
                return;
            }
            if (event.book instanceof CourseInfo && ((CourseInfo) event.book).isCardCourse()) {
                tag = FragmentNavigator.addCourseCardFragment(getSupportFragmentManager(), (CourseInfo) event.book, event.unit, event.unitIndex, event.lessonIndex, containerId2);
            } else {
                tag = FragmentNavigator.addCourseContentFragment(getSupportFragmentManager(), bookItem, containerId2, event.classroomId);
            }
        }
        addChildFragment(tag);
    }

    private void showFavSelect(int op, CourseCard courseCard, BookDetail bookBean,
                               CourseInfo books) {

        // Each charge option the course offers counts one.
        boolean inviCodeVi_1 = bookBean.chargeInfo.hasInviteCode();
        boolean payVi_2 = bookBean.chargeInfo.hasPay();
        boolean cardVi_3 = bookBean.chargeInfo.hasCard();

        //查看选中的数量 为一则跳转 多个则弹出
        int forShowCount = 0;
        forShowCount = inviCodeVi_1 ? forShowCount + 1 : forShowCount;
        forShowCount = payVi_2 ? forShowCount + 1 : forShowCount;
        forShowCount = cardVi_3 ? forShowCount + 1 : forShowCount;

        // Exactly one option posts its action straight away: invite code 1, pay 2, card 3. Zero or
        // several options show the chooser dialog, and a dialog already showing under its tag is
        // not shown twice.
        if (forShowCount == 1) {
            EventBus ops = EventBus.getDefault();

            if (inviCodeVi_1) {
                ops.post(new FavSelectActionEvent(1, courseCard));
            } else if (payVi_2) {
                ops.post(new FavSelectActionEvent(2, courseCard));
            } else {
                ops.post(new FavSelectActionEvent(3, courseCard));
            }

        } else {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fr = fm.findFragmentByTag("TAG_FAV_SELECT");
            if (fr == null) {

                CourseFavSelectFragment fragment =
                        CourseFavSelectFragment.newInstance(op, courseCard, inviCodeVi_1, payVi_2, cardVi_3);

                fragment.show(fm, "TAG_FAV_SELECT");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavCardActivity(FavCardActivityEvent event) {
        // The cache is read on an io thread. Without a cached card nothing is emitted here;
        // requestCourseCard shows the choice itself once the card arrives. A cached card is shown
        // at once and then refreshed in the background when its stored time is more than an hour
        // old (60 × 60 × 1000 = 3,600,000 ms).
        disposables.add(Single
                .create((SingleOnSubscribe<Pair<Integer, CourseCard>>) v -> {
                    // Stored before the lookup, so onFavSelectAction can find the book even when
                    // the card arrives later from the server.
                    favBookInfo = event;

                    //获取缓存
                    CourseCardDatabase db = CourseCardDatabase.getInstance(BaseApplication.instance);
                    int enterOp = db.getExamCollectDao().getOp(event.book.id, BaseApplication.instance.getCurrentUser().id);
                    CourseCard courseCard =
                            db.getExamCollectDao().find(event.book.id, BaseApplication.instance.getCurrentUser().id);

                    if (courseCard == null) {
                        requestCourseCard(event, enterOp, true);

                    } else {
                        v.onSuccess(new Pair<>(enterOp, courseCard));

                        CourseAPITime courseUpdateTime =
                                db.getPptItemDao().queryRecord(event.book.id, BaseApplication.instance.getCurrentUser().id, 1);

                        //超过一小时则重新取一下
                        if (courseUpdateTime != null && System.currentTimeMillis() - courseUpdateTime.updateTime > 60 * 60 * 1000) {
                            requestCourseCard(event, enterOp, false);
                        }
                    }

                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> showFavSelect(pair.first, pair.second, event.bookDetail, event.book)
                        , ErrorLogger::log));
    }

    private void requestCourseCard(FavCardActivityEvent event, int op, boolean needUI) throws UnsupportedEncodingException, JSONException {
        // With no network it only shows the error and returns; the cached card, if any, has
        // already been shown.
        if (!RequestWorker.isNetworkAvailable()) {
            showNetworkError();
            return;
        }
        disposables.add(RequestWorker.getCourseCard(event.book.id).subscribeOn(Schedulers.io()).subscribe(strGetCourseCardResult -> {
            if (strGetCourseCardResult != null) {
                try {
                    // A parsed card is cached together with a time record of type 1, which the
                    // one-hour check in onFavCardActivity reads later.
                    CourseCard courseCard = ResponseParser.parseCourseCard(strGetCourseCardResult, event.book.id, BaseApplication.instance.getCurrentUser().id);
                    if (courseCard == null) {
                        showLoadError();
                    } else {
                        CourseCardDatabase db = CourseCardDatabase.getInstance(BaseApplication.instance);
                        db.getExamCollectDao().insert(courseCard);

                        //记录数据库获取的时间
                        CourseAPITime courseUpdateTime = new CourseAPITime
                                (1, System.currentTimeMillis(), BaseApplication.instance.getCurrentUser().id, event.book.id);
                        db.getPptItemDao().insert(courseUpdateTime);

                        // A background refresh passes false and updates only the cache; a first
                        // load passes true and shows the choice on the UI thread.
                        if (needUI)
                            runOnUiThread(() -> showFavSelect(op, courseCard, event.bookDetail, event.book));
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    showLoadError();
                }
            }

        }, ErrorLogger::log));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavSelectAction(FavSelectActionEvent event) {
        // Without a stored card event the action is ignored, so a repeated or late action does
        // nothing.
        FavCardActivityEvent info = favBookInfo;
        if (info != null) {
            int action = event.action;
            if (action == 1) {
                startCourseCardActivity(info.book, info.bookDetail);
            } else if (action == 2) {
                // Action 2 starts the card's exam and action 3 its quiz; startExam reads
                // favBookInfo, so it is cleared only after this.
                startExam(event, true);
            } else if (action == 3) {
                startExam(event, false);
            }
            favBookInfo = null;
        }
    }

    private void startExam(FavSelectActionEvent event, boolean isExam) {
        CourseCard courseCard = event.courseCard;
        // The test id comes from the card, while the book comes from the stored card event.
        CourseExamActivity.start(this, isExam ? courseCard.examId : courseCard.quizId, favBookInfo.book, null, false, -1, -1, -1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseItemClick(CourseClickEvent e) {
        // The same course split as openBookDetail(Book), but the detail page opens forced, without
        // the offline check.
        if (openCoursePage(e.book)) return;
        openBookDetail(e.book.id, e.book.type, e.book.companyId, e.book.companyIdentifier, e.book.identifier);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelSeriesMoreClick(ChannelMoreEvent e) {
        showChannel(e.series.channelType, e.series.channelId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpecialColumnDetailClick(SpecialColumnCourseClickEvent e) {
        // The special detail page gets this activity in four listener roles; handleBackFragment
        // later lets it handle back first.
        addChildFragment(FragmentNavigator.addSpecialDetailFragment(getSupportFragmentManager(), e.book, containerId2, this, this, this, this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpecialColumnClick(SpecialColumnClickEvent e) {
        Book bookItem = e.book;
        MediaItem audio = e.media;
        int action = e.action;

        // Actions 1, 4, 5 and 6 are handled; any other value does nothing.
        if (action == 1) {
            // Audio to be played goes to the controller; anything else opens inside the book at
            // its track.
            if (audio.isAudio() && e.needPlay) {
                if (multimediaService != null) {
                    Item library = MultimediaService.getCurrentBook();
                    // same book already playing in the controller: only switch the track
                    if (!MultimediaService.isInBookMode() && library != null && library.id == bookItem.id) {
                        if (!audio.isPlaying()) {
                            playMedia(audio);
                        }
                        return;
                    }
                    // With a service bound, the book open in the reader is closed before the
                    // controller takes playback; without one the download starts directly.
                    BookOpenManager.getInstance().closeCurrentBook(bookItem.id, bookItem.type);
                }
                playInCtl(bookItem, audio);
            } else {
                openMediaInBook(bookItem, audio);
            }
        } else if (action == 4) {
            // Opens the book at the track, marks it for replay and records the play with no
            // detail.
            BookOpenManager.getInstance().openBookWithMedia(this, bookItem, audio.mediaNo, false);
            MultimediaService.setReplayMedia(audio);
            StudyRecordHelper.recordMediaPlay(null, bookItem, audio);
        } else if (action == 5) {
            Series series = bookItem.currentSeries;
            // A current series with media opens the book on its playlist; otherwise the book's
            // detail page opens.
            if (series != null && series.hasMedia()) {
                showMediaList(bookItem, (ArrayList) bookItem.mediaList, audio);
            } else {
                openBookDetail(bookItem);
            }
        } else if (action == 6) {
            showLoginFragmentAndForcePort();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadErr(DownloadErrEvent event) {
        showNetworkError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddBookDetail(AddBookDetailEvent event) {
        Book bookItem = event.book;
        // Opened unforced, so offline the item is checked first by BookInfoTask.
        openBookDetail(bookItem.id, bookItem.type, bookItem.companyId, bookItem.companyIdentifier, bookItem.identifier, false, false, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRemoteBookInfo(GetRemoteBookInfoEvent event) {
        RemoteBookInfo info = event.info;
        Book bookItem = info.book;
        // The course open is continued only when both the book and its detail came back; otherwise
        // the answer is dropped.
        if (bookItem != null) {
            BookDetail bookBean = info.bookDetail;
            if (bookBean != null) {
                handleCourseOpen(bookBean, bookItem, false, event.courseEvent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebUrlEntityResponse(ServiceLoadedEvent event) {
        BookEvent entity = event.entity;
        if (entity != null) {
            openBrowserForItem(entity);
        }
    }

    /**
     * Both databases are opened on the executor and always closed in finally, even after a
     * DatabaseException. If the book is missing locally, it is requested from the server with the chosen
     * classroom id already in the event. Otherwise the event is posted so addCourseContentFragment
     * handles it like any course open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenClassroomBook(OpenClassroomBookEvent event) {
        BaseApplication.instance.executor.execute(() -> {
            // An event without book info does nothing.
            if (event.bookInfo != null) {
                DatabaseConnection mediaDB = DatabaseHelper.getInstance().openDatabase();
                DbSession bookDB = DbManager.getInstance().openDatabase();
                try {
                    Book bookItem = BookDao.getInstance().findBook(bookDB, mediaDB, event.bookInfo.id);
                    BookDetail bookBean = BookDetailDao.getInstance()
                            .findBookDetail(mediaDB, event.bookInfo.id, 10, false, false, false);
                    AddCourseContentEvent courseEvent = new AddCourseContentEvent(bookItem, bookBean, null, -1,
                            -1, -1, true, event.classroom.id);
                    if (bookItem == null) {
                        requestBookInfo(event.bookInfo.id, event.bookInfo.companyId, event.bookInfo.identifier, event.bookInfo.companyIdentifier, courseEvent);
                    } else {
                        EventBus.getDefault().post(courseEvent);
                    }
                } catch (DatabaseException e) {
                    e.printStackTrace();
                } finally {
                    DatabaseHelper.getInstance().closeDatabase();
                    DbManager.getInstance().closeDatabase();
                }
            }
        });
    }

    /**
     * The chooser is dismissed first. A classroomId of -1 means none was chosen, and nothing else
     * happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassroomChoosed(ClassroomChooseEvent event) {
        ClassroomChooseFragment.dismissFragment(getSupportFragmentManager());
        if (event.courseEvent.classroomId != -1) {
            // The choice is stored on the executor while the content page opens at once; the page
            // gets the classroom id from the event, not from the stored row.
            BaseApplication.instance.executor.execute(() -> {
                AddCourseContentEvent courseEvent = event.courseEvent;
                Item bookItem = courseEvent.book;
                ClassroomDatabase.getInstance(BaseApplication.instance).classroomBookDao()
                        .insert(new ClassroomBook(BaseApplication.instance.getCurrentUser().id, bookItem.id, bookItem.companyId, courseEvent.classroomId));
            });
            FragmentManager fm = getSupportFragmentManager();
            AddCourseContentEvent chosen = event.courseEvent;
            addChildFragment(FragmentNavigator.addCourseContentFragment(fm, chosen.book, containerId2, chosen.classroomId));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyAbilityShow(BabyAbilityShowEvent event) {
        // No link lesson and no lesson, in group mode.
        openLessons(null, null, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyGRShow(BabyGRShowEvent event) {
        BabyGrowthRecordFragment.show(getSupportFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainingDetailClick(TrainingClickEvent event) {
        addChildFragment(FragmentNavigator.addTrainingFragment(getSupportFragmentManager(), event.getTraining(), containerId2));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainingMenuClick(LessonClickEvent event) {
        BookInfoLesson lesson = event.getLesson();
        // The lesson's type checks do not change the call below; every lesson opens its sub-book's
        // detail page unforced.
        if (!lesson.isMultiMedia() && !lesson.isCourse()) {
            lesson.isColumn();
        }
        openBookDetail(lesson.getSubBookId(), lesson.getSubBookType(), lesson.getCompanyId(), lesson.getCompanyIdf(),
                lesson.getBookIdf(), false, false, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainingMoreClick(TrainingMoreClickEvent event) {
        addChildFragment(FragmentNavigator.addTrainingListFragment(getSupportFragmentManager(), event.getCategory().id, containerId2));
    }

    /**
     * Two subscribers share this name and differ by event type: closing the point view calls
     * startInit, showing it passes the points on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPoint(ClosePointEvent event) {
        startInit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPoint(PointShowEvent event) {
        showPointIncrease(event.points);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishViewOpenBook(OpenBookFinishEvent event) {
        // Only a playback waiting for its book reacts. Success with an item not already pending
        // open remembers it and opens it; success with no item drops the pending playback; failure
        // retries the last remembered book with both flags false.
        if (pendingPlayback != null) {
            if (event.success) {
                DownloadItem book = event.item;
                if (book != null) {
                    if (!book.pendingOpen) {
                        pendingBook = book;
                        loadingDialog.openBookWithOptions(book, event.openAfterUpdate, true);
                    }
                } else {
                    clearPendingOpen();
                }
            } else {
                if (pendingBook != null) loadingDialog.openBookWithOptions(pendingBook, false, false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishViewNotOpenBook(NotOpenBookEvent event) {
        clearPendingOpen();
    }

    @Override
    public void showError() {
        showToast(R.string.sts_14021);
    }

    @Override
    public int getLessonId() {
        // 0 when no playback is waiting.
        return pendingPlayback != null ? pendingPlayback.mediaNo : 0;
    }

    protected void closeDatabase() {
        // Closed on the same executor that openDatabase used.
        BaseApplication.instance.executor.execute(() -> {
            DbManager.getInstance().closeDatabase();
        });
    }

    /**
     * Called from the BookLoader constructor in onCreate. Auto-open is turned off so
     * pending books load only through finishViewOpenBook.
     */
    @Override
    public void setPresenter(LoadingPresenter presenter) {
        loadingDialog = presenter;
        presenter.setOpenWhenReady(false);
    }

    @Override
    public void onBookInfoResult(boolean open, int itemId, int itemType, int companyId, String companyIdentifier, String itemIdentifier) {
        // The task is cleared before acting on its result, so neither the activity nor its holder
        // keeps a finished task.
        clearTask();
        if (open) {
            BookOpenManager.getInstance().openBookById(this, itemId, itemType, companyId, companyIdentifier, itemIdentifier);
        } else {
            // This overload opens the detail page forced, so the offline check is not repeated.
            openBookDetail(itemId, itemType, companyId, companyIdentifier, itemIdentifier);
        }
    }

    @Override
    public void startViewer(Intent intent, int requestCode) {
        // No viewer is started here: the pending open is dropped and a controller is requested,
        // which onCreateMediaCtl adds 500 ms later.
        clearPendingOpen();
        EventBus.getDefault().post(new CreateMediaCtlEvent());
    }

    @Override
    public void setProgress(int eventBookID, int progress) {
    }

    public int getLoadingType() {
        return 2;
    }

    @Override
    public boolean isOpenMediaPlaylist() {
        return false;
    }

    @Override
    public void initLayout() {
        // The pushed pages and the pay pages use these containers, so this must run before any
        // page opens; the base class's container fields are set to the same ids.
        containerId2 = R.id.container_fullscreen_book_store;
        payContainerId = R.id.container_fullscreen_book_store_goods_pay;
        purchaseRecordContainerId = containerId2;
        goodsPayContainerId = payContainerId;
    }

    public void setBookshelfListener(OnBookshelfListener listener) {
        bookshelfListener = listener;
    }

    public void setDiscoverListener(OnDiscoverListener listener) {
        discoverListener = listener;
    }

    public void setRecommendListener(OnRecommendListener listener) {
        recommendListener = listener;
    }

    // region shelf activity duties

    @Override
    protected void showErrorAndExit(int taskCode) {
        // Here the code only updates the personal page's badge.
        getPersonalFragment().updateBadge(taskCode);
    }

    @Override
    public boolean finishIfNotTaskRootLauncher() {
        // Returns whether the personal page is on its home page.
        return isPersonalHomePage();
    }

    @Override
    public boolean computeScreenOrientation() {
        return isPersonalPointPage();
    }

    @Override
    protected void applyScreenOrientation() {
        // Points the base class at the same fullscreen container that initLayout set.
        setContainerId(R.id.container_fullscreen_book_store);
    }

    @Override
    public void initBookStore() {
        switchToRecommendTab();
    }

    @Override
    protected void rebindDialogListeners() {
        restoreFragmentListeners();
    }

    /**
     * Shows the tab that the flags name (bookshelf, personal or the store's first tab); only the
     * first true flag counts.
     */
    @Override
    public void refreshShelfTabs(boolean on_bs, boolean on_self, boolean on_bookstore) {
        if (on_bs) {
            onBottomBarClick(R.id.btn_bookshelf);
        } else if (on_self) {
            onBottomBarClick(R.id.btn_personal);
        } else if (on_bookstore) {
            onBottomBarClick(R.id.btn_recommend);
        }
        // The page listener is told all three flags, even those that did not pick the tab.
        notifyPageListener(on_bs, on_self, on_bookstore);
    }

    @Override
    public void refreshContent() {
        refreshPersonalDelayed();
    }

    @Override
    protected void onLoadOrderData(BookItem bookItem, Book book, boolean isBought) {
        // The order page opens in the purchase container, and its link clicks go to onWebUrlClick.
        FragmentNavigator.openOrderPage(getSupportFragmentManager(), purchaseRecordContainerId, this, this::onWebUrlClick, bookItem, book, isBought);
    }

    // endregion

    // region media controller host

    @Override
    public void resetMedia() {
        clearPendingOpen();
    }

    /**
     * Busy while a book is being opened for playback in the controller.
     */
    @Override
    public boolean isBusy() {
        return pendingPlayback != null;
    }

    @Override
    public void dismissMedia() {
        hideCtl();
    }

    @Override
    public void playSingle(CourseInfo course) {
        // Plays the first chapter; a course with no chapters does nothing.
        if (course.chapters != null && !course.chapters.isEmpty()) {
            playOrOpenMultimedia(course.chapters.get(0), course, true);
        }
    }

    @Override
    public void playQueue(CourseInfo course, ArrayList<Chapter> playingChapters, Chapter selectedChapter) {
        // Only the selected chapter is passed on.
        playOrOpenMultimedia(selectedChapter, course, true);
    }

    /**
     * The chapter the media service is playing, or null.
     */
    public Chapter getPlayingChapter() {
        return MultimediaService.getCurrentChapter();
    }

    // endregion

    public void dismissLoading() {
        hideLoadingFragment();
    }

    /**
     * A detail page shows its bottom bar: the controller sits above it.
     */
    public void onBottomBarShown() {
        moveCtlUp();
    }

    public void onBottomBarHidden() {
        moveCtlDown();
    }

    // region pages the shelf, the lists and the detail pages ask for

    /** A store code opens the store page it names. */
    public void openStoreByQr(QrEntity qrEntity) {
        showChannel(null, qrEntity.targetId);
    }

    /** An activity or link code opens the page the server answered with. */
    public void openActivityByQr(QrEntity qrEntity) {
        openUrl(qrEntity.resultUrl);
    }

    /** A book or course of a list opens its detail page; other items have none. */
    private void showItemDetail(Item item, String type) {
        if (item instanceof BookSnapshot) {
            BookSnapshot snapshot = (BookSnapshot) item;
            openBookDetail(snapshot.id, snapshot.type, snapshot.companyId, snapshot.companyIdentifier, snapshot.identifier);
        }
    }

    /** The book opens on its playlist, at the given track when there is one. */
    private void showMediaList(Book bookItem, ArrayList<MediaItem> mediaList, MediaItem media) {
        BookOpenManager.getInstance().openBookWithMedia(this, bookItem, media != null ? media.mediaNo : -1, true);
    }

    /** A book's tag: the search result page for it, over the tabs. */
    @Override
    public void onBookmarkClick(String mark, String bookIdentifier) {
        // The time goes into both the page and its tag, so repeated searches for the same mark get
        // distinct tags on the back stack and in the tag stack.
        long time = System.currentTimeMillis();
        SearchResultFragment fragment = SearchResultFragment.newInstance(mark, time, 0);
        fragment.setFilterConfig(this);
        String tag = "FRAG_SEARCH_RESULT" + time;
        // Committed allowing state loss and pushed by hand, since this page is not added through a
        // FragmentNavigator opener.
        FragmentNavigator.beginAnimatedTransaction(getSupportFragmentManager()).add(containerId2, fragment, tag)
                .addToBackStack(tag).commitAllowingStateLoss();
        addChildFragment(tag);
    }

    @Override
    public void onCategoryClick(int categoryId, int bookId, String bookIdentifier, int companyId, int type, String categoryName, String categoryIdentifier) {
        // The category opens without a company identifier.
        openCategory(categoryId, categoryIdentifier, categoryName, companyId, null);
    }

    /** The account lives on the personal tab. */
    @Override
    public void openAccountPage() {
        onBottomBarClick(R.id.btn_personal);
    }

    // endregion

    /** A page's content could not be loaded. */
    public void showLoadError() {
        showToast(R.string.sts_17009);
    }

    /**
     * The holder of the running BookInfoTask, added on first use and found by its tag after
     * recreation.
     */
    private TaskHolderFragment getTaskFragment() {
        FragmentManager fm = getSupportFragmentManager();
        TaskHolderFragment fragment = (TaskHolderFragment) fm.findFragmentByTag(TaskHolderFragment.TAG);
        if (fragment == null) {
            fragment = new TaskHolderFragment();
            // Added without a container and committed now, so a second call in the same pass finds
            // it by tag instead of adding another.
            fm.beginTransaction().add(fragment, TaskHolderFragment.TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }
}
