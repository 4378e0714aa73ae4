/*
 * Rebuilds a list of the activity's items whose markState is 1, doing so on resume, when the page
 * is shown after being hidden, and on each RefreshHistoryEvent. The context saved at attach
 * decides whether any data exists at all. Item taps post an ItemDetailOpenEvent, and the return
 * button leaves the page before calling the optional back listener.
 */
package com.bravano.vvportal.microlib.favorite;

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
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.microlib.adapter.MicroLibItemAdapter;
import com.bravano.vvportal.microlib.bean.ItemBean;
import com.bravano.vvportal.microlib.event.ItemDetailOpenEvent;
import com.bravano.vvportal.microlib.event.RefreshHistoryEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The items the user marked in the current micro-library book, taken from the items opened before;
 * shown again when the page comes back and when the opened items are reloaded. Outside the micro
 * library the list is empty.
 */
public class FavoriteFragment extends BaseFragment {

    private Context context;

    /**
     * Optional: when set, it is called after goBack on return; when null, it is skipped.
     */
    private ActivityListener backListener;

    private Unbinder unbinder;

    private MicroLibItemAdapter adapter;

    @BindView(R.id.tv_micro_lib_list_title)
    TextView tvTitle;
    @BindView(R.id.rv_micro_lib_list)
    RecyclerView rv;

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    public void setBackListener(ActivityListener backListener) {
        this.backListener = backListener;
    }

    @Override
    protected void onAttachContext(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_micro_lib_list, container, false);
        // Returning true consumes touches that no child handled, so they do not reach views under
        // this page.
        v.setOnTouchListener((v1, event) -> true);
        unbinder = ButterKnife.bind(this, v);

        tvTitle.setText(R.string.micro_lib_favorite);

        adapter = new MicroLibItemAdapter(R.mipmap.ic_microlib_cate_item);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setEmptyView(R.layout.layout_empty_fav, rv);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> EventBus.getDefault().post(new ItemDetailOpenEvent(adapter.getItem(position))));
        // Registration pairs with unregister in onDestroyView; EventBus throws when the same
        // object registers twice, so the two must stay in step.
        EventBus.getDefault().register(this);
        if (context instanceof MicroLibActivity) {
            ((MicroLibActivity) context).syncShelfListener(false);
        }
        return v;
    }

    private void showMarked() {
        // A new list each time, so items unmarked since the last call drop out; example: marks 1,
        // 0, 1 give two entries, and no MicroLibActivity or a null itemList gives none.
        List<ItemBean> marked = new ArrayList<>();
        if (context instanceof MicroLibActivity && ((MicroLibActivity) context).itemList != null) {
            for (ItemBean item : ((MicroLibActivity) context).itemList) {
                if (item.markState == 1) {
                    marked.add(item);
                }
            }
        }
        adapter.setNewData(marked);
    }

    /**
     * The opened items were reloaded, with their marks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHistory(RefreshHistoryEvent event) {
        // Delivered on the main thread whatever thread posted it, since it touches the adapter.
        showMarked();
    }

    @Override
    public void onResume() {
        super.onResume();
        showMarked();
    }

    /**
     * Showing a hidden fragment does not call onResume, so the list is rebuilt here as well when
     * hidden turns false.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showMarked();
        }
    }

    /**
     * Leaves the page, then tells the listener that set it up.
     */
    @OnClick(R.id.btn_micro_lib_list_return)
    void onReturnClick() {
        goBack();
        if (backListener != null) {
            backListener.onReturn();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }
}
