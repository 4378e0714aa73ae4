/*
 * Shows one list inside the favourites screen, either saved favourites or search history, chosen
 * by the boolean passed to newInstance, and lets the user delete single rows or clear the whole
 * list. onCreate reads the mode. onCreateView binds views, builds the matching adapter and
 * registers with EventBus. onActivityCreated then gets the activity-scoped view models and
 * observes the list for that mode, so the adapter already exists when the first data arrives. Row
 * clicks become EventBus events, deletions go to the view models, and a DictFavEmpty event opens a
 * clear-all confirmation dialog.
 */
package com.bravano.vvportal.dict.fav;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.dict.event.FavDetailEventAlt;
import com.bravano.vvportal.dict.event.DictFavShowInfoEvent;
import com.bravano.vvportal.dict.main.data.bean.DictFavBean;
import com.bravano.vvportal.dict.main.data.bean.SearchHistory;
import com.bravano.vvportal.dict.search.SearchViewModel;
import com.bravano.vvportal.fragment.dialog.AlertDialogFragment;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DictFavContentFragment extends BaseFragment implements AlertDialogFragment.OnDialogListener {

    /**
     * Set once in onCreate: true for favourites, false for search history. It picks the adapter,
     * the observers and the view model calls everywhere else.
     */
    private boolean isFavMode;

    /**
     * True only between onResume and onPause, so a clear-all event that arrives while this page is
     * not resumed is ignored.
     */
    private boolean canDelete;

    private Unbinder unbinder;

    /**
     * Both view models come from the activity's ViewModelProvider and are shared with other
     * fragments of that activity. hisViewModel is assigned only in history mode and stays null in
     * favourites mode.
     */
    private DictFavViewModel favViewModel;
    private SearchViewModel hisViewModel;

    /**
     * Only the adapter that matches isFavMode is created; the other field stays null.
     */
    private DictFavFavAdapter favAdapter;
    private DictFavHisAdapter hisAdapter;

    @BindView(R.id.rv_dict_fav_content)
    RecyclerView rv;
    @BindView(R.id.tv_dict_fav_count)
    TextView tvCount;

    /**
     * Needs isFavMode from onCreate and the bound rv, so it runs after ButterKnife.bind in
     * onCreateView. Clicks on the delete button and the row group reach these listeners because
     * the adapters register those ids as clickable children.
     */
    private void initList() {
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        if (isFavMode) {
            favAdapter = new DictFavFavAdapter();
            // The adapter shows this layout in place of rows whenever its data list is empty.
            favAdapter.setEmptyView(R.layout.layout_empty_fav, rv);
            rv.setAdapter(favAdapter);
            favAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                switch (view.getId()) {
                    case R.id.tv_dict_fav_item_del:
                        removeFavItem(adapter, position);
                        break;
                    case R.id.group_dict_fav_item:
                        List<DictFavBean> data = adapter.getData();
                        // Only the row position is sent, not the bean itself.
                        EventBus.getDefault().post(new FavDetailEventAlt(position));
                        break;
                }
            });
        } else {
            hisAdapter = new DictFavHisAdapter();
            hisAdapter.setEmptyView(R.layout.layout_empty_fav, rv);
            rv.setAdapter(hisAdapter);
            hisAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                switch (view.getId()) {
                    case R.id.tv_dict_fav_item_del:
                        removeHisItem(adapter, position);
                        break;
                    case R.id.group_dict_fav_item:
                        // History rows post the item itself rather than its position.
                        SearchHistory item = hisAdapter.getItem(position);
                        EventBus.getDefault().post(new DictFavShowInfoEvent(item));
                        break;
                }
            });
        }
    }

    /**
     * Removes the row from the adapter, updates the count, then asks the view model to delete the
     * stored favourite. itemCount is read before removal, so the new count is itemCount - 1: with
     * 5 rows, deleting position 2 shows 4.
     */
    private void removeFavItem(BaseQuickAdapter adapter, int position) {
        DictFavBean removeItem = (DictFavBean) adapter.getItem(position);
        int itemCount = adapter.getItemCount();
        // The next item takes over the date label when the removed one showed it
        if (removeItem != null && removeItem.isShowTime() && position != itemCount - 1) {
            // The position != itemCount - 1 check guarantees position + 1 is a valid index; the
            // last row has no successor to take the label.
            DictFavBean nextItem = (DictFavBean) adapter.getItem(position + 1);
            if (!nextItem.isShowTime()) {
                nextItem.setShowTime(true);
            }
        }
        adapter.remove(position);
        updateCount(itemCount - 1);
        favViewModel.removeFav(removeItem);
    }

    /**
     * A null list from the LiveData is ignored, so the previous rows and count stay as they were.
     */
    private void setFavData(List<DictFavBean> list) {
        if (list != null) {
            updateCount(list.size());
            favAdapter.setNewData(list);
        }
    }

    /**
     * Same steps as removeFavItem, applied to history rows. Here the count is set before the
     * adapter removal, which gives the same result because itemCount was captured first.
     */
    private void removeHisItem(BaseQuickAdapter adapter, int position) {
        SearchHistory removeItem = (SearchHistory) adapter.getItem(position);
        int itemCount = adapter.getItemCount();
        if (removeItem != null && removeItem.isShowTime() && position != itemCount - 1) {
            SearchHistory nextItem = (SearchHistory) adapter.getItem(position + 1);
            if (!nextItem.isShowTime()) {
                nextItem.setShowTime(true);
            }
        }
        updateCount(itemCount - 1);
        adapter.remove(position);
        hisViewModel.deleteHistory(removeItem);
    }

    private void setHisData(List<SearchHistory> list) {
        if (list != null) {
            updateCount(list.size());
            hisAdapter.setNewData(list);
        }
    }

    /**
     * Forwards each history list from SearchViewModel to DictFavViewModel. The rows shown here
     * arrive only through the getHistoryList observer, not from this callback.
     */
    private void onHistoryChanged(List<SearchHistory> list) {
        favViewModel.updateHistories(list);
    }


    /**
     * Stores the mode under key "1", which onCreate reads back. A fragment built without these
     * arguments has nothing for onCreate to read.
     */
    public static DictFavContentFragment newInstance(boolean isFavMode) {
        Bundle args = new Bundle();
        args.putBoolean("1", isFavMode);
        DictFavContentFragment fragment = new DictFavContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A count of zero or less hides the label instead of showing 0. Any other count is formatted
     * through the dict_fav_count string resource.
     */
    private void updateCount(int count) {
        if (count <= 0) {
            tvCount.setVisibility(View.GONE);
        } else {
            String countText = getString(R.string.dict_fav_count, count);
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(countText);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dict_fav_fav, container, false);
        // Consuming every touch on the root keeps touches from reaching views behind this
        // fragment.
        v.setOnTouchListener((v1, event) -> true);

        unbinder = ButterKnife.bind(this, v);

        initList();

        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // and adapters exist.
        EventBus.getDefault().register(this);

        return v;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so this is the same DictFavViewModel instance that
        // DictFavFragment uses.
        favViewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(DictFavViewModel.class);
        if (isFavMode) {
            //收藏
            favViewModel.getFavList().observe(getViewLifecycleOwner(), list -> setFavData(list));
        } else {
            //历史记录
            favViewModel.getHistoryList().observe(getViewLifecycleOwner(), list -> setHisData(list));

            // Only history mode needs SearchViewModel, for single deletions, clear-all and the raw
            // history feed.
            hisViewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(SearchViewModel.class);
            hisViewModel.getHistory().observe(getViewLifecycleOwner(), list -> onHistoryChanged(list));
        }
    }

    @Override
    public void onDialogCancel(String key, View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the key "1" written by newInstance. getArguments() is used without a null check here.
        isFavMode = getArguments().getBoolean("1");
    }

    /**
     * Confirming the dialog clears the current list; cancelling it does nothing.
     */
    @Override
    public void onDialogConfirm(String key, View v) {
        if (isFavMode) {
            favViewModel.clearFavs();
        } else {
            hisViewModel.clearHistory();
        }
    }

    /**
     * Runs on the main thread for each DictFavEmpty that DictFavFragment posts. Every content
     * fragment with a live view receives the event; canDelete limits the response to the resumed
     * one. The dialog opens only when the current adapter holds at least one row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelClick(DictFavEmpty dictFavEmpty) {

        if (!canDelete) {
            return;
        }

        boolean isEmpty = false;
        if (isFavMode) {
            isEmpty = favAdapter.getData().size() != 0;
        } else {
            isEmpty = hisAdapter.getData().size() != 0;
        }

        if (isEmpty) {
            // This fragment becomes the dialog listener, so confirming calls onDialogConfirm,
            // which clears the list for the current mode.
            AlertDialogFragment f = AlertDialogFragment.newInstance("ALERT_LOGOUT", getString(R.string.del_fav), getString(R.string.del_fav_msg), getString(R.string.sts_14028), getString(R.string.sts_14027), true, true);
            f.show(getActivity().getSupportFragmentManager(), "ALERT_LOGOUT");
            f.setDialogListener(this);
        }
    }

    @Override
    public void onDialogDismiss(String key, View v) {

    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbinding keeps events from reaching the fragment after its views
        // have been cleared.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        canDelete = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        canDelete = true;
    }
}
