/*
 * Shows a course's detail screen (cover, name, prices, sale or learner count, custom info lines,
 * learning progress and a tabbed pager of course content), all filled from the detailData held by
 * the BaseDetailFragment parent. The parent drives rendering through the overridden hooks, chiefly
 * updateButtons, which restyles the title bars, starts a refetch for expired data and then calls
 * refreshBookState, updateBookInfo and setupViewPager. purchaseState picks both the right button's
 * label and what a tap on it does. EventBus events keep the progress display current and scroll
 * the header; the subscription lasts from onCreateView to onDestroyView.
 */
package com.bravano.vvportal.course.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;
import com.flyco.tablayout.SlidingTabLayout;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.lesson.event.AddCourseContentEvent;
import com.bravano.vvportal.lesson.event.HighlightEvent;
import com.bravano.vvportal.lesson.event.ScrollHeadEvent;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.customview.StickyHeaderLayout;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.customview.commontitlebar.TitleBarListener;
import com.bravano.vvportal.fragment.BaseDetailFragment;
import com.bravano.vvportal.fragment.BookDetailInfoFragment;
import com.bravano.vvportal.entity.CourseItem;
import com.bravano.vvportal.event.CourseExamContentEvent;
import com.bravano.vvportal.event.FavCardActivityEvent;
import com.bravano.vvportal.event.RecordPullSuccessEvent;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.helper.RecyclerViewHelper;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.record.ProgressRecordStore;
import com.bravano.vvportal.record.RecordIntentService;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.CollectionUtils;
import com.bravano.vvportal.util.ViewUtils;
import com.bravano.vvportal.vip.VIPFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseDetailFragment extends BaseDetailFragment {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, after which the
     * bound view fields are null.
     */
    private Unbinder unbinder;

    /**
     * Kept so setupViewPager can remove the previous listener before adding a new one, because the
     * pager is rebuilt on every refresh.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @BindView(R.id.stb_course_detail)
    public SuperTitleBar stb;

    @BindView(R.id.ns_layout_course_detail)
    public StickyHeaderLayout nsll;

    @BindView(R.id.view_course_detail_title_bg)
    public SuperTitleBar bgStb;
    // 左按钮
    @BindView(R.id.btn_course_detail_left)
    public TextView btnLeft;
    // 右按钮
    @BindView(R.id.btn_course_detail_right)
    public TextView btnRight;
    // 封面IV
    @BindView(R.id.iv_course_detail_cover)
    public NetworkImageView ivCover;
    // 书名
    @BindView(R.id.tv_course_detail_book_name)
    public TextView tvBookName;
    // 自定义销量
    @BindView(R.id.tv_course_detail_custom_sale_count)
    public TextView tvCustomSaleCount;
    // 记录学习进度
    @BindView(R.id.tv_book_detail_record_pro)
    public TextView tvRecordPro;
    // 记录学习进度条
    @BindView(R.id.rrpb_book_detail_record_pro)
    public RoundRectProgressBar rrpbRecordPro;
    // 收藏
    @BindView(R.id.btn_course_detail_fav)
    public View btnFav;
    // 自定义1
    @BindView(R.id.tv_course_detail_custom_1)
    public TextView tvCustom1;
    // 自定义2
    @BindView(R.id.tv_course_detail_custom_2)
    public TextView tvCustom2;
    // 自定义3
    @BindView(R.id.tv_course_detail_custom_3)
    public TextView tvCustom3;
    // 自定义4
    @BindView(R.id.tv_course_detail_custom_4)
    public TextView tvCustom4;
    // 原价
    @BindView(R.id.tv_course_detail_ori_price)
    public TextView tvOriPrice;
    // 售价
    @BindView(R.id.tv_course_detail_cur_price)
    public TextView tvCurPrice;
    // tablayout
    @BindView(R.id.stl_course_detail)
    public SlidingTabLayout stl;
    // 内容
    @BindView(R.id.pager_course_detail)
    public ViewPager viewPager;
    // 开通vip
    @BindView(R.id.btn_course_detail_vip)
    View btnVip;
    // 骨架底部留空
    @BindView(R.id.bot_view_course_detail)
    View btnVipBot;

    /**
     * Creates the fragment and hands all five values to putDetailArgs on the new instance.
     */
    public static CourseDetailFragment newInstance(int appId, int detailBookId, String detailJsonData, String commentJsonData, long launchMode) {
        CourseDetailFragment fragment = new CourseDetailFragment();
        putDetailArgs(appId, detailBookId, detailJsonData, commentJsonData, launchMode, fragment);
        return fragment;
    }

    @Override
    protected BookDetailInfoFragment createHelper() {
        return null;
    }

    @Override
    protected void initViews() {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and bind first, so the view fields are non-null by the time the title-bar and
        // scroll setup below use them.
        View v = inflater.inflate(R.layout.fragment_course_detail, container, false);
        unbinder = ButterKnife.bind(this, v);

        super.onCreateView(inflater, container, savedInstanceState);

        //scroll
        bindTitleAndScroll(stb, nsll, bgStb);
        onTitleBarReady(stb, savedInstanceState);

        // The background title bar takes the theme's main colour, and its buy and detail taps
        // route to onBuyClick and showDetailDialog.
        bgStb.setBackgroundColor(BaseApplication.instance.pixelTheme.mainColor);
        bgStb.setTitleClickListener(new TitleBarListener() {
            @Override
            public void onTitleBuyClick() {
                onBuyClick();
            }

            @Override
            public void onTitleDetailClick() {
                showDetailDialog();
            }
        });

        // Returning true consumes every touch on the root, so touches on empty parts of the layout
        // stop here instead of reaching views behind it.
        v.setOnTouchListener((v1, event) -> true);
        //EventBus
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    protected void onAttachContext(Context context) {
        super.onAttachContext(context);
        // The host activity must implement ActivityListener, or this cast throws
        // ClassCastException; onDetach clears the reference.
        bottomBar = (ActivityListener) getActivity();
    }

    @Override
    protected void showLoadError() {
        activity.showToastRes(R.string.sts_17009);
    }

    @Override
    protected void onLoadFailed() {
        showLoadError();
    }

    @Override
    public boolean isBuyable() {
        return false;
    }

    @Override
    protected void refreshStatusView() {
        setupViewPager();
    }

    @Override
    protected void refreshBookState() {
        updateLeftButton();
        updateRightButton();
    }

    @Override
    protected void refreshDownloadState() {

    }

    /**
     * A null detailData only shows the error toast. Otherwise the data on hand is drawn even when
     * expired, and fetchDetailFromNetwork runs alongside to replace it.
     */
    @Override
    protected void updateButtons(boolean retry) {
        if (detailData == null) {
            showLoadError();
        } else {
            if (detailData.info.hasCustomTitleStyle()) {
                bgStb.setStyleMode(false);
                stb.setStyleMode(true);
            } else {
                bgStb.resetStyle();
                stb.resetStyle();
            }

            if (detailData.info.isDataExpired()) {
                fetchDetailFromNetwork();
            }

            String url = ServerImageLoader.getCoverUrl(detailData.info);
            ServerImageLoader.loadCover(ivCover, url, detailData.info.identifier);

            refreshBookState();
            updateBookInfo();
            setupViewPager();
            BookViewHelper.setPrices(detailData.info, tvOriPrice, tvCurPrice);

            bgStb.setTitle(detailData.info.name);
        }
    }

    private void updateLeftButton() {
        // shelfName is formatted into both labels, and the background resource is the same in both
        // states; only the text and colour change.
        if (detailData.isInBookshelf()) {
            ViewUtils.setText(btnLeft, getString(R.string.sts_11025, BaseApplication.instance.shelfName));
            btnLeft.setTextColor(getResources().getColor(R.color.book_detail_has_add_bookshelf_text));

        } else {
            ViewUtils.setText(btnLeft, getString(R.string.s1001, BaseApplication.instance.shelfName));
            btnLeft.setTextColor(getResources().getColor(R.color.book_detail_add_bookshelf_text));
        }
        btnLeft.setBackgroundResource(R.drawable.bg_corner_goods_detail_btn_left);
    }

    private void updateRightButton() {
        // Both VIP views are hidden first so they do not stay visible from an earlier call when
        // the course or user no longer qualifies.
        btnVip.setVisibility(View.GONE);
        btnVipBot.setVisibility(View.GONE);
        // States 0 and 1 use the blue background with different labels and state 2 uses orange;
        // any other value leaves the label and background as they were.
        switch (purchaseState) {
            case 0:
                ViewUtils.setTextRes(btnRight, R.string.s0065);
                btnRight.setBackgroundResource(R.drawable.bg_corner_goods_detail_btn_right_blue);
                break;
            case 1:
                ViewUtils.setTextRes(btnRight, R.string.sts_12006);
                btnRight.setBackgroundResource(R.drawable.bg_corner_goods_detail_btn_right_blue);
                break;
            case 2:
                ViewUtils.setTextRes(btnRight, R.string.sts_12058);
                btnRight.setBackgroundResource(R.drawable.bg_corner_goods_detail_btn_right_orange_course);
                break;
        }

        // The VIP button appears only for a VIP course viewed by a user who is not VIP.
        if (detailData.info.isVip() && !BaseApplication.instance.getCurrentUser().isVip()) {
            btnVip.setVisibility(View.VISIBLE);
        }

       // The bottom spacer follows the VIP button, so space is reserved only while the button is
       // shown.
       btnVipBot.setVisibility(btnVip.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scrollHead(ScrollHeadEvent event) {
        // Deferred through the handler so the scroll runs after the current main-thread work; nsll
        // is checked because onDestroyView may have unbound it before the post runs.
        handler.post(() -> {
            if (nsll != null) nsll.scrollToHeader();
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbind stops new events from reaching handlers after the view
        // fields are nulled.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        bottomBar = null;
        super.onDetach();
    }

    @OnClick({R.id.btn_course_detail_right})
    public void onRightBtnClick() {
        // Taps inside ClickGuard's fast-click window and taps before data has loaded do nothing.
        // State 1 goes back to the shelf, 0 posts an AddCourseContentEvent with the course info
        // and content (other arguments null and -1), and every other state opens the course
        // directly.
        if (!ClickGuard.isFastClick() && detailData != null) {

            if (purchaseState == 1) {
                backToShelf();
            } else if (purchaseState == 0) {
                //添加至课程内容
                EventBus.getDefault().post(new AddCourseContentEvent(detailData.info, detailData.courseContent, null, -1, -1, -1));
            } else {
                openBookDirect();
            }
        }
    }

    @OnClick({R.id.btn_course_detail_left})
    public void onLeftBtnClick() {
        // Fast repeat taps are dropped first; after that nothing happens until detailData is
        // loaded.
        if (ClickGuard.isFastClick())
            return;
        if (detailData != null) {
            if (detailData.isInBookshelf()) {
                addToCollectionSilently();
            } else {
                addToCollection();
            }
        }
    }

    @OnClick({R.id.btn_course_detail_fav})
    public void onFavClick() {
        // The button is visible only when the course content is valid and its theme enables
        // favourites (see updateBookInfo).
        EventBus.getDefault().post(new FavCardActivityEvent(detailData.info, detailData.courseContent));
    }

    private void updateBookInfo() {
        ViewUtils.setText(tvBookName, detailData.info.name);

        // State 0 shows learnerCount with one format string; every other state shows saleCount
        // with another.
        if (purchaseState == 0) {
            ViewUtils.setText(tvCustomSaleCount, getString(R.string.sts_11001_2, detailData.learnerCount));
        } else {
            ViewUtils.setText(tvCustomSaleCount, getString(R.string.sts_11001, detailData.saleCount));
        }

        ViewUtils.setText(tvCustom1, detailData.info.customInfo);

        if (detailData.courseContent.isValid() && detailData.courseContent.theme.isFavEnabled()) {
            btnFav.setVisibility(View.VISIBLE);
        } else {
            btnFav.setVisibility(View.GONE);
        }

        // Passing false means a zero progress here also requests a record sync through
        // uploadRecord.
        updateRecordProgress(false);

        // customItems fill tvCustom2, tvCustom3 and tvCustom4 in order; index 2 and above all map
        // to tvCustom4 and the loop stops after writing it, so at most three items show. Example:
        // five items write items 0, 1 and 2, then break; a null or empty list gives size 0 and
        // leaves all three views unchanged.
        final int size = CollectionUtils.isNotEmpty(detailData.customItems) ? detailData.customItems.size() : 0;
        for (int i = 0; i < size; i++) {
            CourseItem ce = detailData.customItems.get(i);

            // An empty value still shows the name with the full-width colon, e.g. name "Level"
            // with value "" gives "Level：".
            String s = TextUtils.isEmpty(ce.value) ? ce.name + "："
                    : ce.name + "：" + ce.value;
            TextView tv;
            if (i == 0) {
                tv = tvCustom2;
            } else if (i == 1) {
                tv = tvCustom3;
            } else {
                tv = tvCustom4;
            }
            // A view nulled by unbind skips the item instead of failing.
            if (tv == null) continue;
            ViewUtils.setText(tv, s);

            if (tv == tvCustom4)
                break;
        }
    }

    /**
     * The event handlers pass true after reloading progress, so a zero result from them only hides
     * the views and starts no further record sync.
     */
    private void updateRecordProgress(boolean isRefresh) {
        // Delayed or cross-thread updates may arrive after the views have been unbound.
        if (tvRecordPro == null || rrpbRecordPro == null)
            return;
        if (detailData.info.recordProgress <= 0) {
            tvRecordPro.setVisibility(View.GONE);
            rrpbRecordPro.setVisibility(View.GONE);

            if (!isRefresh)
                uploadRecord();

        } else {
            tvRecordPro.setVisibility(View.VISIBLE);
            rrpbRecordPro.setVisibility(View.VISIBLE);
            ProgressRecordStore.showProgress(detailData.info.recordProgress, tvRecordPro);
            // The bar takes recordProgress times 100, so a progress of 0.35 draws 35.
            rrpbRecordPro.setProgress((float) (detailData.info.recordProgress * 100));
        }
    }

    private void uploadRecord() {
        if (detailData != null && detailData.info != null) {
            RecordIntentService.requestRecord(detailData.info.id, detailData.info.identifier, true);
        }
    }

    /**
     * Rebuilds the whole pager from detailData. Up to four valid tabs are kept in order; only when
     * none is valid does the introduction become a tab titled s0069, and a discussion tab with
     * null content is added when hasDiscussion is true. Example: first and third tabs valid plus
     * discussion give three pages with hasIntro true.
     */
    private void setupViewPager() {
        List<String[]> jsonList = new ArrayList<>();

        if (detailData.isValidTab(detailData.firstTab))
            jsonList.add(detailData.firstTab);

        if (detailData.isValidTab(detailData.secondTab))
            jsonList.add(detailData.secondTab);

        if (detailData.isValidTab(detailData.thirdTab))
            jsonList.add(detailData.thirdTab);

        if (detailData.isValidTab(detailData.fourthTab))
            jsonList.add(detailData.fourthTab);

        boolean hasIntro = !jsonList.isEmpty();

        if (!hasIntro) {
            if (!TextUtils.isEmpty(detailData.introduction))
                jsonList.add(new String[]{getString(R.string.s0069), detailData.introduction});
        }

        if (detailData.hasDiscussion())
            jsonList.add(new String[]{getString(R.string.discuss), null});

        // A new adapter is built on each call, so the pages always reflect the current detailData.
        CourseContentPagerAdapter adapter = new CourseContentPagerAdapter(getChildFragmentManager(),
                jsonList, getString(R.string.s0032), hasIntro, detailData);
        viewPager.setAdapter(adapter);

        if (pageChangeListener != null)
            viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // viewMode records the selected page so the next rebuild can return to it.
                viewMode = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The tab layout is adjusted for the page count before it is bound to the pager.
        RecyclerViewHelper.adjustTabLayout(jsonList.size(), stl);
        stl.setViewPager(viewPager);
        // Restores the last selected page without animation; ViewPager clamps an index past the
        // new page count to the last page.
        viewPager.setCurrentItem(viewMode, false);

    }

    @OnClick({R.id.btn_course_detail_vip})
    public void onVipClick() {
        VIPFragment.show(activity.getSupportFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighlight(HighlightEvent event) {
        // After 300 ms, reloads the stored progress on an io thread into detailData.info and then
        // updates the views on the main thread, with errors passed to ErrorLogger. The
        // subscription joins disposables so it can be disposed along with the others.
        handler.postDelayed(() ->
                disposables.add(io.reactivex.Completable.create(e -> {
                                    if (detailData != null && detailData.info != null) {
                                        detailData.info.recordProgress = ProgressRecordStore.loadProgress(detailData.info);
                                    }
                                    e.onComplete();
                                }
                        )
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(() -> updateRecordProgress(false), ErrorLogger::log)
                ), 300);

    }

    /**
     * POSTING runs on the posting thread, so the stored progress is read there and only the view
     * update moves to the UI thread; passing true keeps a zero result from starting another sync.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecordPullSuccess(RecordPullSuccessEvent event) {
        if (detailData == null) return;
        detailData.info.recordProgress = ProgressRecordStore.loadProgress(detailData.info);
        //更新学习记录
        activity.runOnUiThread(() -> updateRecordProgress(true));
    }

    /**
     * Same reload path as onRecordPullSuccess, triggered by exam content events.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCourseExamContent(CourseExamContentEvent event) {
        if (detailData == null) return;
        detailData.info.recordProgress = ProgressRecordStore.loadProgress(detailData.info);
        //更新学习记录
        activity.runOnUiThread(() -> updateRecordProgress(true));
    }
}
