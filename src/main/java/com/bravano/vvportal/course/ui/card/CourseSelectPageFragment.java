/*
 * Shows one page of a course chooser: a cover card with a progress ring for a course unit and up
 * to four lesson slots. onCreate reads the page index, the unit and the course id from the
 * arguments. onCreateView binds the views, starts a background load of the course entity and
 * registers for EventBus events. When the load finishes on the main thread, the page fills the
 * lesson slots, works out a CourseState for the ring, and loads icons and stars. Clicks go through
 * handleLessonAction to payment, login, a test launch or a CardOpenEvent. Pay, login and exam
 * events update the page, and static fields share the last opened position across every instance.
 */
package com.bravano.vvportal.course.ui.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.lesson.LessonLauncher;
import com.bravano.vvportal.course.datasource.local.LessonStar;
import com.bravano.vvportal.lesson.event.CCAFinishEvent;
import com.bravano.vvportal.lesson.event.FirstViewPositionEvent;
import com.bravano.vvportal.lesson.event.CardOpenEvent;
import com.bravano.vvportal.lesson.event.CourseRefreshEvent;
import com.bravano.vvportal.customview.CircleProgressBar;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.event.ExamExitEvent;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.helper.RecyclerViewHelper;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.event.LoginNotifyEvent;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.course.CourseUnit;
import com.bravano.vvportal.layout.ScreenUtil;
import com.bravano.vvportal.record.PlayRecord;
import com.bravano.vvportal.record.ProgressRecordStore;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.pay.ItemPaySuccessEvent;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.ThreadMode;

public class CourseSelectPageFragment extends BaseFragment {

    /**
     * Static and shared by every page. They are filled once, by onFetchFirstViewPosition while
     * both are still <= 0, with the window x of the cover centre and the cover's bottom edge minus
     * the status bar height.
     */
    public static int firstViewX;
    public static int firstViewY;
    // The page and slot of the lesson last opened from a chooser page.
    public static int currentPageIndex;
    public static int currentUnitIndex;

    private Unbinder unbinder;
    /**
     * Holds the database and play-record subscriptions. It is created in onCreateView and disposed
     * in onDestroyView, so results that arrive after the view is gone are dropped.
     */
    private CompositeDisposable compositeDisposable;
    @BindView(R.id.group_root)
    View rootView;

    @BindView(R.id.fragment_course_card_iv_cover)
    ImageView ivCover;
    @BindView(R.id.group_cpb)
    View groupCPB;
    @BindView(R.id.fragment_course_card_tv_lesson_1)
    TextView tvFirst;
    @BindView(R.id.fragment_course_card_iv_lesson_1_arrow)
    View ivFirst;

    @BindView(R.id.fragment_course_card_tv_lesson_2)
    TextView tvLesson2;
    @BindView(R.id.fragment_course_card_iv_lesson_2)
    ImageView ivLesson2;
    @BindView(R.id.iv_star_2)
    ImageView ivStar2;

    @BindView(R.id.fragment_course_card_tv_lesson_3)
    TextView tvLesson3;
    @BindView(R.id.fragment_course_card_iv_lesson_3)
    ImageView ivLesson3;
    @BindView(R.id.iv_star_3)
    ImageView ivStar3;

    @BindView(R.id.fragment_course_card_tv_lesson_4)
    TextView tvLesson4;
    @BindView(R.id.fragment_course_card_iv_lesson_4)
    ImageView ivLesson4;
    @BindView(R.id.iv_star_4)
    ImageView ivStar4;

    @BindView(R.id.circle_pb)
    CircleProgressBar circleProgressBar;

    /**
     * Ring background colours: defColor is used for NEW, WIP and OVER, and buyColor for BUY and
     * LOGIN.
     */
    @BindColor(R.color.default_progress_color)
    int defColor;

    @BindColor(R.color.level_course_progress_bg)
    int buyColor;

    @BindDimen(R.dimen.level_course_progress_translation)
    int cpbTranslate;

    @BindView(R.id.fragment_course_card_tv_lesson_name)
    TextView tvLessonName;
    @BindView(R.id.fragment_course_card_view_lesson_count_divider)
    View lessonCountDivider;

    /**
     * Set only by resolveState in refreshLessonList and applyExamResult. It is read by
     * updateProgressState and handleLessonAction, and is null until the first load has filled the
     * list.
     */
    public CourseState currentState;
    /**
     * A map from chapter id to stars. It is replaced from starInfoProvider each time a test slot
     * is drawn while a provider is set; otherwise the previous map stays.
     */
    private SparseArray<LessonStar> starInfos;
    private StarInfoProvider starInfoProvider;

    /**
     * Loaded by courseId on an io thread in loadCourseData and read on the main thread after
     * completion. It stays null if the query throws.
     */
    private com.bravano.vvportal.entity.CourseInfo courseDetail;

    /**
     * Slot items taken from children 0 to 3 in refreshLessonList. A slot the unit has no child for
     * keeps its earlier value, which is null on the first fill.
     */
    private CourseUnit firstLessonItem;
    private CourseUnit lesson2Item;
    private CourseUnit lesson3Item;
    private CourseUnit lesson4Item;

    /**
     * Read in onCreate from argument keys "1", "2" and "3". courseInfo is the unit shown on this
     * page; courseId identifies the entity loaded from the database.
     */
    private int pageIndex;
    private CourseUnit courseInfo;
    private int courseId;

    private BaseActivity activity;


    /**
     * Opens both database sessions on an io thread and queries the entity. Any exception is
     * printed and swallowed, so completion still fires. Runs from onCreateView and again on pay or
     * login events, so access is worked out again afterwards.
     */
    private void loadCourseData() {
        compositeDisposable.add(io.reactivex.Completable.create(emitter -> {
            DatabaseConnection session = DatabaseHelper.getInstance().openDatabase();
            DbSession userSession = DbManager.getInstance().openDatabase();
            try {
                courseDetail = CourseCardDbHelper.getInstance().queryBook(userSession, session, courseId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both closes run in finally, so each open call is paired with a close even when
                // queryBook throws.
                DatabaseHelper.getInstance().closeDatabase();
                DbManager.getInstance().closeDatabase();
            }
            emitter.onComplete();
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // Needed because onComplete fires even after a failed query; without the check
                    // the refresh would dereference a null entity.
                    if (courseDetail != null) {
                        refreshCoverView();
                    }
                }, ErrorLogger::log));
    }

    private void refreshCoverView() {
        // The lesson list is filled first, so the state and the slot views are set before the
        // cover image request starts.
        refreshLessonList();
        // 加载封面
        String url = ServerImageLoader.buildCoverUrl(courseDetail.companyIdentifier,
                courseDetail.identifier, courseDetail.companyId, courseInfo.cover);
        // The cover URL combines the entity's company and identifier fields with the unit's cover
        // name, and ic_course_lesson_def is passed to the loader as the resource argument.
        ServerImageLoader.loadImage(R.mipmap.ic_course_lesson_def, this, ivCover, url);

        RecyclerViewHelper.applyCardStyle(rootView);
        RecyclerViewHelper.applyElevation(groupCPB, 5);
    }

    private void setGroupCpbVisibility(int visibility) {
        groupCPB.setVisibility(visibility);
    }

    /**
     * Shows or hides the text and the icon together. When it shows a slot, it reapplies the
     * play-record alpha, which is how applyExamResult re-dims a slot after a new record.
     */
    private void setLesson2Visibility(int visibility) {
        tvLesson2.setVisibility(visibility);
        ivLesson2.setVisibility(visibility);
        if (visibility == View.VISIBLE && lesson2Item != null) {
            updateLessonAlpha(ivLesson2, tvLesson2, lesson2Item.chapter);
        }
    }

    private void setLesson3Visibility(int visibility) {
        tvLesson3.setVisibility(visibility);
        ivLesson3.setVisibility(visibility);
        if (visibility == View.VISIBLE && lesson3Item != null) {
            updateLessonAlpha(ivLesson3, tvLesson3, lesson3Item.chapter);
        }

    }

    private void setLesson4Visibility(int visibility) {
        tvLesson4.setVisibility(visibility);
        ivLesson4.setVisibility(visibility);
        if (visibility == View.VISIBLE && lesson4Item != null) {
            updateLessonAlpha(ivLesson4, tvLesson4, lesson4Item.chapter);
        }
    }

    /**
     * Fills only slots whose icon is visible, so it must run after refreshLessonList has set
     * visibility. It also runs on CourseRefreshEvent, which redraws titles, icons and stars
     * without recomputing the state.
     */
    private void refreshLessonViews() {
        if (ivLesson2.getVisibility() == View.VISIBLE) {
            if (lesson2Item != null && lesson2Item.chapter != null) {
                ServerImageLoader.loadImage(getLessonIconRes(lesson2Item.chapter), this, ivLesson2, ServerImageLoader.getChapterIconUrl(lesson2Item.chapter));
                tvLesson2.setText(lesson2Item.chapter.title);
                updateStarImage(ivStar2, lesson2Item.chapter);
            }
        }
        if (ivLesson3.getVisibility() == View.VISIBLE) {
            if (lesson3Item != null && lesson3Item.chapter != null) {
                ServerImageLoader.loadImage(getLessonIconRes(lesson3Item.chapter), this, ivLesson3, ServerImageLoader.getChapterIconUrl(lesson3Item.chapter));
                tvLesson3.setText(lesson3Item.chapter.title);
                updateStarImage(ivStar3, lesson3Item.chapter);
            }
        }
        if (ivLesson4.getVisibility() == View.VISIBLE) {
            if (lesson4Item != null && lesson4Item.chapter != null) {
                ServerImageLoader.loadImage(getLessonIconRes(lesson4Item.chapter), this, ivLesson4, ServerImageLoader.getChapterIconUrl(lesson4Item.chapter));
                tvLesson4.setText(lesson4Item.chapter.title);
                updateStarImage(ivStar4, lesson4Item.chapter);
            }
        }
    }

    private void updateLessonAlpha(ImageView iv, TextView tv, Chapter chapter) {
        float alpha = 1;
        // Full opacity unless the chapter has a play record with status 1, which gives 0.3; a null
        // chapter or a null record keeps 1.
        if (chapter != null && chapter.playRecord != null && chapter.playRecord.status == 1) {
            alpha = 0.3f;
        }
        iv.setAlpha(alpha);
        tv.setAlpha(alpha);
    }

    /**
     * Non-test chapters hide the star with INVISIBLE, so the slot keeps its layout space, and
     * reset it to zero stars. Test chapters show the entry's starCount, where any value outside 1
     * to 3 (for example 0 or 5) shows card_star_0.
     */
    private void updateStarImage(ImageView ivStar, Chapter chapter) {
        if (!chapter.isTest()) {
            ivStar.setVisibility(View.INVISIBLE);
            ivStar.setImageResource(R.mipmap.card_star_0);
            return;
        }
        ivStar.setVisibility(View.VISIBLE);

        // If the provider returns null, starInfos becomes null and the zero-star image is used.
        if (starInfoProvider != null) starInfos = starInfoProvider.getStarInfos();

        if (starInfos == null) {
            ivStar.setImageResource(R.mipmap.card_star_0);
        } else {
            // SparseArray.get returns null for a chapter id with no entry, which falls into the
            // zero-star branch below.
            LessonStar courseCardItem = starInfos.get(chapter.id);
            // A star entry counts only when bookId and its unit (libId) also match the chapter; an id
            // match from another book shows zero stars.
            if (courseCardItem == null
                    || courseCardItem.bookId != chapter.bookId
                    || courseCardItem.libId != chapter.unitId) {
                ivStar.setImageResource(R.mipmap.card_star_0);
            } else {
                switch (courseCardItem.starCount) {
                    case 1:
                        ivStar.setImageResource(R.mipmap.card_star_1);
                        break;
                    case 2:
                        ivStar.setImageResource(R.mipmap.card_star_2);
                        break;
                    case 3:
                        ivStar.setImageResource(R.mipmap.card_star_3);
                        break;
                    default:
                        ivStar.setImageResource(R.mipmap.card_star_0);
                }
            }
        }

    }

    /**
     * Test is checked before study, so a chapter that reports both gets the test icon; anything
     * else gets the default icon.
     */
    private int getLessonIconRes(Chapter chapter) {
        if (chapter.isTest()) {
            return R.mipmap.ic_course_select_test;
        } else if (chapter.isStudy()) {
            return R.mipmap.ic_course_select_learn;
        } else {
            return R.mipmap.ic_course_lesson_def;
        }
    }

    /**
     * Shared by NEW and WIP: the first lesson's title shows under the ring and the arrow is hidden
     * with INVISIBLE, so it keeps its space.
     */
    private void showNewState() {
        circleProgressBar.setViewBgColor(defColor);
        if (firstLessonItem != null && firstLessonItem.chapter != null) {
            tvFirst.setText(firstLessonItem.chapter.title);
        }
        tvFirst.setVisibility(View.VISIBLE);
        ivFirst.setVisibility(View.INVISIBLE);
    }

    /**
     * OVER removes the title with GONE and shows the arrow in its place.
     */
    private void showOverState() {
        circleProgressBar.setViewBgColor(defColor);
        tvFirst.setVisibility(View.GONE);
        ivFirst.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by BUY and LOGIN. updateProgressState sets tvFirst's text before calling this, so it
     * must stay visible here.
     */
    private void showBuyState() {
        circleProgressBar.setViewBgColor(buyColor);
        circleProgressBar.hideProgress();

        tvFirst.setVisibility(View.VISIBLE);
        ivFirst.setVisibility(View.INVISIBLE);
    }

    private void refreshLessonList() {
        int size = courseInfo.children.size();

        // With no children the unit title is blanked.
        tvLessonName.setText(size == 0 ? "" : courseInfo.title);

        // The divider shows only with two or more children; for example, size 1 gives INVISIBLE
        // and size 2 gives VISIBLE.
        lessonCountDivider.setVisibility(size <= 1 ? View.INVISIBLE : View.VISIBLE);

        // Slots 2 to 4 are hidden first, so only the fall-through below shows them again, each for
        // a child that exists.
        setLesson2Visibility(View.GONE);
        setLesson3Visibility(View.GONE);
        setLesson4Visibility(View.GONE);

        // 依次贯穿填充，最多显示前四课
        switch (size) {
            // With no children the ring group is hidden, which makes updateProgressState return at
            // once. Slot 2's views are shown, and its alpha is reapplied only if lesson2Item is
            // already set.
            case 0:
                setGroupCpbVisibility(View.INVISIBLE);
                setLesson2Visibility(View.VISIBLE);
                setLesson3Visibility(View.GONE);
                setLesson4Visibility(View.GONE);
                break;
            // default sits before case 3, so any size of 4 or more fills slot 4 and falls through
            // cases 3, 2 and 1. For example, size 6 fills children 0 to 3 and ignores 4 and 5, and
            // size 2 enters at case 2.
            default:
                lesson4Item = (CourseUnit) courseInfo.children.get(3);
                setLesson4Visibility(View.VISIBLE);
            case 3:
                lesson3Item = (CourseUnit) courseInfo.children.get(2);
                setLesson3Visibility(View.VISIBLE);
            case 2:
                lesson2Item = (CourseUnit) courseInfo.children.get(1);
                setLesson2Visibility(View.VISIBLE);
            case 1:
                firstLessonItem = (CourseUnit) courseInfo.children.get(0);
                setGroupCpbVisibility(View.VISIBLE);
        }

        // The state is computed only when a first lesson exists; otherwise currentState keeps its
        // earlier value.
        if (firstLessonItem != null) {
            // 获取当前状态
            currentState = resolveState(courseDetail, courseInfo, firstLessonItem);
            updateProgressState();
        }

        // 更新课文图标、标题和星级
        refreshLessonViews();

        updateLessonNameAlpha();
    }

    private void updateLessonNameAlpha() {
        // The lesson name dims to 0.3 when ProgressRecordStore.isAllFinished reports the whole
        // unit finished.
        tvLessonName.setAlpha(ProgressRecordStore.isAllFinished(courseInfo) ? 0.3f : 1f);
    }

    private void loadCourseDataIfReady() {
        // courseInfo is null when the fragment had no arguments, and refreshLessonList needs it,
        // so the load is skipped then.
        if (courseInfo != null) {
            loadCourseData();
        }
    }

    public void updateProgressState() {
        // Returns when the ring group is not visible, which refreshLessonList causes for a unit
        // with no children.
        if (groupCPB.getVisibility() != View.VISIBLE) return;
        switch (currentState) {
            case NEW:
                circleProgressBar.hideProgress();
                showNewState();
                break;
            case WIP:
                circleProgressBar.showProgress();
                showNewState();
                // The ring takes a percentage, so progress 0.45 gives 45.
                circleProgressBar.setProgress((float) (courseInfo.progress * 100));
                break;
            case OVER:
                circleProgressBar.hideProgress();
                showOverState();
                break;
            case BUY:
                // The text is set before showBuyState, which keeps tvFirst visible with this
                // message.
                tvFirst.setText(R.string.sts_13011);
                showBuyState();
                break;
            case LOGIN:
                tvFirst.setText(R.string.sts_12006);
                showBuyState();
                break;
        }
    }

    /**
     * Besides returning a state, it writes the unit's permission and, through updateUnitProgress,
     * its progress. Trace: permission 1, trialLessonCount 3 and first lessonNo 2 gives access, so
     * the progress path runs; with lessonNo 5 it returns LOGIN. Permission 2 with lessonNo 5 gives
     * BUY. Any other non-zero permission gives BUY, and 0 goes straight to progress.
     */
    public static CourseState resolveState(com.bravano.vvportal.entity.CourseInfo courseInfo, CourseUnit courseUnit, CourseUnit courseUnitNo1) {
        // With no entity loaded, NEW is returned before the unit's permission or progress is
        // touched.
        if (courseInfo == null) return CourseState.NEW;
        courseUnit.permission = BookViewHelper.getPermissionType(courseInfo, courseInfo.chargeType, courseInfo.priceType);
        boolean gotPermission = (courseUnit.permission == 2 || courseUnit.permission == 1) && courseUnitNo1.chapter.lessonNo <= courseInfo.trialLessonCount;
        if (courseUnit.permission != 0 && !gotPermission) {
            return courseUnit.permission == 1 ? CourseState.LOGIN : CourseState.BUY;
        }

        if (courseUnitNo1 != null && courseUnitNo1.chapter != null) {
            // 更新CourseUnit学习状态的数据
            ProgressRecordStore.updateUnitProgress(courseUnit, true);
            double pro = courseUnit.progress;
            // Exact comparisons: progress exactly 1 gives OVER, exactly 0 gives NEW, and anything
            // between, such as 0.5, gives WIP.
            if (pro == 1) {
                return CourseState.OVER;
            } else if (pro == 0) {
                return CourseState.NEW;
            } else {
                return CourseState.WIP;
            }
        }

        return CourseState.NEW;
    }

    public static CourseSelectPageFragment newInstance(int pageIndex, CourseUnit courseInfoCard, com.bravano.vvportal.entity.CourseInfo courseInfo) {
        Bundle bundle = new Bundle();
        // Keys "1", "2" and "3" must match those read in onCreate(). Only the entity's id is stored, not
        // the whole object.
        bundle.putInt("1", pageIndex);
        bundle.putSerializable("2", courseInfoCard);
        bundle.putInt("3", courseInfo.id);
        CourseSelectPageFragment courseSelectPageFragment = new CourseSelectPageFragment();
        courseSelectPageFragment.setArguments(bundle);
        return courseSelectPageFragment;
    }

    /**
     * Produced by resolveState: NEW means no progress, WIP partial progress, OVER full progress,
     * and BUY and LOGIN mean the first lesson is outside the permitted access.
     */
    public enum CourseState {
        NEW, WIP, OVER, BUY, LOGIN
    }

    /**
     * Supplies the star map keyed by chapter id. It is asked again each time a test slot is drawn,
     * so it may change between calls.
     */
    interface StarInfoProvider {
        SparseArray<LessonStar> getStarInfos();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_course_select_page, container, false);
        unbinder = ButterKnife.bind(this, v);
        compositeDisposable = new CompositeDisposable();
        // Returning true consumes any touch that no child view handled, so it does not reach views
        // behind this page.
        v.setOnTouchListener((view, motionEvent) -> true);
        // courseInfo comes from the arguments read in onCreate(), so it is available before the view is
        // created.
        loadCourseDataIfReady();
        // Registered here and unregistered in onDestroyView, so events only arrive while the bound views
        // exist.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        return v;
    }

    /**
     * It may be set at any time; the next updateStarImage for a test chapter uses it.
     */
    public void setStarInfoProvider(StarInfoProvider provider) {
        this.starInfoProvider = provider;
    }

    @Override
    protected void onAttachContext(Context context) {
        // handleLessonAction calls BaseActivity methods, so the host activity must be a
        // BaseActivity.
        activity = (BaseActivity) getActivity();
    }

    /**
     * ClickGuard drops rapid repeat taps. The static page and slot are recorded before dispatch.
     * The state is checked before the chapter type, so a BUY or LOGIN course blocks tests as well:
     * tests launch directly, and study lessons are posted as a CardOpenEvent.
     */
    private void handleLessonAction(int x, int y, Chapter chapter, int theIndex, String singleTitle) {
        if (ClickGuard.isFastClick()) return;
        currentPageIndex = pageIndex;
        currentUnitIndex = theIndex;

        if (currentState == CourseState.BUY) {
            activity.handleSimplePay(courseDetail, "");
        } else if (currentState == CourseState.LOGIN) {
            activity.showLoginFragmentAndForcePort();
        } else if (chapter.isTest()) {
            LessonLauncher.launch(activity, chapter, courseDetail, theIndex, pageIndex, courseInfo.id, true);
        } else {
            // the chooser opens the card screen for the study lesson, from this page and slot
            org.greenrobot.eventbus.EventBus.getDefault().post(new CardOpenEvent(theIndex, pageIndex, courseDetail, chapter, theIndex, singleTitle, courseInfo.id));
        }
    }

    @OnClick({R.id.fragment_course_card_iv_cover})
    public void onFirstClick(View v) {
        int[] loc = new int[2];
        ivCover.getLocationInWindow(loc);
        // Example: window location (40, 300), cover size 200x160 and a status bar of 24 give x 140
        // and y 436, the same point onFetchFirstViewPosition records.
        int x = loc[0] + ivCover.getWidth() / 2;
        int y = loc[1] + ivCover.getHeight() - ScreenUtil.getStatusBarHeight();

        // The cover counts as slot 1, matching case 1 in applyExamResult.
        handleLessonAction(x, y, firstLessonItem.chapter, 1, firstLessonItem.title);

    }

    /**
     * Returns the view centre in window coordinates; for example, location (10, 20) and size 50x30
     * give (35, 35).
     */
    public int[] getViewCenter(View v) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        loc[0] = loc[0] + v.getWidth() / 2;
        loc[1] = loc[1] + v.getHeight() / 2;
        return loc;
    }

    @OnClick({R.id.fragment_course_card_iv_lesson_2})
    public void onLesson2Click() {
        int[] loc = getViewCenter(ivLesson2);
        // Slots 2 to 4 pass indexes 2 to 4, which exam events send back as the position for
        // applyExamResult.
        handleLessonAction(loc[0], loc[1], lesson2Item.chapter, 2, lesson2Item.title);
    }

    @OnClick({R.id.fragment_course_card_iv_lesson_3})
    public void onLesson3Click() {
        int[] loc = getViewCenter(ivLesson3);
        handleLessonAction(loc[0], loc[1], lesson3Item.chapter, 3, lesson3Item.title);
    }

    @OnClick({R.id.fragment_course_card_iv_lesson_4})
    public void onLesson4Click() {
        int[] loc = getViewCenter(ivLesson4);
        handleLessonAction(loc[0], loc[1], lesson4Item.chapter, 4, lesson4Item.title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, pageIndex and courseId stay 0 and courseInfo stays null, so no load
        // starts.
        Bundle b = getArguments();
        if (b != null) {
            pageIndex = b.getInt("1");
            courseInfo = (CourseUnit) b.getSerializable("2");
            courseId = b.getInt("3");
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchFirstViewPosition(FirstViewPositionEvent event) {
        // Only the page named by the event records the position, and only once while both statics
        // are <= 0, so later pages do not overwrite it.
        if (pageIndex == event.getPageIndex()) {
            if (firstViewX <= 0 && firstViewY <= 0) {
                int[] loc = new int[2];
                ivCover.getLocationInWindow(loc);
                firstViewX = loc[0] + ivCover.getWidth() / 2;
                firstViewY = loc[1] + ivCover.getHeight() - ScreenUtil.getStatusBarHeight();
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(ItemPaySuccessEvent event) {
        // Reloading the entity lets resolveState compute the permission again after a purchase;
        // the login handler below does the same.
        loadCourseData();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyLogin(LoginNotifyEvent event) {
        loadCourseData();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onStarDataReady(CourseRefreshEvent event) {
        // Stars are redrawn from the provider without recomputing the state or the ring.
        refreshLessonViews();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onCCAFinish(CCAFinishEvent event) {
        // Handled only when both the page index and the unit id match this page; a null record or
        // position -1 is ignored.
        if (event.pageIndex == pageIndex && event.courseId == courseInfo.id) {
            if (event.record == null || event.position == -1) return;
            applyExamResult(event.position, event.record, event.chapter);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamExit(ExamExitEvent examExitEvent) {
        // Uses the same page and unit filter as onCCAFinish, but reads the play record on an io
        // thread. When no record is found, nothing is emitted and the page is left unchanged.
        if (examExitEvent.position != -1
                && examExitEvent.pageIndex == pageIndex
                && examExitEvent.courseId == courseInfo.id) {

            compositeDisposable.add(io.reactivex.Single.create((SingleOnSubscribe<PlayRecord>) emitter -> {
                PlayRecord playRecord = ProgressRecordStore.getPlayRecord(examExitEvent.book.id, examExitEvent.chapter.id);
                if (playRecord != null) {
                    emitter.onSuccess(playRecord);
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(record -> {
                        applyExamResult(examExitEvent.position, record, examExitEvent.chapter);
                    }, ErrorLogger::log));
        }
    }

    /**
     * index is the slot, 1 to 4. The record is stored only when the event's chapter id matches
     * that slot's chapter, and slots 2 to 4 are then re-dimmed through their visibility setters.
     * Any other index stores nothing.
     */
    private void applyExamResult(int index, PlayRecord record, Chapter chapter) {
        switch (index) {
            case 1:
                if (firstLessonItem != null
                        && firstLessonItem.chapter != null
                        && chapter.id == firstLessonItem.chapter.id) {
                    firstLessonItem.chapter.playRecord = record;
                }
                break;
            case 2:
                if (lesson2Item != null
                        && lesson2Item.chapter != null
                        && chapter.id == lesson2Item.chapter.id) {
                    lesson2Item.chapter.playRecord = record;
                    setLesson2Visibility(View.VISIBLE);
                }
                break;
            case 3:
                if (lesson3Item != null
                        && lesson3Item.chapter != null
                        && chapter.id == lesson3Item.chapter.id) {
                    lesson3Item.chapter.playRecord = record;
                    setLesson3Visibility(View.VISIBLE);
                }
                break;
            case 4:
                if (lesson4Item != null
                        && lesson4Item.chapter != null
                        && chapter.id == lesson4Item.chapter.id) {
                    lesson4Item.chapter.playRecord = record;
                    setLesson4Visibility(View.VISIBLE);
                }
                break;
        }

        // The state, the ring and the name alpha are recomputed after every call, even when no
        // record was stored.
        currentState = resolveState(courseDetail, courseInfo, firstLessonItem);
        updateProgressState();
        updateLessonNameAlpha();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregistering comes first, so no event handler runs against disposed subscriptions or
        // views that are no longer bound.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        compositeDisposable.dispose();
        unbinder.unbind();
        super.onDestroyView();
    }
}
