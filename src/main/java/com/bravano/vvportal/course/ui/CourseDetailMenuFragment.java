/*
 * Shows a course's table of contents as an expandable list whose rows either expand a unit or open
 * a lesson by its chapter type. onCreate reads the book, course, template and optional exam list
 * from the arguments. onCreateView binds the views and starts prepareData, which loads the
 * playback record on an io thread and then builds the menu on the main thread. Taps go through
 * processItemClick into unit handling (expand, collapse or post a play event) or lesson handling
 * (open media, reader, PPT, linked book or exercise). EventBus events reload the record and
 * chapter progress, and onDestroyView tears down every subscription, callback and binding.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.course.ui.ppt.CoursePPTActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.event.UnitDetailEvent;
import com.bravano.vvportal.event.RecordPullSuccessEvent;
import com.bravano.vvportal.event.RefreshPreMaterialEvent;
import com.bravano.vvportal.helper.RecyclerViewHelper;
import com.bravano.vvportal.lesson.LessonLauncher;
import com.bravano.vvportal.lesson.event.AddCourseContentEvent;
import com.bravano.vvportal.lesson.event.CourseMenuReturnEvent;
import com.bravano.vvportal.lesson.event.ExamPlayEvent;
import com.bravano.vvportal.lesson.event.HighlightEvent;
import com.bravano.vvportal.lesson.event.ScrollHeadEvent;
import com.bravano.vvportal.bean.template.BookTemplate;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.model.CourseContent;
import com.bravano.vvportal.multimedia.course.CourseUnit;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.record.PlaybackRecord;
import com.bravano.vvportal.record.ProgressRecordStore;
import com.bravano.vvportal.statistic.CourseStatistics;
import com.bravano.vvportal.util.CollectionUtils;
import com.bravano.vvportal.ui.helper.Navigator;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseDetailMenuFragment extends BaseFragment {

    private static final String KEY_BOOK = "KEY_BOOK";
    private static final String KEY_COURSE = "KEY_COURSE";
    private static final String KEY_TEMPLATE = "KEY_TEMPLATE";
    private static final String KEY_EXAM_LIST = "KEY_EXAM_LIST";
    private static final String KEY_IS_SELECT = "KEY_IS_SELECT";
    private static final String KEY_IS_SELECT_FIRST_OPEN = "KEY_IS_SELECT_FIRST_OPEN";
    /**
     * Bundle key under which onSaveInstanceState stores uuid so a recreated fragment restores it.
     */
    private static final String KEY_UUID = "1";

    private CourseInfo book;
    private CourseContent course;
    private BookTemplate template;
    private ArrayList<CourseUnit> examList;
    /**
     * Top and bottom padding in pixels, 15 dp converted in onCreate and applied only to the exam
     * list.
     */
    private float densityPadding;
    /**
     * True only for fragments built by newSelectInstance; it shows the title bar and makes plays
     * post ExamPlayEvent instead of AddCourseContentEvent.
     */
    private boolean selectMode;

    private String uuid;

    /**
     * Replaced on every refreshList call and null until the first menu is built, so reloadRecords
     * checks it before use.
     */
    private CourseMenuUnitAdapter adapter;
    BaseActivity activity;

    @BindView(R.id.rv_course_detail_menu)
    RecyclerView rv;

    @BindView(R.id.pft_course_menu)
    PopupFragmentTitle pft;

    private CompositeDisposable disposables;
    private Unbinder unbinder;

    /**
     * Carries the delayed reloads scheduled by onHighlight; onDestroyView removes any still
     * pending.
     */
    private Handler handler = new Handler();

    /**
     * Loaded or created by syncRecords on an io thread, handed to the adapter for highlighting,
     * and moved to the tapped lesson on clicks; it stays null for books that are not courses.
     */
    private PlaybackRecord playbackRecord;
    // 首次打开，用于展开目录
    private boolean freshStart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_menu, container, false);
        unbinder = ButterKnife.bind(this, view);
        disposables = new CompositeDisposable();

        // Auto-expanding and scrolling happen only on a first creation, not when the view is
        // rebuilt from saved state.
        freshStart = savedInstanceState == null;

        // Must run after the bind and after disposables is created, because its callback uses both
        // rv and the container.
        prepareData();

        EventBus.getDefault().register(this);

        // Returning true consumes every touch on the root so taps do not fall through to views
        // underneath.
        view.setOnTouchListener((v, event) -> true);

        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        // A host that is not a BaseActivity makes this cast throw ClassCastException.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For example, at a display density of 2.0 this gives 30 px.
        densityPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

        // The arguments come from one of the factories; a fragment built without them fails with a
        // null pointer on the next line.
        Bundle bundle = getArguments();

        book = (CourseInfo) bundle.getSerializable(KEY_BOOK);
        course = (CourseContent) bundle.getSerializable(KEY_COURSE);
        template = (BookTemplate) bundle.getSerializable(KEY_TEMPLATE);
        // Only newExamInstance stores this list, so it is null for the other two factories.
        examList = (ArrayList<CourseUnit>) bundle.getSerializable(KEY_EXAM_LIST);
        selectMode = bundle.getBoolean(KEY_IS_SELECT, false);
        bundle.getBoolean(KEY_IS_SELECT_FIRST_OPEN, false);

        // A new fragment draws a random uuid, while a recreated one keeps the value it saved.
        uuid = savedInstanceState != null ? savedInstanceState.getString(KEY_UUID) : UUID.randomUUID().toString();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_UUID, uuid);
    }

    private void prepareData() {
        // syncRecords runs on an io thread, and showMenuByTemplate runs on the main thread only
        // after it completes, so the adapter is built with the loaded record; an error is logged
        // and the menu is then not shown.
        io.reactivex.disposables.Disposable subscribe = io.reactivex.Completable.create(emitter -> {
            syncRecords(false);
            emitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(this::showMenuByTemplate, ErrorLogger::log);

        disposables.add(subscribe);
    }

    /**
     * Builds the list from course.units. On a first creation it expands the first collapsed unit
     * row whose unitIndex matches the record, or else the first row, and expandTo is the record's
     * unitIndex + 1. For example, with unitIndex 3 the list scrolls to position 5 after expanding.
     */
    private void scrollToCurrentItem() {
        refreshList(course.units);

        if (freshStart) {
            List<CourseUnit> data = adapter.getData();

            if (playbackRecord != null && playbackRecord.unitIndex != -1) {
                for (int i = 0, size = data.size(); i < size; i++) {
                    final CourseUnit unit = data.get(i);

                    if (unit.unitIndex == playbackRecord.unitIndex && !unit.expanded && unit.isUnit()) {
                        int finalIndex = i;
                        // Posting defers the expansion until after layout, and rv is rechecked
                        // because unbinding may have nulled it in the meantime.
                        rv.post(() -> {
                            if (rv != null) {
                                processItemClick(adapter, finalIndex, true, playbackRecord.unitIndex + 1);
                            }
                        });

                        break;
                    }
                }

            } else {
                // With no rows there is nothing to expand.
                if (!CollectionUtils.isNotEmpty(data)) {
                    return;
                }

                final CourseUnit unit = data.get(0);

                if (!unit.expanded && unit.isUnit()) {
                    rv.post(() -> {
                        if (rv != null) {
                            onItemClicked(adapter, 0, true);
                        }
                    });
                }
            }

        }
    }

    /**
     * 显示菜单
     */
    private void showMenuByTemplate() {
        // Chooses the row source from the template: a missing or default template uses
        // course.units, a unit-list template uses course.templateUnits and an exam-list template
        // uses examList. A template matching none of these draws nothing and leaves adapter null.
        if (template == null || template.isDefault()) {
            scrollToCurrentItem();
        } else if (template.isUnitList()) {
            refreshList(course.templateUnits);

            if (freshStart) {
                adapter.expandAll();
            }
        } else if (template.isExamList()) {
            refreshList(examList);

            if (freshStart) {
                adapter.expandAll();
                rv.setPadding(0, (int) densityPadding, 0, (int) densityPadding);
            }
        }
    }

    private void refreshList(ArrayList<CourseUnit> list) {
        // An empty or null list hides the RecyclerView, but an adapter is still created below.
        if (list == null || list.isEmpty()) {
            rv.setVisibility(View.GONE);
        } else {
            rv.setVisibility(View.VISIBLE);
        }

        if (selectMode) {
            // The return arrow only posts CourseMenuReturnEvent; leaving the menu is up to whoever
            // subscribes to it.
            pft.setPTFReturnCallback(() -> EventBus.getDefault().post(new CourseMenuReturnEvent()));

            pft.setTitle(book.name);

            pft.setVisibility(View.VISIBLE);
        } else {
            pft.setVisibility(View.GONE);
        }

        // The adapter receives the practice-mode flag and the current record, which it uses to
        // draw the highlight.
        adapter = new CourseMenuUnitAdapter(list, book, course.isPracticeMode(), playbackRecord);

        RecyclerViewHelper.initRecyclerView(rv);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Taps by the user are never auto-play, so lesson rows open from here.
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClicked(adapter, position, false));
    }

    private void onItemClicked(BaseQuickAdapter adapter, int position, boolean isAutoPlay) {
        // An expandTo of -1 makes handleItemClick scroll to position + 1 after expanding.
        processItemClick(adapter, position, isAutoPlay, -1);
    }

    /**
     * 点击目录
     */
    private void processItemClick(BaseQuickAdapter adapter, int position, boolean isAutoPlay, int expandTo) {
        // An out-of-range position gives null and is ignored.
        CourseUnit unit = (CourseUnit) adapter.getItem(position);

        if (unit == null) {
            return;
        }

        // Lesson rows act only on real taps, so an automatic expansion never launches content;
        // rows that are neither units nor lessons do nothing.
        if (unit.isUnit()) {
            handleItemClick(adapter, position, unit, isAutoPlay, expandTo);
        } else if (unit.isLesson() && !isAutoPlay) {
            handleResourceItem(unit, adapter, position);
        }
    }

    /**
     * For an authorized lesson outside practice mode, it first moves the record to this lesson and
     * refreshes the highlight, then dispatches on the chapter type. Media plays and saves a course
     * play, and reading chapters open the reader at the chapter id. PPT and linked books save the
     * record afterwards, while exercises and tests save a record play and return early; other
     * types do nothing. An unauthorized lesson goes to the lock handling.
     */
    private void handleResourceItem(CourseUnit unit, BaseQuickAdapter adapter, int position) {
        if (unit.authorized) {
            if (course != null && !course.isPracticeMode()) {
                if (playbackRecord != null) {
                    playbackRecord.chapterId = unit.chapter.id;
                    playbackRecord.chapterSerial = unit.chapter.lessonNo;
                    try {
                        playbackRecord.unitIndex = unit.unitIndex;
                        playbackRecord.lessonIndex = unit.lessonIndex;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    adapter.notifyItemChanged(position);

                    if (adapter instanceof CourseMenuUnitAdapter) {
                        ((CourseMenuUnitAdapter) adapter).refreshHighlight();
                    }
                }
            }

            if (unit.chapter.isMedia()) {
                activity.playOrOpenMultimedia(unit.chapter, book, false);
                ProgressRecordStore.saveCoursePlay(course, book, unit.chapter);
            } else if (unit.chapter.isReadingPage() || unit.chapter.isReadingChapter()) {
                if (book != null) {
                    Navigator.getInstance().openBook(activity, book.id, book.companyId, book.companyIdentifier, book.identifier, book.bookType, unit.chapter.id, false);
                }
            } else {
                if (unit.chapter.isPpt()) {
                    openPPT(unit);
                } else if (unit.chapter.isLinkedBook()) {
                    loadAndOpen(unit);
                } else {
                    if (unit.chapter.isExercise() || unit.chapter.isTest()) {
                        LessonLauncher.launch(activity, unit.chapter, book, unit.chapter.lessonNo, -1, unit.resourceIndex, false);

                        ProgressRecordStore.saveRecordPlay(playbackRecord, book, unit.chapter);
                    }
                    return;
                }

                ProgressRecordStore.saveRecord(playbackRecord);
            }
        } else {
            handleUnitItem(unit);
        }
    }

    private void loadAndOpen(CourseUnit unit) {
        // Looks up the linked book in the local databases on an io thread, and both handles are
        // closed in finally even when the query throws. A book that is found is emitted and opened
        // on the main thread. When it is missing, the code requests it over the network with a
        // callback holding this fragment and the unit, or shows a network error offline; the Maybe
        // then completes empty, so openWithTemplate is not called from here.
        io.reactivex.disposables.Disposable subscribe = io.reactivex.Maybe.create((io.reactivex.MaybeOnSubscribe<CourseInfo>) emitter -> {
            DbSession session = DbManager.getInstance().openDatabase();
            DatabaseConnection connection = DatabaseHelper.getInstance().openDatabase();

            CourseInfo courseInfo = null;

            try {
                courseInfo = CourseCardDbHelper.getInstance().queryBook(session, connection, unit.chapter.linkBookId);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbManager.getInstance().closeDatabase();
                DatabaseHelper.getInstance().closeDatabase();
            }

            // A query exception was only printed, so it ends up on the same not-found path.
            if (courseInfo == null) {
                if (NetworkUtils.isNetworkAvailable()) {
                    NetworkUtils.requestBookInfo(false, book.companyId, book.companyIdentifier, unit.chapter.linkBookIdentifier, unit.chapter.linkBookId, null, new CourseDetailMenuCallback(this, unit));
                } else {
                    activity.runOnUiThread(activity::showNetworkError);
                }
                emitter.onComplete();
            } else {
                emitter.onSuccess(courseInfo);
            }
        })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(courseInfo -> openWithTemplate(unit, courseInfo), ErrorLogger::log);

        disposables.add(subscribe);
    }

    /**
     * Shared by loadAndOpen and onGetBookInfo; it acts only on linked-book chapters with a
     * non-null book, opening that book and recording the open in statistics.
     */
    private void openWithTemplate(CourseUnit unit, CourseInfo courseInfo) {
        if (unit.chapter.isLinkedBook()) {
            if (courseInfo == null) return;
            Navigator.getInstance().openLinkedBook(activity, courseInfo.id, courseInfo.bookType, book, unit.chapter);
            CourseStatistics.recordOpen(unit.chapter, book);
        }
    }

    private void openPPT(CourseUnit unit) {
        CoursePPTActivity.start(getActivity(), book, unit.chapter);
    }

    /**
     * In practice mode, a row that is below the top level, has no children or is not playable is
     * played rather than expanded. On a real tap an authorized row moves the record, refreshes the
     * highlight and posts a play event, while an unauthorized row goes to the lock handling.
     * Outside practice mode only top-level rows with children react. A playable top-level practice
     * row with children falls through to the expand or collapse below.
     */
    private void handleItemClick(BaseQuickAdapter adapter, int position, CourseUnit unit, boolean isAutoPlay, int expandTo) {
        if (course.isPracticeMode()) {
            if (unit.level != 0 || unit.children.isEmpty() || !unit.isPlayable()) {
                if (!isAutoPlay) {
                    if (unit.authorized) {
                        if (playbackRecord != null) {
                            playbackRecord.unitIndex = unit.unitIndex;
                            playbackRecord.lessonIndex = unit.lessonIndex;
                        }

                        adapter.notifyItemChanged(position);

                        if (adapter instanceof CourseMenuUnitAdapter) {
                            ((CourseMenuUnitAdapter) adapter).refreshHighlight();
                        }

                        postPlayEvent(new int[]{unit.unitIndex, unit.lessonIndex}, unit, position);
                        return;
                    }
                    handleUnitItem(unit);
                }
                return;
            }
        } else {
            if (unit.level != 0 || unit.children.isEmpty()) {
                return;
            }
        }

        if (unit.expanded) {
            adapter.collapse(position);
        } else {
            adapter.expand(position);

            // The scroll is posted so it runs after the expanded children are laid out.
            rv.post(() -> {
                if (rv != null) {
                    // 展开后滚动到目标位置
                    if (expandTo != -1) {
                        // For expandTo 8 this scrolls to position 9, which is past 7 and so also
                        // posts ScrollHeadEvent.
                        rv.scrollToPosition(expandTo + 1);

                        if (expandTo + 1 > 7) {
                            EventBus.getDefault().post(new ScrollHeadEvent());
                        }
                    } else {
                        // Position + 1 is the first child of the row that was just expanded.
                        rv.scrollToPosition(position + 1);
                    }
                }
            });
        }
    }

    /**
     * 发送课程播放事件
     */
    private void postPlayEvent(int[] recordArray, CourseUnit unit, int position) {
        // recordArray holds the unitIndex at index 0 and the lessonIndex at index 1.
        if (selectMode) {
            EventBus.getDefault().post(new ExamPlayEvent(book, course, unit, position, recordArray[0], recordArray[1]));
        } else {
            EventBus.getDefault().post(new AddCourseContentEvent(book, course, unit, position, recordArray[0], recordArray[1]));
        }
    }

    private void handleUnitItem(CourseUnit unit) {
        // lockType 1 asks for login and lockType 2 starts payment; any other value does nothing.
        if (unit.lockType == 1) {
            activity.showLoginFragmentAndForcePort();
        } else if (unit.lockType == 2) {
            activity.handleSimplePay(book, "");
        }
    }

    private void reloadRecords() {
        // syncRecords(true) re-reads the record and chapter progress off the main thread, then the
        // adapter gets the new record and redraws every row; adapter may be null if the menu was
        // not built yet.
        io.reactivex.disposables.Disposable subscribe = io.reactivex.Completable.create(emitter -> {
            syncRecords(true);
            emitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(() -> {
                if (adapter != null) {
                    adapter.setRecord(playbackRecord);
                    adapter.notifyDataSetChanged();
                }
            }, ErrorLogger::log);

        disposables.add(subscribe);
    }

    public static CourseDetailMenuFragment newInstance(CourseInfo bookItem, CourseContent courseContent, BookTemplate template) {
        CourseDetailMenuFragment fragment = new CourseDetailMenuFragment();
        Bundle args = buildArguments(bookItem, courseContent, template);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared by all three factories; each caller adds its own extra keys on top.
     */
    private static Bundle buildArguments(CourseInfo bookItem, CourseContent courseContent, BookTemplate template) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_BOOK, bookItem);
        args.putSerializable(KEY_COURSE, courseContent);
        args.putSerializable(KEY_TEMPLATE, template);
        return args;
    }

    /**
     * Passes the rows shown by an exam-list template under KEY_EXAM_LIST.
     */
    public static Fragment newExamInstance(CourseInfo bookItem, CourseContent courseContent, BookTemplate template, ArrayList<CourseUnit> unitList) {
        Bundle args = buildArguments(bookItem, courseContent, template);
        args.putSerializable(KEY_EXAM_LIST, unitList);
        Fragment fragment = new CourseDetailMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets select mode.
     */
    public static CourseDetailMenuFragment newSelectInstance(CourseInfo bookItem, CourseContent courseContent, BookTemplate template, boolean isSelectFirstOpen) {
        Bundle args = buildArguments(bookItem, courseContent, template);
        args.putBoolean(KEY_IS_SELECT, true);
        args.putBoolean(KEY_IS_SELECT_FIRST_OPEN, isSelectFirstOpen);

        CourseDetailMenuFragment fragment = new CourseDetailMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does anything only for course books. It loads the book's record, or builds and saves a new
     * one for the current user with the chapter count of the course. With force set, it rewrites
     * each chapter's progress from the store. Chapter courses use course.chapters; other books
     * pick examList, templateUnits or course.chapters by template, so the chapters refreshed are
     * the ones the menu shows. It runs on an io thread and mutates chapters that the adapter
     * draws, and reloadRecords redraws them afterwards.
     */
    private void syncRecords(boolean force) {
        if (book.isCourse()) {
            playbackRecord = ProgressRecordStore.getPlaybackRecord(book.id);

            if (playbackRecord == null) {
                int volumeId = ProgressRecordStore.getVolumeId(book);
                int count = course.chapters.size();

                playbackRecord = new PlaybackRecord(BaseApplication.instance.getCurrentUser().id, book.id, book.companyId, book.bookType, volumeId, -1, -1, -1, -1, count, -1, -1L);

                ProgressRecordStore.saveRecord(playbackRecord);
            }

            if (book.isChapterCourse()) {
                if (force) {
                    for (Chapter chapter : course.chapters) {
                        chapter.progress = ProgressRecordStore.findChapterProgress(book.id, chapter.id);
                    }
                }
            } else if (force) {
                if (template != null && template.isExamList()) {
                    // In exam-list mode examList must be non-null here, and rows without a chapter
                    // are skipped.
                    for (CourseUnit courseUnit : examList) {
                        if (courseUnit.chapter != null) {
                            courseUnit.chapter.progress = ProgressRecordStore.findChapterProgress(book.id, courseUnit.chapter.id);
                        }
                    }
                } else if (template != null && template.isUnitList()) {
                    for (CourseUnit courseUnit : course.templateUnits) {
                        Chapter chapter = courseUnit.chapter;
                        chapter.progress = ProgressRecordStore.findChapterProgress(book.id, chapter.id);
                    }
                } else {
                    for (Chapter chapter : course.chapters) {
                        chapter.progress = ProgressRecordStore.findChapterProgress(book.id, chapter.id);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // A new container is made in each onCreateView, so disposing this one stops pending
        // callbacks from reaching views that are about to be unbound.
        disposables.dispose();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        // Unbinding nulls rv and pft, which is why the posted callbacks recheck rv.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBookInfo(UnitDetailEvent event) {
        CourseUnit unit = event.unit;
        // Events without a unit or without detail are ignored.
        if (unit == null) return;
        if (event.detail == null) return;
        openWithTemplate(unit, event.detail.info);
    }

    /**
     * 划线的event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighlight(HighlightEvent event) {
        // Each highlight event schedules its own reload 500 ms later on handler.
        handler.postDelayed(this::reloadRecords, 500);
    }

    /**
     * 拉取播放进度成功的event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecordPullSuccess(RecordPullSuccessEvent event) {
        // Runs on the posting thread, which is fine because reloadRecords switches threads itself.
        reloadRecords();
    }

    /**
     * 更新进度信息
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRefreshPreMaterial(RefreshPreMaterialEvent event) {
        if (book != null && book.isCourse()) {
            // Only replaces the reference; the adapter keeps drawing the old record until
            // reloadRecords or refreshList gives it the new one.
            playbackRecord = ProgressRecordStore.getPlaybackRecord(book.id);
        }
    }
}
