/*
 * Runs the dictionary feature inside one container. It stacks fragments for the main page, search,
 * word interpretation, personal center, favourites, favourite details and reports as EventBus
 * events arrive on the main thread. onCreate sets up three activity-scoped view models, watches
 * the current user, adds the main fragment once and then registers for events; onDestroy
 * unregisters. Each open handler looks up its fragment by tag first, so a repeated event never
 * stacks a second copy. onBackPressed decides from the fragment on top whether back closes it,
 * steps back through interpreted words, or is swallowed.
 */
package com.bravano.vvportal.dict;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.FragmentUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.dict.event.BookRefreshEvent;
import com.bravano.vvportal.dict.event.DictCloseEvent;
import com.bravano.vvportal.dict.event.DictFavShowInfoEvent;
import com.bravano.vvportal.dict.event.DictInterpretReturnEvent;
import com.bravano.vvportal.dict.event.DictPopWordEvent;
import com.bravano.vvportal.dict.event.DictTitleClickEvent;
import com.bravano.vvportal.dict.event.FavClickEvent;
import com.bravano.vvportal.dict.event.FavDetailEvent;
import com.bravano.vvportal.dict.event.FavDetailEventAlt;
import com.bravano.vvportal.dict.event.PeriodExpiredEvent;
import com.bravano.vvportal.dict.event.PersonalClickEvent;
import com.bravano.vvportal.dict.event.SearchLimitBuyEvent;
import com.bravano.vvportal.dict.fav.DictFavFragment;
import com.bravano.vvportal.dict.fav.FavContent;
import com.bravano.vvportal.dict.fav.detail.DictFavDetailFragment;
import com.bravano.vvportal.dict.interpret.DictInterpretFragment;
import com.bravano.vvportal.dict.interpret.DictPanelViewModel;
import com.bravano.vvportal.dict.main.DictMainFragment;
import com.bravano.vvportal.dict.main.DictMainViewModel;
import com.bravano.vvportal.dict.main.data.bean.HotWord;
import com.bravano.vvportal.dict.main.data.bean.SearchHistory;
import com.bravano.vvportal.dict.report.DictReportFragment;
import com.bravano.vvportal.dict.search.DictSearchFragment;
import com.bravano.vvportal.dict.search.SearchViewModel;
import com.bravano.vvportal.dict.search.data.bean.DictSearchItem;
import com.bravano.vvportal.pay.ItemPaySuccessEvent;
import com.bravano.vvportal.fragment.PersonalFragment;
import com.bravano.vvportal.fragment.host.FragmentHost;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.listener.PlayerController;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.widget.LoadingFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <div class="zh-cn">
 * 字典界面
 * </div>
 * <div class="en-us">
 * Dictionary interface
 * </div>
 */
public class DictActivity extends BaseActivity implements PersonalFragment.HostCallback {
    private DictMainViewModel mainViewModel;
    private SearchViewModel searchViewModel;
    private DictPanelViewModel panelViewModel;
    /**
     * True from onCreate until the first user emission, so the value LiveData replays on
     * subscription does not trigger a reload.
     */
    private boolean firstResume;

    /**
     * A source-only annotation used just to hold tag constants, which interface rules make static
     * and final. Each tag is a fragment's simple class name, and the open handlers test these tags
     * before adding.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FragmentTags {
        String mainTag = DictMainFragment.class.getSimpleName();
        String searchTag = DictSearchFragment.class.getSimpleName();
        String interpretTag = DictInterpretFragment.class.getSimpleName();
        String personalTag = PersonalFragment.class.getSimpleName();
        String favTag = DictFavFragment.class.getSimpleName();
        String favDetailTag = DictFavDetailFragment.class.getSimpleName();
        String reportTag = DictReportFragment.class.getSimpleName();
    }

    /**
     * Reloads the book on each user change after the first, but only while the network is
     * available. The first emission only clears firstResume: the value replayed after onCreate is
     * skipped, while a later login with network triggers reloadBook.
     */
    private void handleGuestInfo(GuestInfo guestInfo) {
        if (NetworkUtils.isNetworkAvailable() && !firstResume) {
            mainViewModel.reloadBook();
        }
        firstResume = false;
    }

    @Override
    public int getContainerId() {
        return R.id.container_dict_act;
    }

    @Override
    public void refreshContent() {
    }

    protected void startInit() {
        LoadingFragment.close(getSupportFragmentManager());
    }


    /**
     * Adds a FragmentHost with no container under the tag DATA_HOLDER unless one is already
     * attached, so recreation reuses the existing host. commitAllowingStateLoss lets the add run
     * even after state has been saved, but the add may then be lost on restore.
     */
    protected void finishIfNotTaskRootLauncher() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentHost fragmentHost = (FragmentHost) fragmentManager.findFragmentByTag("DATA_HOLDER");

        if (fragmentHost == null) {
            fragmentHost = new FragmentHost();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragmentHost, "DATA_HOLDER");
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onScanClick() {
        // Pass
    }

    @Override
    public void openVipPage() {
        // Pass
    }

    @Override
    public void reloadSession() {
        // Pass
    }

    /**
     * Adds the fragment on top of the container under the given tag, with fade animations for
     * enter, exit, pop-enter and pop-exit. canBack puts the fragment on the back stack so that
     * back can pop it. The main fragment is added with canBack false, so it stays when the others
     * are popped.
     */
    protected void showFragment(FragmentManager fragmentManager, Fragment fragment, String tag, boolean canBack) {
        FragmentUtils.add(
                fragmentManager
                , fragment
                , R.id.container_dict_act
                , tag
                , canBack
                , R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void setFragmentListener(PlayerController listener) {
        // Pass
    }

    @Override
    protected void onLoadOrderData(BookItem bookItem, Book book, boolean isSettleAccount) {
        // Pass
    }

    @Override
    public int getLoginStatus() {
        return 0;
    }

    @Override
    public void onCacheCleared() {
        // Pass
    }

    @Override
    public void onUserRefresh() {
        // Pass
    }

    @Override
    public void onLogoutDone() {
        // Pass
    }

    @Override
    public void openAccountPage() {
        // Pass
    }


    @Override
    public void setMessageCount(int count) {
        // Pass
    }

    /**
     * Returns LoadingFragment's result, which onSearchLimit uses to decide whether to refresh
     * authorization.
     */
    protected boolean showLoading(boolean bShow) {
        return LoadingFragment.show(getSupportFragmentManager(), bShow);
    }

    @Override
    protected void initLayout() {
        // Points the inherited purchase record container at the same container the dictionary
        // fragments use.
        purchaseRecordContainerId = R.id.container_dict_act;
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Chooses the behaviour from the fragment currently in the container. Leaving search first
     * destroys the search view model's state. In interpretation, each stored jump is undone before
     * the page closes. After two jumps, the first two backs post DictPopWordEvent with the popped
     * offset ids and return early; only the third posts DictInterpretReturnEvent, resets the panel
     * and pops the page. PersonalFragment can stop the pop by returning false from handleBack.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_dict_act);
        if (fragment instanceof DictSearchFragment) {
            searchViewModel.destroy();
        } else if (fragment instanceof DictInterpretFragment) {
            if (!DictInterpretFragment.jumpHistory.isEmpty()) {
                Integer offsetId = DictInterpretFragment.jumpHistory.pop();
                EventBus.getDefault().post(new DictPopWordEvent(offsetId));
                return;
            }
            EventBus.getDefault().post(new DictInterpretReturnEvent());
            panelViewModel.resetMain();
        } else if (fragment instanceof PersonalFragment) {
            if (!((PersonalFragment) fragment).handleBack()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finishIfNotTaskRootLauncher();
        setContentView(R.layout.activity_dict);
        // Scoped to this activity, so they survive configuration changes and are shared with any
        // fragment that requests them from the activity.
        mainViewModel = new ViewModelProvider(this).get(DictMainViewModel.class);
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        panelViewModel = new ViewModelProvider(this).get(DictPanelViewModel.class);
        firstResume = true;
        // Observed with this activity as owner, so delivery stops after destruction; the current
        // value arrives once observation starts, and firstResume absorbs it.
        BaseApplication.instance.getCurrentUserLiveData().observe(this, this::handleGuestInfo);

        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true, R.color.dict_blue);
        immersionBar.init();
        FragmentManager manager = getSupportFragmentManager();
        // On recreation the fragment manager restores the main fragment itself, so it is added
        // only when its tag is missing.
        if (manager.findFragmentByTag(FragmentTags.mainTag) == null) {
            showFragment(manager, DictMainFragment.newInstance(), FragmentTags.mainTag, false);
        }
        // Registered last, after the main fragment is in place; events posted before this point do
        // not reach this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(ItemPaySuccessEvent event) {
        showLoading(false);
        mainViewModel.reloadBook();
    }

    /**
     * A close event from interpretation reopens search; openSearchFragment does not read its
     * event, so null is passed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInterpretTitleClick(DictCloseEvent event) {
        openSearchFragment(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openSearchFragment(DictTitleClickEvent event) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(FragmentTags.searchTag) == null) {
            showFragment(manager, DictSearchFragment.newInstance(), FragmentTags.searchTag, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonalClick(PersonalClickEvent event) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(FragmentTags.personalTag) == null) {
            showFragment(manager, PersonalFragment.newInstance(), FragmentTags.personalTag, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavClick(FavClickEvent event) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(FragmentTags.favTag) == null) {
            Fragment favFragment = DictFavFragment.newInstance(event.getSource());
            showFragment(manager, favFragment, FragmentTags.favTag, true);
        }
    }

    /**
     * This overload takes FavDetailEvent and opens the report page with the event's book and
     * source. EventBus picks subscribers by parameter type, so it and the FavDetailEventAlt
     * overload never receive each other's events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavDetail(FavDetailEvent event) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(FragmentTags.reportTag) == null) {
            Fragment reportFragment = DictReportFragment.newInstance(event.getBook(), event.getSource());
            showFragment(manager, reportFragment, FragmentTags.reportTag, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavDetail(FavDetailEventAlt event) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(FragmentTags.favDetailTag) == null) {
            Fragment favDetailFragment = DictFavDetailFragment.newInstance(event.getSource());
            showFragment(manager, favDetailFragment, FragmentTags.favDetailTag, true);
        }
    }

    /**
     * Takes the word ids from the first source present, in this order: search result, hot word,
     * search history, then favourite. The first three also record the word in the search view
     * model; the favourite path records nothing and leaves s_id and s2 empty. A hot word supplies
     * only its ref id, so s2 stays empty for it. event.getFavBook() is dereferenced directly, so
     * an event without the other three sources must carry a favourite.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openInterpretFragment(DictFavShowInfoEvent event) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(FragmentTags.interpretTag) == null) {
            DictSearchItem item = event.getSearchItem();
            int offsetId;
            int entryId;
            String s_id = "";
            String s2 = "";
            if (item == null) {
                HotWord hotWord = event.getHotWord();
                if (hotWord == null) {
                    SearchHistory history = event.getSearchHistory();
                    if (history == null) {
                        FavContent content = event.getFavBook().getFavContent();
                        entryId = content.getEntryXId();
                        offsetId = content.getOffsetXId();
                    } else {
                        searchViewModel.reinsertHistory(history);
                        offsetId = history.getOffsetXId();
                        entryId = history.getEntryXId();
                        s_id = history.getRefId();
                        s2 = history.getPrtId();
                    }
                } else {
                    searchViewModel.insertHotWord(hotWord);
                    offsetId = hotWord.getOffsetXId();
                    entryId = hotWord.getEntryXId();
                    s_id = hotWord.getRefId();
                }
            } else {
                searchViewModel.insertSearchResult(item);
                offsetId = item.getOffsetXId();
                entryId = item.getEntryXId();
                s_id = item.getRefId();
                s2 = item.getPrtId();
            }
            Fragment interpretFragment = DictInterpretFragment.newInstance(offsetId, entryId, event.getBookId(), s_id, s2);
            showFragment(manager, interpretFragment, FragmentTags.interpretTag, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchLimit(PeriodExpiredEvent event) {
        if (showLoading(false)) {
            mainViewModel.refreshAuthorization();
        }
    }

    /**
     * A finished book refresh closes any loading fragment through startInit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBookOver(BookRefreshEvent event) {
        startInit();
    }

    /**
     * Closes loading first, then starts payment for the event's book with an empty second
     * argument; a null book only closes loading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchLimitToBuy(SearchLimitBuyEvent event) {
        startInit();
        BookDetail book = event.getBook();
        if (book != null) {
            handleSimplePay(book.info, "");
        }
    }
}
