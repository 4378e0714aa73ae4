/*
 * Shows one category group of the activity's current book: its name, its items, a search button
 * and a menu toggled from the title bar. The group comes serialized in the arguments and is read
 * back in onCreate. The items come from the search data of the activity's bookId. Item taps post
 * ItemDetailOpenEvent and the search button posts DetailSearchEvent. The menu fragment is handed
 * to the activity when the view is built and taken back when it is destroyed.
 */
package com.bravano.vvportal.microlib.detail;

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
import com.bravano.vvportal.microlib.adapter.MicroLibItemAdapter;
import com.bravano.vvportal.microlib.bean.CateBean;
import com.bravano.vvportal.microlib.data.SearchDataManager;
import com.bravano.vvportal.microlib.event.DetailSearchEvent;
import com.bravano.vvportal.microlib.event.ItemDetailOpenEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A group of items of the current book, with the library search and a menu that opens and closes
 * from the title bar; the menu is enabled only while it is open.
 */
public class MicroLibGroupDetailFragment extends BaseFragment {

    /**
     * Flipped by each menu-button tap and used to show or hide the menu container; it lives on the
     * fragment, so it is not reset when the view is rebuilt.
     */
    public boolean menuEnabled;

    private MicroLibActivity activity;

    private Unbinder unbinder;

    private CateBean group;

    @BindView(R.id.tv_micro_lib_group_title)
    TextView tvTitle;
    @BindView(R.id.rv_micro_lib_group)
    RecyclerView rv;
    @BindView(R.id.container_micro_lib_group_menu)
    View containerMenu;

    public static MicroLibGroupDetailFragment newInstance(CateBean group) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_GROUP", group);
        MicroLibGroupDetailFragment fragment = new MicroLibGroupDetailFragment();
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
        group = (CateBean) getArguments().getSerializable("KEY_GROUP");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_micro_lib_group_detail, container, false);
        // Returning true consumes any touch that no child handled, so taps on empty parts of this
        // page do not fall through to views stacked beneath it.
        v.setOnTouchListener((v1, event) -> true);
        unbinder = ButterKnife.bind(this, v);

        tvTitle.setText(group.name);

        MicroLibItemAdapter adapter = new MicroLibItemAdapter(R.mipmap.ic_microlib_cate_item);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setEmptyView(R.layout.layout_empty_fav, rv);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> EventBus.getDefault().post(new ItemDetailOpenEvent(adapter.getItem(position))));
        // Items are looked up by the group's id in the data of the activity's current book; an
        // empty result shows the empty layout set above.
        adapter.setNewData(SearchDataManager.getInstance().forBook(activity.bookId).getItems(group.id));

        // After a re-creation the child fragment manager has already restored the menu fragment,
        // so it is reused instead of adding a second one. commitAllowingStateLoss does not throw
        // when state was already saved.
        GroupDetailMenuFragment menuFragment = (GroupDetailMenuFragment) getChildFragmentManager().findFragmentById(R.id.container_micro_lib_group_menu);
        if (menuFragment == null) {
            menuFragment = GroupDetailMenuFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.container_micro_lib_group_menu, menuFragment).commitAllowingStateLoss();
        }
        activity.setGroupMenu(menuFragment);
        return v;
    }

    @OnClick(R.id.btn_micro_lib_group_return)
    void onReturnClick() {
        goBack();
    }

    @OnClick(R.id.btn_micro_lib_group_menu)
    void onMenuClick() {
        // Example: menuEnabled false, one tap makes it true and the container VISIBLE; a second
        // tap makes it false and GONE.
        menuEnabled = !menuEnabled;
        containerMenu.setVisibility(menuEnabled ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.btn_micro_lib_group_search)
    void onSearchClick() {
        EventBus.getDefault().post(new DetailSearchEvent());
    }

    @Override
    public void onDestroyView() {
        // Cleared before unbinding, pairing with the setGroupMenu call in onCreateView.
        activity.setGroupMenu(null);
        unbinder.unbind();
        super.onDestroyView();
    }
}
