/*
 * Runs one library search page inside MicroLibActivity, built from the library and keyword stored
 * in its arguments. With no keyword it lists the activity's itemList and lists it again on each
 * RefreshHistoryEvent. With a keyword it runs the search once in onCreateView and shows the result
 * count. Submitting, by button or by the keyboard's search action, posts a SearchSubmitEvent, and
 * tapping a row posts an ItemDetailOpenEvent, so subscribers elsewhere decide what opens. Views
 * are bound and the event bus registered in onCreateView, and both are released in onDestroyView.
 */
package com.bravano.vvportal.microlib.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.microlib.adapter.MicroLibItemAdapter;
import com.bravano.vvportal.microlib.bean.ItemBean;
import com.bravano.vvportal.microlib.bean.LibraryBean;
import com.bravano.vvportal.microlib.data.SearchDataManager;
import com.bravano.vvportal.microlib.event.ItemDetailOpenEvent;
import com.bravano.vvportal.microlib.event.RefreshHistoryEvent;
import com.bravano.vvportal.microlib.event.SearchSubmitEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Search in one library. Without a keyword the page shows the items opened before; with one, the
 * library's items that match it. Submitting a search opens a new page for it.
 */
public class MicroLibSearchFragment extends BaseFragment {

    /**
     * Set in onAttachContext. The cast requires a MicroLibActivity host, which supplies the
     * history list, the fallback bookId and the shelf sync.
     */
    private MicroLibActivity activity;

    private Unbinder unbinder;

    /**
     * May be null: the search then falls back to the activity's bookId, and the null is passed on
     * in SearchSubmitEvent.
     */
    private LibraryBean condition;

    /**
     * Null or empty selects the history page. It is never reassigned after onCreate, so a page
     * keeps its mode for its whole life.
     */
    private String keyword;

    private MicroLibItemAdapter adapter;

    @BindView(R.id.et_micro_lib_search)
    EditText etSearch;
    @BindView(R.id.tv_micro_lib_search_label)
    TextView tvLabel;
    @BindView(R.id.rv_micro_lib_search)
    RecyclerView rv;

    /**
     * Both values go into the arguments bundle so they survive the fragment being recreated, and
     * onCreate reads them back under the same keys.
     */
    public static MicroLibSearchFragment newInstance(LibraryBean condition, String keyword) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_CONDITION", condition);
        args.putString("KEY_KEYWORD", keyword);
        MicroLibSearchFragment fragment = new MicroLibSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (MicroLibActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used unguarded, which holds only when the fragment was made by
        // newInstance.
        condition = (LibraryBean) getArguments().getSerializable("KEY_CONDITION");
        keyword = getArguments().getString("KEY_KEYWORD");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_micro_lib_search, container, false);
        // Returning true consumes every touch, so taps do not pass through this page to views
        // below it.
        v.setOnTouchListener((v1, event) -> true);
        unbinder = ButterKnife.bind(this, v);

        boolean history = TextUtils.isEmpty(keyword);
        // The row icon tells history rows from result rows.
        adapter = new MicroLibItemAdapter(history ? R.mipmap.ic_micro_lib_search_item_his : R.mipmap.ic_microlib_cate_item);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // An empty history or an empty search result shows the empty layout instead of a blank
        // list.
        adapter.setEmptyView(R.layout.layout_empty_fav, rv);
        rv.setAdapter(adapter);
        // The item is read from the adapter at click time, so after a history refresh the click
        // gets the entry from the current list.
        adapter.setOnItemClickListener((a, view, position) -> EventBus.getDefault().post(new ItemDetailOpenEvent(adapter.getItem(position))));

        // Returning true consumes the search action. Other actions return false and keep their
        // default handling.
        etSearch.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSubmitClick();
                return true;
            }
            return false;
        });

        if (history) {
            showHistory();
        } else {
            etSearch.setText(keyword);
            // Without a library of its own the search runs in the activity's current book.
            int libId = condition != null ? condition.libId : activity.bookId;
            List<ItemBean> result = SearchDataManager.getInstance().forBook(libId).search(keyword);
            // For example, 3 matches fill the result label's format string with 3.
            tvLabel.setText(getString(R.string.micro_lib_search_result, result.size()));
            adapter.setNewData(result);
        }

        // Registration comes after the views and adapter exist, because onRefreshItemHistory
        // writes to tvLabel and adapter.
        EventBus.getDefault().register(this);
        if (history) {
            // The opened items are loaded (or announced again) for the history page.
            activity.syncShelfListener(false);
        }
        return v;
    }

    private void showHistory() {
        tvLabel.setText(R.string.micro_lib_search_history);
        // Each RefreshHistoryEvent calls this again, so the history page follows the activity's
        // itemList.
        adapter.setNewData(activity.itemList);
    }

    @OnClick(R.id.btn_micro_lib_search_return)
    void onReturnClick() {
        goBack();
    }

    /**
     * A blank keyword is not searched.
     */
    @OnClick(R.id.btn_micro_lib_search_submit)
    void onSubmitClick() {
        // Trimming makes a keyword of only spaces count as blank, so nothing is posted.
        String text = etSearch.getText().toString().trim();
        if (!text.isEmpty()) {
            hideKeyboard(etSearch);
            // The page's own condition goes with the text, so the next page searches the same
            // library.
            EventBus.getDefault().post(new SearchSubmitEvent(condition, text));
        }
    }

    /**
     * Only the history page follows the list of opened items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshItemHistory(RefreshHistoryEvent event) {
        // A results page is registered too but ignores the event.
        if (TextUtils.isEmpty(keyword)) {
            showHistory();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbind means no later event reaches onRefreshItemHistory after the
        // bound views are nulled.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }
}
