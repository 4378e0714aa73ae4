/*
 * Shows one category's items for the host activity's current book, taking the category from the
 * arguments bundle and the items from SearchDataManager's in-memory data for activity.bookId.
 * Clicks only post EventBus events: an item opens its detail, the title asks for the level-1
 * category list, and the action button opens the category as a group, so subscribers do the
 * navigating.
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
import com.bravano.vvportal.microlib.CateLevelTopListEvent;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.microlib.adapter.MicroLibItemAdapter;
import com.bravano.vvportal.microlib.bean.CateBean;
import com.bravano.vvportal.microlib.data.SearchDataManager;
import com.bravano.vvportal.microlib.event.GroupDetailOpenEvent;
import com.bravano.vvportal.microlib.event.ItemDetailOpenEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The items of one category of the current book. The title opens the list of all categories, the
 * action button shows the category as a group.
 */
public class MicroLibCateFragment extends BaseFragment {

    private MicroLibActivity activity;

    private Unbinder unbinder;

    private CateBean cate;

    @BindView(R.id.tv_micro_lib_list_title)
    TextView tvTitle;
    @BindView(R.id.btn_micro_lib_list_action)
    ImageView btnAction;
    @BindView(R.id.rv_micro_lib_list)
    RecyclerView rv;

    public static MicroLibCateFragment newInstance(CateBean cate) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_CATE", cate);
        MicroLibCateFragment fragment = new MicroLibCateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The host must be a MicroLibActivity or this cast throws ClassCastException; onCreateView
        // later reads its bookId.
        activity = (MicroLibActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only set when the fragment is built through newInstance; otherwise
        // this dereference throws.
        cate = (CateBean) getArguments().getSerializable("KEY_CATE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_micro_lib_list, container, false);
        // Consumes touches so the pages underneath get none.
        v.setOnTouchListener((v1, event) -> true);
        // Must run before the lines below, which use tvTitle, btnAction and rv as filled in by the
        // generated binding.
        unbinder = ButterKnife.bind(this, v);

        tvTitle.setText(cate.name);
        btnAction.setImageResource(R.mipmap.btn_microlib_cate);
        btnAction.setVisibility(View.VISIBLE);

        MicroLibItemAdapter adapter = new MicroLibItemAdapter(R.mipmap.ic_microlib_cate_item);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Shown whenever the list is empty, for instance when the category has no items or the
        // book's data has not been imported yet.
        adapter.setEmptyView(R.layout.layout_empty_fav, rv);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> EventBus.getDefault().post(new ItemDetailOpenEvent(adapter.getItem(position))));
        // getItems returns a fresh list, so this is a snapshot: importing data later does not
        // change the rows until the view is recreated.
        adapter.setNewData(SearchDataManager.getInstance().forBook(activity.bookId).getItems(cate.id));
        return v;
    }

    @OnClick(R.id.btn_micro_lib_list_return)
    void onReturnClick() {
        goBack();
    }

    @OnClick(R.id.tv_micro_lib_list_title)
    void onTitleClick() {
        // Sends level 1 plus this category, so a category list built from the event can highlight
        // where the user came from.
        EventBus.getDefault().post(new CateLevelTopListEvent(cate, 1));
    }

    @OnClick(R.id.btn_micro_lib_list_action)
    void onGroupClick() {
        EventBus.getDefault().post(new GroupDetailOpenEvent(cate));
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the bound views and drops their click listeners; a second unbind would
        // throw IllegalStateException.
        unbinder.unbind();
        super.onDestroyView();
    }
}
