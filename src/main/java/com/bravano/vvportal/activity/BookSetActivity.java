/*
 * Runs one screen that holds two fragments, the book set shelf and the personal page, and switches
 * between them by showing one and hiding the other according to the inherited currentPage (0
 * shelf, 1 personal). onCreate works in a fixed order: restore the request tag and packagePage,
 * open the database on the application executor, look up the views, style the title bar, add or
 * reuse the two fragments by tag, set the title bar's page style, then reattach listeners and
 * register for EventBus and the "get_book_set_data" broadcast. onDestroy reverses this and closes
 * the database. Title bar clicks, EventBus events and fragment callbacks all end in the page
 * switches, the packagePage toggle or actions of the base activity.
 */
package com.bravano.vvportal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.customview.commontitlebar.TitleBarListener;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.fragment.BookSetFragment;
import com.bravano.vvportal.fragment.BookSetMenuFragment;
import com.bravano.vvportal.fragment.IndependentActivateFragment;
import com.bravano.vvportal.fragment.IndependentMessageFragment;
import com.bravano.vvportal.fragment.PersonalFragment;
import com.bravano.vvportal.fragment.WebUrlFragment;
import com.bravano.vvportal.entity.BookEvent;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.event.PersonalMenuEvent;
import com.bravano.vvportal.config.AppConfigUtils;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.listener.NewsClickListener;
import com.bravano.vvportal.multimedia.event.CreateSessionEvent;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.preference.PayPreference;
import com.bravano.vvportal.personal.WebLoginEvent;
import com.bravano.vvportal.personal.WebSwitchEvent;
import com.bravano.vvportal.point.ClosePointEvent;
import com.bravano.vvportal.point.PointShowEvent;
import com.bravano.vvportal.util.FragmentNavigator;
import com.bravano.vvportal.download.event.DownloadErrEvent;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.worker.parse.BookSetWorker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookSetActivity extends BaseShelfActivity implements BookSetMenuFragment.BookSetMenuListener, ActivityListener, NewsClickListener {
    /**
     * Created in onCreate on the main thread; the posted page switches, the login post and the 500
     * ms user reloads go through it, so onDestroy can drop them with one
     * removeCallbacksAndMessages(null).
     */
    private Handler handler3;
    private SuperTitleBar titleBar;
    private boolean isDarkTheme;
    private View backgroundView;
    private View fragContainer;

    /**
     * Either 0 or 1 after checkUpdateDialog has run; it is read from PayPreference on a fresh
     * start and from the saved Bundle on recreation.
     */
    public int packagePage;
    /**
     * Tag under which requests are cancelled in onDestroy; saved and restored, so a recreated
     * activity keeps the same tag.
     */
    public String volleyTag;
    private boolean isTablet;

    /** Notified when the book set page is shown again. */
    public interface BookSetFinishListener {
        void onFinished();
    }

    /** Notified when the package page mode is toggled. */
    public interface BookSetToggleListener {
        void onExpanded();
        void onCollapsed();
    }

    /**
     * Only one of each listener is held; a new setter call replaces the old one and null turns the
     * callback off.
     */
    private BookSetFinishListener finishListener;
    private BookSetToggleListener toggleListener;

    /** The shelf page asks for its book sets ("get_book_set_data"); they are read from storage into the data holder. */
    private final BroadcastReceiver bookSetDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BookSetWorker.loadBookSets(getDataHolder(), intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: restoreState must set packagePage before setupTitleBar reads it, and
        // startCrashLogService must assign titleBar, backgroundView and fragContainer before
        // setupTitleBar, resetAppState and runPendingBookStore dereference them.
        super.onCreate(savedInstanceState);

        isTablet = AppConfigUtils.isTablet();
        isDarkTheme = AppConfigUtils.isDarkTheme();

        handler3 = new Handler();

        // initThemedRefreshHeader is called only for the light theme.
        if (!isDarkTheme) {
            BaseApplication.initThemedRefreshHeader();
        }
        setContentView(R.layout.activity_book_set);
        restoreState(savedInstanceState);
        // Opens the database on the application executor; checkAppUpdate in onDestroy closes it on
        // the same executor.
        onLogoutSuccess();
        startCrashLogService();
        setupTitleBar();
        resetUpdateFlags();
        resetAppState();
        runPendingBookStore();

        // Both registrations are undone in onDestroy, so the receiver and the subscribers are live
        // only between onCreate and onDestroy.
        EventBus.getDefault().register(this);
        BroadcastHelper.registerReceiver(bookSetDataReceiver, new IntentFilter("get_book_set_data"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreState; getInt there falls back to 0 when
        // the key is absent.
        outState.putString("KEY_FRAG_VOLLEY_TAG", volleyTag);
        outState.putInt("KEY_PACKAGE_PAGE", packagePage);
    }

    @Override
    public int getLayoutMode() {
        return 2;
    }

    @Override
    public void initLayout() {
        // purchaseRecordContainerId is the container used later by openPersonalPage,
        // onLoadOrderData and rebindDialogListeners.
        purchaseRecordContainerId = R.id.container_fullscreen_book_set;
        goodsPayContainerId = R.id.container_fullscreen_book_set_goods_pay;
    }

    @Override
    protected void applyScreenOrientation() {
        setContainerId(R.id.container_fullscreen_book_set);
    }

    @Override
    public boolean computeScreenOrientation() {
        // Returns false whenever the personal fragment has not been added yet.
        PersonalFragment personalFragment = (PersonalFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAG_PERSONAL_PAGE");
        return personalFragment != null && personalFragment.pageState == 7;
    }

    @Override
    public boolean finishIfNotTaskRootLauncher() {
        PersonalFragment personalFragment = (PersonalFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAG_PERSONAL_PAGE");
        return personalFragment != null && personalFragment.pageState == 1;
    }

    /**
     * Only stores the listener that onPrimarySelected calls after switching back to the shelf
     * page.
     */
    public void handleDbResult(BookSetFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setOnToggleListener(BookSetToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    protected void onDestroy() {
        // Teardown order: cancel tagged requests, drop pending handler3 posts so no delayed reload
        // touches the fragment manager of a destroyed activity, unregister, queue the database
        // close, and only then call super.
        BaseApplication.instance.cancelRequestByTag(volleyTag);

        handler3.removeCallbacksAndMessages(null);

        EventBus.getDefault().unregister(this);
        BroadcastHelper.unregisterReceiver(bookSetDataReceiver);

        checkAppUpdate();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells pageListener again which page is showing each time the activity resumes.
        bindDataHolderListeners();
    }

    @Override
    public void onBackPressed() {
        // When getBackStackEntryCount() returns 0, exitOnDoubleBack handles the press. Otherwise handleBackPressed
        // decides whether super.onBackPressed runs.
        unregisterGlobalActions();
    }

    @Override
    public void initBookStore() {
        // Posted rather than called, so the switch to the shelf page runs after the current
        // main-thread message has finished.
        handler3.post(this::onPrimarySelected);
    }

    @Override
    public void refreshShelfTabs(boolean hasDownloadedEbook, boolean hasDownloadedBook, boolean isDownloading) {
        // Switches to the personal page, which is a no-op if it is already shown, and then passes
        // the three download flags on through notifyPageListener.
        onPersonalSelected();
        notifyPageListener(hasDownloadedEbook, hasDownloadedBook, isDownloading);
    }

    private void refreshTitleBar() {
        // Only sets the title text for currentPage.
        runPendingTasks();
    }

    private void setupTitleBar() {
        backgroundView.setBackgroundColor(BaseApplication.instance.pixelTheme.backgroundColor);
        // This is the only refreshTitle call that passes true as its last argument; the later
        // refreshes pass false.
        titleBar.refreshTitle(isTablet, currentPage, packagePage, true);
        if (isDarkTheme) {
            // The dark theme pads the fragment container down by the title bar height, while the
            // light theme resets the padding to zero.
            int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            fragContainer.setPadding(0, titleBarHeight, 0, 0);
        } else {
            fragContainer.setPadding(0, 0, 0, 0);
        }
        refreshTitleBar();
        runPendingPoints();
    }

    private void showMenuFragment() {
        // Shown under the tag "TAG_FRAG_MENU", so that after recreation postPendingSeries can find
        // the dialog and set its listener again.
        BookSetMenuFragment bookSetMenuFragment = BookSetMenuFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        bookSetMenuFragment.setListener(this);
        bookSetMenuFragment.show(fragmentTransaction, "TAG_FRAG_MENU");
    }

    protected void updateCacheSize(long totalSize) {
        // Does nothing when the personal fragment has not been added.
        PersonalFragment personalFragment = (PersonalFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAG_PERSONAL_PAGE");
        if (personalFragment != null) {
            personalFragment.updateCacheSize(totalSize);
        }
    }

    @Override
    public void setMessageCount(int count) {
        // titleBar stays null until onCreate has looked it up, and a count that arrives earlier is
        // dropped.
        if (titleBar != null) {
            titleBar.setTVMsgCount(count);
        }
    }

    @Override
    public void onBackClick() {
        unregisterGlobalActions();
    }

    /** A page over the shelf (a column, the messages) asks to go back: its return button. */
    @Override
    public void onReturn() {
        onBackClick();
    }

    public void onCloseClick() {

    }

    @Override
    public void onPrimarySelected() {
        if (currentPage != 0) {
            currentPage = 0;
            showBookSetPage();
            runPendingTasks();
            openQrScanner();
            dismissSeriesDialog();
            bindDataHolderListeners();

            if (finishListener != null) {
                finishListener.onFinished();
            }
        }
    }

    @Override
    public void onPersonalSelected() {
        if (currentPage != 1) {
            currentPage = 1;
            showPersonalPage();
            runPendingTasks();
            registerNetworkReceiver();
            bindDataHolderListeners();
        }
    }

    @Override
    public void openAccountPage() {

    }

    public void openPurchasePage() {

    }

    private void openPersonalPage() {
        // Opens its fragment in purchaseRecordContainerId with this activity as its listener.
        FragmentNavigator.openFragment(getSupportFragmentManager(), purchaseRecordContainerId, this);
    }

    private void handleBackPressed() {
        // Reached only while the back stack holds entries. On page 1, super.onBackPressed runs
        // only if the personal fragment exists and its handleBack returns true; otherwise the
        // press is swallowed. On page 0 super always runs.
        if (currentPage == 1) {
            PersonalFragment personalFragment = (PersonalFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAG_PERSONAL_PAGE");
            if (personalFragment == null || !personalFragment.handleBack()) return;
        }
        super.onBackPressed();
    }

    private void bindDataHolderListeners() {
        if (currentPage == 0) {
            // pageListener is inherited, and both branches do nothing while it is null.
            if (pageListener != null) pageListener.onShelfPageShown();
        } else {
            if (pageListener != null) pageListener.onPersonalPageShown();
        }
    }

    private void startCrashLogService() {
        // Only looks up the three views; the fields stay null until this runs.
        titleBar = findViewById(R.id.stb_book_set);
        backgroundView = findViewById(R.id.background_book_set);
        fragContainer = findViewById(R.id.frag_container_book_set);
    }

    private void resetUpdateFlags() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // After recreation the FragmentManager already holds both fragments under these tags, so
        // they are reused and new ones are created only when missing, which keeps duplicates from
        // stacking in the containers.
        BookSetFragment vpFrag = (BookSetFragment) fragmentManager.findFragmentByTag("TAG_FRAG_BOOK_SET_PAGE");
        PersonalFragment personalFragment = (PersonalFragment) fragmentManager.findFragmentByTag("TAG_FRAG_PERSONAL_PAGE");

        if (vpFrag == null) {
            vpFrag = BookSetFragment.newInstance();
            ft.add(R.id.frag_container_book_set, vpFrag, "TAG_FRAG_BOOK_SET_PAGE");
        }
        if (personalFragment == null) {
            personalFragment = PersonalFragment.newInstance();
            ft.add(R.id.frag_container_book_set_personal, personalFragment, "TAG_FRAG_PERSONAL_PAGE");
        }
        // Both adds and the initial show or hide go into one transaction, committed in
        // switchFragments.
        switchFragments(ft, vpFrag, personalFragment);
    }

    private void resetAppState() {
        // Called after every page switch so the title bar style follows the theme and currentPage.
        titleBar.updatePageStyle(isDarkTheme, currentPage);
    }

    private void switchFragments(FragmentTransaction ft, BookSetFragment vpFrag, PersonalFragment personalFragment) {
        if (currentPage == 0) {
            ft.show(vpFrag);
            ft.hide(personalFragment);
        } else {
            ft.hide(vpFrag);
            ft.show(personalFragment);
        }
        // Commits even if the state has already been saved, in which case this visibility change
        // may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // A fresh start builds a new tag, "BookSetActivity" followed by the current
            // millisecond count.
            volleyTag = BookSetActivity.class.getSimpleName() + System.currentTimeMillis();
            packagePage = PayPreference.getPackagePage();
        } else {
            volleyTag = savedInstanceState.getString("KEY_FRAG_VOLLEY_TAG");
            packagePage = savedInstanceState.getInt("KEY_PACKAGE_PAGE");
        }
    }

    private void showPersonalPage() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        BookSetFragment vpFrag = (BookSetFragment) fragmentManager.findFragmentByTag("TAG_FRAG_BOOK_SET_PAGE");
        PersonalFragment personalFragment = (PersonalFragment) fragmentManager.findFragmentByTag("TAG_FRAG_PERSONAL_PAGE");

        // If either fragment is missing, no transaction is made, but the title bar style is still
        // updated.
        if (personalFragment != null && vpFrag != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(4099);
            fragmentTransaction.hide(vpFrag);
            fragmentTransaction.show(personalFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        resetAppState();
    }

    private void showBookSetPage() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        BookSetFragment vpFrag = (BookSetFragment) fragmentManager.findFragmentByTag("TAG_FRAG_BOOK_SET_PAGE");
        PersonalFragment personalFragment = (PersonalFragment) fragmentManager.findFragmentByTag("TAG_FRAG_PERSONAL_PAGE");

        if (personalFragment != null && vpFrag != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(4099);
            fragmentTransaction.show(vpFrag);
            fragmentTransaction.hide(personalFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        resetAppState();
    }

    public void checkUpdateDialog() {
        // Flips between 0 and 1, and any nonzero value goes to 0. For example 0 turns package mode
        // on, becomes 1 and calls onExpanded, and the new value is then stored in PayPreference.
        if (packagePage == 0) {
            titleBar.setPackageModeOn();
            packagePage = 1;
            if (toggleListener != null) toggleListener.onExpanded();
        } else {
            titleBar.setPackageModeOff();
            packagePage = 0;
            if (toggleListener != null) toggleListener.onCollapsed();
        }

        PayPreference.setPackagePage(packagePage);
    }

    protected void checkAppUpdate() {
        // Called from onDestroy; it only queues the close on the executor and does not wait for
        // it.
        BaseApplication.instance.executor.execute(() -> DbManager.getInstance().closeDatabase());
    }

    public void dismissSeriesDialog() {
        // The fragment is looked up inside the runnable, 500 ms later, so the reload goes to
        // whichever personal fragment exists at that time.
        handler3.postDelayed(() -> {
            final PersonalFragment personalFragment = (PersonalFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAG_PERSONAL_PAGE");
            if (personalFragment != null) personalFragment.reloadUser();
        }, 500);
    }

    public void checkLoginAndLoad() {
        // INVISIBLE hides the menu button but keeps its layout space; onQuitViewer makes it
        // visible again.
        titleBar.setBtnMenuVisible(View.INVISIBLE);
    }

    public void onQuitViewer() {
        titleBar.setBtnMenuVisible(View.VISIBLE);
    }

    public void openQrScanner() {
        // Only tablets get the delayed title refresh. It is posted on the title bar view rather
        // than on handler3.
        if (isTablet) {
            titleBar.postDelayed(() -> titleBar.refreshTitle(isTablet, currentPage, packagePage, false), 300);
        }
    }

    public void registerNetworkReceiver() {
        titleBar.refreshTitle(isTablet, currentPage, packagePage, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPoint(PointShowEvent event) {
        showPointIncrease(event.points);
    }

    private void unregisterGlobalActions() {
        // Shared by onBackPressed and onBackClick, and so by onReturn as well.
        int i = getSupportFragmentManager().getBackStackEntryCount();
        if (i == 0) {
            exitOnDoubleBack();
        } else {
            handleBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCreateMultiMediaSession(CreateSessionEvent event) {
        MultimediaService.createSession(event);
    }

    private void postPendingSeries() {
        // A restored fragment comes back without the listeners that were set in code, so each one
        // that can be found by its tag gets this activity again; any that are absent are skipped.
        FragmentManager fragmentManager = getSupportFragmentManager();
        IndependentActivateFragment activateFragment = (IndependentActivateFragment) fragmentManager.findFragmentByTag("FRAG_INDEPENDENT_ACTIVATE");
        if (activateFragment != null) {
            activateFragment.setBackListener(this);
        }
        WebUrlFragment webUrlFragment = (WebUrlFragment) fragmentManager.findFragmentByTag("FRAG_WEB_URL_DETAIL");
        if (webUrlFragment != null) {
            webUrlFragment.setListeners(this, this);
        }
        IndependentMessageFragment messageFragment = (IndependentMessageFragment) fragmentManager.findFragmentByTag("FRAG_INDEPENDENT_MESSAGE");
        if (messageFragment != null) {
            messageFragment.setBackListener(this);
        }
        BookSetMenuFragment bookSetMenuFragment = (BookSetMenuFragment) fragmentManager.findFragmentByTag("TAG_FRAG_MENU");
        if(bookSetMenuFragment != null){
            bookSetMenuFragment.setListener(this);
        }
    }

    private void runPendingBookStore() {
        postPendingSeries();
        // Title click toggles package mode, menu opens the menu dialog, personal opens the
        // personal fragment, and scan asks for the camera permission.
        titleBar.setTitleClickListener(new TitleBarListener() {
            @Override
            public void onTitleClick() {
                checkUpdateDialog();
            }

            @Override
            public void onMenuClick() {
                showMenuFragment();
            }

            @Override
            public void onPersonalClick() {
                openPersonalPage();
            }

            @Override
            public void onScanClick() {
                requestCameraPermission();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadErr(DownloadErrEvent event) {
        showNetworkError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonalMenuClick(PersonalMenuEvent event) {
        showMenuFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closePoint(ClosePointEvent event) {
        startInit();
    }

    protected void onLogoutSuccess() {
        BaseApplication.instance.executor.execute(() -> DbManager.getInstance().openDatabase());
    }

    private void runPendingPoints() {
        // Reads the theme from AppConfigUtils again instead of using the isDarkTheme field.
        if (AppConfigUtils.isDarkTheme()) {
            titleBar.setBtnMenuImgRes(R.mipmap.btn_book_set_menu_dark);
        } else {
            titleBar.setBtnMenuImgRes(R.mipmap.btn_book_set_menu);
        }
    }

    public void onLoginNotify() {
        refreshTitleBar();
    }

    private void runPendingTasks() {
        if (currentPage == 0) {
            titleBar.showShelfTitle();
        } else {
            titleBar.showPersonalTitle();
        }
    }

    @Override
    protected void showErrorAndExit(int errCode) {
        PersonalFragment personalFragment = (PersonalFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAG_PERSONAL_PAGE");
        if (personalFragment != null) {
            personalFragment.updateBadge(errCode);
        }
    }

    @Override
    public void onNewsClick(BookEvent event) {
        openBrowserForItem(event);
    }

    @Override
    public void onBookItemClick(BookItem item) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webSwitchMain(WebSwitchEvent event) {
        // A web switch event sends the screen back to the shelf page by way of the posted
        // onPrimarySelected.
        initBookStore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webLogin(WebLoginEvent event) {
        // Posted on handler3, so a post still pending at onDestroy is dropped.
        handler3.post(this::showLoginFragmentAndForcePort);
    }

    @Override
    protected void onLoadOrderData(BookItem bookItem, Book book, boolean isBought) {
        FragmentNavigator.openOrderPage(getSupportFragmentManager(),
                purchaseRecordContainerId,
                this,
                this,
                bookItem, book, isBought);
    }

    /** The personal page reloads the user a moment later (dropped in onDestroy with handler3). */
    @Override
    public void refreshContent() {
        // Uses the same 500 ms delay and runtime fragment lookup as dismissSeriesDialog.
        handler3.postDelayed(() -> {
            PersonalFragment personalFragment = (PersonalFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAG_PERSONAL_PAGE");
            if (personalFragment != null) {
                personalFragment.reloadUser();
            }
        }, 500);
    }

    @Override
    protected void rebindDialogListeners() {
        FragmentNavigator.rebindListeners(getSupportFragmentManager(), purchaseRecordContainerId, this);
    }
}
