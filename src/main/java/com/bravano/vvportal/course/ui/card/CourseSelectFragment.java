/*
 * Shows one unit of a course at a time as a pager of lesson cards, and switches to the
 * neighbouring unit when the user pulls past either end. Course content is read from the local
 * database on an IO thread. On first load the starting unit and lesson come from an explicit
 * selection or the saved playback record, and the pager is bound 300 ms later on the main thread.
 * Star records are then read from the local card database, with the network as a fallback. Page
 * changes update the progress bar and persist the learn record. EventBus events, registered from
 * onCreateView until onDestroyView, open lesson cards, resume playback, reload after pay, login or
 * book-info updates, and select units from the menu.
 */
package com.bravano.vvportal.course.ui.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.lesson.LessonLauncher;
import com.bravano.vvportal.course.datasource.local.CourseAPITime;
import com.bravano.vvportal.course.datasource.local.LessonStar;
import com.bravano.vvportal.lesson.event.CardOpenEvent;
import com.bravano.vvportal.lesson.event.CourseMenuReturnEvent;
import com.bravano.vvportal.lesson.event.CourseRefreshEvent;
import com.bravano.vvportal.lesson.event.ExamPlayEvent;
import com.bravano.vvportal.lesson.event.FirstViewPositionEvent;
import com.bravano.vvportal.lesson.event.NextLessonEvent;
import com.bravano.vvportal.course.ui.CourseDetailMenuFragment;
import com.bravano.vvportal.customview.FlexibleViewPager;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.database.dao.course.CourseInfoDao;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.event.BookInfoEvent;
import com.bravano.vvportal.event.ContinueClickEvent;
import com.bravano.vvportal.event.ExamExitEvent;
import com.bravano.vvportal.event.FavCardActivityEvent;
import com.bravano.vvportal.event.RecordPullSuccessEvent;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.multimedia.model.CourseContent;
import com.bravano.vvportal.multimedia.course.CourseUnit;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.event.LoginNotifyEvent;
import com.bravano.vvportal.multimedia.util.CourseContentHelper;
import com.bravano.vvportal.multimedia.lesson.LessonGroup;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.point.PointIntentService;
import com.bravano.vvportal.record.PlaybackRecord;
import com.bravano.vvportal.record.ProgressRecordStore;
import com.bravano.vvportal.record.RecordIntentService;
import com.bravano.vvportal.util.CollectionUtils;
import com.bravano.vvportal.util.FragmentNavigator;
import com.bravano.vvportal.statistic.CourseStatistics;
import com.bravano.vvportal.ui.helper.MenuActionHandler;
import com.bravano.vvportal.pay.ItemPaySuccessEvent;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Implements StarInfoProvider so the pages built by CourseCardPagerAdapter can read this
 * fragment's star records through getStarInfos.
 */
public class CourseSelectFragment extends BaseFragment implements CourseSelectPageFragment.StarInfoProvider {
    private static final int PAGE_ANIMATION_DURATION = 400;
    /**
     * The outgoing pager shrinks to this scale during a unit switch, while the incoming pager
     * grows from the same 0.9 back to full size.
     */
    private static final float PAGE_ANIMATION_SCALE = 0.9f;
    /**
     * Static flag checked by onExamExit: a reload happens only while the flag is set, and the flag
     * is cleared at once, so each setting yields at most one reload.
     */
    public static boolean examExitPending = false;
    /**
     * Loaded in loadCourseInfo; if it is still null when a page is selected, saveLearnRecord
     * creates it.
     */
    private PlaybackRecord progressRecord;
    private CourseInfo course;
    private Unbinder unbinder;
    private PageSelectListener pageListener;
    private CourseCardPagerAdapter pagerAdapter;
    private Handler handler;
    private AlphaAnimation fadeAnimation;
    private AnimatorSet enterAnimatorSet;
    private AnimatorSet exitAnimatorSet;
    /**
     * Only its nullness is checked: the selectedUnit and selectedLesson arguments are honoured
     * only when this is non-null.
     */
    private CourseUnit userSelection;
    /**
     * Holds the card whose resume dialog is showing until onContinueClickEvent consumes it and
     * resets it to null.
     */
    private CardOpenEvent pendingCard;
    private CompositeDisposable disposables;

    /**
     * Index into courseContent.units; saved and restored across recreation together with
     * lessonIndex.
     */
    private int unitIndex;
    private int unitCount;
    /**
     * Index of the current page inside the current unit's pager, kept in step with the pager by
     * PageSelectListener.
     */
    private int lessonIndex;
    private int lessonCount;

    /**
     * Entry time in seconds since the epoch, set once on fresh creation and restored afterwards,
     * so the entry and exit statistics share the same value.
     */
    private long timestamp;
    /**
     * Both selectedUnit and selectedLesson default to -1 when the argument is absent, which means
     * no explicit selection.
     */
    private int selectedUnit;
    private int selectedLesson;
    private BaseActivity host;
    /**
     * Passed to the menu fragment on the first showMenu call only; it is cleared after that call
     * even if the menu was already present.
     */
    private boolean firstMenuOpen = true;
    /**
     * Star records keyed by lessonId; the map is replaced as a whole by cacheItems and stays null
     * until the first load or fetch.
     */
    public SparseArray<LessonStar> cardItems;
    private CourseContent courseContent;

    @BindView(R.id.root_view)
    ConstraintLayout rootView;
    @BindView(R.id.pb_course_select)
    RoundRectProgressBar pb;
    @BindView(R.id.vp_course_select)
    FlexibleViewPager pager;
    @BindView(R.id.pb_loading_view)
    View pbLoading;
    @BindView(R.id.btn_course_select_fav)
    View btnFav;
    @BindView(R.id.tv_course_load_left)
    TextView tvLoadLeft;
    @BindView(R.id.tv_course_load_right)
    TextView tvLoadRight;
    @BindDimen(R.dimen.vp_course_select_margin)
    public int pagerPadding;
    @BindView(R.id.v_course_load_left)
    View loadLeft;
    @BindView(R.id.v_course_load_right)
    View loadRight;
    @BindView(R.id.v_puppet)
    View mPuppet;
    @BindView(R.id.tv_course_select_top)
    TextView tvTop;

    /**
     * While true, loadCourseInfo still picks the starting indexes; onCreateView sets it to false
     * on recreation so the restored indexes are not overwritten.
     */
    public boolean initialLoad = true;
    /**
     * Second copy of the content, loaded with the last loader flag set to true, and handed only to
     * the menu fragment.
     */
    private CourseContent menuCourseContent;


    /**
     * Returns null until loadCourseData or fetchCourseCards has cached at least one list.
     */
    @Override
    public SparseArray<LessonStar> getStarInfos() {
        return cardItems;
    }

    /**
     * The unit and lesson indexes are stored as boxed Integers through putSerializable;
     * readArguments reads them back with getInt, using -1 when they are absent.
     */
    public static CourseSelectFragment newInstance(CourseInfo course, CourseUnit userSelect, int unitIndex, int lessonIndex) {
        Bundle args = new Bundle();
        args.putSerializable("2", course);
        args.putSerializable("USER_SELECT", userSelect);
        args.putSerializable("USER_SELECT_UNIT", unitIndex);
        args.putSerializable("USER_SELECT_LESSON", lessonIndex);
        CourseSelectFragment fragment = new CourseSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The hosting activity must be a BaseActivity, because many paths call host methods.
     */
    @Override
    protected void onAttachContext(Context context) {
        host = (BaseActivity) getActivity();
    }

    /**
     * restoreState must run before recordEntryStatistics, since it sets the timestamp that is
     * recorded. Statistics and record initialisation happen only on fresh creation, not when the
     * fragment is rebuilt from saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        restoreState(savedInstanceState);
        if (savedInstanceState == null) {
            recordEntryStatistics();
            if (course != null) ProgressRecordStore.initRecord(course);
        }
    }

    /**
     * The order matters. ButterKnife must bind before startLoading touches pbLoading, and
     * disposables must exist before loadCourseInfo adds to it. The root touch listener consumes
     * every touch so it does not reach views behind this fragment.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_select, container, false);
        unbinder = ButterKnife.bind(this, view);
        disposables = new CompositeDisposable();
        initialLoad = savedInstanceState == null;
        startLoading();
        initFadeAnimation();
        initPager();
        view.setOnTouchListener((v, event) -> true);
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * The keys "1", "3" and "4" here are the ones restoreState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("1", lessonIndex);
        outState.putInt("3", unitIndex);
        outState.putLong("4", timestamp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Records an exit event with the same entry timestamp, then uploads the pending records.
     */
    public void recordExitStatistics() {
        if (course != null) {
            CourseStatistics.record(false, course.id, course.companyId, 0, timestamp, course.isPaid(), course.type, 1, course.getStatType());
            RecordIntentService.uploadRecords();
        }
    }

    /**
     * Pending handler posts are dropped so the delayed showLoadedContent and refresh posts cannot
     * touch views after ButterKnife has unbound them. Disposing also stops in-flight loads.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        disposables.dispose();
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Makes the spinner visible before loading; showLoadedContent hides it again.
     */
    private void startLoading() {
        pbLoading.setVisibility(View.VISIBLE);
        loadCourseInfo(true);
    }

    /**
     * The lambda runs on an IO thread and writes courseContent, menuCourseContent, progressRecord
     * and the indexes; the main-thread completion reads them afterwards. On initial load an
     * explicit selection wins, then the playback record. For example, a record with unit 2 and
     * lesson -1 gives unitIndex 2 and lessonIndex 0. With neither source, the indexes keep their
     * current values. The refresh flag limits the network fetch to the first attempt, because a
     * reload from onGetBookInfo passes false and cannot start another fetch.
     */
    private void loadCourseInfo(boolean refresh) {
        disposables.add(Completable
                .create(s -> {
                    DatabaseConnection conn = DatabaseHelper.getInstance().openDatabase();
                    try {
                        courseContent = CourseInfoDao.getInstance().loadCourseContent(conn, course.id, 10, false, false, false);
                        if (courseContent != null) CourseContentHelper.prepareUnits(courseContent.units, true);
                        menuCourseContent = CourseInfoDao.getInstance().loadCourseContent(conn, course.id, 10, false, false, true);

                        progressRecord = ProgressRecordStore.getPlaybackRecord(course.id);
                        if (initialLoad) {
                            if (userSelection != null && selectedUnit != -1 && selectedLesson != -1) {
                                unitIndex = selectedUnit;
                                lessonIndex = selectedLesson;
                            } else if (progressRecord != null) {
                                unitIndex = progressRecord.unitIndex;
                                lessonIndex = progressRecord.lessonIndex;
                                if (unitIndex == -1) unitIndex = 0;
                                if (lessonIndex == -1) lessonIndex = 0;
                            }
                            initialLoad = false;
                        }
                        if (courseContent == null && refresh) fetchBookInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        DatabaseHelper.getInstance().closeDatabase();
                    }
                    // Reached even after a caught exception, so the spinner is always dismissed
                    // through showLoadedContent.
                    s.onComplete();
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> handler.postDelayed(this::showLoadedContent, 300), ErrorLogger::log));

    }

    /**
     * No network, a thrown request and an error callback all end in the same network-error
     * message. A response is handed to MenuActionHandler.handleBookInfo.
     */
    private void fetchBookInfo() {
        if (NetworkUtils.isNetworkAvailable()) {
            try {
                NetworkUtils.requestBookInfo(
                        false
                        , course.companyId
                        , course.companyIdentifier
                        , course.identifier
                        , course.id
                        , null
                        , new PayCallback() {
                    @Override
                    public void onResponse(String rsp, Map<String, String> otherMap) {
                        MenuActionHandler.handleBookInfo(rsp);
                    }

                    @Override
                    public void onError(Throwable error) {
                        host.showNetworkError();
                    }
                });
            } catch (Exception e) {
                host.showNetworkError();
            }
        } else {
            host.showNetworkError();
        }
    }

    /**
     * The favourite button shows only when the content has a theme whose favourites are enabled; a
     * null courseContent hides it. Star data loads after the pager is bound so the refresh event
     * finds pages to update.
     */
    private void showLoadedContent() {
        pbLoading.setVisibility(View.GONE);
        btnFav.setVisibility(courseContent != null && courseContent.theme != null && courseContent.theme.isFavEnabled() ? View.VISIBLE : View.GONE);
        reloadPage();
        loadCourseData();
    }

    /**
     * Runs on an IO thread. When local stars exist they are cached, and a CourseRefreshEvent is
     * posted 300 ms later. A background fetch then happens only if the stored API-time record with
     * type 2 is older than an hour. For example, an update 90 minutes ago gives 5,400,000 ms,
     * which is more than 3,600,000, so the fetch runs. That fetch passes refresh false, so the
     * shown data is not replaced. With no local stars, the fetch runs with refresh true. With no
     * API-time record, no fetch happens.
     */
    private void loadCourseData() {
        disposables.add(Completable
                .create(s -> {
                    CourseCardDatabase db = CourseCardDatabase.getInstance(BaseApplication.instance);
                    List<LessonStar> courseItems = db.getLessonStarDao().queryItems(course.id, BaseApplication.instance.getCurrentUser().id);
                    boolean refresh;
                    if (CollectionUtils.isNotEmpty(courseItems)) {
                        cacheItems(courseItems);
                        handler.postDelayed(() -> EventBus.getDefault().post(new CourseRefreshEvent()), 300);
                        CourseAPITime record = db.getPptItemDao().queryRecord(course.id, BaseApplication.instance.getCurrentUser().id, 2);
                        /* 缓存超过一小时才在后台重新请求，结果不替换当前数据 */
                        if (record == null || System.currentTimeMillis() - record.updateTime <= 60 * 60 * 1000) {
                            return;
                        }
                        refresh = false;
                    } else {
                        refresh = true;
                    }
                    fetchCourseCards(refresh);
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, ErrorLogger::log));
    }

    /**
     * A fresh SparseArray is built on each call; when two items share a lessonId, the later one
     * wins.
     */
    private void cacheItems(List<LessonStar> list) {
        cardItems = new SparseArray<>();
        for (LessonStar item : list) {
            cardItems.put(item.lessonId, item);
        }
    }

    /**
     * Without observeOn, parsing and caching run on the IO scheduler. The refresh event is then
     * posted through handler with a 300 ms delay. When refresh is false, the parsed list is not
     * cached here. A null pair is ignored.
     */
    private void fetchCourseCards(boolean refresh) throws UnsupportedEncodingException, JSONException {
        if (NetworkUtils.isNetworkAvailable()) {
            disposables.add(NetworkUtils.requestCourseCards(course.id)
                    .subscribeOn(Schedulers.io())
                    .subscribe(pair -> {
                        if (pair != null) {
                            try {
                                List<LessonStar> items = BookInfoParser.parseCourseCards(pair, course.id, BaseApplication.instance.getCurrentUser().id);
                                if (refresh) {
                                    cacheItems(items);
                                    handler.postDelayed(() -> EventBus.getDefault().post(new CourseRefreshEvent()), 300);
                                }
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                                host.showFailToast();
                            }
                        }
                    }, ErrorLogger::log));
        } else {
            host.showNetworkError();
        }
    }

    /**
     * Runs on the application executor. The first save creates a record from the current page's
     * group id and the chapter count; later saves only update the unit and lesson indexes.
     * Failures are printed and do not reach the caller.
     */
    private void saveLearnRecord() {
        BaseApplication.instance.executor.execute(() -> {
            try {
                if (progressRecord == null) {
                    LessonGroup group = pagerAdapter.getMedia(lessonIndex);
                    progressRecord = ProgressRecordStore.createRecord(
                            course
                            , unitIndex
                            , lessonIndex
                            , group.id
                            , this.courseContent.chapters.size()
                            , 0);
                } else {
                    progressRecord.unitIndex = unitIndex;
                    progressRecord.lessonIndex = lessonIndex;
                }
                ProgressRecordStore.saveRecord(progressRecord);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Inside BookStoreActivity the page is closed through the activity's back handling, which keeps
     * its page tags in step, rather than by a bare back-stack pop.
     */
    private void popCardPage() {
        if (host instanceof BookStoreActivity)
            ((BookStoreActivity) host).handleBack();
        else
            host.getSupportFragmentManager().popBackStack();
    }

    /**
     * The Handler is created here, on the thread running onCreate, so its posts run on that
     * thread's looper.
     */
    private void readArguments() {
        Bundle args = getArguments();
        course = (CourseInfo) args.getSerializable("2");
        userSelection = (CourseUnit) args.getSerializable("USER_SELECT");
        selectedUnit = args.getInt("USER_SELECT_UNIT", -1);
        selectedLesson = args.getInt("USER_SELECT_LESSON", -1);
        handler = new Handler();
    }

    /**
     * Pops one entry from the child back stack and reports whether there was one, so a caller can
     * fall back to other back handling.
     */
    public boolean popLocalFragment() {
        FragmentManager fm = getChildFragmentManager();
        int counts = fm.getBackStackEntryCount();
        if (counts > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * On fresh creation the timestamp is whole seconds since the epoch.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            lessonIndex = savedInstanceState.getInt("1");
            unitIndex = savedInstanceState.getInt("3");
            timestamp = savedInstanceState.getLong("4");
        } else {
            timestamp = System.currentTimeMillis() / 1000;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamExit(ExamExitEvent event) {
        if (examExitPending) {
            examExitPending = false;
            loadCourseData();
        }
    }

    /**
     * The current page's group shows at most four children. An event index equal to min(size, 4)
     * means advancing past them. For example, 6 children and index 4 advance, while index 2 opens
     * child 2 with mode 3, which is index + 1. Advancing on the last page moves to the next unit
     * and opens its page 0 after 300 ms, unless this is the last unit, where nothing happens. On
     * any other page it moves to the next page and opens that page after 300 ms. Exceptions are
     * printed and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenNextLesson(NextLessonEvent event) {
        EventBus.getDefault().post(new FirstViewPositionEvent(lessonIndex));
        try {
            int lastPos = pagerAdapter.getCount() - 1;
            LessonGroup group = pagerAdapter.getMedia(lessonIndex);
            if (com.blankj.utilcode.util.CollectionUtils.isNotEmpty(group.children)) {
                int size = group.children.size();
                int index = event.getIndex();
                if ((size > 4 ? 4 : size) == index) {
                    if (lessonIndex == lastPos) {
                        if (unitIndex != unitCount - 1) {
                            goNextUnit();
                            handler.postDelayed(() -> openLessonCard(0, (CourseUnit) group), 300);
                        }
                    } else if (lessonIndex < lastPos) {
                        int nextIndex = lessonIndex + 1;
                        pager.setCurrentItem(nextIndex);
                        handler.postDelayed(() -> openLessonCard(nextIndex, (CourseUnit) group), 300);
                    }
                } else {
                    CourseUnit unit = (CourseUnit) group.children.get(index);
                    if (unit.chapter.isTest()) {
                        LessonLauncher.launch(
                                host
                                , unit.chapter
                                , course
                                , index + 1
                                , lessonIndex
                                , group.id
                                , true);
                    } else {
                        startCourseCardAt(0
                                , 0
                                , unit.chapter
                                , index + 1
                                , unit.title
                                , group.id
                        );
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The group argument is replaced by the group at pageIndex, and only its first child is
     * considered. BUY starts a purchase and LOGIN shows login. Any other state launches a test or
     * a card, using CourseSelectPageFragment's static current unit and page indexes.
     */
    private void openLessonCard(int pageIndex, CourseUnit group) {
        LessonGroup lessonGroup = pagerAdapter.getMedia(pageIndex);
        if (lessonGroup != null) {
            group = (CourseUnit) lessonGroup;
            CourseUnit unit = (CourseUnit) lessonGroup.children.get(0);
            if (unit != null) {
                CourseSelectPageFragment.CourseState state = CourseSelectPageFragment.resolveState(course, group, unit);
                if (state == CourseSelectPageFragment.CourseState.BUY) {
                    host.handleSimplePay(course, "");
                } else if (state == CourseSelectPageFragment.CourseState.LOGIN) {
                    host.showLoginFragmentAndForcePort();
                } else {
                    if (unit.chapter.isTest()) {
                        LessonLauncher.launch(host, unit.chapter, course, 1, lessonIndex, group.id, true);
                    } else {
                        startCourseCardAt(CourseSelectPageFragment.currentUnitIndex
                                , CourseSelectPageFragment.currentPageIndex
                                , unit.chapter
                                , 1
                                , unit.title
                                , group.id);
                    }
                }
            }
        }
    }

    /**
     * Always uses the fragment's current lessonIndex and starts at position 0. Callers pass the
     * group id as the last argument.
     */
    public void startCourseCardAt(int unitIndex, int pageIndex, Chapter chapter, int mode, String tag, int exerciseIndex) {
        startCourseCard(
                this.lessonIndex
                , unitIndex
                , pageIndex
                , course
                , chapter
                , mode
                , tag
                , 0
                , exerciseIndex);
    }

    /**
     * Packs everything into extras keyed "a1" to "a16" for CourseCardActivity. The local timestamp
     * is the launch time in seconds, separate from the entry timestamp field. The code
     * dereferences courseContent.theme, so the content must be loaded and themed by this point.
     */
    private void startCourseCard(
            int lessonIndex
            , int unitIndex
            , int pageIndex
            , CourseInfo reviewCourseUnit
            , Chapter chapter
            , int mode
            , String tag
            , int startPosition
            , int exerciseIndex) {
        /* 跳转到卡片页 */
        Intent intent = new Intent(host, CourseCardActivity.class);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        intent.putExtra("a1", timestamp);
        intent.putExtra("a2", lessonIndex);
        intent.putExtra("a16", exerciseIndex);
        intent.putExtra("a3", unitIndex);
        intent.putExtra("a4", pageIndex);
        intent.putExtra("a9", String.valueOf(reviewCourseUnit.companyId));
        intent.putExtra("a10", reviewCourseUnit.companyIdentifier);
        intent.putExtra("a6", reviewCourseUnit.id);
        intent.putExtra("a11", reviewCourseUnit.identifier);
        intent.putExtra("a7", chapter);
        intent.putExtra("a8", courseContent.theme.backgroundColor);
        intent.putExtra("a13", mode);
        intent.putExtra("a14", tag);
        intent.putExtra("a15", startPosition);
        startActivity(intent);
        host.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        CourseStatistics.recordOpen(chapter, reviewCourseUnit);
    }

    /**
     * A positive saved play position first asks whether to resume; otherwise the card opens from
     * the start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenCardAct(CardOpenEvent card) {
        if (card.chapter.playRecord != null && card.chapter.playRecord.position > 0) {
            showRecordCard(card);
        } else {
            openCard(card);
        }
    }

    private void openCard(CardOpenEvent card) {
        startCourseCard(lessonIndex
                , card.unitIndex
                , card.pageIndex
                , card.course
                , card.chapter
                , card.mode
                , card.tag
                , 0
                , card.exerciseIndex);
    }

    /* 小节卡片继续学习时，弹窗提示 */
    private void showRecordCard(CardOpenEvent card) {
        // An existing dialog under "continue_tag" is reused rather than shown twice. pendingCard
        // is still replaced with this card, so the answer applies to the latest request. With no
        // fragment manager, the card is dropped.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            CourseCardRecordFragment recordFragment = (CourseCardRecordFragment) fm.findFragmentByTag("continue_tag");

            if (recordFragment == null) {
                int startPosition = card.chapter.playRecord != null ? (int) card.chapter.playRecord.position : 0;
                recordFragment = CourseCardRecordFragment.newInstance(startPosition);
                recordFragment.show(fm, "continue_tag");
            }

            pendingCard = card;
        }
    }

    /**
     * Reloads with refresh false, so content that is still missing does not start another
     * book-info fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBookInfo(BookInfoEvent event) {
        if (event.bookInfo != null) {
            loadCourseInfo(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(ItemPaySuccessEvent event) {
        loadCourseData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectUnitClick(ExamPlayEvent event) {
        selectUnit(event.unitIndex, event.lessonIndex);
    }

    /**
     * Continue resumes at the saved play position, and any other answer opens from position 0.
     * Without a pending card only a failure toast appears. pendingCard is cleared in every case,
     * so a repeated answer cannot relaunch the card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueClickEvent(ContinueClickEvent event) {
        if (pendingCard != null) {
            if (event.isContinue) {
                int startPosition = pendingCard.chapter.playRecord != null ? (int) pendingCard.chapter.playRecord.position : 0;
                startCourseCard(lessonIndex
                        , pendingCard.unitIndex
                        , pendingCard.pageIndex
                        , pendingCard.course
                        , pendingCard.chapter
                        , pendingCard.mode
                        , pendingCard.tag
                        , startPosition
                        , pendingCard.exerciseIndex);
            } else {
                openCard(pendingCard);
            }
        } else {
            host.showFailToast();
        }

        pendingCard = null;
    }

    /**
     * The new pager is inserted at the old pager's child index. It therefore sits before the old
     * one in drawing order and stays invisible until its animation starts. The constraints put it
     * between the top title and the left button, reattach both load hint views to it, and detach
     * the old pager. The switch animation is posted so it runs after layout, when widths are
     * known. The pager field already points to the new pager by then.
     */
    private void addPagerView(boolean forward, boolean backward) {
        /* 解析布局得到新的Pager，加入布局中 */
        FlexibleViewPager newPager = (FlexibleViewPager) LayoutInflater.from(BaseApplication.instance)
                .inflate(R.layout.templates_course_select_pager, rootView, false);
        /* 为新Pager生成ID */
        int newId = View.generateViewId();
        newPager.setId(newId);
        /* 设置不可见待动画开始后显示 */
        newPager.setVisibility(View.INVISIBLE);
        /* 新Pager加入布局中 */
        int index = rootView.indexOfChild(pager);
        rootView.addView(newPager, index);
        /* 设置约束开始动画 */
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootView);
        constraintSet.connect(newId, ConstraintSet.BOTTOM, R.id.btn_course_select_left, ConstraintSet.TOP);
        constraintSet.connect(newId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.connect(newId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(newId, ConstraintSet.TOP, R.id.tv_course_select_top, ConstraintSet.BOTTOM);
        constraintSet.connect(loadLeft.getId(), ConstraintSet.END, newId, ConstraintSet.START);
        constraintSet.connect(loadRight.getId(), ConstraintSet.START, newId, ConstraintSet.END);
        constraintSet.clear(pager.getId());
        constraintSet.applyTo(rootView);
        FlexibleViewPager oldPager = pager;
        handler.post(() -> animatePageSwitch(newPager, oldPager, forward, backward));
        pager = newPager;
        initPager();
        bindPager();
    }

    /**
     * Used both to allow a pull to the next unit and to choose the right hint label.
     */
    private boolean hasNextUnit() {
        return unitIndex < unitCount - 1;
    }

    private boolean hasPrevUnit() {
        return unitIndex > 0;
    }

    /**
     * Any running switch is first jumped to its end, and that end listener removes the previous
     * outgoing pager. When forward is set, the outgoing pager slides right and the incoming one
     * enters from the left; for a width of 1080 that is 0 to 1080 and -1080 to 0. When backward is
     * set, which goNextUnit uses, the directions mirror. With neither flag set nothing animates.
     * The outgoing pager blocks touches and is removed once its slide ends.
     */
    private void animatePageSwitch(FlexibleViewPager incoming, FlexibleViewPager outgoing, boolean forward, boolean backward) {
        endAnimations();
        float end;
        float start;
        if (forward) {
            start = outgoing.getTranslationX();
            end = outgoing.getWidth();
            incoming.setTranslationX(-incoming.getWidth());
        } else if (backward) {
            start = outgoing.getTranslationX();
            end = -outgoing.getWidth();
            incoming.setTranslationX(incoming.getWidth());
        } else {
            return;
        }
        ObjectAnimator outgoingTranslate = ObjectAnimator.ofFloat(outgoing, "translationX", start, end).setDuration(PAGE_ANIMATION_DURATION);
        outgoingTranslate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rootView.removeView(outgoing);
            }
        });
        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(outgoing, "scaleX", 1f, PAGE_ANIMATION_SCALE).setDuration(PAGE_ANIMATION_DURATION);
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(outgoing, "scaleY", 1f, PAGE_ANIMATION_SCALE).setDuration(PAGE_ANIMATION_DURATION);
        exitAnimatorSet = new AnimatorSet();
        exitAnimatorSet.playTogether(outgoingTranslate, scaleXOut, scaleYOut);
        exitAnimatorSet.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator incomingTranslate = ObjectAnimator.ofFloat(incoming, "translationX", incoming.getTranslationX(), 0).setDuration(PAGE_ANIMATION_DURATION);
        incomingTranslate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                incoming.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(incoming, "scaleX", 0.9f, 1f).setDuration(PAGE_ANIMATION_DURATION);
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(incoming, "scaleY", 0.9f, 1f).setDuration(PAGE_ANIMATION_DURATION);
        enterAnimatorSet = new AnimatorSet();
        enterAnimatorSet.playTogether(incomingTranslate, scaleXIn, scaleYIn);
        enterAnimatorSet.setInterpolator(new DecelerateInterpolator());

        outgoing.setAnimators(enterAnimatorSet, exitAnimatorSet);
        outgoing.setOnTouchListener((v, event) -> true);
        pager.setAnimators(enterAnimatorSet, exitAnimatorSet);
        exitAnimatorSet.start();
        enterAnimatorSet.start();
    }

    /**
     * end() jumps each set to its final values and fires end listeners, so an interrupted outgoing
     * pager is still removed.
     */
    private void endAnimations() {
        if (enterAnimatorSet != null) {
            enterAnimatorSet.end();
            enterAnimatorSet = null;
        }

        if (exitAnimatorSet != null) {
            exitAnimatorSet.end();
            exitAnimatorSet = null;
        }
    }

    /**
     * The menu is added only once under the tag "MENU", on the back stack, so hideMenu and back
     * navigation can pop it. commitAllowingStateLoss avoids an exception if state was already
     * saved.
     */
    private void showMenu() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.findFragmentByTag("MENU") == null) {
            CourseDetailMenuFragment menuFragment = CourseDetailMenuFragment.newSelectInstance(course, menuCourseContent, null, firstMenuOpen);
            FragmentTransaction trans = FragmentNavigator.beginTransaction(fm);
            trans.add(R.id.container_course_select_frag, menuFragment, "MENU");
            trans.addToBackStack((String) null);
            trans.commitAllowingStateLoss();
        }
        firstMenuOpen = false;
    }

    /**
     * Without a unit change, the same pager is rebound and faded in over 500 ms instead of
     * sliding.
     */
    private void showPage(boolean forward, boolean backward) {
        boolean unitChanged = forward || backward;
        if (unitChanged) {
            addPagerView(forward, backward);
        } else {
            bindPager();
            pager.startAnimation(fadeAnimation);
        }
    }

    private void reloadPage() {
        showPage(false, false);
    }

    /**
     * Callers must check hasNextUnit first; the new unit always opens at lesson 0.
     */
    private void goNextUnit() {
        unitIndex++;
        lessonIndex = 0;
        showPage(false, true);
    }

    private void goPrevUnit() {
        unitIndex--;
        lessonIndex = 0;
        showPage(true, false);
    }

    /**
     * Called for the first pager and for each pager added by addPagerView. Pulling past the last
     * or first page asks onLoadNext or onLoadPrevious, which return whether a neighbouring unit
     * was loaded.
     */
    private void initPager() {
        pager.setOffscreenPageLimit(3);
        pager.setPageTransformer(true, new CoursePageTransformer());
        pageListener = new PageSelectListener();
        pager.setLoadViews(loadLeft, loadRight);
        pager.setOnRefreshListener(new FlexibleViewPager.PagerRefreshListener() {
            @Override
            public void onPullStart() {
                updateLoadHints(R.string.course_select_release_left, R.string.course_select_release_right);
                refreshData(true);
            }

            @Override
            public void onPullEnd(boolean isTop, boolean isBottom) {
                updateLoadHints(R.string.course_select_release_left, R.string.course_select_release_right);
                refreshData(false);
            }

            @Override
            public boolean onLoadNext() {
                if (hasNextUnit()) {
                    goNextUnit();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onLoadPrevious() {
                if (hasPrevUnit()) {
                    goPrevUnit();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The page listener is detached first, so setAdapter and the jump to lessonIndex do not report
     * intermediate pages. Nothing is bound without content, when unitIndex is out of range, or
     * when the unit's children are null. In the posted block, onPageSelected is called by hand
     * because the listener was attached after the jump. That updates progress and saves the record
     * once for the starting page.
     */
    private void bindPager() {
        pager.removeOnPageChangeListener(pageListener);
        if (courseContent == null || courseContent.units == null) return;
        if (courseContent.theme != null) {
            rootView.setBackgroundColor(courseContent.theme.backgroundColor);
        }
        unitCount = courseContent.units.size();
        if (unitIndex < unitCount) {
            CourseUnit unit = courseContent.units.get(unitIndex);
            if (unit.children == null) return;
            lessonCount = unit.hasChildren() ? unit.children.size() : 1;
            updateProgress(lessonIndex, lessonCount);
            pagerAdapter = new CourseCardPagerAdapter(getChildFragmentManager(), unit, course, this);
            pager.setAdapter(pagerAdapter);
            handler.post(() -> {
                pager.setCurrentItem(lessonIndex, false);
                pager.addOnPageChangeListener(pageListener);
                pageListener.onPageSelected(lessonIndex);
                updateLoadHints(R.string.course_select_release_left, R.string.course_select_release_right);
            });
        }
    }

    private void refreshData(boolean left) {
    }

    /**
     * At the first or last unit, the matching side shows the no-more-data text instead of the pull
     * label.
     */
    private void updateLoadHints(int prevLabel, int nextLabel) {
        if (hasPrevUnit())
            tvLoadLeft.setText(prevLabel);
        else
            tvLoadLeft.setText(R.string.course_no_more_data);

        if (hasNextUnit())
            tvLoadRight.setText(nextLabel);
        else
            tvLoadRight.setText(R.string.course_no_more_data);
    }

    /**
     * The page index is zero-based. For example, page 2 of 5 shows 3 of 5 and a progress of 60.
     */
    private void updateProgress(int page, int total) {
        int progress = page + 1;
        tvTop.setText(String.format(getString(R.string.course_unit_progress), progress, total));
        pb.setProgress(progress * 100f / total);
    }

    private void initFadeAnimation() {
        fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setDuration(500);
    }

    /**
     * Within the current unit only the pager moves, and its listener updates progress. A different
     * unit is rebound with a fade rather than a slide.
     */
    private void selectUnit(int unitIndex, int lessonIndex) {
        hideMenu();
        this.lessonIndex = lessonIndex;
        if (this.unitIndex == unitIndex) {
            pager.setCurrentItem(lessonIndex);
        } else {
            this.unitIndex = unitIndex;
            reloadPage();
        }
    }

    @OnClick(R.id.btn_course_select_left)
    public void onReturnClick() {
        popCardPage();
    }

    @OnClick(R.id.btn_course_select_fav)
    public void onFavClick() {
        EventBus.getDefault().post(new FavCardActivityEvent(course, courseContent));
    }

    @OnClick(R.id.btn_course_select_menu)
    public void onMenuClick() {
        showMenu();
    }

    /**
     * Pops one back-stack entry only when the menu fragment is present.
     */
    private void hideMenu() {
        FragmentManager fm = getChildFragmentManager();

        if (fm.findFragmentByTag("MENU") != null)
            fm.popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseMenuReturnClick(CourseMenuReturnEvent event) {
        hideMenu();
    }

    /**
     * POSTING delivers on the poster's thread, so the reload is moved to the UI thread first.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecordPullSuccess(RecordPullSuccessEvent event) {
        host.runOnUiThread(() -> loadCourseInfo(false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyLogin(LoginNotifyEvent event) {
        loadCourseData();
    }

    /**
     * Uses the timestamp set in restoreState, which is why onCreate calls restoreState first.
     */
    private void recordEntryStatistics() {
        if (course != null) {
            CourseStatistics.record(true, course.id, course.companyId, 0, timestamp, course.isPaid(), course.type, 1, course.getStatType());
            PointIntentService.startPointTask(12, 0L);
        }
    }

    /**
     * Each selection moves lessonIndex, updates the progress bar and persists the learn record.
     */
    class PageSelectListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            lessonIndex = position;
            updateProgress(lessonIndex, lessonCount);
            saveLearnRecord();
        }
    }
}
