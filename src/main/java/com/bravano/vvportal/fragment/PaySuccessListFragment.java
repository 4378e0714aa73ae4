package com.bravano.vvportal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.pay.ItemPaySuccessEvent;
import com.bravano.vvportal.recycler.adapter.SeriesChannelAdapter;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.worker.parse.StoreWorker;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of a channel page inside the book store: a title bar, a pull-to-refresh list of channel
 * blocks loaded from the server page (pageId), and a reload after any payment succeeds. The page
 * answer is parsed with flag 90 under this page's tag and comes back as the broadcast
 * "store_page_success" + tag (extra KEY_WORKER_DATA, a list of BookItem) or "store_page_fail" +
 * tag.
 */
public abstract class PaySuccessListFragment extends BaseFragment {

    /** Told when a touch on the page starts and ends, so the media controller steps aside. */
    public interface TouchController {
        void onTouchLayerStart();

        void onTouchLayerEnd();
    }

    protected BookStoreActivity activity;
    protected SuperTitleBar titleBar;
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected SeriesChannelAdapter adapter;
    protected TouchController touchController;
    protected String tag;

    private int pageId;
    private int typeId;
    private int targetAppId;
    private int srcPageId;
    private int companyId;
    private int displayMode;
    private BroadcastReceiver receiver;

    protected abstract void setupViews();

    protected abstract void onError(String msg);

    protected abstract void loadData();

    protected abstract SeriesChannelAdapter createAdapter(int displayMode);

    protected abstract void onRefresh();

    protected abstract void onPageSelected();

    protected abstract void onChannelPause();

    protected abstract void onChannelResume();

    @Override
    protected void onAttachContext(Context context) {
        activity = (BookStoreActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    protected void setChannelInfo(int pageId, int typeId, int targetAppId, int srcPageId, int companyId) {
        this.pageId = pageId;
        this.typeId = typeId;
        this.targetAppId = targetAppId;
        this.srcPageId = srcPageId;
        this.companyId = companyId;
        // Pages opened from another page (srcPageId set) show their blocks with the header row.
        this.displayMode = srcPageId != -1 ? 1 : 0;
    }

    /**
     * Prepares what the views need before they are found: the request tag and the touch
     * controller, which moves the media controller out of the way while the list is touched.
     */
    protected void initHeader() {
        tag = getClass().getSimpleName() + pageId + System.currentTimeMillis();
        touchController = new TouchController() {
            @Override
            public void onTouchLayerStart() {
                if (activity != null) activity.hideCtl();
            }

            @Override
            public void onTouchLayerEnd() {
                if (activity != null) activity.showCtl();
            }
        };
    }

    protected void initViews(View v, int refreshLayoutId, int recyclerViewId, int titleBarId) {
        refreshLayout = v.findViewById(refreshLayoutId);
        recyclerView = v.findViewById(recyclerViewId);
        titleBar = v.findViewById(titleBarId);
    }

    protected void initList() {
        adapter = createAdapter(displayMode);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> onRefresh());
    }

    protected void bindViews(View v) {
        registerReceiver();
        setupViews();
    }

    /**
     * loading runs the refresh animation; empty or error stop it.
     */
    protected void showState(boolean loading, boolean empty, boolean error) {
        if (loading) {
            refreshLayout.autoRefreshAnimationOnly();
        } else {
            refreshLayout.finishRefresh(!error);
        }
    }

    /**
     * Asks the server for the page. Offline only the error is reported. A forced request shows the
     * refresh animation while it runs.
     */
    protected void requestData(boolean isForce, int targetAppId) {
        if (!NetworkUtils.isNetworkAvailable()) {
            showState(false, adapter.getItemCount() == 0, true);
            onError(null);
            return;
        }
        if (isForce) showState(true, false, false);
        NetworkUtils.requestPageData(tag, String.valueOf(pageId), new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> head) {
                StoreWorker.parseStore(90, response, tag);
            }

            @Override
            public void onError(Throwable error) {
                showState(false, adapter.getItemCount() == 0, true);
                PaySuccessListFragment.this.onError(error.getMessage());
            }
        });
    }

    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (("store_page_success" + tag).equals(intent.getAction())) {
                    ArrayList<BookItem> list = (ArrayList<BookItem>) intent.getSerializableExtra("KEY_WORKER_DATA");
                    adapter.setData(list);
                    showState(false, adapter.getItemCount() == 0, false);
                } else {
                    showState(false, adapter.getItemCount() == 0, true);
                    onError(intent.getStringExtra("KEY_WORKER_MSG"));
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("store_page_success" + tag);
        filter.addAction("store_page_fail" + tag);
        BroadcastHelper.registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        onChannelResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onChannelPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) onPageSelected();
    }

    /**
     * A payment anywhere may unlock items on this page, so the page is loaded again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(ItemPaySuccessEvent event) {
        if (adapter != null) {
            loadData();
            requestData(false, targetAppId);
        }
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) BroadcastHelper.unregisterReceiver(receiver);
        BaseApplication.instance.cancelRequestByTag(tag);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
