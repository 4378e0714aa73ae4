/*
 * Pages through favourites with ViewPager2, one detail page per entry. The list comes from the
 * activity-scoped DictFavViewModel. Each new list replaces the pager data and jumps to the page
 * kept in the activity-scoped DictFavDetailViewModel. Page selections are written back to that
 * view model and to pageIndex. The TouchView locks swiping while it is touched.
 */
package com.bravano.vvportal.dict.fav.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.dict.event.DictTitleClickEvent;
import com.bravano.vvportal.dict.fav.DictFavViewModel;
import com.bravano.vvportal.dict.main.data.bean.DictFavBean;
import com.bravano.vvportal.widget.TouchView;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class DictFavDetailFragment extends BaseFragment {

    @BindView(R.id.vp2_fav_detail)
    ViewPager2 vp2;
    @BindView(R.id.touch_view)
    TouchView touchView;

    private Unbinder unbinder;
    private int pageIndex;

    private DictFavDetailPagerAdapter pagerAdapter;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    private DictFavDetailViewModel detailViewModel;

    private void setupPager() {
        pagerAdapter = new DictFavDetailPagerAdapter(this);
        vp2.setAdapter(pagerAdapter);

        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Keeping pageIndex current means a recreated view returns to the page last shown
                // rather than to the starting argument.
                pageIndex = position;
                detailViewModel.setCurrentPage(position);
            }
        };

        vp2.registerOnPageChangeCallback(pageChangeCallback);

        // paging is locked while the touch view is being handled
        touchView.setCallback(new TouchView.Callback() {
            @Override
            public void onTouchStart() {
                vp2.setUserInputEnabled(false);
            }

            @Override
            public void onTouchEnd() {
                vp2.setUserInputEnabled(true);
            }

            @Override
            public void onTouchCancel() {
                vp2.setUserInputEnabled(true);
            }

            @Override
            public void onTouchMove() {
                vp2.setUserInputEnabled(false);
            }
        });
        // One page on each side stays created, so a neighbour's WebView content loads before it is
        // swiped in.
        vp2.setOffscreenPageLimit(1);
    }

    private void updateData(List<DictFavBean> beans) {
        // The adapter is updated first so that the target page exists when setCurrentItem runs.
        // Passing false jumps without a scroll animation.
        pagerAdapter.setNewData(beans);
        detailViewModel.setFavBeans(beans);
        vp2.setCurrentItem(detailViewModel.getCurrentPage(), false);
    }

    public static DictFavDetailFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("1", index);
        DictFavDetailFragment fragment = new DictFavDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        pageIndex = args.getInt("1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_dict_fav_detail, container, false);

        // Consuming every touch on the root keeps taps from reaching views beneath this fragment.
        v.setOnTouchListener((view, event) -> true);

        unbinder = ButterKnife.bind(this, v);

        setupPager();

        return v;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both view models come from the activity, so their state is shared with the other
        // fragments of that activity.
        detailViewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(DictFavDetailViewModel.class);

        // This must run before observing, because updateData reads the current page as soon as a
        // list is delivered.
        detailViewModel.initCurrentPage(pageIndex);
        new ViewModelProvider(Objects.requireNonNull(getActivity())).get(DictFavViewModel.class)
                .getFavList().observe(getViewLifecycleOwner(), this::updateData);
    }

    @OnClick(R.id.btn_dict_fav_return)
    public void onReturnClick() {
        goBack();
    }

    @OnClick(R.id.tv_dict_fav_title)
    public void onTitleClick() {
        EventBus.getDefault().post(new DictTitleClickEvent());
    }

    @Override
    public void onDestroyView() {
        // The callback is removed and the page reset to -1 before unbinding nulls vp2. The next
        // view then starts again from pageIndex.
        vp2.unregisterOnPageChangeCallback(pageChangeCallback);
        detailViewModel.resetCurrentPage();
        unbinder.unbind();
        super.onDestroyView();
    }
}
