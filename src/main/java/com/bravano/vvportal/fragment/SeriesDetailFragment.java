/*
 * Shows one series item with a grid of entries and a bottom bar for adding it to the bookshelf and
 * for buying or owning it. onCreate reads the arguments, builds a per-instance volleyTag and
 * registers DetailReceiver. The receiver depends on the tag because detail and collect results
 * come back as broadcasts whose action ends with it. onCreateView binds views, restores saved
 * data, builds the RecyclerView and either requests the detail or redraws from restored data. Each
 * successful response or purchase, collect and login broadcast updates the shared detailData, and
 * refreshContent redraws the adapter and buttons from it. setCallbacks must run before
 * onCreateView, because the adapter receives the presenter there.
 */
package com.bravano.vvportal.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.customview.commontitlebar.TitleBarListener;
import com.bravano.vvportal.layout.ScreenUtil;
import com.bravano.vvportal.fragment.host.FragmentHost;
import com.bravano.vvportal.entity.PayWorkerData;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.listener.DetailCallback;
import com.bravano.vvportal.listener.DetailPresenter;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.multimedia.video.TouchHelperView;
import com.bravano.vvportal.adapter.SimpleItemAnimator;
import com.bravano.vvportal.adapter.series.SeriesDetailAdapter;
import com.bravano.vvportal.recyclerview.viewholder.SeriesItemViewHolder;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.ViewUtils;
import com.bravano.vvportal.statistic.CourseStatistics;
import com.bravano.vvportal.ui.helper.BuyDialogHelper;
import com.bravano.vvportal.ui.helper.MenuActionHandler;

import java.util.Map;

public class SeriesDetailFragment extends BaseFragment implements SeriesItemViewHolder.ItemListener, View.OnClickListener {

    /**
     * Set only by setCallbacks; the title bar's return button calls goBack on it.
     */
    private ActivityListener listener;

    /**
     * Assigned in onAttachContext and cleared in onDetach; used for toasts, payment, bookshelf
     * actions and the saved-data holder.
     */
    private BookStoreActivity activity;

    /**
     * Filled by SeriesDetailFragment_ViewBinding when onCreateView calls ButterKnife.bind, and
     * cleared again by unbind in onDestroyView.
     */
    @BindView(R.id.touch_layer_series_detail)
    public TouchHelperView mTouchLayer;

    private RecyclerView recyclerView;
    private SeriesDetailAdapter adapter;

    private View emptyView;

    private SuperTitleBar titleBar;

    private View buttonGroup;
    private TextView rightButton;
    private TextView leftButton;
    // 0: open the owned series, 2: buy
    private int buttonMode;

    private int companyId;
    private String companyIdentifier;
    private int itemId;
    private String identifier;
    private String title;
    /**
     * Built as the class's simple name plus the tag argument. It names this fragment's requests
     * for cancellation in onDestroy and suffixes the detail_success and detail_fail actions, so
     * the receiver only sees its own results. It is restored from saved state so that a recreated
     * fragment listens on the same actions.
     */
    private String volleyTag;
    /**
     * The bookshelf button that was disabled while a collect request runs; a failed add (flag 22)
     * makes it clickable again.
     */
    private View clickedView;

    private DetailPresenter presenter;
    /**
     * Null until a detail response with status 1 arrives or restoreData pulls it from the
     * activity's holder; refreshContent shows the empty view while it is null.
     */
    private PayWorkerData detailData;
    private DetailReceiver detailReceiver;

    /**
     * Ensures CourseStatistics.recordView runs only once per fragment, across recreation too,
     * since it is saved under "99".
     */
    private boolean hasReported = false;

    /**
     * Column count: 1 on phones, 2 on tablets in portrait, 3 on tablets in landscape.
     */
    private int spanCount;

    /**
     * Set when a purchase notification asks to wait, so the next quit_viewer broadcast reloads the
     * detail once.
     */
    private boolean resumeAfterViewer;

    /**
     * Created in initArguments; onDestroy removes anything still posted to it.
     */
    private Handler handler;

    private Unbinder unbinder;

    /**
     * Dispatches on the broadcast action. Worker flag 21 marks the detail request sent by
     * loadDetail, and 22 marks the collect request sent by onAddBookshelfClick.
     */
    private class DetailReceiver extends BroadcastReceiver {
        private DetailReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                int workerFlag = intent.getIntExtra("KEY_WORKER_FLAG", -1);
                // On success, flag 21 stores and shows the new detail and flag 22 only shows a
                // toast. IS_ADD defaults to true, so the toast appears unless the extra says
                // otherwise.
                if (action.equals("detail_success" + volleyTag)) {
                    if (workerFlag == 21) {
                        SeriesDetailFragment.this.handleDetailResult(intent);
                        return;
                    } else if (workerFlag == 22) {
                        if (intent.getBooleanExtra("IS_ADD", true)) {
                            activity.showToast(R.string.sts_11018);
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                }
                // On failure, flag 21 shows the retry view, while flag 22 toasts and re-enables
                // the bookshelf button disabled in onAddBookshelfClick.
                if (action.equals("detail_fail" + volleyTag)) {
                    if (workerFlag == 21) {
                        SeriesDetailFragment.this.showEmptyView();
                        return;
                    } else if (workerFlag == 22) {
                        if (intent.getBooleanExtra("IS_ADD", true)) {
                            activity.showToast(R.string.sts_11019);
                            if (SeriesDetailFragment.this.clickedView != null) {
                                SeriesDetailFragment.this.clickedView.setClickable(true);
                                return;
                            }
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                }
                // A login or logout changes what the user owns, so the detail is requested again
                // with order auto-generation on.
                if (action.equals("global_login_notify") || action.equals("logout_success")) {
                    reloadDetail();
                    return;
                }
                if (action.equals("series_detail_del_coll_success")) {
                    // KEY_DETAIL_ITEM_ID defaults to -1, and only a match with the loaded item's
                    // id updates the state; broadcasts for other items, or any that arrive before
                    // the detail has loaded, are ignored.
                    if (detailData != null && intent.getIntExtra("KEY_DETAIL_ITEM_ID", -1) == detailData.item.id) {
                        setCollected(0);
                        return;
                    }
                    return;
                }
                if (action.equals("series_detail_add_coll_success")) {
                    if (detailData != null && intent.getIntExtra("KEY_DETAIL_ITEM_ID", -1) == detailData.item.id) {
                        setCollected(1);
                        return;
                    }
                    return;
                }
                if (action.equals("series_pay_success")) {
                    if (detailData != null && intent.getIntExtra("KEY_DETAIL_ITEM_ID", -1) == detailData.item.id) {
                        onSeriesPaySuccess((PeriodGoods) intent.getSerializableExtra("KEY_DETAIL_PERIOD_GOODS"));
                        return;
                    }
                    return;
                }
                // Compares with itemId from the arguments instead of detailData, so this works
                // even before the detail has loaded; a null payload is ignored.
                if (action.equals("pay_frag_get_series_success")) {
                    PayWorkerData workerData = (PayWorkerData) intent.getSerializableExtra("KEY_WORKER_DATA");
                    if (workerData == null || workerData.item.id != itemId) {
                        return;
                    }
                    // KEY_WORKER_DATA_2 true reloads right away. Otherwise the reload waits for
                    // the quit_viewer broadcast, which resets the flag after one reload.
                    if (intent.getBooleanExtra("KEY_WORKER_DATA_2", false)) {
                        reloadDetail();
                        return;
                    } else {
                        // reload once the viewer is closed
                        resumeAfterViewer = true;
                        return;
                    }
                }
                // These purchase notices reload with autoGenerateOrder false, unlike reloadDetail.
                if (action.equals("has_got_purchase") || action.equals("qr_worker_success")) {
                    loadDetail(false);
                } else if (action.equals("quit_viewer") && resumeAfterViewer) {
                    reloadDetail();
                    resumeAfterViewer = false;
                }
            }
        }
    }

    private void reloadDetail() {
        loadDetail(true);
    }

    /**
     * Needs volleyTag, so onCreate calls it after initArguments; onDestroy unregisters the same
     * instance.
     */
    private void registerReceiver() {
        detailReceiver = new DetailReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("detail_success" + volleyTag);
        filter.addAction("detail_fail" + volleyTag);
        filter.addAction("global_login_notify");
        filter.addAction("logout_success");
        filter.addAction("series_detail_del_coll_success");
        filter.addAction("series_detail_add_coll_success");
        filter.addAction("pay_frag_get_series_success");
        filter.addAction("series_pay_success");
        filter.addAction("has_got_purchase");
        filter.addAction("qr_worker_success");
        filter.addAction("quit_viewer");
        BroadcastHelper.registerReceiver(detailReceiver, filter);
    }

    /**
     * Looked up directly, unlike mTouchLayer, which ButterKnife binds; must run before
     * initRecyclerView and bindListeners, which use these fields.
     */
    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rv_series_detail);
        emptyView = view.findViewById(R.id.rl_book_detail_cry);

        titleBar = view.findViewById(R.id.stb_series_detail);

        buttonGroup = view.findViewById(R.id.rl_series_detail_btn_group);
        rightButton = view.findViewById(R.id.btn_series_detail_right);
        leftButton = view.findViewById(R.id.btn_series_detail_left);
    }

    /**
     * The left, right and empty views all go to onClick. The title buy action opens the buy dialog
     * only once a detail with an item has loaded.
     */
    private void bindListeners() {
        emptyView.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        titleBar.setTitleClickListener(new TitleBarListener() {
            @Override
            public void onReturnClick() {
                listener.goBack();
            }

            @Override
            public void onTitleBuyClick() {
                if (detailData != null && detailData.item != null) {
                    BuyDialogHelper.show(getActivity().getSupportFragmentManager(), detailData.item);
                }
            }
        });
    }

    /**
     * Hides the activity's controls while a touch is in progress on the touch layer and shows them
     * again when it ends.
     */
    private void setTouchCallback() {
        mTouchLayer.setCallback(new TouchHelperView.TouchCallback() {
            @Override
            public void onTouchStart() {
                activity.hideCtl();
            }

            @Override
            public void onTouchEnd() {
                activity.showCtl();
            }
        });
    }

    /**
     * Sets the title from the argument, chooses the column count and attaches an adapter that
     * starts with no data until refreshContent supplies it.
     */
    private void initRecyclerView() {
        updateTitle();

        spanCount = 1;
        if (ScreenUtil.isTablet()) {
            if (ScreenUtil.isLandscape()) {
                spanCount = 3;
            } else {
                spanCount = 2;
            }
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount);
        // Example with spanCount 3: an item of view type 0 returns 3 and fills a row by itself,
        // while other items return 1 and sit three to a row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 0 spans the whole row
                return adapter.getItemViewType(position) == 0 ? spanCount : 1;
            }
        });

        adapter = new SeriesDetailAdapter(activity, null, presenter, this);

        recyclerView.setItemAnimator(new SimpleItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        setTouchCallback();
    }

    /**
     * Hides the empty view, hands the detail to the adapter, then sets the bottom buttons from the
     * same detail.
     */
    private void refreshContent() {
        if (detailData == null) {
            showEmptyView();
            return;
        }
        emptyView.setVisibility(View.GONE);
        adapter.setData(detailData);

        Resources res = getResources();
        updateButtonsState(res);
    }

    /**
     * Packs the arguments under the keys that initArguments reads back; tag becomes part of
     * volleyTag.
     */
    public static SeriesDetailFragment newInstance(int id, String identifier, int companyId, String companyIdentifier, String title, long tag) {
        SeriesDetailFragment seriesDetailFragment = new SeriesDetailFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("company_id", companyId);
        args.putString("identifier", identifier);
        args.putString("company_identifier", companyIdentifier);
        args.putString("title", title);
        args.putLong("tag", tag);
        seriesDetailFragment.setArguments(args);
        return seriesDetailFragment;
    }

    /**
     * Green background with the owned text; buttonMode 0 makes onButtonClick take the bookshelf
     * path instead of paying.
     */
    private void setRightButtonOwned(Resources res) {
        rightButton.setBackground(res.getDrawable(R.drawable.bg_corner_goods_detail_btn_right_green));
        ViewUtils.setText(rightButton, res.getString(R.string.sts_11036));
        buttonMode = 0;
    }

    /**
     * Subscription items and all others get different button texts; either way the button turns
     * orange and buttonMode becomes 2, which means pay.
     */
    private void updateRightButton(Resources res) {
        if (detailData != null) {
            if (BookTypeUtils.isSubscription(detailData.item.salesType)) {
                ViewUtils.setText(rightButton,res.getString(R.string.sts_13047));
            } else {
                ViewUtils.setText(rightButton,res.getString(R.string.sts_13011));
            }
        } else {
            ViewUtils.setText(rightButton,res.getString(R.string.sts_13011));
        }

        rightButton.setBackground(res.getDrawable(R.drawable.bg_corner_goods_detail_btn_right_orange));
        buttonMode = 2;
    }

    /**
     * The label is formatted with the application's shelf name; the button is clickable so the
     * user can add the item.
     */
    private void setBookshelfAddable(Resources res) {
        leftButton.setClickable(true);
        ViewUtils.setText(leftButton,res.getString(R.string.s1001, BaseApplication.instance.shelfName));
        leftButton.setTextColor(res.getColor(R.color.book_detail_add_bookshelf_text));
    }

    /**
     * The button is made unclickable, so a collected item cannot be added twice.
     */
    private void setBookshelfAdded(Resources res) {
        leftButton.setClickable(false);
        ViewUtils.setText(leftButton,res.getString(R.string.sts_11025, BaseApplication.instance.shelfName));
        leftButton.setTextColor(res.getColor(R.color.book_detail_has_add_bookshelf_text));
    }

    private void updateBookshelfButton(Resources res) {
        // collectState 1 means already on the shelf; any other value, including 0 set by a removal
        // broadcast, shows the addable state.
        if (detailData.collectState == 1) {
            setBookshelfAdded(res);
        } else {
            setBookshelfAddable(res);
        }
    }

    private void updateTitle() {
        titleBar.setTitle(title);
    }

    private void hideButtonGroup() {
        if (TextUtils.isEmpty(detailData.message)) {
            ScreenUtil.isTablet();
        }

        // Reached when the charge or sales type is not valid, so the item offers no bookshelf or
        // buy actions.
        buttonGroup.setVisibility(View.GONE);
    }

    private void updateButtonsState(Resources res) {
        // Both type checks must pass for the bar to show; whether the item is purchased then
        // decides between the owned and buy states of the right button.
        if (BookTypeUtils.isValidChargeType(detailData.item.chargeType) && BookTypeUtils.isValidSalesType(detailData.item.salesType)) {
            buttonGroup.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);

            updateBookshelfButton(res);
            if (detailData.item.isPurchased()) {
                setRightButtonOwned(res);
            } else {
                updateRightButton(res);
            }
        } else {
            hideButtonGroup();
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * After payment the item counts as collected and the title switches to the item's own name
     * before the screen is redrawn.
     */
    private void onSeriesPaySuccess(PeriodGoods periodGoods) {
        detailData.collectState = 1;
        title = detailData.item.name;
        updateTitle();
        refreshContent();
    }

    /**
     * Only status 1 replaces the data; any other status leaves the previous screen as it was. The
     * view is recorded once, guarded by hasReported.
     */
    private void handleDetailResult(Intent intent) {
        PayWorkerData workerData = (PayWorkerData) intent.getSerializableExtra("KEY_WORKER_DATA");
        //数据正确
        if (workerData.status == 1) {
            detailData = workerData;
            refreshContent();
            if (!hasReported) {
                CourseStatistics.recordView(
                        detailData.item.id,
                        detailData.item.companyId,
                        2,
                        -1,
                        -1
                );
                hasReported = true;
            }
        }
    }

    /**
     * Payment is started only with a network connection; otherwise the activity shows its network
     * error.
     */
    private void payOrLogin() {
        if (NetworkUtils.isNetworkAvailable()) {
            activity.handleSimplePay(detailData.item, "");
        } else {
            activity.showNetworkError();
        }
    }

    /**
     * isAdd is written straight into collectState: 1 shows the added state, 0 the addable one.
     */
    private void setCollected(int isAdd) {
        detailData.collectState = isAdd;
        refreshContent();
    }

    /**
     * Without arguments, itemId -1 makes onCreateView skip loading, and the current time stands in
     * for the tag. On recreation the saved volleyTag and hasReported replace the fresh values.
     */
    private void initArguments(Bundle savedInstanceState) {
        Bundle args = getArguments();
        long tag;
        if (args != null) {
            itemId = args.getInt("id");
            companyId = args.getInt("company_id");
            identifier = args.getString("identifier");
            companyIdentifier = args.getString("company_identifier");
            title = args.getString("title");
            tag = args.getLong("tag");
        } else {
            itemId = -1;
            identifier = "";
            title = "";
            tag = System.currentTimeMillis();
        }

        if (savedInstanceState == null) {
            volleyTag = SeriesDetailFragment.class.getSimpleName() + tag;
        } else {
            volleyTag = savedInstanceState.getString("KEY_FRAG_VOLLEY_TAG");
            hasReported = savedInstanceState.getBoolean("99");
        }

        handler = new Handler();
    }

    /**
     * Only on recreation: the detail comes from the activity's FragmentHost, where
     * onSaveInstanceState left it, not from the bundle.
     */
    private void restoreData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            FragmentHost fragmentHost = activity.getDataHolder();
            if (fragmentHost != null) {
                detailData = fragmentHost.getDetailData();
            }
        }
    }

    private void loadDetail(boolean autoGenerateOrder) {
        // A request is made only with a network connection and a logged-in user; otherwise the
        // retry view is shown at once.
        if (NetworkUtils.isNetworkAvailable() && BaseApplication.instance.getCurrentUser() != null) {
            // The user id is taken before the request, so the parse uses the user who was logged
            // in when it was sent.
            final int userId = BaseApplication.instance.getCurrentUser().id;
            MenuActionHandler.requestSeriesDetail(false, itemId, identifier, companyId, companyIdentifier, volleyTag, new PayCallback() {
                @Override
                public void onError(Throwable e) {
                    showEmptyView();
                }

                @Override
                public void onResponse(String json, Map<String, String> map) {
                    // Passes volleyTag and flag 21, the same pair DetailReceiver matches on its
                    // detail_success and detail_fail actions.
                    MenuActionHandler.parseSeriesDetail(volleyTag, 21, json, userId, autoGenerateOrder);
                }
            });
            return;
        }
        showEmptyView();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: binding and restore come first, views must exist before the
        // RecyclerView and listeners are set up, and content is loaded or redrawn last.
        View view = inflater.inflate(R.layout.fragment_series_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        restoreData(savedInstanceState);
        bindViews(view);
        initRecyclerView();
        bindListeners();
        if (itemId != -1) {
            titleBar.setRightButtonVisible(false);

            // A fresh fragment requests the detail; a recreated one redraws from restored data,
            // which shows the retry view if nothing was restored.
            if (savedInstanceState == null) {
                loadDetail(true);
            } else {
                refreshContent();
            }
        }

        // swallow touches so they do not reach the views below
        view.setOnTouchListener((v, event) -> true);

        return view;
    }

    /**
     * Mode 2 starts payment; any other mode, including 0 set for owned items, adds the loaded item
     * to the bookshelf through the activity.
     */
    public void onButtonClick(View view, PayWorkerData data, int mode) {
        if (mode == 2) {
            payOrLogin();
        } else {
            activity.addToBookshelf(detailData.item.id, detailData.item.isPurchased(), detailData.item.identifier, detailData.item.companyId, detailData.item.companyIdentifier);
        }
    }

    /**
     * presenter must be set before onCreateView, because initRecyclerView hands it to the adapter.
     */
    public void setCallbacks(DetailPresenter presenter1, DetailCallback detailCallback, ActivityListener activityListener) {
        presenter = presenter1;
        listener = activityListener;
    }

    @Override
    protected void onAttachContext(Context context) {
        // Throws ClassCastException if the host is not a BookStoreActivity.
        activity = (BookStoreActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Needs a logged-in user and a loaded detail. The button stays unclickable until a failure
     * broadcast re-enables it or a refresh sets its state.
     */
    public void onAddBookshelfClick(View view) {
        if (BaseApplication.instance.getCurrentUser() != null) {
            clickedView = view;
            view.setClickable(false);
            MenuActionHandler.requestCollect(volleyTag, 22, BaseApplication.instance.getCurrentUser().id, itemId, 2, detailData.item.companyId, detailData.item.companyIdentifier, detailData.item.identifier, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initArguments must precede registerReceiver, because the receiver's actions are built
        // from volleyTag.
        initArguments(savedInstanceState);
        registerReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_FRAG_VOLLEY_TAG", volleyTag);
        outState.putBoolean("99", hasReported);

        // The detail object is handed to the activity's holder instead of the bundle, for
        // restoreData to pick up after recreation.
        FragmentHost fragmentHost = activity.getDataHolder();
        if (fragmentHost != null) {
            fragmentHost.setDetailData(detailData);
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped before any branch runs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.btn_series_detail_left) {
            onAddBookshelfClick(view);
        } else if (view.getId() == R.id.btn_series_detail_right) {
            onButtonClick(view, detailData, buttonMode);
        } else if (view.getId() == R.id.rl_book_detail_cry) {
            // Tapping the empty view retries the load with order auto-generation on, but only when
            // a network connection is available.
            if (NetworkUtils.isNetworkAvailable()) {
                activity.showToast(R.string.sts_14036);
                emptyView.setVisibility(View.GONE);
                loadDetail(true);
            } else {
                activity.showNetworkError();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pending requests tagged for this fragment are cancelled, and the receiver is removed, so
        // no result arrives after destruction.
        BaseApplication.instance.cancelRequestByTag(volleyTag);
        BroadcastHelper.unregisterReceiver(detailReceiver);

        clickedView = null;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clears mTouchLayer; the unbinder throws if it is called a second time.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
