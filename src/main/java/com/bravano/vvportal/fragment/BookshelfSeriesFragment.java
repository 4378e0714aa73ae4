/*
 * Shows one series of courses as a three-column grid and keeps each cell in step with download,
 * sign-in and payment broadcasts. The list and a display position arrive through the arguments
 * built by newInstance. onCreate reads them, builds a per-instance request tag and registers the
 * receiver, and onCreateView builds the grid around the same list. Each download broadcast carries
 * an id that goes to the adapter. Clicks on a cell or on its action button lead to opening the
 * book, signing in, buying or downloading. A buy records the clicked position, so a later
 * pay-success broadcast can update that cell.
 */
package com.bravano.vvportal.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.download.DownloadDispatcher;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.bean.DownloadRequest;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.ui.helper.Navigator;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.recycler.SeriesItemAnimator;
import com.bravano.vvportal.recycler.adapter.SeriesAdapter;
import com.bravano.vvportal.recyclerview.viewholder.BookViewHolder;

import java.util.ArrayList;

public class BookshelfSeriesFragment extends BaseFragment implements BookViewHolder.ItemListener, View.OnTouchListener {


    /**
     * Set in onAttachContext and cleared in onDetach. The click paths that open, sign in or buy
     * call through it, so they rely on the fragment being attached.
     */
    private BaseActivity activity;
    private ArrayList<CourseInfo> seriesList;
    private SeriesAdapter seriesAdapter;
    private String volleyTag;
    private RecyclerView recyclerView;
    private BookshelfSeriesFragment.DownloadReceiver downloadReceiver;

    /**
     * Created in onCreate, before onCreateView hands it to the adapter. onDestroy drops all of its
     * pending callbacks and messages.
     */
    private Handler handler;

    /**
     * Grid position of the last cell whose buy flow started. handlePaySuccess applies the payment
     * to that cell and resets this to -1, so a repeated pay broadcast changes nothing.
     */
    private int pendingPosition;

    /**
     * The list and the position go into the arguments rather than fields, so onCreate can read
     * them again after the fragment is recreated.
     */
    public static BookshelfSeriesFragment newInstance(ArrayList<CourseInfo> ci, int showPosition) {
        BookshelfSeriesFragment f = new BookshelfSeriesFragment();
        Bundle b = new Bundle();
        b.putSerializable("data", ci);
        b.putInt("position", showPosition);
        f.setArguments(b);
        return f;
    }

    private void findViews(View containerView) {
        recyclerView = containerView.findViewById(R.id.rv_book_shelf_series);
    }

    /**
     * Used for both status 1 in onItemClick and action code 2 (a guest's sign-in button): the
     * sign-in opens first, then the state-change broadcast goes out.
     */
    private void refreshShelf() {
        activity.showLoginFragmentAndForcePort();
        BroadcastHelper.notifyStateChanged();
    }

    /**
     * Needs the handler and seriesList from onCreate, so it runs only from onCreateView. With
     * three columns, zero-based position 7 sits in the third row, second column. The touch
     * listener set last lets onTouch below swallow touches while the adapter reports one active.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        seriesAdapter = new SeriesAdapter(activity, handler,seriesList, this);
        recyclerView.setItemAnimator(new SeriesItemAnimator());
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(seriesAdapter);

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setOnTouchListener(this);
    }

    //广播
    class DownloadReceiver extends BroadcastReceiver {

        /**
         * Only the actions added in registerDownloadReceiver arrive here. Any other action, or a
         * missing one, is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "download_start":
                        onDownloadStart(intent);
                        break;
                    case "download_stop":
                    case "download_error":
                        onDownloadStop(intent);
                        break;
                    case "download_update_progress":
                        onDownloadProgress(intent);
                        break;
                    case "global_login_notify":
                        // signed in: each row offers what the user may do now
                        seriesAdapter.notifyDataSetChanged();
                        break;
                    case "download_ok":
                        onDownloadOk(intent);
                        break;
                    case "download_wait":
                        onDownloadWait(intent);
                        break;
                    case "book_pay_success":
                        // This id only checks that the broadcast is complete. The cell that gets
                        // updated comes from pendingPosition, not from this id.
                        int downloadId = intent.getIntExtra("KEY_DETAIL_ITEM_ID", -1);
                        PeriodGoods periodGoods = (PeriodGoods) intent.getSerializableExtra("KEY_DETAIL_PERIOD_GOODS");
                        if (downloadId != -1) {
                            handlePaySuccess(periodGoods);
                        }
                        break;
                }
            }
        }
    }

    /**
     * The receiver stays registered from onCreate until onDestroy, so broadcasts reach the adapter
     * for the fragment's whole lifetime, not only while its view is shown.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("download_start");
        filter.addAction("global_login_notify");
        filter.addAction("download_stop");
        filter.addAction("download_error");
        filter.addAction("download_update_progress");
        filter.addAction("download_ok");
        filter.addAction("download_wait");
        filter.addAction("book_pay_success");
        BroadcastHelper.registerReceiver(downloadReceiver, filter);
    }

    private void handlePaySuccess(PeriodGoods periodGoods) {
        if (pendingPosition != -1) {
            seriesAdapter.notifyPaySuccess(pendingPosition, periodGoods);
            pendingPosition = -1;
        }
    }

    /**
     * Each download handler reads KEY_DOWNLOAD_ID with -1 as the missing marker and skips the
     * broadcast when the id is absent. The adapter is given the id, not a position.
     */
    private void onDownloadOk(Intent intent) {
        int downloadId = intent.getIntExtra("KEY_DOWNLOAD_ID", -1);
        if (downloadId != -1) {
            seriesAdapter.notifyDownloadOk(downloadId);
        }
    }

    private void onDownloadStart(Intent intent) {
        int downloadId = intent.getIntExtra("KEY_DOWNLOAD_ID", -1);
        if (downloadId != -1) {
            seriesAdapter.notifyDownloadStart(downloadId);
        }
    }

    private void onDownloadStop(Intent intent) {
        int downloadId = intent.getIntExtra("KEY_DOWNLOAD_ID", -1);
        if (downloadId != -1) {
            seriesAdapter.notifyDownloadStop(downloadId);
        }
    }

    private void onDownloadProgress(Intent intent) {
        int downloadId = intent.getIntExtra("KEY_DOWNLOAD_ID", -1);
        // A missing progress extra counts as 0, so a broadcast carrying id 5 and no progress
        // reports 0 for download 5.
        int progress = intent.getIntExtra("KEY_DOWNLOAD_PROGRESS", 0);
        if (downloadId != -1) {
            seriesAdapter.notifyDownloadProgress(downloadId, progress);
        }
    }

    private void onDownloadWait(Intent intent) {
        int downloadId = intent.getIntExtra("KEY_DOWNLOAD_ID", -1);
        if (downloadId != -1) {
            seriesAdapter.notifyDownloadWait(downloadId);
        }
    }

    //--------Lifecycle--------

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookshelf_series, container, false);
        findViews(view);
        setupRecyclerView();
        // 消耗触摸事件，避免传递到下层视图
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        this.activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        handler = new Handler();
        // Without arguments, no receiver is registered and no tag is built. The activity shows its
        // no-data hint instead.
        if (bundle != null) {
            seriesList = (ArrayList<CourseInfo>) bundle.getSerializable("data");
            int showPosition = bundle.getInt("position");
            // A unique tag per instance, for example "BookshelfSeriesFragment" + "123456" + "2".
            // After recreation the saved tag is reused, so onDestroy still cancels requests made under
            // the old one.
            volleyTag = savedInstanceState == null ?
                    BookshelfSeriesFragment.class.getSimpleName() + System.currentTimeMillis() + showPosition :
                    savedInstanceState.getString("KEY_FRAG_VOLLEY_TAG");
            registerDownloadReceiver();
        } else {
            activity.showNoDataHint();
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_FRAG_VOLLEY_TAG", volleyTag);
    }

    @Override
    public void onDestroy() {
        // Cancels the requests filed under this instance's tag, then stops broadcasts and drops
        // queued handler work before the base class tears down.
        BaseApplication.instance.cancelRequestByTag(volleyTag);
        BroadcastHelper.unregisterReceiver(downloadReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment keeps no reference to its activity once detached.
        activity = null;
        super.onDetach();
    }

    @Override
    public void onItemClick(View v, int position, DownloadRequest obj) {
        CourseInfo courseInfo = (CourseInfo) obj.item;
        int type = BookViewHelper.getBookStatus(courseInfo);
        // 状态 2 打开书，1 刷新书架，其他进入购买
        if (type == 2) {
            Navigator.getInstance().openBook(activity,courseInfo);
            // The state-change broadcast goes out after the book is opened, the same order used in
            // refreshShelf and handleBuyAction.
            BroadcastHelper.notifyStateChanged();
        } else if (type == 1) {
            refreshShelf();
        } else {
            handleBuyAction(position, obj);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, DownloadRequest obj) {
    }

    @Override
    public void onPrimaryClick(View view, int position, DownloadRequest obj) {

    }

    @Override
    public void onActionClick(View v, int p, DownloadRequest obj, int code) {
        // 按钮类型：3 购买，2 刷新书架，其余交给下载处理
        if (code == 3) {
            handleBuyAction(p, obj);
        } else if (code == 2) {
            refreshShelf();
        } else if (code == 4) {
            DownloadDispatcher.startDownloadIfOnline(obj);
        } else {
            DownloadDispatcher.downloadByRequest(obj);
        }
    }

    private void handleBuyAction(int position, DownloadRequest downloadRequest) {
        // The position is stored before the pay flow starts, so the pay-success broadcast finds it
        // set. A second buy before payment overwrites it.
        pendingPosition = position;
        openSeriesBook(downloadRequest);
        BroadcastHelper.notifyStateChanged();
    }

    private void openSeriesBook(DownloadRequest downloadRequest) {
        // When offline, no pay flow starts, but pendingPosition stays set from handleBuyAction.
        if (NetworkUtils.isNetworkAvailable()) {
            activity.handleSimplePay(downloadRequest.item, "");
        } else {
            activity.showNoDataHint();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event before the RecyclerView handles it, so the grid does
        // not scroll while the adapter reports an active touch. Before onCreateView builds the
        // adapter, this returns false.
        return seriesAdapter != null && seriesAdapter.isTouchActive();
    }


}
