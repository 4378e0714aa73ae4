package com.bravano.vvportal.microlib.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.microlib.adapter.MicroLibCateAdapter;
import com.bravano.vvportal.microlib.bean.LibraryBean;
import com.bravano.vvportal.microlib.event.CateClickEvent;
import com.bravano.vvportal.microlib.event.KeywordReadyEvent;
import com.bravano.vvportal.microlib.event.SearchTapEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The library's main page: the search bar and the book's categories. The library searched is the
 * activity's current book.
 */
public class MicroLibPageFragment extends BaseFragment {

    private MicroLibActivity activity;

    private Unbinder unbinder;

    private MicroLibCateAdapter adapter;

    @BindView(R.id.rv_micro_lib_page_cate)
    RecyclerView rvCate;

    public static MicroLibPageFragment newInstance() {
        return new MicroLibPageFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (MicroLibActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_micro_lib_page, container, false);
        unbinder = ButterKnife.bind(this, v);

        adapter = new MicroLibCateAdapter();
        rvCate.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCate.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> EventBus.getDefault().post(new CateClickEvent(adapter.getItem(position))));

        refresh();
        EventBus.getDefault().register(this);
        return v;
    }

    /**
     * Takes the activity's current book as the library to search and shows its categories.
     */
    public void refresh() {
        LibraryBean library = new LibraryBean();
        library.libId = activity.bookId;
        library.libIdf = activity.bookIdf;
        activity.setSearchCondition(library);
        showCates();
    }

    private void showCates() {
        if (adapter != null && activity.cateList != null) {
            adapter.setNewData(activity.cateList);
        }
    }

    @OnClick(R.id.tv_micro_lib_page_search)
    void onSearchClick() {
        EventBus.getDefault().post(new SearchTapEvent(null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeywordReady(KeywordReadyEvent event) {
        showCates();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }
}
