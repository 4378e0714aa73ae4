/*
 * Shows a slide deck in a pager that cannot be swiped. Taps on a touch layer, host callbacks and a
 * menu event change the page, while a centre tap or the action button toggles the overlay bars. A
 * bar-state value observed from the view model drives the show and hide animations of the top bar,
 * the bottom bar and the action button. One main-thread Handler runs the delayed auto-hide and the
 * later reset. Each page selection updates the tool buttons and saves the chapter's play position
 * on a background executor. start builds the launch intent and records the opening, and
 * onPagesLoaded gives the loaded pages to the adapter and restores the current index.
 */
package com.bravano.vvportal.course.ui.ppt;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.CollectionUtils;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.ScrollableViewPager;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.point.PointIntentService;
import com.bravano.vvportal.ppt.BasePPTActivity;
import com.bravano.vvportal.coursedata.model.ppt.PPTPage;
import com.bravano.vvportal.lesson.event.HighlightEvent;
import com.bravano.vvportal.lesson.event.PPTMenuClickEvent;
import com.bravano.vvportal.record.PlayRecord;
import com.bravano.vvportal.record.ProgressRecordStore;
import com.bravano.vvportal.statistic.CourseStatistics;
import com.bravano.vvportal.util.ViewUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoursePPTActivity extends BasePPTActivity implements CoursePPTContentFragment.PPTContentHost {
    /**
     * Set in onPagesLoaded; recordPage reads it to pick the page's tools and to store the page
     * total.
     */
    private List<PPTPage> pages;
    private CoursePPTPagerAdapter pagerAdapter;

    @BindView(R.id.tv_ppt_title)
    TextView tvTitle;
    @BindView(R.id.btn_ppt_return)
    View btnReturn;
    @BindView(R.id.btn_ppt_action)
    View btnAction;
    @BindView(R.id.btn_ppt_menu)
    View btnMenu;

    @BindView(R.id.cl_ppt_top)
    View clTop;
    @BindView(R.id.cl_ppt_bot)
    View clBot;

    @BindView(R.id.root_ppt)
    ViewGroup rootPPT;
    @BindView(R.id.vp_ppt)
    ScrollableViewPager vp;
    @BindView(R.id.touch_layer_ppt)
    PPTViewerTouchLayer touchLayer;
    @BindView(R.id.btn_ppt_flower)
    View btnFlower;
    @BindView(R.id.btn_ppt_audio)
    View btnAudio;
    @BindView(R.id.btn_ppt_video)
    View btnVideo;
    @BindView(R.id.btn_ppt_paint)
    View btnPaint;
    /**
     * Duration in milliseconds shared by every bar and action-button animator.
     */
    private long animDuration = 300;

    /**
     * Each running animator is kept so cancelAnimations can stop it before an opposite animation
     * starts on the same property.
     */
    private ObjectAnimator topShowAnimator;
    private ObjectAnimator bottomShowAnimator;
    private ObjectAnimator topHideAnimator;
    private ObjectAnimator bottomHideAnimator;
    private ValueAnimator actionRotateInAnimator;
    private ObjectAnimator actionRotateOutAnimator;
    private ObjectAnimator actionShowAnimator;
    private ObjectAnimator actionHideAnimator;

    /**
     * Created on the thread that builds the activity. It carries the auto-hide timer, the delayed
     * reset and the posted page jump from onPagesLoaded, and cancelScheduledHide and onDestroy
     * clear all of them together.
     */
    private Handler handler = new Handler();
    /**
     * Milliseconds of inactivity before the bars auto-hide, and again before an auto-hide falls
     * back to full hide.
     */
    private long hideDelay = 6000;
    /**
     * Set true in onCreate and checked in onPagesLoaded to decide whether page 0 must be selected
     * by hand.
     */
    private boolean firstLoad;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Fills the launch intent from the course and chapter, starts the activity with a fade, then
     * records the opening.
     */
    public static void start(Activity activity, CourseInfo data, Chapter chapter) {
        Intent intent = new Intent(activity, CoursePPTActivity.class);

        intent.putExtra("a17", true);

        // Launch time in whole seconds since the epoch, stored as text.
        intent.putExtra("a1", String.valueOf(System.currentTimeMillis() / 1000));

        intent.putExtra("a9", String.valueOf(data.type));
        intent.putExtra("a10", data.name);
        intent.putExtra("a6", data.bookId);
        intent.putExtra("a11", data.chapterName);


        // The chapter itself is put in the intent, so Chapter must be a type Intent.putExtra
        // accepts.
        intent.putExtra("a7", chapter);

        ///记录课程进度用
        if (chapter != null) {
            PlayRecord record = chapter.playRecord;
            // The saved position is truncated to an int page index, for example 3.0 gives 3; with
            // no play record the start page is 0.
            intent.putExtra("a15", (int) (record != null ? record.position : 0.0));
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);

        CourseStatistics.recordOpen(chapter, data);
    }

    /**
     * Writes currentIndex, not the page argument. onPageSelected sets currentIndex before calling
     * here, so the two match on that path.
     */
    private void recordPage(int page) {
        // Tool visibility depends on the page being shown, so it is refreshed on every selection
        // before progress is saved.
        if (CollectionUtils.isNotEmpty(pages)) {
            updateToolVisibility(pages.get(page));
        }

        if (chapter != null) {
            PlayRecord record = chapter.playRecord;
            if (record != null) {
                record.position = currentIndex;
                // The total is stored alongside the position so the record holds both the page
                // reached and the deck length.
                record.total = pages.size();
                // Saving runs off the UI thread; exceptions are only printed, so a failed save
                // leaves the viewer running.
                BaseApplication.instance.executor.execute(() -> {
                    try {
                        ProgressRecordStore.save(chapter.playRecord);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    private void updateToolVisibility(PPTPage page) {
        // With no page, all four tools are hidden; for a real page only the flower button changes,
        // and audio, video and paint keep their current visibility.
        if (page == null) {
            btnFlower.setVisibility(View.GONE);
            btnAudio.setVisibility(View.GONE);
            btnVideo.setVisibility(View.GONE);
            btnPaint.setVisibility(View.GONE);
        } else {
            btnFlower.setVisibility(page.hasFlower() ? View.VISIBLE : View.GONE);
        }
    }

    // Bar states: 0 hides the controls, 1 hides them and resets to 0 later, 2 shows them.
    private void handleState(Integer state) {
        // Switching on a null Integer would throw NullPointerException while unboxing, so null is
        // handled first: it counts as showing the bars, and a hide is scheduled.
        if (state == null) {
            viewModel.setBarState(2);
            scheduleHide();
            return;
        }
        // Values other than 0, 1 and 2 are ignored.
        switch (state) {
            case 0:
                hideControls();
                break;

            case 2:
                showControls();
                break;

            case 1:
                autoHideBars();
                break;
        }
    }

    /**
     * cancel leaves each view at its current value, which is why the show and hide methods read
     * the current translation or rotation as their start point.
     */
    private void cancelAnimations() {
        if (topShowAnimator != null) {
            topShowAnimator.cancel();
            topShowAnimator = null;
        }
        if (bottomShowAnimator != null) {
            bottomShowAnimator.cancel();
            bottomShowAnimator = null;
        }

        if (topHideAnimator != null) {
            topHideAnimator.cancel();
            topHideAnimator = null;
        }
        if (bottomHideAnimator != null) {
            bottomHideAnimator.cancel();
            bottomHideAnimator = null;
        }

        if (actionRotateInAnimator != null) {
            actionRotateInAnimator.cancel();
            actionRotateInAnimator = null;
        }
        if (actionRotateOutAnimator != null) {
            actionRotateOutAnimator.cancel();
            actionRotateOutAnimator = null;
        }

        if (actionShowAnimator != null) {
            actionShowAnimator.cancel();
            actionShowAnimator = null;
        }
        if (actionHideAnimator != null) {
            actionHideAnimator.cancel();
            actionHideAnimator = null;
        }
    }

    /**
     * Clears any pending timer first, so only one hide is ever queued. After hideDelay the state
     * becomes 1, the auto-hide path.
     */
    private void scheduleHide() {
        cancelScheduledHide();
        handler.postDelayed(() -> viewModel.setBarState(1), hideDelay);
    }

    /**
     * Only runs when book is set. courseIdText must hold a decimal number, otherwise
     * Long.parseLong throws NumberFormatException.
     */
    private void reportRecord() {
        if (book != null) {
            int bookId = book.bookId;
            int type = book.type;
            long courseId = Long.parseLong(courseIdText);
            boolean isCourseM = book.isCourse();
            CourseStatistics.record(
                    true,
                    bookId,
                    type,
                    0,
                    courseId,
                    isCourseM,
                    book.bookType,
                    1,
                    book.getStatType()
            );
            PointIntentService.startPointTask(12, 0L);
        }
    }

    /**
     * Slides the action button down by its own height. Nothing is started when it is already
     * there, which also covers a button not laid out yet, whose height is 0.
     */
    private void hideActionButton() {
        float y = btnAction.getTranslationY();
        float targetY = btnAction.getHeight();
        if (y != targetY) {
            actionHideAnimator = ObjectAnimator.ofFloat(btnAction, "translationY", y, targetY).setDuration(animDuration);
            actionHideAnimator.start();
        }
    }

    /**
     * Full hide: bars out, the action button rotated to its expanded angle and moved off screen.
     * Running animators are cancelled first so they don't fight the new ones.
     */
    private void hideControls() {
        cancelAnimations();
        hideBars();
        expandActionButton();
        hideActionButton();
    }

    private void resetState() {
        viewModel.setBarState(0);
    }

    /**
     * Moves the top bar up and the bottom bar down by their own heights. Heights are read at call
     * time, so before layout both targets are 0 and nothing animates.
     */
    private void hideBars() {
        float y = clTop.getTranslationY();
        float targetY = -clTop.getHeight();
        if (y != targetY) {
            topHideAnimator = ObjectAnimator.ofFloat(clTop, "translationY", y, targetY).setDuration(animDuration);
            topHideAnimator.start();
        }

        float y2 = clBot.getTranslationY();
        float targetY2 = clBot.getHeight();
        if (y2 != targetY2) {
            bottomHideAnimator = ObjectAnimator.ofFloat(clBot, "translationY", y2, targetY2).setDuration(animDuration);
            bottomHideAnimator.start();
        }
    }

    /**
     * Unlike hideControls, this leaves the action button on screen, rotated to 45 degrees. After
     * hideDelay, resetState moves to state 0, which then hides the button too.
     */
    private void autoHideBars() {
        cancelAnimations();

        hideBars();
        expandActionButton();
        handler.postDelayed(this::resetState, hideDelay);
    }

    private void startSession() {
        viewModel.setActive(true);
    }

    /**
     * With an empty adapter it returns without moving. At the last page the index stays put, for
     * example count 5 and index 4 stays 4. ViewPager does not report a selection when the target
     * equals the current item, so nothing is recorded then.
     */
    private void goToNextPage() {
        int maxPage = pagerAdapter.getCount() - 1;
        if (maxPage < 0) return;

        if (currentIndex != maxPage) {
            if (++currentIndex > maxPage) currentIndex = maxPage;
        }

        vp.setCurrentItem(currentIndex, true);
    }

    /**
     * Clamps at 0 in the same way; there is no empty-adapter check here.
     */
    private void goToPreviousPage() {
        int minPage = 0;

        if (currentIndex != minPage) {
            if (--currentIndex <= minPage) currentIndex = minPage;
        }

        vp.setCurrentItem(currentIndex, true);
    }

    /**
     * Rotates the action button to 45 degrees, its expanded look while the bars are hidden;
     * collapseActionButton turns it back to 0.
     */
    private void expandActionButton() {
        float startDegree = btnAction.getRotation();
        int endDegree = 45;
        if (startDegree != endDegree) {
            actionRotateInAnimator = ObjectAnimator.ofFloat(btnAction, "rotation", startDegree, endDegree).setDuration(animDuration);
            actionRotateInAnimator.start();
        }
    }

    private void collapseActionButton() {
        float startDegree = btnAction.getRotation();
        int endDegree = 0;

        if (startDegree != endDegree) {
            actionRotateOutAnimator = ObjectAnimator.ofFloat(btnAction, "rotation", startDegree, endDegree).setDuration(animDuration);
            actionRotateOutAnimator.start();
        }
    }

    private void setupListeners() {
        // Giving the bars click listeners makes them clickable, so touches on them are consumed by
        // the bars instead of reaching views behind them.
        clBot.setOnClickListener(v -> {

        });
        clTop.setOnClickListener(v -> {

        });

        if (chapter != null)
            ViewUtils.setText(tvTitle, chapter.title);

        // Keeps two pages on each side of the current one alive in the pager.
        vp.setOffscreenPageLimit(2);
        pagerAdapter = new CoursePPTPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(pagerAdapter);
        // Kept in a field so onPagesLoaded can call onPageSelected directly for the first page.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentIndex must be set before recordPage, because recordPage stores currentIndex
                // in the play record.
                currentIndex = position;
                recordPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        vp.addOnPageChangeListener(pageChangeListener);
        // Swiping is turned off, so the page changes only through taps, the menu event and the
        // host page-turn callbacks.
        vp.scrollEnabled = false;

        touchLayer.setCallback(new PPTViewerTouchLayer.PageTouchListener() {
            @Override
            public void onRightTouch() {

            }

            @Override
            public void onLeftTouch() {

            }

            @Override
            public void onCenterTouch() {

            }

            // Right and left taps step one page. A centre tap toggles the bars through the view
            // model, which then sends a new bar state to handleState.
            @Override
            public void onRightTap() {
                goToNextPage();
            }

            @Override
            public void onCenterTap() {
                viewModel.toggleBars();
            }

            @Override
            public void onLeftTap() {
                goToPreviousPage();
            }
        });
    }

    /**
     * Slides the action button back to translation 0, its on-screen place.
     */
    private void showActionButton() {
        float startFactor = btnAction.getTranslationY();
        int endFactor = 0;
        if (startFactor != endFactor) {
            actionShowAnimator = ObjectAnimator.ofFloat(btnAction, "translationY", startFactor, endFactor).setDuration(animDuration);
            actionShowAnimator.start();
        }
    }

    /**
     * Shows everything and arms the auto-hide timer, so the bars go away again after hideDelay
     * with no input.
     */
    private void showControls() {
        cancelAnimations();

        showBars();
        showActionButton();
        collapseActionButton();
        scheduleHide();
    }

    private void showBars() {
        float y = clTop.getTranslationY();
        if (y != 0) {
            topShowAnimator = ObjectAnimator.ofFloat(clTop, "translationY", y, 0).setDuration(animDuration);
            topShowAnimator.start();
        }

        float y2 = clBot.getTranslationY();
        if (y2 != 0) {
            bottomShowAnimator = ObjectAnimator.ofFloat(clBot, "translationY", y2, 0).setDuration(animDuration);
            bottomShowAnimator.start();
        }
    }

    /**
     * Passing null removes every callback on this handler, including a pending reset or page jump,
     * not only the hide timer.
     */
    private void cancelScheduledHide() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void resetTouchEvent() {

    }

    @Override
    public void turnPagePrevious() {
        // runOnUiThread runs the step at once when called on the UI thread and otherwise posts it
        // there, so the pager is only touched on that thread.
        runOnUiThread(this::goToPreviousPage);
    }

    @Override
    public void interceptTouchEvent() {

    }

    @Override
    public void turnPageNext() {
        runOnUiThread(this::goToNextPage);
    }

    @OnClick(R.id.btn_ppt_action)
    void onActionClick() {
        // Same toggle as a centre tap.
        viewModel.toggleBars();
    }

    @Override
    public void onBackPressed() {
        // Back uses the same exit path as the return button, including its event and fade.
        onReturnClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before setupListeners uses them, and the bar-state observer is added
        // last, once the views and adapter exist.
        super.onCreate(savedInstanceState);
        firstLoad = true;
        setContentView(R.layout.activity_course_ppt);

        ButterKnife.bind(this);

        setupListeners();
        startSession();
        viewModel.getBarState().observe(this, this::handleState);

        // Needed to receive PPTMenuClickEvent; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops any queued hide, reset or page jump so none runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick(R.id.btn_ppt_flower)
    public void onFlowerClick() {
        PPTFlowerFragment.show(getSupportFragmentManager(), R.id.container_ppt);
    }

    @OnClick(R.id.btn_ppt_menu)
    public void onMenuClick() {
        // The current index is passed so the menu can open at the page being viewed.
        PPTMenuFragment.show(getSupportFragmentManager(), R.id.container_ppt, currentIndex);
    }

    /**
     * Delivered on the main thread. The jump goes through the pager, so onPageSelected updates
     * currentIndex and the record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPPTMenuClick(PPTMenuClickEvent event) {
        final int target = event.getPosition();

        vp.setCurrentItem(target);
    }

    @OnClick(R.id.btn_ppt_paint)
    public void onPaintClick() {
        PPTPaintFragment.show(getSupportFragmentManager(), R.id.container_ppt);
    }

    @Override
    protected void onPagesLoaded(List<PPTPage> tmpPages) {
        // Clamps a restored index to the new deck: with 10 pages, a saved index of 12 becomes 9.
        if (CollectionUtils.isNotEmpty(tmpPages)) {
            int maxPage = tmpPages.size() - 1;
            if (currentIndex > maxPage) currentIndex = maxPage;

            if (chapter != null)
                BaseApplication.instance.singleThreadExecutor.execute(() -> {
                    if (chapter.playRecord == null) {
                        chapter.playRecord = ProgressRecordStore.getPlayRecord(book.bookId, chapter.id);
                        if (chapter.playRecord == null) {
                            chapter.playRecord = ProgressRecordStore.create(book, chapter, currentIndex, tmpPages.size());
                        }
                    }
                });
        } else {
            // An empty or null page list hides all tools.
            updateToolVisibility(null);
        }

        pages = tmpPages;
        pagerAdapter.setPages(tmpPages);
        // Posted so the adapter has taken the new pages before the pager is moved.
        handler.post(() -> vp.setCurrentItem(currentIndex));

        // At index 0 the pager is already on item 0 and fires no selection, so the listener is
        // called directly to set the tools and record page 0.
        if (firstLoad && currentIndex == 0 && pageChangeListener != null)
            pageChangeListener.onPageSelected(0);
    }

    @Override
    protected void onPrepared(Boolean b) {
        super.onPrepared(b);
        // Only a successful preparation reports the visit and saves the book record.
        if (b) {
            reportRecord();

            ProgressRecordStore.saveBookRecord(book);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.btn_ppt_return)
    void onReturnClick() {
        EventBus.getDefault().post(new HighlightEvent());
        // Runs the exit hook and sends the highlight event before finish.
        onBeforeExit();

        finish();
        // Applied after finish so the closing transition fades, matching the opening in start.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

}
