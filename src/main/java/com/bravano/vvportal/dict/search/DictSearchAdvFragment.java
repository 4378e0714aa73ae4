/*
 * Shows one tab of dictionary search results, the tab chosen by the type passed to newInstance and
 * kept in position. It reads a SearchViewModel shared through the activity, observing this tab's
 * result list and the search status, and reruns the search on resume or when an AdvSearchEvent
 * names this tab. Pulling to load more asks the view model to stop the current search, and
 * SearchFinishEvent ends that loading state. Item taps, and the first row once this tab's search
 * stops, are posted as DictFavShowInfoEvent.
 */
package com.bravano.vvportal.dict.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.dict.event.AdvSearchEvent;
import com.bravano.vvportal.dict.event.DictFavShowInfoEvent;
import com.bravano.vvportal.dict.event.SearchFinishEvent;
import com.bravano.vvportal.dict.search.data.bean.DictSearchItem;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DictSearchAdvFragment extends BaseFragment {

    @BindView(R.id.rv_dict_search_adv)
    RecyclerView rv;
    @BindView(R.id.srl_dict_search_adv)
    SmartRefreshLayout srl;

    /**
     * Tab type read from the arguments in onCreate, 0 if none were set; it selects which result
     * list and which events this fragment reacts to.
     */
    private int position;

    private SearchViewModel viewModel;

    private DictSearchAdapter adapter;

    private Unbinder unbinder;

    public static DictSearchAdvFragment newInstance(int type) {
        Bundle args = new Bundle();
        // onCreate reads the type back under the same key, so both must change together.
        args.putInt("1", type);
        DictSearchAdvFragment fragment = new DictSearchAdvFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dict_search_adv, container, false);
        // consume touches so they do not reach the views below
        view.setOnTouchListener((v, event) -> true);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    private void initViews() {
        adapter = new DictSearchAdapter();
        adapter.setEmptyView(R.layout.layout_empty, rv);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            DictSearchItem item = (DictSearchItem) adapter1.getItem(position);
            EventBus.getDefault().post(new DictFavShowInfoEvent(item));
        });

        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);

        srl.setEnableRefresh(false);
        srl.setEnableLoadMore(false);
        srl.setOnLoadMoreListener((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) refreshLayout -> {
            // A false result from stopCurrentSearch turns load-more off so the gesture is not
            // offered again.
            boolean stop = viewModel.stopCurrentSearch();
            if (!stop) srl.setEnableLoadMore(false);
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // requireNonNull fails at once if getActivity() returns null, instead of failing later inside the
        // provider.
        viewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(SearchViewModel.class);
        // When the view model returns null for this type, no result list is observed.
        LiveData<List<DictSearchItem>> list = viewModel.getResultsByType(position);
        if (list != null) {
            list.observe(getViewLifecycleOwner(), (List<DictSearchItem> items) -> showSearchResults(items));
        }
        viewModel.getCountStatus().observe(getViewLifecycleOwner(), status -> {
            if (status != null) {
                Boolean isSearching = status.first;
                Integer type = status.second;
                // status pairs a searching flag with a tab type: (false, 2) on tab 2 means that
                // tab's search has stopped, so the first row is posted as the entry to show; null
                // parts are ignored.
                if (isSearching != null && !isSearching && type != null && type == position) {
                    if (adapter.getItemCount() > 0) {
                        DictSearchItem item = adapter.getItem(0);
                        EventBus.getDefault().post(new DictFavShowInfoEvent(item));
                    }
                }
            }
        });
    }

    private void showSearchResults(List<DictSearchItem> items) {
        if (items != null) {
            // A non-null list ends any load-more animation and replaces the adapter contents; a
            // null list only disables load-more.
            srl.finishLoadMore();
            adapter.setNewData(items);
        } else {
            srl.setEnableLoadMore(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt("1");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchFinish(SearchFinishEvent event) {
        // srl is null once the view binding has been cleared; canceled searches and events for
        // other tabs are ignored.
        if (srl != null && !event.isCanceled() && event.getType() == position) {
            if (event.isNoMoreData()) {
                // Marks the list as having no more data rather than only stopping the load
                // animation.
                srl.finishLoadMoreWithNoMoreData();
            } else {
                srl.finishLoadMore();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAdvSearch(AdvSearchEvent event) {
        // Only the tab whose type matches reruns its search.
        if (event.getTab().getType() == position) {
            viewModel.researchWithType(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbind keeps event handlers from running against the cleared view
        // fields.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Every call to onResume reruns this tab's search before the superclass runs.
        viewModel.researchWithType(position);
        super.onResume();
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
