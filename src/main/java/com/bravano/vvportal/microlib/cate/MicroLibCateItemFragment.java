/*
 * Shows the items of a category picked from the category list, for the host activity's current
 * book; the arguments bundle supplies the category and a showSearch flag. Items are read from
 * SearchDataManager's in-memory data for activity.bookId when the view is created. An item click
 * posts an item detail event and the action button posts a search event, leaving navigation to
 * subscribers.
 */
package com.bravano.vvportal.microlib.cate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.bravano.vvportal.microlib.bean.CateBean;
import com.bravano.vvportal.microlib.data.SearchDataManager;
import com.bravano.vvportal.microlib.event.DetailSearchEvent;
import com.bravano.vvportal.microlib.event.ItemDetailOpenEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The items of a category picked from the category list; with showSearch the title bar also offers
 * the library search.
 */
public class MicroLibCateItemFragment extends BaseFragment {

    private MicroLibActivity activity;

    private Unbinder unbinder;

    private CateBean cateItem;

    /**
     * Read from the arguments in onCreate; it only decides how the action button is set up.
     */
    private boolean showSearch;

    @BindView(R.id.tv_micro_lib_list_title)
    TextView tvTitle;
    @BindView(R.id.btn_micro_lib_list_action)
    ImageView btnAction;
    @BindView(R.id.rv_micro_lib_list)
    RecyclerView rv;

    public static MicroLibCateItemFragment newInstance(CateBean cateItem, boolean showSearch) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_CATE", cateItem);
        args.putBoolean("KEY_SHOW_SEARCH", showSearch);
        MicroLibCateItemFragment fragment = new MicroLibCateItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        // Needs a MicroLibActivity host; any other context makes this cast throw.
        activity = (MicroLibActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cateItem = (CateBean) getArguments().getSerializable("KEY_CATE");
        // getBoolean yields false when the key is absent, which leaves the action button as the
        // layout sets it.
        showSearch = getArguments().getBoolean("KEY_SHOW_SEARCH");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_micro_lib_list, container, false);
        // Returning true claims every touch on the root, so none fall through to views behind this
        // page.
        v.setOnTouchListener((v1, event) -> true);
        unbinder = ButterKnife.bind(this, v);

        tvTitle.setText(cateItem.name);
        // Without showSearch the button keeps the layout's icon and visibility; its click listener
        // is bound either way.
        if (showSearch) {
            btnAction.setImageResource(R.mipmap.ic_micro_lib_search);
            btnAction.setVisibility(View.VISIBLE);
        }

        MicroLibItemAdapter adapter = new MicroLibItemAdapter(R.mipmap.ic_microlib_cate_item);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setEmptyView(R.layout.layout_empty_fav, rv);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> EventBus.getDefault().post(new ItemDetailOpenEvent(adapter.getItem(position))));
        // A fresh list from getItems, read once; an empty result shows the empty view set above.
        adapter.setNewData(SearchDataManager.getInstance().forBook(activity.bookId).getItems(cateItem.id));
        return v;
    }

    @OnClick(R.id.btn_micro_lib_list_return)
    void onReturnClick() {
        goBack();
    }

    @OnClick(R.id.btn_micro_lib_list_action)
    void onSearchClick() {
        // The event carries no data; subscribers decide what to search.
        EventBus.getDefault().post(new DetailSearchEvent());
    }

    @Override
    public void onDestroyView() {
        // Unbinding twice throws IllegalStateException, so this runs once per created view.
        unbinder.unbind();
        super.onDestroyView();
    }
}
