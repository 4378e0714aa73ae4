package com.bravano.vvportal.dict.main;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.t;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.c_2;
import com.blankj.utilcode.util.n;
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
import com.bravano.vvportal.file.NotePaths;
import com.bravano.vvportal.widget.tagcloud.TagCloudView;

import java.io.File;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.m;

/**
 * Main dictionary screen with a hot-word tag cloud and an end-side drawer menu. It stays
 * registered on the event bus from view creation until r1.
 */
public class DictMainFragment extends BaseFragment {

    private Unbinder unbinder;

    @BindView
    TagCloudView tagCloudView;
    @BindView
    DrawerLayout drawerLayout;
    @BindView
    View menuView;

    private DictMainViewModel viewModel;
    private DictFavViewModel favViewModel;
    private SearchViewModel searchViewModel;

    @BindColor
    int colorDark;

    @BindColor
    int colorLight;

    private void setupDrawer() {
        // The menu gets 0.4 of n.a(), truncated; for example, 1080 gives 432.
        menuView.getLayoutParams().width = (int) (n.a() * 0.4f);
        // No scrim and no elevation, so the menu sits flat beside the shifted content.
        drawerLayout.setScrimColor(0);
        drawerLayout.setDrawerElevation(0);

        // the content slides along with the opening menu
        drawerLayout.a(new DrawerLayout.g_2() {
            @Override
            public void a(View drawerView, float slideOffset) {
                super.a(drawerView, slideOffset);
                // The shift is negative, so content moves left. For example, a 432 px drawer at
                // offset 0.5 moves it 216 px.
                drawerLayout.getChildAt(0).setTranslationX(-drawerView.getMeasuredWidth() * slideOffset);
            }

            @Override
            public void b(View drawerView) {
                super.b(drawerView);
            }
        });

    }

    public static DictMainFragment newInstance() {
        Bundle args = new Bundle();
        DictMainFragment fragment = new DictMainFragment();
        fragment.m(args);
        return fragment;
    }

    /**
     * Every hot-word delivery also reloads favourites and history. The tag cloud is rebuilt only
     * when c_2.b(data) holds; otherwise the previous adapter stays.
     */
    private void showHotWords(List<HotWord> data) {
        favViewModel.loadFavs();
        searchViewModel.reloadHistory();

        showLoading();

        if (c_2.b(data)) {
            final HotWordTagAdapter tagAdapter = new HotWordTagAdapter(data);
            tagCloudView.setAdapter(tagAdapter);
            tagCloudView.setOnTagClickListener((parent, view, position) -> {
                HotWord hotWord = (HotWord) tagAdapter.getItem(position);
                org.greenrobot.eventbus.c_2.d().a(new DictFavShowInfoEvent(hotWord));
            });
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dict_main, container, false);
        // swallow clicks so they don't reach the views below
        view.setOnClickListener(v -> {

        });
        // Binding must come before setupDrawer, which reads menuView and drawerLayout.
        unbinder = ButterKnife.a(this, view);

        setupDrawer();
        // Needed for onFavChange; undone in r1.
        org.greenrobot.eventbus.c_2.d().b(this);
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        viewModel = new t(Objects.requireNonNull(x0())).a(DictMainViewModel.class);
        File dictFile = NotePaths.getDictFile();
        // Which loading indicator shows depends on whether the dictionary file is already on disk.
        if (dictFile.exists()) {
            showLoadingDefault();
        } else {
            showLoading(true);
        }
        favViewModel = new t(x0()).a(DictFavViewModel.class);
        searchViewModel = new t(Objects.requireNonNull(x0())).a(SearchViewModel.class);
        viewModel.getHotWords().a(d1(), this::showHotWords);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

    }

    @OnClick
    public void changeHotWord() {
        viewModel.loadInitialData();
    }

    @m(threadMode = ThreadMode.MAIN)
    public void onFavChange(FavChangeEvent event) {
        favViewModel.reloadFavs();
    }

    @OnClick
    public void onFavClick() {
        org.greenrobot.eventbus.c_2.d().a(new FavClickEvent(0));

        // Each menu action posts its event and then closes the drawer. FavClickEvent 0 is
        // favourites and 1 is history.
        drawerLayout.a(Gravity.END);
    }

    @OnClick
    public void onHisClick() {
        org.greenrobot.eventbus.c_2.d().a(new FavClickEvent(1));

        drawerLayout.a(Gravity.END);
    }

    @OnClick
    public void onMenuClick() {

        // Closes the drawer when open, opens it otherwise.
        if (drawerLayout.e(Gravity.END)) {
            drawerLayout.a(Gravity.END);
        } else {
            drawerLayout.f(Gravity.END);
        }
    }

    @OnClick
    public void onPersonalClick() {
        org.greenrobot.eventbus.c_2.d().a(new PersonalClickEvent());
        drawerLayout.a(Gravity.END);
    }

    @OnClick
    public void onReportClick() {
        org.greenrobot.eventbus.c_2.d().a(new FavDetailEvent());

        drawerLayout.a(Gravity.END);
    }

    @OnClick
    public void onSearchEditTextClick() {
        org.greenrobot.eventbus.c_2.d().a(new DictTitleClickEvent());
    }

    /**
     * unbinder.a() throws if called a second time, so this must pair with the single bind made
     * when the view was created.
     */
    @Override
    public void r1() {
        org.greenrobot.eventbus.c_2.d().c(this);
        unbinder.a();
        super.r1();
    }
}
