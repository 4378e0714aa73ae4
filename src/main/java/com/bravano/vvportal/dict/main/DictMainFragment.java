/*
 * Shows the hot words produced by DictMainViewModel in a tag cloud, and offers an end-side drawer
 * whose buttons post EventBus events and close the drawer. onCreateView binds the views and sets
 * up the drawer. onActivityCreated then takes three activity-scoped view models, shows a loading
 * display and observes hot words. Each delivery closes the loading display and, when non-empty,
 * rebuilds the cloud, whose taps post DictFavShowInfoEvent. A FavChangeEvent, such as the one
 * saveFav posts, reloads the favourites list.
 */
package com.bravano.vvportal.dict.main;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.dict.event.DictFavShowInfoEvent;
import com.bravano.vvportal.dict.event.DictTitleClickEvent;
import com.bravano.vvportal.dict.event.FavChangeEvent;
import com.bravano.vvportal.dict.event.FavClickEvent;
import com.bravano.vvportal.dict.event.FavDetailEvent;
import com.bravano.vvportal.dict.event.PersonalClickEvent;
import com.bravano.vvportal.dict.fav.DictFavViewModel;
import com.bravano.vvportal.dict.main.data.bean.HotWord;
import com.bravano.vvportal.dict.search.SearchViewModel;
import com.bravano.vvportal.storage.NotePaths;
import com.bravano.vvportal.widget.LoadingFragment;
import com.bravano.vvportal.widget.tagcloud.TagCloudView;

import java.io.File;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Main dictionary screen with a hot-word tag cloud and an end-side drawer menu. It stays
 * registered on the event bus from view creation until onDestroyView.
 */
public class DictMainFragment extends BaseFragment {

    /**
     * Returned by ButterKnife.bind in onCreateView and used once in onDestroyView.
     */
    private Unbinder unbinder;

    @BindView(R.id.tag_cloud_dict)
    TagCloudView tagCloudView;
    @BindView(R.id.drawer_dict_main)
    DrawerLayout drawerLayout;
    @BindView(R.id.cl_dict_main_menu)
    View menuView;

    /**
     * The three view models come from the activity's ViewModelProvider, so they are shared with
     * the activity's other fragments and outlive this view; they are null until onActivityCreated.
     */
    private DictMainViewModel viewModel;
    private DictFavViewModel favViewModel;
    private SearchViewModel searchViewModel;

    @BindColor(R.color.dict_blue)
    int colorDark;

    @BindColor(R.color.dict_blue_trans)
    int colorLight;

    private void setupDrawer() {
        // The menu gets 0.4 of ScreenUtils.getScreenWidth(), truncated; for example, 1080 gives 432.
        menuView.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth() * 0.4f);
        // A scrim colour of 0 is fully transparent, so the content is not dimmed, and zero
        // elevation removes the drawer shadow.
        drawerLayout.setScrimColor(0);
        drawerLayout.setDrawerElevation(0);

        // the content slides along with the opening menu
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Child 0 is the content view. With a 432 px menu at slideOffset 0.5 it moves 216
                // px to the left, keeping its edge against the opening menu.
                drawerLayout.getChildAt(0).setTranslationX(-drawerView.getMeasuredWidth() * slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        });

    }

    public static DictMainFragment newInstance() {
        Bundle args = new Bundle();
        DictMainFragment fragment = new DictMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every hot-word delivery also reloads favourites and history. The tag cloud is rebuilt only
     * when CollectionUtils.isNotEmpty(data) holds; otherwise the previous adapter stays.
     */
    private void showHotWords(List<HotWord> data) {
        favViewModel.loadFavs();
        searchViewModel.reloadHistory();

        // The loading display is closed on every delivery, even an empty list.
        LoadingFragment.close(getActivity().getSupportFragmentManager());

        if (CollectionUtils.isNotEmpty(data)) {
            final HotWordTagAdapter tagAdapter = new HotWordTagAdapter(data);
            tagCloudView.setAdapter(tagAdapter);
            // The listener reads from the adapter created in this call, so taps resolve against
            // the words currently shown.
            tagCloudView.setOnTagClickListener((parent, view, position) -> {
                HotWord hotWord = (HotWord) tagAdapter.getItem(position);
                org.greenrobot.eventbus.EventBus.getDefault().post(new DictFavShowInfoEvent(hotWord));
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dict_main, container, false);
        // swallow clicks so they don't reach the views below
        view.setOnClickListener(v -> {

        });
        unbinder = ButterKnife.bind(this, view);

        // setupDrawer needs the views just bound, so it must come after bind.
        setupDrawer();
        // Needed for onFavChange; undone in onDestroyView.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // requireNonNull fails fast if the fragment is not attached to an activity.
        viewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(DictMainViewModel.class);
        File dictFile = NotePaths.getDictFile();
        // Which loading display is used depends on whether the dictionary file is already on disk.
        if (dictFile.exists()) {
            showLoadingDefault();
        } else {
            showLoading(true);
        }
        favViewModel = new ViewModelProvider(getActivity()).get(DictFavViewModel.class);
        searchViewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(SearchViewModel.class);
        // Observing with the view lifecycle owner stops callbacks once the view is destroyed;
        // LiveData hands the latest list to a new observer, so a recreated view refills the cloud
        // without reloading.
        viewModel.getHotWords().observe(getViewLifecycleOwner(), this::showHotWords);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @OnClick(R.id.btn_hotword_change)
    public void changeHotWord() {
        // Reruns the full load, including the book lookup, so a new list arrives through the
        // hot-word observer.
        viewModel.loadInitialData();
    }

    /**
     * MAIN thread mode makes EventBus deliver on the main thread, although saveFav posts from an
     * IO thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavChange(FavChangeEvent event) {
        favViewModel.reloadFavs();
    }

    @OnClick(R.id.btn_dict_fav)
    public void onFavClick() {
        // The favourites button posts 0 and the history button posts 1.
        org.greenrobot.eventbus.EventBus.getDefault().post(new FavClickEvent(0));

        drawerLayout.closeDrawer(Gravity.END);
    }

    @OnClick(R.id.btn_dict_his)
    public void onHisClick() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new FavClickEvent(1));

        drawerLayout.closeDrawer(Gravity.END);
    }

    @OnClick(R.id.btn_dict_menu)
    public void onMenuClick() {

        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    @OnClick(R.id.btn_dict_personal)
    public void onPersonalClick() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new PersonalClickEvent());
        drawerLayout.closeDrawer(Gravity.END);
    }

    @OnClick(R.id.btn_dict_report)
    public void onReportClick() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new FavDetailEvent());

        drawerLayout.closeDrawer(Gravity.END);
    }

    @OnClick(R.id.btn_search_dict)
    public void onSearchEditTextClick() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new DictTitleClickEvent());
    }

    /**
     * unbinder.unbind() throws if called a second time, so this must pair with the single bind made
     * when the view was created.
     */
    @Override
    public void onDestroyView() {
        // EventBus throws when an already registered subscriber registers again, so this must pair
        // with the register in onCreateView for a recreated view to register cleanly.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }
}
