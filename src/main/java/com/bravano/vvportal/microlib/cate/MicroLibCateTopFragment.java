/*
 * Lists every category in the host activity's cateList under a title showing the level, highlights
 * the category passed in, and posts a CateItemClickEvent with the picked category. The category
 * and level come from the arguments bundle, and the list is read from the activity when the view
 * is created. Apart from the rows, only the return button is wired.
 */
package com.bravano.vvportal.microlib.cate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bravano.vvportal.microlib.adapter.MicroLibCateAdapter;
import com.bravano.vvportal.microlib.bean.CateBean;

import org.greenrobot.eventbus.EventBus;

/**
 * All categories of the current book at one level, the one the user came from highlighted;
 * picking one opens its items.
 */
public class MicroLibCateTopFragment extends BaseFragment {

    private MicroLibActivity activity;

    private Unbinder unbinder;

    private CateBean cate;

    private int level;

    @BindView(R.id.tv_micro_lib_list_title)
    TextView tvTitle;
    @BindView(R.id.rv_micro_lib_list)
    RecyclerView rv;

    /**
     * cate may be null, which leaves no row highlighted; level fills the title.
     */
    public static MicroLibCateTopFragment newInstance(CateBean cate, int level) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_CATE", cate);
        args.putInt("KEY_LEVEL", level);
        MicroLibCateTopFragment fragment = new MicroLibCateTopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The host must be a MicroLibActivity; its cateList feeds the rows.
        activity = (MicroLibActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cate = (CateBean) getArguments().getSerializable("KEY_CATE");
        level = getArguments().getInt("KEY_LEVEL");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_micro_lib_list, container, false);
        v.setOnTouchListener((v1, event) -> true);
        unbinder = ButterKnife.bind(this, v);

        // level is the format argument of micro_lib_cate_level, so a fragment created with 1 shows
        // 1 in its title.
        tvTitle.setText(getString(R.string.micro_lib_cate_level, level));

        MicroLibCateAdapter adapter = new MicroLibCateAdapter();
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        // getItem looks the row up at click time, so it follows whatever list the adapter holds
        // then.
        adapter.setOnItemClickListener((a, view, position) -> EventBus.getDefault().post(new CateItemClickEvent(adapter.getItem(position))));
        adapter.setNewData(activity.cateList);
        // With a null cate, selectedId stays -1 and no row is highlighted unless a category has id
        // -1; otherwise the matching row is redrawn in the highlight colour.
        if (cate != null) {
            adapter.setSelectedId(cate.id);
        }
        return v;
    }

    @OnClick(R.id.btn_micro_lib_list_return)
    void onReturnClick() {
        goBack();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }
}
