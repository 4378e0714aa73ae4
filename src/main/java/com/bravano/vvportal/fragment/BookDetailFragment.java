/*
 * Shows the detail page of one book or course: a header with cover, blurred backdrop, name,
 * author, count and prices, a tabbed pager, and a bottom row of add-to-shelf, left and right
 * buttons. Once detail data is present, updateButtons redraws the page. It builds the tabs and
 * pager adapter, hands listeners and data to the page fragments, then lets refreshBookState choose
 * button texts, layout and the actionState code from purchaseState and isOpenable, and finally
 * sets the price block. Clicks arrive at onClick, which reads actionState, purchaseState and
 * displayState to choose what to open, download or show. The fragment is also the callback of the
 * chapter page, turning its play and download taps into purchase, open or selector calls.
 */
package com.bravano.vvportal.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;
import com.flyco.tablayout.SlidingTabLayout;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.callback.MultimediaCallback;
import com.bravano.vvportal.customview.StickyHeaderLayout;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.download.DownloadDispatcher;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.helper.RecyclerViewHelper;
import com.bravano.vvportal.image.BitmapLoader;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.download.MultimediaDownloadFragment;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.ui.adapter.BookDetailPagerAdapter;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.FragmentFinder;
import com.bravano.vvportal.util.ImageUrlHelper;
import com.bravano.vvportal.util.ViewUtils;
import com.bravano.vvportal.vip.VIPFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BookDetailFragment extends BaseDetailFragment implements View.OnClickListener,
        MultimediaCallback, ViewPager.OnPageChangeListener {

    private StickyHeaderLayout stickyHeader;
    private SuperTitleBar titleBar;
    private ViewPager viewPager;
    private ConstraintLayout rootLayout;
    private View titleBgView, tabContainerView, priceGroupView, networkErrorView, vipButton;
    private NetworkImageView coverView;
    private ImageView blurView, typeFlagView;
    private SlidingTabLayout tabLayout;
    private TextView nameView, authorView, countTextView, curPriceView, oriPriceView, addShelfButton,
            leftButton, rightButton, teamBuyCountView;

    // 按钮往中间靠的距离
    private int buttonMargin;

    // 点击左侧按钮时执行的动作 (见 onLeftButtonClick)
    private int actionState;

    // 拼团购买
    private boolean teamBuy;

    /**
     * Passes all six values to BaseDetailFragment.putDetailArgsWithIndex together with the new
     * fragment, so the base class holds them.
     */
    public static BookDetailFragment newInstance(int detailType, int orientation, String detailJson, String ext, long red, int viewMode) {
        BookDetailFragment fragment = new BookDetailFragment();
        BaseDetailFragment.putDetailArgsWithIndex(detailType, orientation, detailJson, ext, red, fragment, viewMode);
        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_good_detail_book, container, false);

        bindViews(view);

        // Runs after bindViews so every view field is already set by then; the view it returns is
        // not used, and the inflated layout above is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);

        bindTitleAndScroll(titleBar, stickyHeader, titleBgView);

        // Registered here and unregistered in onDestroyView. Keep the two paired: EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this);

        bindListeners();

        // 设置标题栏
        onTitleBarReady(titleBar, savedInstanceState);

        // Returning true consumes every touch on the root that no child handled, so it doesn't
        // fall through to whatever lies beneath this fragment.
        view.setOnTouchListener((v, event) -> true);

        return view;
    }

    /**
     * Left empty: views are found in bindViews, which onCreateView calls before anything else uses
     * them.
     */
    @Override
    protected void initViews() {

    }

    private void bindViews(View view) {
        titleBgView = view.findViewById(R.id.view_goods_detail_book_title_bg);
        stickyHeader = view.findViewById(R.id.ns_layout_goods_detail_book);
        networkErrorView = view.findViewById(R.id.layout_goods_detail_network_err);
        titleBar = view.findViewById(R.id.stb_goods_detail_book);
        viewPager = view.findViewById(R.id.pager_goods_detail_book_main);
        tabContainerView = view.findViewById(R.id.tab_goods_detail_book);
        nameView = view.findViewById(R.id.tv_goods_detail_book_name);
        authorView = view.findViewById(R.id.tv_goods_detail_book_author);
        countTextView = view.findViewById(R.id.tv_goods_detail_book_count_text);
        curPriceView = view.findViewById(R.id.tv_goods_detail_book_cur_price);
        oriPriceView = view.findViewById(R.id.tv_goods_detail_book_ori_price);
        addShelfButton = view.findViewById(R.id.btn_goods_detail_book_action_add_shelf);
        priceGroupView = view.findViewById(R.id.group_course_detail_price);
        leftButton = view.findViewById(R.id.btn_goods_detail_book_action_left);
        rightButton = view.findViewById(R.id.btn_goods_detail_book_action_right);
        coverView = view.findViewById(R.id.niv_goods_detail_book_cover);
        typeFlagView = view.findViewById(R.id.iv_goods_detail_book_type_flag);
        blurView = view.findViewById(R.id.iv_goods_detail_book_blur);
        tabLayout = view.findViewById(R.id.stl_goods_detail_book);
        rootLayout = view.findViewById(R.id.root_fragment_good_detail_book);
        teamBuyCountView = view.findViewById(R.id.tv_team_buy_cnt);
        vipButton = view.findViewById(R.id.btn_book_detail_vip);

        // Read once here; layoutLeftOnly and layoutRightOnly both use it as the margin between the
        // remaining button and the parent edge.
        buttonMargin = getResources().getDimensionPixelSize(R.dimen.btn_left_right_margin_l);
    }

    @Override
    public void onDestroyView() {
        // Unregister before calling super so no event reaches this fragment after the base class
        // has run onDestroyView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void bindListeners() {
        // The pager reports page changes to onPageSelected; every click below goes to onClick.
        viewPager.addOnPageChangeListener(this);
        addShelfButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        networkErrorView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        vipButton.setOnClickListener(this);
    }

    @Override
    protected BookDetailInfoFragment createHelper() {
        // Looks up page 0 of the pager through FragmentFinder; it returns null while that page
        // hasn't been created, which refreshPlayer checks for.
        return (BookDetailInfoFragment) FragmentFinder.findPageFragment(getChildFragmentManager(), viewPager, 0);
    }

    @Override
    protected void updateButtons(boolean isAdded) {
        // Without data only the network error view is shown, and tapping it leads to
        // reloadBookDetail.
        if (detailData == null) {
            showLoadError();
        } else {
            if (detailData.info.canShare())
                titleBar.setRightButtonVisible(true);
            else
                titleBar.setRightButtonVisible(false);
            networkErrorView.setVisibility(View.GONE);
            CourseInfo info = detailData.info;
            // pageLoaded is true only for a multimedia type whose course content arrived; it adds
            // the chapter tab and enables initMultimedia.
            pageLoaded = info != null && BookTypeUtils.isMultimedia(info.bookType) && detailData.courseContent != null;
            isFreeBook = info != null && BookTypeUtils.isFreeType(info.bookType);
            // setupTabs installs a new adapter first; refreshPlayer and initMultimedia then look
            // up pages 0 and 1 of it and skip any page that isn't there.
            setupTabs();
            refreshPlayer();
            initMultimedia();
            ViewUtils.setBookName(nameView, detailData.info);
            ViewUtils.setText(authorView, detailData.info.author);
            Resources resources = getResources();
            updateCover(resources);
            // Must run before the teamBuy test below, since refreshBookState is what sets teamBuy
            // and the first actionState.
            refreshBookState();
            BookViewHelper.setCountText(detailData, purchaseState, resources, countTextView);
            updatePriceStyle();
            // In a team buy the large price shows the team price and the struck price the regular
            // one. For example, regular 20.00 and team 12.00 give a current price of 12.00, an
            // original of 20.00, and a left button offering the normal buy at 20.00.
            if (teamBuy) {
                double curPrice = ViewUtils.getPrice(detailData.info);
                double discount = detailData.info.periodGoods == null ? 0.00 : detailData.info.periodGoods.teamPrice;
                ViewUtils.setCurPrice(resources, curPriceView, discount);
                ViewUtils.setOriPrice(resources, oriPriceView, curPrice, discount);
                showBuyPrice(curPrice);
                // periodGoods is non-null here because refreshBookState sets teamBuy only when it
                // is.
                teamBuyCountView.setText(getString(R.string.detail_team_buy_cnt, detailData.info.periodGoods.teamBuyCount));
                teamBuyCountView.setVisibility(View.VISIBLE);

            } else {
                teamBuyCountView.setVisibility(View.GONE);
                // When the goods hide purchase, the whole price group is hidden instead of filled.
                if (detailData.info.periodGoods != null && detailData.info.periodGoods.isPurchaseHidden()) {
                    priceGroupView.setVisibility(View.GONE);
                } else {
                    priceGroupView.setVisibility(View.VISIBLE);
                    BookViewHelper.setPrices(detailData.info, oriPriceView, curPriceView);
                }
            }
        }
    }

    private void updatePriceStyle() {
        // priceType 1 and 2 share one text style, 4 keeps whatever style the view already has, and
        // every other value gets the default style.
        switch (detailData.info.priceType) {
            case 1:
            case 2:
                curPriceView.setTextAppearance(activity, R.style.tv_goods_detail_book_cur_price_text_style);
                break;
            case 4:
                break;
            default:
                curPriceView.setTextAppearance(activity, R.style.tv_goods_detail_book_cur_price);
        }
    }

    private void showBuyPrice(double ori) {
        // Overrides the actionState chosen in refreshBookState: 4 makes the left button open the
        // preview and the right button call openBookFull.
        addShelfButton.setVisibility(View.VISIBLE);
        actionState = 4;
        leftButton.setClickable(true);
        ViewUtils.setText(leftButton, getString(R.string.detail_normal_buy, ori));
    }

    private void updateCover(Resources resources) {
        BookViewHelper.setTypeFlag(typeFlagView, detailData.info.flagType);
        // The blurred backdrop is requested only when loadCover returned a non-empty source.
        String src = BookViewHelper.loadCover(detailData, coverView, resources);
        if (!TextUtils.isEmpty(src))
            loadBlurBackground(src);
    }

    protected void initMultimedia() {
        // The chapter page sits at pager index 1, and setupTabs puts a chapter tab there only when
        // pageLoaded is true.
        if (pageLoaded) {
            MultimediaDownloadFragment fragment = getMultimediaFragment();
            if (fragment != null) {
                fragment.setMultimediaCallback((MultimediaCallback) this);
                fragment.bindData(detailData.info, detailData.courseContent);
            }
        }
    }

    private MultimediaDownloadFragment getMultimediaFragment() {
        return (MultimediaDownloadFragment) FragmentFinder.findPageFragment(getChildFragmentManager(), viewPager, 1);
    }

    @Override
    protected void refreshBookState() {

        rightButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);

        // Stays false only in the purchaseState 2 branch where the item is openable and purchase
        // is hidden; every other branch sets it true, and it decides whether the activity shows or
        // hides its bottom bar.
        boolean linearout = false;

        Resources res = getResources();

        // Reset on every refresh so a stale team-buy flag can't survive a state change; only
        // purchaseState 2 may set it again.
        teamBuy = false;

        // The VIP button appears only for a VIP item viewed by a user who is not VIP.
        if (detailData.info.isVip() && !BaseApplication.instance.getCurrentUser().isVip()) {
            vipButton.setVisibility(View.VISIBLE);
        } else {
            vipButton.setVisibility(View.GONE);
        }

        switch (purchaseState) {
            case 0:
                // Openable: the left button alone downloads or reads (actionState 1). Otherwise
                // the left button adds to the shelf (actionState 3) and the right one reads.
                if (isOpenable) {
                    addShelfButton.setVisibility(View.VISIBLE);
                    layoutLeftOnly();
                    actionState = 1;
                    refreshDownloadState();
                } else {
                    addShelfButton.setVisibility(View.INVISIBLE);
                    actionState = 3;
                    ViewUtils.setText(leftButton, getString(R.string.s1001, BaseApplication.instance.shelfName));
                    BookViewHelper.setReadText(rightButton, detailData.info.bookType, res);
                    rightButton.setBackground(res.getDrawable(R.drawable.bg_corner_goods_detail_btn_right_green));
                }
                // Runs for both branches, anchoring the scroll layout and multimedia container
                // above the bar view.
                layoutDefault();
                linearout = true;
                break;
            case 1:
                ViewUtils.setText(rightButton, getString(R.string.sts_12006));
                rightButton.setBackground(res.getDrawable(R.drawable.bg_corner_goods_detail_btn_right_green));
                updateActionButtons(res, isOpenable);
                layoutDefault();
                linearout = true;
                break;
            case 2:
                PeriodGoods periodGoods = detailData.info.periodGoods;
                teamBuy = periodGoods != null && periodGoods.isTeamBuy();
                // Both single-button layouts run here, and each hides the other button, so left
                // and right both end invisible. The content is stretched to the parent bottom and
                // the bottom bar is hidden because linearout stays false.
                if (isOpenable && detailData.info.periodGoods != null && detailData.info.periodGoods.isPurchaseHidden()) {
                    layoutWithoutHeader();
                    layoutRightOnly();
                    layoutLeftOnly();
                } else {
                    // For a team buy the left button is left to updateButtons, which calls
                    // showBuyPrice after this method returns.
                    if (teamBuy)
                        ViewUtils.setText(rightButton, getString(R.string.sts_12061));
                    else {
                        ViewUtils.setText(rightButton, getString(R.string.sts_12058));
                        updateActionButtons(res, isOpenable);
                    }
                    rightButton.setBackground(res.getDrawable(R.drawable.bg_corner_goods_detail_btn_right_orange));
                    layoutDefault();
                    linearout = true;
                }
                break;
            default:
                linearout = true;
                break;
        }

        if (linearout) {
            activity.onBottomBarShown();
        } else {
            activity.onBottomBarHidden();
        }

        // Runs last because it may replace the left button text and clickability chosen above when
        // actionState is 3.
        updateAddShelfState(res);
    }

    @Override
    protected void refreshDownloadState() {
        // The guard makes this a no-op unless the left button is currently in the download role
        // (purchaseState 0, actionState 1) and info is present.
        if (purchaseState == 0 && actionState == 1 && detailData != null && detailData.info != null) {
            // Applies only while the left button downloads the book. Once its file is here it
            // reads; before, a book that is not multimedia is downloaded, and for multimedia
            // contentType 1 and 3 have their own labels, and every other value uses the generic one.
            if (detailData.book.downloadStatus == 3)
                BookViewHelper.setReadText(leftButton, detailData.info.bookType, getResources());
            else if (!BookTypeUtils.isMultimedia(detailData.info.bookType))
                ViewUtils.setText(leftButton, getString(R.string.detail_download));
            else if (detailData.info.contentType == 1)
                ViewUtils.setText(leftButton, getString(R.string.sts_18008));
            else if (detailData.info.contentType == 3)
                ViewUtils.setText(leftButton, getString(R.string.sts_18010));
            else
                ViewUtils.setText(leftButton, getString(R.string.sts_18006));
        }
    }

    private void updateActionButtons(Resources res, boolean isOpenable) {
        if (isOpenable) {
            layoutRightOnly();
        } else {
            CourseInfo info = detailData.info;
            // payType 0 with no trial, or with a free trial, turns the left button into
            // add-to-shelf (3); any other combination shows preview text and sets actionState 2.
            if (info.payType == 0 && (!info.hasTrial() || detailData.info.isTrialFree())) {
                addShelfButton.setVisibility(View.INVISIBLE);
                actionState = 3;
                ViewUtils.setText(leftButton, getString(R.string.s1001, BaseApplication.instance.shelfName));
            } else {
                addShelfButton.setVisibility(View.VISIBLE);
                actionState = 2;
                BookViewHelper.setPreviewText(leftButton, detailData, res);
            }
        }
    }

    private void layoutRightOnly() {
        addShelfButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.INVISIBLE);

        ConstraintSet cs = new ConstraintSet();
        cs.clone(rootLayout);
        // In ConstraintSet 6 is START and 0 is the parent, so the right button's start edge is
        // pinned to the parent start, taking the space of the hidden left button.
        cs.connect(R.id.btn_goods_detail_book_action_right, 6, 0, 6);
        cs.setMargin(R.id.btn_goods_detail_book_action_right, 6, buttonMargin);
        cs.applyTo(rootLayout);
    }

    private void layoutLeftOnly() {
        addShelfButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.INVISIBLE);

        ConstraintSet cs = new ConstraintSet();
        cs.clone(rootLayout);
        // 7 is END: the left button's end edge is pinned to the parent end, spanning the space of
        // the hidden right button.
        cs.connect(R.id.btn_goods_detail_book_action_left, 7, 0, 7);
        cs.setMargin(R.id.btn_goods_detail_book_action_left, 7, buttonMargin);
        cs.applyTo(rootLayout);
    }

    private void updateAddShelfState(Resources res) {
        // An item already on the shelf gets a disabled add button with the "added" text, and when
        // the left button is also add-to-shelf it is disabled with the same text.
        if (detailData.isInBookshelf()) {
            addShelfButton.setClickable(false);
            addShelfButton.setTextColor(res.getColor(R.color.book_detail_has_add_bookshelf_text));
            ViewUtils.setText(addShelfButton, res.getString(R.string.sts_11025, BaseApplication.instance.shelfName));
            if (actionState == 3) {
                leftButton.setClickable(false);
                ViewUtils.setText(leftButton, res.getString(R.string.sts_11025, BaseApplication.instance.shelfName));
                // Returning here keeps the left button unclickable; every other path reaches the
                // line that makes it clickable again.
                return;
            }
        } else {
            addShelfButton.setClickable(true);
            addShelfButton.setTextColor(res.getColor(R.color.c_333333));
            ViewUtils.setText(addShelfButton, res.getString(R.string.s1001, BaseApplication.instance.shelfName));
            if (actionState == 3) {
                ViewUtils.setText(leftButton, res.getString(R.string.s1001, BaseApplication.instance.shelfName));
            }
        }
        leftButton.setClickable(true);
    }

    /**
     * Called on a cover tap: displayState 2 shows the share dialog, 1 goes back to the shelf, and
     * any other value opens the book.
     */
    private void registerReceiver() {
        if (displayState == 2) {
            showShareDialog();
        } else if (displayState == 1) {
            backToShelf();
        } else {
            openBookDirect();
        }
    }

    private void playMedia(Chapter chapter) {
        // Passes the whole chapter list with the tapped chapter; the cast needs chapters to be an
        // ArrayList at run time.
        activity.showGoodsPayWithMultimedia(detailData.info, (ArrayList<Chapter>) detailData.courseContent.chapters, chapter);
    }

    private void layoutWithoutHeader() {
        ConstraintSet cs = new ConstraintSet();
        cs.clone(rootLayout);
        // 4 is BOTTOM: the scroll layout and multimedia container reach the parent bottom when the
        // bottom bar is hidden.
        cs.connect(R.id.ns_layout_goods_detail_book, 4, 0, 4);
        cs.connect(R.id.container_multimedia_ctl_book_detail, 4, 0, 4);
        cs.applyTo(rootLayout);
    }

    private void layoutDefault() {
        ConstraintSet cs = new ConstraintSet();
        cs.clone(rootLayout);
        // Bottoms (4) are tied to the top (3) of bl_goods_detail_book, so content ends above that
        // view.
        cs.connect(R.id.ns_layout_goods_detail_book, 4, R.id.bl_goods_detail_book, 3);
        cs.connect(R.id.container_multimedia_ctl_book_detail, 4, R.id.bl_goods_detail_book, 3);
        cs.applyTo(rootLayout);
    }

    private void refreshPlayer() {
        BookDetailInfoFragment fragment = createHelper();
        if (fragment != null)
            fragment.setListeners(dataSource, model, listSource);
    }

    private void loadBlurBackground(String url) {
        // Only onLoaded acts; it sets the blurred bitmap on blurView after checking that the field
        // is not null, and start, failure and preview are ignored.
        BitmapLoader.loadBlur(url, ImageUrlHelper.getCacheKey(url), true, null, 30, 2,
                null, new BitmapLoader.Callback() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoaded(Bitmap bitmap) {

                        if (BookDetailFragment.this.blurView != null)
                            BookDetailFragment.this.blurView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onPreview(Bitmap bitmap) {

                    }
                });
    }

    private void setupTabs() {
        List<String> textList = new ArrayList<>();
        // Example: a free book with a discussion shows two tabs, detail and discuss; a paid book
        // without loaded course content shows only one tab and no discussion tab even if a
        // discussion exists.
        if (isFreeBook) {
            textList.add(getString(R.string.detail));
            if (detailData.hasDiscussion())
                textList.add(getString(R.string.discuss));
        } else {
            textList.add(getString(R.string.sts_11034));
            if (pageLoaded) {
                textList.add(getString(R.string.s0032));
                if (detailData.hasDiscussion())
                    textList.add(getString(R.string.discuss));
            }
        }
        // Posted so the page is chosen after setAdapter below has run; it restores the tab
        // recorded in viewMode without animation.
        viewPager.post(() -> {
            if (viewPager != null) {
                viewPager.setCurrentItem(viewMode, false);
            }
        });

        tabContainerView.setVisibility(View.VISIBLE);
        String[] titles = new String[textList.size()];
        textList.toArray(titles);
        // The tab layout is adjusted to the title count before the adapter that uses the same
        // titles is attached.
        RecyclerViewHelper.adjustTabLayout(textList.size(), tabLayout);
        BookDetailPagerAdapter adapter = new BookDetailPagerAdapter(
                getChildFragmentManager(), pageLoaded, detailData, detailData.courseContent, detailData.info, this, dataSource, model, listSource, isFreeBook, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Remembered so the next setupTabs, for example after a purchase, reopens the same tab.
        viewMode = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

        // Taps arriving too soon after the previous one, as ClickGuard judges, are dropped.
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_goods_detail_book_action_left:
                onLeftButtonClick();
                break;
            case R.id.btn_goods_detail_book_action_right:
                onRightButtonClick();
                break;
            case R.id.btn_goods_detail_book_action_add_shelf:
                addToCollection();
                break;
            case R.id.niv_goods_detail_book_cover:
                registerReceiver();
                break;
            case R.id.btn_book_detail_vip:
                openVip();
                break;
            case R.id.layout_goods_detail_network_err:
                reloadBookDetail();
                break;
        }
    }

    protected void reloadBookDetail() {
        // With a network the error view is hidden and loading retried; without one the activity
        // reports the network error and the view stays.
        if (NetworkUtils.isNetworkAvailable()) {
            activity.showToast(R.string.sts_14036);
            networkErrorView.setVisibility(View.GONE);
            retryLoad();
        } else {
            activity.showNetworkError();
        }
    }

    private void openVip() {
        VIPFragment.show(activity.getSupportFragmentManager());
    }

    /**
     * actionState set by refreshBookState, updateActionButtons and showBuyPrice: 1 downloads, 2
     * shows the share dialog, 3 adds to the shelf, 4 opens the preview; any other value does
     * nothing.
     */
    private void onLeftButtonClick() {
        switch (actionState) {
            case 1:
                downloadClick();
                break;
            case 2:
                showShareDialog();
                break;
            case 3:
                addToCollection();
                break;
            case 4:
                openBookPreview();
                break;
            default:
                break;
        }
    }

    private void onRightButtonClick() {
        // purchaseState 1 returns to the shelf, 0 shows the share dialog, 2 opens the book; other
        // states do nothing.
        if (purchaseState == 1) {
            backToShelf();
        } else if (purchaseState == 0) {
            showShareDialog();
        } else if (purchaseState == 2) {
            // actionState 4 is set only by showBuyPrice, so only the team-buy case opens the full
            // book here.
            if (actionState == 4) {
                openBookFull();
            } else {
                openBookDirect();
            }
        }
    }

    private void downloadClick() {
        if (detailData != null && detailData.info != null) {
            // A downloaded book opens.
            if (detailData.book.downloadStatus == 3) {
                openBookDirect();
                return;
            }
            int contentType = detailData.info.contentType;
            // contentType 3 starts no download here; 1 uses downloadSingleAsync, and every other
            // value uses downloadAsync.
            if (contentType != 3) {
                if (contentType == 1) {
                    DownloadDispatcher.downloadSingleAsync(detailData.info);
                } else {
                    DownloadDispatcher.downloadAsync(detailData.info);
                }
            }
        }
    }

    @Override
    public void onDownloadClick(CourseInfo courseInfo, Chapter chapter) {
        // Only the chapter id is passed on; the courseInfo argument is not used.
        showDownloadSelector(chapter.id);
    }

    @Override
    public void onPlayClick(boolean firstPlay, Chapter chapter) {
        // A first play goes through playMedia and the goods pay flow; later plays open the book
        // directly.
        if (firstPlay) {
            playMedia(chapter);
        } else {
            openBookDirect();
        }
    }

    @Override
    public void onChapterSelected(Chapter chapter) {

    }

    @Override
    public void onChapterPaused(Chapter chapter) {

    }

    @Override
    public void onChapterCompleted(Chapter chapter) {

    }

    @Override
    public void onConfirm() {
        // Confirming the dialog returns to the shelf; cancelling does nothing.
        backToShelf();
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void showLoadError() {
        networkErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoadFailed() {
        showLoadError();
    }

    @Override
    public boolean isBuyable() {
        // This page never reports itself as buyable.
        return false;
    }

    /**
     * After a purchase the whole page is drawn again: prices, buttons and the pages, which may now
     * include the chapter page.
     */
    @Override
    protected void refreshStatusView() {
        updateButtons(false);
    }

    /**
     * Turns the pager back to its first page; false when it is already there.
     */
    protected boolean showFirstPage() {
        // viewPager stays null until bindViews has run, so the check also covers calls made before
        // the view exists.
        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            return true;
        }
        return false;
    }
}
