/*
 * Hosts the favourites screen: a tab header with favourites and history labels, an order button,
 * and a ViewPager2 whose pages come from DictFavPagerAdapter. The selected tab and the sort order
 * live in the activity-scoped DictFavViewModel. Page changes write the tab into it, and observers
 * read it back to restyle the labels, move the indicator dot and swap the order icon. onCreate
 * reads the starting tab, onCreateView binds views and builds the pager, and onActivityCreated
 * seeds the view model before observing it.
 */
package com.bravano.vvportal.dict.fav;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.TransitionManager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SpanUtils;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.dict.event.DictTitleClickEvent;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class DictFavFragment extends BaseFragment {

    private Unbinder unbinder;

    private DictFavViewModel viewModel;

    /**
     * Kept in a field so onDestroyView can unregister the same instance.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    private DictFavPagerAdapter pagerAdapter;

    @BindView(R.id.vp2_dict_fav)
    ViewPager2 vp2;

    @BindView(R.id.group_dict_search_fav_tab)
    ConstraintLayout groupTab;
    @BindView(R.id.tv_dict_fav_fav)
    TextView tvFav;
    @BindView(R.id.tv_dict_fav_his)
    TextView tvHis;
    @BindView(R.id.btn_dict_fav_order)
    ImageView ivOrder;

    @BindDimen(R.dimen.dict_third_text_size)
    int advTypeSelectSize;
    @BindDimen(R.dimen.dict_small_text_size)
    int advTypeSize;

    @BindColor(R.color.white)
    int colorSelect;
    @BindColor(R.color.dict_adv_text)
    int colorDef;

    @BindString(R.string.dict_fav)
    String favStr;
    @BindString(R.string.dict_his)
    String hisStr;

    /**
     * Four prebuilt label texts, a selected and a default style for each tab, so switching tabs
     * only swaps text instead of rebuilding spans.
     */
    private SpannableStringBuilder favSelectText;
    private SpannableStringBuilder favDefText;
    private SpannableStringBuilder hisSelectText;
    private SpannableStringBuilder hisDefText;

    /**
     * Starting page taken from argument "1", defaulting to 0, which updateTabs treats as
     * favourites.
     */
    private int initTab;

    /**
     * Uses the ButterKnife-bound strings, sizes and colours, so it must run after bind in
     * onCreateView. The spans are built without a target TextView and only stored for later.
     */
    private void setupPager() {
        SpanUtils favSelectSpanBuilder = SpanUtils.with((TextView) null);
        favSelectSpanBuilder.append(favStr);
        favSelectSpanBuilder.setFontSize(advTypeSelectSize);
        favSelectSpanBuilder.setForegroundColor(colorSelect);
        favSelectSpanBuilder.setForegroundColor(colorSelect);
        favSelectText = favSelectSpanBuilder.create();

        SpanUtils favDefSpanBuilder = SpanUtils.with((TextView) null);
        favDefSpanBuilder.append(favStr);
        favDefSpanBuilder.setFontSize(advTypeSize);
        favDefSpanBuilder.setForegroundColor(colorDef);
        favDefSpanBuilder.setForegroundColor(colorDef);
        favDefText = favDefSpanBuilder.create();

        SpanUtils hisSelectSpanBuilder = SpanUtils.with((TextView) null);
        hisSelectSpanBuilder.append(hisStr);
        hisSelectSpanBuilder.setFontSize(advTypeSelectSize);
        hisSelectSpanBuilder.setForegroundColor(colorSelect);
        hisSelectSpanBuilder.setForegroundColor(colorSelect);
        hisSelectText = hisSelectSpanBuilder.create();

        SpanUtils hisDefSpanBuilder = SpanUtils.with((TextView) null);
        hisDefSpanBuilder.append(hisStr);
        hisDefSpanBuilder.setFontSize(advTypeSize);
        hisDefSpanBuilder.setForegroundColor(colorDef);
        hisDefSpanBuilder.setForegroundColor(colorDef);
        hisDefText = hisDefSpanBuilder.create();

        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Writes into the shared view model, whose observer then calls updateTabs; the
                // header never reacts to the pager directly.
                viewModel.setSelectedTab(position);
            }
        };
        pagerAdapter = new DictFavPagerAdapter(this);
        // Swiping is turned off, so pages change only through the tab clicks and setCurrentItem.
        vp2.setUserInputEnabled(false);
        vp2.setAdapter(pagerAdapter);
        vp2.registerOnPageChangeCallback(pageChangeCallback);
        // Keeps the page next to the current one created as well as the visible page.
        vp2.setOffscreenPageLimit(1);
    }

    /**
     * true shows the dict_fav_order_alpha image and false the dict_fav_order_date image. A null
     * value would fail when unboxed.
     */
    private void updateOrderIcon(Boolean orderByTime) {
        if (orderByTime) {
            ivOrder.setImageResource(R.mipmap.dict_fav_order_alpha);
        } else {
            ivOrder.setImageResource(R.mipmap.dict_fav_order_date);
        }
    }

    /**
     * Index 0 styles favourites as selected; any other index styles history as selected. A null
     * value changes nothing.
     */
    private void updateTabs(Integer tab) {
        if (tab != null) {
            if (tab == 0) {
                tvFav.setText(favSelectText);

                tvHis.setText(hisDefText);
            } else {
                tvFav.setText(favDefText);

                tvHis.setText(hisSelectText);
            }

            // Started before the constraint change, so the dot's move is animated instead of
            // jumping.
            TransitionManager.beginDelayedTransition(groupTab);

            ConstraintSet c = new ConstraintSet();
            // Cloning copies the current constraints, so only the dot's start and end anchors
            // change.
            c.clone(groupTab);
            // Move the indicator dot under the selected tab
            if (tab == 0) {
                c.connect(R.id.dict_adv_dot, ConstraintSet.START, R.id.tv_dict_fav_fav, ConstraintSet.START);
                c.connect(R.id.dict_adv_dot, ConstraintSet.END, R.id.tv_dict_fav_fav, ConstraintSet.END);
            } else {
                c.connect(R.id.dict_adv_dot, ConstraintSet.START, R.id.tv_dict_fav_his, ConstraintSet.START);
                c.connect(R.id.dict_adv_dot, ConstraintSet.END, R.id.tv_dict_fav_his, ConstraintSet.END);
            }
            c.applyTo(groupTab);
        }
    }


    public static DictFavFragment newInstance(int tab) {
        Bundle args = new Bundle();
        args.putInt("1", tab);
        DictFavFragment fragment = new DictFavFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dict_fav, container, false);
        v.setOnTouchListener((v1, event) -> true);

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
        viewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(DictFavViewModel.class);
        // The view model is seeded before observing, so the first observed tab is initTab.
        // setCurrentItem without animation puts the pager on that same page.
        viewModel.setSelectedTab(initTab);
        vp2.setCurrentItem(initTab, false);

        viewModel.getSelectedTab().observe(getViewLifecycleOwner(), integer -> updateTabs(integer));
        viewModel.getOrderByTime().observe(getViewLifecycleOwner(), aBoolean -> updateOrderIcon(aBoolean));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the key is absent, but the argument bundle itself must exist, so
        // the fragment should be created through newInstance.
        initTab = getArguments().getInt("1", 0);
    }

    @OnClick(R.id.btn_dict_fav_del)
    public void onDelClick() {
        // Only announces the request; each DictFavContentFragment decides whether to show its
        // confirm dialog.
        EventBus.getDefault().post(new DictFavEmpty());
    }

    @OnClick(R.id.tv_dict_fav_fav)
    public void onFavClick() {
        // false switches without a scroll animation; onPageSelected then updates the view model,
        // and through it the header.
        vp2.setCurrentItem(0, false);
    }

    @OnClick(R.id.tv_dict_fav_his)
    public void onHisClick() {
        vp2.setCurrentItem(1, false);
    }

    @OnClick(R.id.btn_dict_fav_order)
    public void onOrderClick() {
        // The icon changes through the getOrderByTime observer, not here.
        viewModel.toggleOrder();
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
        // Resets the tab state held in the activity-scoped view model before the views are
        // released.
        viewModel.resetSelectedTab();
        vp2.unregisterOnPageChangeCallback(pageChangeCallback);
        unbinder.unbind();
        super.onDestroyView();
    }
}
