/*
 * Shows a swipeable pager of course cards, either a lesson's cards or, when favMode is set, a list
 * of favorited cards. onCreate binds the views, schedules the reveal animation, configures the
 * refresh layout and pager, and shows the spinner; the card list then arrives through
 * onCardListLoaded, which builds the adapter in setupPager and selects currentIndex after a 300 ms
 * delay. Every page change, whether from a swipe, the gesture view or goNext/goPrev, reaches
 * onPageSelected and then loadPage. loadPage broadcasts the selection, refreshes the turn and
 * favorite buttons, and in lesson mode stores play progress on a background executor. Favorite add
 * and remove requests run on a single-thread executor, and their results come back as EventBus
 * events on the main thread. Leaving goes through exitCard, which in portrait lesson mode plays a
 * circular reveal-out before exitPage posts CCAFinishEvent and finishes.
 */
package com.bravano.vvportal.course.ui.card;

import android.animation.Animator;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.ppt.BasePPTActivity;
import com.bravano.vvportal.coursecard.CardViewState;
import com.bravano.vvportal.lesson.LessonLauncher;
import com.bravano.vvportal.coursecard.data.model.CardItem;
import com.bravano.vvportal.coursecard.data.model.CollectItem;
import com.bravano.vvportal.lesson.event.CCAFinishEvent;
import com.bravano.vvportal.lesson.event.CardPageSelectEvent;
import com.bravano.vvportal.lesson.event.CheckFavStatusEvent;
import com.bravano.vvportal.lesson.event.DelCollectEvent;
import com.bravano.vvportal.lesson.event.NextLessonEvent;
import com.bravano.vvportal.lesson.event.SaveCollectEvent;
import com.bravano.vvportal.lesson.event.ShowErrToastEvent;
import com.bravano.vvportal.lesson.event.TurnClickEvent;
import com.bravano.vvportal.lesson.event.WebPageStateEvent;
import com.bravano.vvportal.customview.CourseCardWebView;
import com.bravano.vvportal.customview.FlexibleViewPager;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.fragment.dialog.AlertDialogFragment;
import com.bravano.vvportal.listener.DialogClickListener;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.util.NoteFileWriter;
import com.bravano.vvportal.record.ProgressRecordStore;
import com.bravano.vvportal.util.CollectionUtils;
import com.bravano.vvportal.util.FragmentNavigator;

import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as CourseCardFragment.CardHost. Page fragments come from CourseCardAdapter built over
 * cardList, and this activity talks to them mostly through EventBus events keyed by card index.
 */
public class CourseCardActivity extends BasePPTActivity implements CourseCardFragment.CardHost {
    @BindView(R.id.root_view)
    ViewGroup rootView;
    @BindView(R.id.srl_course_card)
    SmartRefreshLayout srl;
    @BindView(R.id.vp_course_card)
    FlexibleViewPager pager;
    @BindView(R.id.tv_course_card_top)
    TextView tvTop;
    @BindView(R.id.tv_course_card_load_left)
    TextView tvLoadLeft;
    @BindView(R.id.tv_course_card_load_right)
    TextView tvLoadRight;
    @BindView(R.id.tv_course_card_hide)
    TextView tvHide;
    @BindView(R.id.tv_course_card_turn)
    TextView tvTurn;
    /**
     * Its clickable flag doubles as a lock: it is cleared while a favorite request or card load is
     * pending, and set again by enableFavButton or updateFavState.
     */
    @BindView(R.id.btn_course_card_fav)
    View btnFav2;
    @BindView(R.id.tv_card_no_fav)
    View tvNoFav;
    /**
     * Overlay painted with backgroundColor; revealIn makes it visible during the circular reveal,
     * then fades it out.
     */
    @BindView(R.id.course_card_puppet)
    View mPuppet;
    @BindView(R.id.pb_course_card)
    RoundRectProgressBar rpb;
    @BindView(R.id.btn_course_card_turn)
    View btnTurn;
    @BindView(R.id.btn_course_card_hide)
    View btnHide;
    /**
     * Stays null until onCardListLoaded receives a non-empty list; the adapter is built from it,
     * so list indices match pager positions.
     */
    private List<CardItem> cardList;
    @BindView(R.id.course_card_pb)
    ProgressBar progressBar;
    @BindView(R.id.tv_course_card_fav)
    TextView tvFav;
    @BindView(R.id.iv_course_card_fav)
    ImageView ivFav;
    /**
     * c1 and c2 are handed to the refresh header as its primary colors in initViews.
     */
    @BindColor(R.color.c_f3f3f3)
    int c1;
    @BindColor(R.color.common_title_color)
    int c2;

    /**
     * Its prev/next callbacks are routed to goPrev and goNext in setupGesture.
     */
    @BindView(R.id.gesture_course_card)
    GestureViewCourseCard gv;

    /**
     * Null until setupPager runs; updateProgress, goNext and the progress save in loadPage read
     * it, so they rely on a list having been loaded.
     */
    private CourseCardAdapter adapter;
    /**
     * Runs the delayed page selection in setupPager; onDestroy clears its queue so that task
     * cannot run after destruction.
     */
    private Handler handler;
    /**
     * Set when a pull-to-refresh starts and cleared by the delayed task in setupPager once the
     * reloaded list is shown.
     */
    private boolean pendingRefresh;

    /**
     * Supplied through setWebView and read only by getWebScrollY for the refresh boundary check.
     */
    private CourseCardWebView webView;

    /**
     * savedFlag and savedIndex are only stored by setScrollState and returned by their getters;
     * this class does not act on them itself.
     */
    private boolean savedFlag = true;
    private int savedIndex = 0;

    private void setupGesture() {
        gv.setCallback(new GestureViewCourseCard.Callback() {
            @Override
            public void onPrev() {
                goPrev();
            }

            @Override
            public void onNext() {
                goNext();
            }
        });
    }

    /**
     * Returns 0 when no web view is registered, so canRefresh then allows a pull-to-refresh at any
     * time.
     */
    private float getWebScrollY() {
        float v = 0;
        if (webView != null) {
            v = webView.getWebScrollY();
        }
        return v;
    }

    /**
     * The positive button of the "b7" exit dialog leaves the cards; restoreFinishDialog attaches
     * this listener again to a dialog the FragmentManager restores.
     */
    private AlertDialogFragment.ClickListener dialogListener = new DialogClickListener() {
        @Override
        public void onPositiveClick(String tag, View view) {
            exitCard();
        }
    };

    /**
     * Percent is (index + 1) / total * 100; e.g. index 2 of 8 cards gives 3 / 8 * 100 = 37.5, and
     * the label shows 3 and 8. Both callers run only after a non-empty list built the adapter, so
     * total is at least 1.
     */
    private void updateProgress() {
        int total = adapter.getCount();
        float p = (currentIndex + 1) * 1.f / total * 100f;
        rpb.setProgress(p);
        tvTop.setText(String.format(getString(R.string.course_unit_progress), currentIndex + 1, total));
    }

    /**
     * The label names the state the next tap moves to, matching the cycle in onSwitchPageClick: in
     * SHOW_ALL it reads hide_top, and a tap switches to HIDE_TOP.
     */
    private void updateHideButton() {
        if (sessionInfo.theme != null && sessionInfo.theme.isHideEnabled()) {
            btnHide.setVisibility(View.VISIBLE);
            switch (viewState) {
                case SHOW_ALL:
                    tvHide.setText(R.string.hide_top);
                    break;
                case HIDE_TOP:
                    tvHide.setText(R.string.hide_bot);
                    break;
                case HIDE_BOT:
                    tvHide.setText(R.string.show_all);
                    break;
            }
        } else {
            btnHide.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        //setup srl
        ClassicsHeader header = new ClassicsHeader(this);
        header.setTextSizeTitle(14.0F);
        header.setTextSizeTime(12.0F);
        header.setDrawableSize(14.0F);
        header.setEnableLastTime(false);
        header.setSpinnerStyle(SpinnerStyle.FixedBehind);
        header.setPrimaryColors(c1, c2);

        srl.setRefreshHeader(header);

        // Load-more is disabled both by this flag and by canLoadMore below.
        srl.setEnableLoadMore(false);
        // A downward drag inside a card counts as pull-to-refresh only when the web content is
        // scrolled to its top; otherwise it scrolls the card.
        srl.setScrollBoundaryDecider(new com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                return getWebScrollY() <= 0;
            }

            @Override
            public boolean canLoadMore(View content) {
                return false;
            }
        });

        // Pull-to-refresh is offered only for the favorites list.
        if (favMode) {
            srl.setEnableRefresh(true);
        } else {
            srl.setEnableRefresh(false);
        }
        // hideLoading, reached once a new list arrives in onCardListLoaded, calls finishRefresh to
        // end the header animation.
        srl.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            pendingRefresh = true;
            viewModel.refresh();
        });

        //reveal
        //背景色
        mPuppet.setBackgroundColor(backgroundColor);
        // Root and overlay share backgroundColor, so the reveal overlay blends with the page
        // behind it.
        rootView.setBackgroundColor(backgroundColor);

        pager.setPageTransformer(true, new ScaleCardTransformer(pager, 0.9f, 1f, 3));

        // The single place where a pager selection is copied into currentIndex; goNext and goPrev
        // only request a position and rely on this callback to load it.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateProgress();
                loadPage(currentIndex);
            }
        });

        // Edge labels shown while the pager is dragged past its first or last card.
        pager.setLoadViews(tvLoadLeft, tvLoadRight);
        pager.setOnRefreshListener(new FlexibleViewPager.PagerRefreshListener() {
            @Override
            public void onPullStart() {
                if (favMode) {
                    tvLoadRight.setText(R.string.course_no_more_data);
                } else {
                    tvLoadRight.setText(R.string.course_card_release_right);
                }
            }

            @Override
            public void onPullEnd(boolean isLeft, boolean isRight) {
                if (favMode) {
                    tvLoadRight.setText(R.string.course_no_more_data);
                } else {
                    tvLoadRight.setText(R.string.course_card_release_right);
                }
            }

            // Dragging past the last card in lesson mode opens the finish page, the same as goNext
            // at the end.
            @Override
            public boolean onLoadNext() {
                if (!favMode) {
                    if (currentIndex == adapter.getCount() - 1) {
                        showFinishFragment();
                    }
                }
                return false;
            }

            @Override
            public boolean onLoadPrevious() {
                return false;
            }
        });

        setupGesture();
    }

    /**
     * The tag lookup keeps repeated back presses from stacking several exit dialogs.
     */
    private void showFinishDialog() {
        AlertDialogFragment old = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("b7");
        if (old == null) {
            AlertDialogFragment f = AlertDialogFragment.newInstance("b7"
                    , null, getString(R.string.card_finish)
                    , getString(R.string.card_quit)
                    , getString(R.string.card_cancel)
                    , true, true);
            f.show(getSupportFragmentManager(), "b7");
            f.setListener(dialogListener);
        }
    }

    /**
     * The parameter shadows the field; every caller passes currentIndex, so both hold the same
     * value. The selection event is posted before the list check, so fragments hear about it even
     * while cardList is null, and an out-of-range index is caught and logged.
     */
    private void loadPage(int currentIndex) {
        EventBus.getDefault().post(new CardPageSelectEvent(currentIndex));
        try {
            if (cardList != null) {
                CardItem item = cardList.get(currentIndex);
                updateTurnButton(item);
                if (favMode) {
                    updateFavState(item);
                } else {
                    // In lesson mode the favorite button stays unclickable until
                    // viewModel.loadCard leads to updateFavState or a collect event enables it
                    // again.
                    disableFavButton();
                    viewModel.loadCard(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Saves position and total; e.g. the fourth of 10 cards stores position 3 and total 10. It
        // is skipped while chapter.playRecord is still null, which is the case until the lookup
        // queued in onCardListLoaded has finished.
        if (!favMode && chapter != null && chapter.playRecord != null) {
            chapter.playRecord.position = this.currentIndex;
            chapter.playRecord.total = adapter.getCount();
            BaseApplication.instance.executor.execute(() -> {
                try {
                    ProgressRecordStore.save(chapter.playRecord);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Runs only on first creation, in lesson mode, on Lollipop or later (circular reveal needs API
     * 21) and in portrait. It waits for a global layout because the radius comes from the root's
     * size, which is 0 before layout, and the listener removes itself so the reveal plays once.
     */
    private void setupReveal(Bundle savedInstanceState) {
        if (!favMode && savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            revealIn(revealX, revealY);
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        }
    }

    /**
     * With favorites enabled by the theme, the button is shown and made clickable, and its icon
     * and text follow item.isFav(); otherwise it is hidden.
     */
    private void updateFavState(CardItem item) {
        if (sessionInfo.theme.isFavEnabled()) {
            btnFav2.setClickable(true);
            btnFav2.setVisibility(View.VISIBLE);
            boolean fav = item.isFav();
            if (fav) {
                ivFav.setImageResource(R.mipmap.ic_course_select_fav_selected);
                tvFav.setText(R.string.sts_15048);
            } else {
                ivFav.setImageResource(R.mipmap.ic_course_select_fav2);
                tvFav.setText(R.string.sts_15047);
            }
        } else {
            btnFav2.setVisibility(View.GONE);
        }
    }

    private void updateTurnButton(CardItem item) {
        if (item.canTurn()) {
            btnTurn.setVisibility(View.VISIBLE);
            setTurnText();
        } else {
            btnTurn.setVisibility(View.GONE);
        }
    }

    /**
     * The circle grows from the reveal point to 1.1 times the larger side; e.g. a 1080×1920 root
     * gives 2112 px. The overlay is shown when the animation starts and faded over 300 ms when it
     * ends; because it is set invisible at once, it ends up hidden after the fade.
     */
    private void revealIn(int revealX, int revealY) {
        int finalRadius = Math.max(rootView.getWidth(), rootView.getHeight());
        Animator anim = android.view.ViewAnimationUtils.createCircularReveal(rootView, revealX, revealY, 0, (float) (finalRadius * 1.1));
        anim.setDuration(700L);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        anim.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                mPuppet.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                mPuppet.startAnimation(createFadeAnimation());
                mPuppet.setVisibility(View.INVISIBLE);
            }
        });
        anim.start();
    }

    /**
     * Reverse of revealIn: the circle shrinks to 0 over 700 ms, and only when it ends is the root
     * hidden and exitPage called.
     */
    private void revealOut(int revealX, int revealY) {
        int finalRadius = Math.max(rootView.getWidth(), rootView.getHeight());
        Animator anim = android.view.ViewAnimationUtils.createCircularReveal(rootView, revealX, revealY, (float) (finalRadius * 1.1), 0);
        anim.setDuration(700L);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        anim.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                rootView.setVisibility(View.GONE);
                exitPage();
            }
        });
        anim.start();
    }

    /**
     * In lesson mode the chapter, its play record, pageIndex and lessonSlot are posted before
     * finishing, so listeners get the final position. NoteFileWriter.write runs after finish(),
     * which does not destroy the activity synchronously.
     */
    private void exitPage() {
        if (!favMode && chapter != null) {
            EventBus.getDefault().post(new CCAFinishEvent(groupId, chapter, chapter.playRecord, pageIndex, lessonSlot));
        }
        onBeforeExit();
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);

        NoteFileWriter.write(courseId);
    }

    private AlphaAnimation createFadeAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        return alphaAnimation;
    }

    private void disableFavButton() {
        btnFav2.setClickable(false);
    }

    private void enableFavButton() {
        btnFav2.setClickable(true);
    }

    /**
     * Returns null when cardList is still null or currentIndex is out of range, since both
     * failures are caught here.
     */
    private CardItem getCurrentCard() {
        CardItem item = null;
        try {
            item = cardList.get(currentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    // view
    @Override
    public CardViewState getWebCardState() {
        // Exposes the hide state that onSwitchPageClick cycles.
        return viewState;
    }

    /**
     * Once set, the web view's scroll position decides in canRefresh whether a pull may start.
     */
    public void setWebView(CourseCardWebView webView) {
        this.webView = webView;
    }

    @Override
    protected void onCardListLoaded(List<CardItem> list) {
        // An empty favorites list shows the empty view and stops the spinner. In lesson mode an
        // empty list changes nothing: the pager is not built and the spinner is not hidden.
        if (favMode) {
            if (com.blankj.utilcode.util.CollectionUtils.isNotEmpty(list)) {
                tvNoFav.setVisibility(View.GONE);
            } else {
                tvNoFav.setVisibility(View.VISIBLE);
                hideLoading();
            }
        }

        if (com.blankj.utilcode.util.CollectionUtils.isNotEmpty(list)) {
            if (!favMode && chapter != null) {
                // A saved index past the end is clamped to the last card; e.g. index 12 with 10
                // cards becomes 9.
                int idx = list.size() - 1;

                if (currentIndex > idx) {
                    currentIndex = idx;
                }
                // The play record is looked up by book and chapter id off the main thread, and
                // created from the current index and list size if none exists.
                BaseApplication.instance.singleThreadExecutor.execute(() -> {
                    if (chapter.playRecord == null) {
                        chapter.playRecord = ProgressRecordStore.getPlayRecord(book.id, chapter.id);
                        if (chapter.playRecord == null) {
                            chapter.playRecord = ProgressRecordStore.create(book, chapter, currentIndex, list.size());
                        }
                    }
                });
            }
            cardList = list;

            setupPager();
            hideLoading();
        }
    }

    /**
     * Each call replaces the adapter. Progress and the hide button update at once, while the
     * selection waits 300 ms on the handler.
     */
    private void setupPager() {
        if (CollectionUtils.isNotEmpty(cardList)) {
            adapter = new CourseCardAdapter(getSupportFragmentManager(), cardList
                    , sessionInfo.theme.recordMode, favMode);
            pager.setAdapter(adapter);
            updateProgress();
            updateHideButton();

            handler.postDelayed(() -> {
                if (favMode) {
                    boolean refreshed = pendingRefresh;
                }
                // ViewPager reports no selection when the item does not change (e.g. position 0),
                // so loadPage is called here directly.
                pager.setCurrentItem(currentIndex);
                loadPage(currentIndex);

                pendingRefresh = false;
            }, 300);
        }
    }

    /**
     * Also ends any pull-to-refresh animation still running in the header.
     */
    private void hideLoading() {
        if (srl != null) {
            srl.finishRefresh();
        }
        progressBar.setVisibility(View.GONE);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        viewModel.setLoading(true);
    }

    /**
     * Called from onCreate so a "b7" dialog restored after recreation still exits through
     * dialogListener.
     */
    private void restoreFinishDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment f = fragmentManager.findFragmentByTag("b7");
        if (f != null) {
            AlertDialogFragment dialog = (AlertDialogFragment) f;
            dialog.setListener(dialogListener);
        }
    }

    /**
     * The "TAG_1" check adds the finish page only once, however many times the end is reached.
     * commitAllowingStateLoss lets the add go through even after state was saved.
     */
    private void showFinishFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = fragmentManager.findFragmentByTag("TAG_1");
        if (fragment == null) {
            CourseCardFinishFragment f = CourseCardFinishFragment.newInstance(courseTitle, courseId, startTime, backgroundColor);
            FragmentTransaction transaction = FragmentNavigator.beginTransaction(fragmentManager);
            transaction.add(R.id.container_course_card_act, f, "TAG_1");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * An animated exit uses the same conditions as the reveal-in (lesson mode, API 21+, portrait),
     * but does not check savedInstanceState.
     */
    private void exitCard() {
        if (favMode || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || orientation != Configuration.ORIENTATION_PORTRAIT) {
            exitPage();
        } else {
            revealOut(revealX, revealY);
        }
    }

    public void finishCard() {
        exitCard();
    }

    /**
     * Returns true only if a finish page was present and its removal committed; onBackAction uses
     * this so back first closes that page.
     */
    public boolean dismissFinishFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment detailFragment = fragmentManager.findFragmentByTag("TAG_1");
        boolean dismissed = false;
        if (detailFragment != null) {
            FragmentTransaction transaction = FragmentNavigator.beginTransaction(fragmentManager);
            transaction.remove(detailFragment);
            transaction.commitAllowingStateLoss();
            dismissed = true;
        }
        return dismissed;
    }

    public void setScrollState(int index, boolean enable) {
        savedIndex = index;
        savedFlag = enable;
    }

    /**
     * Locks both the vertical pull-to-refresh and horizontal paging; enableScroll turns both back
     * on.
     */
    public void disableScroll() {
        srl.setEnableRefresh(false);
        pager.setCanScroll(false);
    }

    public void enableScroll() {
        srl.setEnableRefresh(true);
        pager.setCanScroll(true);
    }

    @Override
    public void setTurnEnabled(boolean enable) {
        btnTurn.setClickable(enable);
    }

    public boolean getSavedFlag() {
        return savedFlag;
    }

    public int getSavedIndex() {
        return savedIndex;
    }

    public void onStartBtnClick(View view) {
    }

    public void onStopBtnClick(View view) {
    }

    /**
     * max is count − 1, so an empty adapter returns early. On the last card, lesson mode opens the
     * finish page and favorites mode shows a toast; otherwise the pager animates to the next card,
     * and onPageSelected loads it.
     */
    public void goNext() {
        int max = adapter.getCount() - 1;
        if (max < 0) return;
        if (currentIndex == max) {
            if (!favMode) {
                showFinishFragment();
            } else {
                showToast(R.string.course_no_more_data);
            }
        } else {
            currentIndex++;
            if (currentIndex > max) {
                currentIndex = max;
            }
            pager.setCurrentItem(currentIndex, true);
        }
    }

    /**
     * Compares the current chapter with the book's last chapter. If they differ, the exit is
     * started and NextLessonEvent is posted at once, without waiting for the exit animation.
     */
    public void onNextLesson() {
        if (book != null && chapter != null && com.blankj.utilcode.util.CollectionUtils.isNotEmpty(book.chapters)) {
            Chapter lastLesson = book.chapters.get(book.chapters.size() - 1);
            if (lastLesson.matches(chapter)) {
                showToast(R.string.last_lesson);
            } else {
                finishCard();
                EventBus.getDefault().post(new NextLessonEvent(chapter, lessonSlot));
            }
        }
    }

    /**
     * At index 0 it only shows a toast; otherwise it steps back with animation and leaves loading
     * to onPageSelected.
     */
    public void goPrev() {
        if (currentIndex == 0) {
            showToast(R.string.course_no_more_data);
        } else {
            currentIndex--;
            if (currentIndex <= 0) {
                currentIndex = 0;
            }
            pager.setCurrentItem(currentIndex, true);
        }
    }

    /**
     * Favorites exit at once. In lesson mode back first closes the finish page and otherwise asks
     * for confirmation in the "b7" dialog.
     */
    public void onBackAction() {
        if (favMode) {
            exitCard();
        } else {
            boolean dismissed = dismissFinishFragment();
            if (!dismissed) {
                showFinishDialog();
            }
        }
    }

    public void setTurnText() {
        tvTurn.setText(getString(R.string.card_turn));
    }

    // activity cycle
    @Override
    public void onBackPressed() {
        onBackAction();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckFavStatus(CheckFavStatusEvent event) {
        Boolean fav = event.getFavStatus();
        if (fav != null && fav) {
            updateFavState(event.getCard());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife binds before setupReveal and initViews touch views, and the handler exists
        // before any list can reach setupPager. Registration comes last, so events only arrive
        // after the views are set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_card);
        ButterKnife.bind(this);
        handler = new Handler();
        setupReveal(savedInstanceState);
        restoreFinishDialog();
        initViews();
        showLoading();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelCollectEvent(DelCollectEvent event) {
        enableFavButton();
        if (event.collect == null) {
            showFailToast();
        } else {
            CardItem item = getCurrentCard();
            if (event.index == currentIndex && item != null) {
                CollectItem collect = event.collect;
                if (collect.courseId == courseId
                        && collect.chapterId == item.collect.chapterId
                        && collect.lessonId == item.collect.lessonId
                        && collect.cardId == item.collect.cardId
                        && collect.userId == item.collect.userId
                        && collect.pageIndex == item.collect.pageIndex) {
                    item.collect.collected = false;
                    updateFavState(item);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops event delivery to a destroyed activity, and clearing the handler
        // drops a pending setupPager selection.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick(R.id.btn_course_card_fav)
    public void onFavClick() {
        // The button stays unclickable while the request is in flight. enableFavButton runs in the
        // SaveCollectEvent and DelCollectEvent handlers, which prevents a second tap from queuing
        // a duplicate add or remove; without a network no request is sent and it is enabled again.
        disableFavButton();
        try {
            CardItem item = getCurrentCard();
            // Without a network or a current card no request is sent, so the button is enabled
            // again here.
            if (NetworkUtils.isNetworkAvailable() && item != null) {
                if (item.isFav()) {
                    // isFav chooses remove or add. Both run on the single-thread executor, so
                    // requests execute in submission order, and currentIndex is read when the task
                    // runs and is matched later against the reply event's index.
                    BaseApplication.instance.singleThreadExecutor.execute(() -> {
                        try {
                            LessonLauncher.removeCollect(courseId, item.collect, currentIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showFailToast();
                        }
                    });
                } else {
                    BaseApplication.instance.singleThreadExecutor.execute(() -> {
                        try {
                            LessonLauncher.addCollect(courseId, item, unitId, BaseApplication.instance.getCurrentUser().id, currentIndex, favMode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showFailToast();
                        }
                    });
                }
            } else {
                enableFavButton();
                showFailToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showFailToast();
        }
    }

    @OnClick(R.id.btn_course_card_return)
    public void onReturnClick() {
        onBackAction();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveCollectEvent(SaveCollectEvent event) {
        enableFavButton();
        if (event.collects == null) {
            showFailToast();
        } else {
            CardItem item = getCurrentCard();
            if (CollectionUtils.isNotEmpty(event.collects) && event.index == currentIndex && item != null) {
                for (CollectItem collect : event.collects) {
                    if (collect.courseId == courseId
                            && collect.lessonId == item.lessonId
                            && collect.cardId == item.cardId
                            && collect.userId == BaseApplication.instance.getCurrentUser().id) {
                        item.collect = collect;
                        item.collect.collected = true;
                        updateFavState(item);
                        break;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowErrToast(ShowErrToastEvent event) {
        showFailToast();
    }

    @OnClick(R.id.btn_course_card_hide)
    public void onSwitchPageClick() {
        if (CollectionUtils.isNotEmpty(cardList)) {
            switch (viewState) {
                case SHOW_ALL:
                    viewState = CardViewState.HIDE_TOP;
                    break;
                case HIDE_TOP:
                    viewState = CardViewState.HIDE_BOT;
                    break;
                case HIDE_BOT:
                    viewState = CardViewState.SHOW_ALL;
                    break;
            }
            EventBus.getDefault().post(new WebPageStateEvent(viewState, currentIndex));
            updateHideButton();
        }
    }

    @OnClick(R.id.btn_course_card_turn)
    public void onTurnPageClick() {
        // Only posts the index; whichever subscriber shows that card performs the turn.
        EventBus.getDefault().post(new TurnClickEvent(currentIndex));
    }
}
