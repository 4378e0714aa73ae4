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
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.listener.RefreshListener;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.recycler.adapter.SeriesChannelAdapter;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.worker.parse.StoreWorker;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the store's tab pages (recommend, discover): a title bar over a pull-to-refresh list of
 * the blocks of one server page. The page answer is parsed with flag 90 under requestTag and comes
 * back as "store_page_success" + requestTag (extra KEY_WORKER_DATA, a list of BookItem) or
 * "store_page_fail" + requestTag. Pulling the list down tells every listener added to
 * refreshNotifier.
 */
public abstract class BaseListFragment extends VisibilityFragment {

    /** Keeps the listeners told when the user pulls the list down. */
    public static class RefreshNotifier {
        private final List<RefreshListener> listeners = new ArrayList<>();

        public void addRefreshListener(RefreshListener listener) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }

        void notifyRefresh() {
            for (RefreshListener listener : listeners) listener.onRefresh();
        }
    }

    protected BookStoreActivity activity;
    protected SuperTitleBar titleBar;
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected SeriesChannelAdapter adapter;
    protected final RefreshNotifier refreshNotifier = new RefreshNotifier();
    protected String requestTag;

    protected int orgId = -1;
    protected String orgIdentifier = "";
    protected boolean inOrg;

    private int pageId;
    private int pageType;
    private int cacheKey;
    private int companyId;
    private String appId;
    private BroadcastReceiver receiver;

    protected abstract void onTitleBarRefresh();

    @Override
    protected void onAttachContext(Context context) {
        activity = (BookStoreActivity) context;
    }

    /**
     * The server page this tab shows. Call before loadData, which reads these values.
     */
    protected void setListParams(int pageId, int pageType, int cacheKey, int companyId, String appId) {
        this.pageId = pageId;
        this.pageType = pageType;
        this.cacheKey = cacheKey;
        this.companyId = companyId;
        this.appId = appId;
    }

    protected void initAdapter() {
        adapter = new SeriesChannelAdapter(pageType, null, adapter, null, null, null, null, null, null);
    }

    protected void findViews(View root, int refreshLayoutId, int recyclerViewId, int titleBarId) {
        refreshLayout = root.findViewById(refreshLayoutId);
        recyclerView = root.findViewById(recyclerViewId);
        titleBar = root.findViewById(titleBarId);
    }

    protected void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> refreshNotifier.notifyRefresh());
    }

    protected void bindCommonViews(View root) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (("store_page_success" + requestTag).equals(intent.getAction())) {
                    adapter.setData((ArrayList<BookItem>) intent.getSerializableExtra("KEY_WORKER_DATA"));
                }
                setRefreshing(false);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("store_page_success" + requestTag);
        filter.addAction("store_page_fail" + requestTag);
        BroadcastHelper.registerReceiver(receiver, filter);
    }

    /**
     * A fresh page gets a new request tag; a recreated one keeps its tag so answers still in
     * flight reach it. The title bar is drawn afterwards by the subclass.
     */
    protected void restoreState(Bundle bundle) {
        onTitleBarRefresh();
    }

    /** The tag is set before the view: bindCommonViews registers its answers' actions under it. */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle == null) {
            requestTag = getClass().getSimpleName() + System.currentTimeMillis();
        } else {
            requestTag = bundle.getString("KEY_FRAG_VOLLEY_TAG");
        }
    }

    /**
     * Asks the server for the page (fromNetwork), or only redraws what the list holds. showLoading
     * runs the refresh animation while the request runs. Offline nothing is requested. The store
     * pages come whole, so loadMore asks for nothing more than the page itself.
     */
    protected void loadData(boolean fromNetwork, boolean showLoading, boolean loadMore) {
        if (!fromNetwork || !NetworkUtils.isNetworkAvailable()) {
            adapter.notifyDataSetChanged();
            return;
        }
        if (showLoading) setRefreshing(true);
        NetworkUtils.requestPageData(requestTag, String.valueOf(pageId), new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> head) {
                StoreWorker.parseStore(90, response, requestTag);
            }

            @Override
            public void onError(Throwable error) {
                setRefreshing(false);
            }
        });
    }

    /**
     * After the organisation changed (isSwitchOrg false) the list starts from the top.
     */
    protected void resetData(boolean isSwitchOrg) {
        if (!isSwitchOrg) recyclerView.scrollToPosition(0);
    }

    protected void setRefreshing(boolean refreshing) {
        if (refreshing) {
            refreshLayout.autoRefreshAnimationOnly();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_FRAG_VOLLEY_TAG", requestTag);
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) BroadcastHelper.unregisterReceiver(receiver);
        BaseApplication.instance.cancelRequestByTag(requestTag);
        super.onDestroyView();
    }
}
