/*
 * Shows the blocks of one server page in a list. onCreate fixes pageId and volleyTag; after
 * recreation the tag is taken from saved state, so the actions the receiver listens for match the
 * tag already used. onCreateView registers the receiver before it sends the request, so the
 * answer's broadcast cannot arrive first. A success broadcast fills the adapter. Either broadcast
 * dismisses the activity's loading. The receiver goes with the view, but the request is cancelled
 * only in onDestroy.
 */
package com.bravano.vvportal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.recycler.adapter.SeriesChannelAdapter;
import com.bravano.vvportal.util.BroadcastHelper;

import java.util.ArrayList;

/**
 * The store page opened over the tabs: the blocks of one server page. The answer is parsed by
 * StoreCallback under volleyTag and comes back as "store_page_success" + volleyTag (extra
 * KEY_WORKER_DATA, a list of BookItem) or "store_page_fail" + volleyTag.
 */
public class StoreFragment extends BaseFragment {

    /**
     * Set in onAttachContext by a cast, which throws if the host is not a BookStoreActivity.
     */
    BookStoreActivity activity;
    /**
     * Names the request and both broadcast actions; it is saved and restored so it stays the same
     * across recreation.
     */
    String volleyTag;

    private int pageId;
    private SeriesChannelAdapter adapter;
    private BroadcastReceiver receiver;

    public static StoreFragment newInstance(int pageId) {
        Bundle args = new Bundle();
        args.putInt("page_id", pageId);
        StoreFragment fragment = new StoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BookStoreActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the page id falls back to 0.
        pageId = getArguments() != null ? getArguments().getInt("page_id") : 0;
        volleyTag = savedInstanceState == null ? StoreFragment.class.getSimpleName() + System.currentTimeMillis()
                : savedInstanceState.getString("KEY_FRAG_VOLLEY_TAG");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_store, container, false);
        RecyclerView rv = v.findViewById(R.id.rv_store);
        // Mode 0, with every other constructor argument left null.
        adapter = new SeriesChannelAdapter(0, null, null, null, null, null, null, null, null);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        registerReceiver();
        // Runs on each view creation, so recreating the view sends a new request.
        loadStore();
        // Touches stop here and do not reach the page underneath.
        v.setOnTouchListener((view, event) -> true);
        return v;
    }

    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (("store_page_success" + volleyTag).equals(intent.getAction())) {
                    // Only the success action fills the list; the fail action leaves it as it was.
                    adapter.setData((ArrayList<BookItem>) intent.getSerializableExtra("KEY_WORKER_DATA"));
                }
                // Runs for both actions, so the loading closes whether or not the page loaded.
                activity.dismissLoading();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("store_page_success" + volleyTag);
        filter.addAction("store_page_fail" + volleyTag);
        BroadcastHelper.registerReceiver(receiver, filter);
    }

    /**
     * Offline nothing is requested and the network error is shown.
     */
    private void loadStore() {
        if (NetworkUtils.isNetworkAvailable()) {
            NetworkUtils.requestPageData(volleyTag, String.valueOf(pageId), new StoreCallback(this));
        } else {
            // Offline, nothing is requested and the receiver waits with nothing to receive.
            activity.showNetworkError();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate; the key must match.
        outState.putString("KEY_FRAG_VOLLEY_TAG", volleyTag);
    }

    @Override
    public void onDestroyView() {
        // Each view registers a new receiver in onCreateView, so it must be unregistered here, not
        // in onDestroy.
        BroadcastHelper.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        BaseApplication.instance.cancelRequestByTag(volleyTag);
        super.onDestroy();
    }
}
