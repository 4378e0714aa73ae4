/*
 * Drives the micro-library screen under Robolectric against the local server that ServerRule
 * provides. The screen is reached in two ways: pure mode, where the server reports app type 5 and
 * AppStart's launch through WelcomeActivity returns the screen; and normal mode, where app type 1
 * brings up the book store, whose bookshelf starts the screen as an intent that is then built by
 * hand. Each route ends in loaded, which waits for the book's data and categories. Background work
 * is awaited by polling: sleep, idle the main looper, test again. Static state (the session token
 * and the local broadcast singleton) is cleared before the class and after each test, and
 * openAgain relies on store having been set by openFromTheStore.
 */
package com.bravano.vvportal.microlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.bravano.vvportal.AppTestBase.find;
import static com.bravano.vvportal.AppTestBase.layout;
import static com.bravano.vvportal.AppTestBase.signInOnTheLoginDialog;
import static com.bravano.vvportal.AppTestBase.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.AppStart;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.EventBusReset;
import com.bravano.vvportal.ServerRule;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.database.ADDatabase;
import com.bravano.vvportal.database.BaseDatabase;
import com.bravano.vvportal.database.ClassroomDatabase;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.database.StatisticDatabase;
import com.bravano.vvportal.database.StorageReset;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.dict.content.DatabaseDictContent;
import com.bravano.vvportal.dict.main.data.DatabaseDictMain;
import com.bravano.vvportal.entity.BookExtend;
import com.bravano.vvportal.entity.PayEntity;
import com.bravano.vvportal.microlib.data.dao.ReadRecordDao;
import com.bravano.vvportal.microlib.detail.MicroLibItemDetailFragment;
import com.bravano.vvportal.pay.PayTestBase;
import com.bravano.vvportal.network.ApiRequest;
import com.bravano.vvportal.record.RecordDatabase;
import com.bravano.vvportal.splash.WelcomeActivity;
import com.bravano.vvportal.util.BroadcastHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The micro library as its users meet it: the micro-library app's launcher opens the server's
 * library in personal (pure) mode; a stored library opens in normal mode. Items open on the book's
 * free reads, then login or purchase is asked for.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MicroLibActivityTest {
    /**
     * The library's book id, checked in the stored read record, the pay order and the close intent
     * sent when the screen finishes.
     */
    private static final int LIB = 107;
    /**
     * Lower order values wrap higher ones, so the event bus reset surrounds the server and the
     * server surrounds the storage reset.
     */
    @Rule(order = 0) public EventBusReset eventBusReset = new EventBusReset();
    @Rule(order = 1) public ServerRule serverRule = new ServerRule();
    /** The app's database singletons outlive it: closed after each test, for the next test's app. */
    @Rule(order = 2) public StorageReset storage = new StorageReset(DbManager.class, DatabaseHelper.class, BaseDatabase.class,
            CourseCardDatabase.class, ADDatabase.class, StatisticDatabase.class, ClassroomDatabase.class, RecordDatabase.class,
            DatabaseDictContent.class, DatabaseDictMain.class);

    /** Tests before this class may leave a session and receivers. */
    @BeforeClass
    public static void nothingLeftBefore() throws ReflectiveOperationException {
        forgetTheApp();
    }

    /** Static state outlives the test's app: its session token and the receivers of its screens. */
    @After
    public void afterTheApp() throws ReflectiveOperationException {
        forgetTheApp();
    }

    /**
     * Static fields survive from one test's application to the next, so both are reset here and
     * not in a rule.
     */
    private static void forgetTheApp() throws ReflectiveOperationException {
        // Any token left by a sign-in is replaced, so each test starts as a guest.
        ApiRequest.setToken("");
        // mInstance is LocalBroadcastManager's private static singleton; once it is nulled, the
        // next getInstance builds a fresh manager for the new application and drops the earlier
        // screens' receivers.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // The target is null because the field is static.
        instance.set(null, null);
    }

    /** The app starts when first asked for, after the rules have cleared what earlier tests left. */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private MicroLibActivity startPure() throws Exception {
        // The app type must be set before the launch, since the server reports it while the app
        // starts; the cast holds only when the launch ends on the micro-library screen.
        serverRule.server.setAppType(5);
        return loaded((MicroLibActivity) AppStart.start(app(), WelcomeActivity.class.getName()));
    }

    /**
     * Controller of the screen the store's shelf opened last; tests destroy it through this before
     * calling openAgain, so that two library screens never run at once.
     */
    private ActivityController<MicroLibActivity> stored;
    private BookStoreActivity store;

    /** Normal mode: the book store's bookshelf tab lists the library, and a tap on it opens it. */
    private MicroLibActivity openFromTheStore() throws Exception {
        // Type 1 is the app type these tests use for normal mode, where the store comes first.
        serverRule.server.setAppType(1);
        store = (BookStoreActivity) AppTestBase.startApp();
        // the store's first tab is chosen a moment after the organisations are known
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppTestBase.tap(store.findViewById(R.id.btn_bookshelf));
        return openAgain();
    }

    /** The library tapped once more on the store's bookshelf: the screen the store starts. */
    private MicroLibActivity openAgain() throws Exception {
        RecyclerView shelf = store.findViewById(R.id.rv_store_bookshelf);
        waitFor(() -> find(layout(shelf), "成语故事馆") != null);
        AppTestBase.tap(shelf, "成语故事馆");
        // A one-element array, because the lambda below cannot assign a local variable.
        Intent[] opened = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the short-circuit keeps the
        // first intent found instead of calling again and overwriting it with null.
        waitFor(() -> opened[0] != null || (opened[0] = shadowOf(store).getNextStartedActivity()) != null);
        assertEquals(MicroLibActivity.class.getName(), opened[0].getComponent().getClassName());
        // Robolectric records started activities but does not launch them, so the screen is built
        // from the captured intent and taken through setup.
        stored = Robolectric.buildActivity(MicroLibActivity.class, opened[0]).setup();
        return loaded(stored.get());
    }

    /** Loaded, and touched as a user does first (the click guard starts afresh on a new screen). */
    private static MicroLibActivity loaded(MicroLibActivity lib) throws InterruptedException {
        // bookExtend and a non-empty cateList together mark that the book and its categories have
        // arrived from the server.
        waitFor(() -> lib.bookExtend != null && lib.cateList != null && !lib.cateList.isEmpty());
        // A single ACTION_DOWN at (0, 0) with zero times and meta state is enough here; no
        // ACTION_UP follows.
        lib.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return lib;
    }

    /**
     * Background threads run in real time while main-thread callbacks only run when the looper is
     * idled, so each round does both: 250 rounds of 20 ms give about five seconds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Checked once more after the loop, so a condition that never holds fails the test here.
        assertTrue(done.getAsBoolean());
    }

    private static View view(MicroLibActivity lib, String tag) {
        // Idling first commits pending fragment transactions, so a page just asked for can be
        // found by its tag.
        ShadowLooper.idleMainLooper();
        return lib.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The page on top: the fragment added last. */
    private static Fragment top(MicroLibActivity lib) {
        ShadowLooper.idleMainLooper();
        List<Fragment> added = lib.getSupportFragmentManager().getFragments();
        // Throws if no fragment has been added.
        return added.get(added.size() - 1);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling lets the work that the click posted finish before the caller checks the screen.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row (or button) that shows text, as laid out on a screen. */
    private static void tap(View root, String text) {
        View v = find(layout(root), text);
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the views with this id, in order. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(layout(root), id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // Every view carrying the id is taken to be a TextView; the walk is depth-first in child
        // order, so the list follows the on-screen order.
        if (v.getId() == id) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    @Test
    public void theLauncherOpensTheServersLibraryWithItsCategories() throws Exception {
        MicroLibActivity lib = startPure();
        assertEquals("成语故事馆", lib.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, lib.tvTitle.getVisibility());
        assertEquals(Arrays.asList("寓言故事", "历史故事"), texts(view(lib, "TAG_FRAG_MICRO_PAGE"), R.id.tv_micro_lib_cate_name));
        // Pure mode shows the personal button in place of return.
        assertEquals(View.VISIBLE, lib.btnPersonal.getVisibility());
        assertEquals(View.GONE, lib.btnReturn.getVisibility());
        // a guest reads the paid library on its free reads; more needs a login
        assertEquals(1, lib.getBuyMode());
    }

    /** Opened from the store's bookshelf, the library has its own title bar: return, buy, favourites and share. */
    @Test
    public void theStoresBookshelfOpensTheLibraryInItsNormalMode() throws Exception {
        MicroLibActivity lib = openFromTheStore();
        assertTrue(lib.isMicroLibNormal());
        assertEquals("成语故事馆", lib.tvTitle.getText().toString());
        assertEquals(Arrays.asList("寓言故事", "历史故事"), texts(view(lib, "TAG_FRAG_MICRO_PAGE"), R.id.tv_micro_lib_cate_name));
        for (View button : new View[]{lib.btnReturn, lib.btnBuy, lib.btnFav, lib.btnShare}) {
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        assertEquals(View.GONE, lib.btnPersonal.getVisibility());
    }

    @Test
    public void itemsOpenOnTheFreeReadsAndThenAskForLogin() throws Exception {
        MicroLibActivity lib = startPure();
        tap(view(lib, "TAG_FRAG_MICRO_PAGE"), "寓言故事");
        View cate = view(lib, "TAG_CATE");
        // Each pass opens the item once more; read is also the count the record should hold after
        // that opening.
        for (int read = 1; read <= 3; read++) {
            tap(cate, "守株待兔");
            Fragment detail = top(lib);
            assertTrue(detail instanceof MicroLibItemDetailFragment);
            assertEquals("守株待兔", text(detail.getView(), R.id.tv_micro_lib_item_detail_title));
            assertEquals(read, lib.readRecord.readCount);
            // The article is rendered in a WebView that is the first child of this container.
            WebView content = (WebView) ((ViewGroup) detail.getView().findViewById(R.id.container_micro_lib_item_detail_web)).getChildAt(0);
            // The text is loaded with loadDataWithBaseURL, and Robolectric's shadow keeps the last
            // call's data.
            assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("农夫守着树桩"));
            click(detail.getView(), R.id.btn_micro_lib_item_detail_return);
        }
        int user = BaseApplication.instance.getCurrentUser().id;
        // The read count is saved to the database in the background, keyed by library, "cygs" and
        // the user, so it is awaited.
        waitFor(() -> ReadRecordDao.getInstance().queryRecord(LIB, "cygs", user).readCount == 3);
        waitFor(() -> lib.itemList != null && lib.itemList.size() == 1 && "守株待兔".equals(lib.itemList.get(0).name));
        // A fourth opening, once the three free reads are used up.
        tap(cate, "守株待兔");
        assertNotNull(lib.getSupportFragmentManager().findFragmentByTag("FRAG_LOGIN_DIALOG"));
        assertFalse(top(lib) instanceof MicroLibItemDetailFragment);
        // A refused opening does not count as a read.
        assertEquals(3, lib.readRecord.readCount);
    }

    /** The day limit and the time window come first; then the total or the daily count decides. */
    @Test
    public void theBooksReadLimitsDecideWhetherAnItemOpens() throws Exception {
        MicroLibActivity lib = startPure();
        BookExtend limits = lib.bookExtend;
        // Times are whole seconds since the epoch, the unit the record and the limits use.
        int now = (int) (System.currentTimeMillis() / 1000);
        // With the limits the server sent, a first read eight days back (8 × 86400 s) already
        // blocks.
        lib.readRecord.firstReadTime = now - 8 * 86400;
        assertTrue(lib.isBlocked(false));
        // Type 2 adds a time window; here it runs from a minute before now to a minute after, so
        // the read is allowed.
        limits.limitType = 2;
        limits.startTime = now - 60;
        limits.endTime = now + 60;
        assertFalse(lib.isBlocked(false));
        // A window that ended a second ago blocks again.
        limits.endTime = now - 1;
        assertTrue(lib.isBlocked(false));
        limits.limitType = 0;
        limits.countType = 2;
        lib.readRecord.dayReadCount = 3;
        // The last read two days ago falls on another day, so the daily count starts over.
        lib.readRecord.lastReadTime = now - 2 * 86400;
        assertFalse(lib.isBlocked(false));
        // 3 is reset and this read counts as the first of the day, giving 1.
        assertEquals(1, lib.readRecord.dayReadCount);
        assertFalse(lib.isBlocked(false));
        assertFalse(lib.isBlocked(false));
        // Reads 2 and 3 passed; the fourth is refused, so the book's data allows three a day.
        assertTrue(lib.isBlocked(false));
        // A refused read leaves the daily count where it was.
        assertEquals(3, lib.readRecord.dayReadCount);
    }

    @Test
    public void categoriesLeadToTheirItemsAndToTheGroupView() throws Exception {
        MicroLibActivity lib = startPure();
        tap(view(lib, "TAG_FRAG_MICRO_PAGE"), "寓言故事");
        View cate = view(lib, "TAG_CATE");
        assertEquals(Arrays.asList("守株待兔", "刻舟求剑"), texts(cate, R.id.tv_micro_lib_item_name));
        // The list title opens the page of all categories.
        click(cate, R.id.tv_micro_lib_list_title);
        View all = view(lib, "TAG_CATE_TOP_LIST");
        assertEquals(Arrays.asList("寓言故事", "历史故事"), texts(all, R.id.tv_micro_lib_cate_name));
        tap(all, "历史故事");
        assertEquals(Arrays.asList("卧薪尝胆", "破釜沉舟"), texts(view(lib, "TAG_CATE_ITEM"), R.id.tv_micro_lib_item_name));
        // Two backs leave the category items, then the list of all categories, and return to the
        // first category page.
        lib.onBackPressed();
        lib.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(1, lib.getSupportFragmentManager().getBackStackEntryCount());
        click(cate, R.id.btn_micro_lib_list_action);
        View group = view(lib, "TAG_GROUP_DETAIL");
        assertEquals("寓言故事", text(group, R.id.tv_micro_lib_group_title));
        assertEquals(Arrays.asList("守株待兔", "刻舟求剑"), texts(group, R.id.tv_micro_lib_item_name));
        // the group's menu answers only while it is open
        click(group, R.id.btn_micro_lib_group_menu_back);
        // While the menu is closed, its back button pops nothing and two entries remain.
        assertEquals(2, lib.getSupportFragmentManager().getBackStackEntryCount());
        click(group, R.id.btn_micro_lib_group_menu);
        click(group, R.id.btn_micro_lib_group_menu_back);
        assertEquals(1, lib.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** What was opened and marked on an earlier visit shows in the search history and the favourites. */
    @Test
    public void searchShowsTheItemsOpenedBeforeAndFindsItemsByNameOrContent() throws Exception {
        MicroLibActivity first = openFromTheStore();
        tap(view(first, "TAG_FRAG_MICRO_PAGE"), "寓言故事");
        tap(view(first, "TAG_CATE"), "刻舟求剑");
        // the opened item is saved to the history off the UI thread first
        waitFor(() -> first.itemList != null && first.itemList.size() == 1);
        click(top(first).getView(), R.id.btn_micro_lib_item_detail_mark);
        waitFor(() -> first.itemList != null && first.itemList.size() == 1 && first.itemList.get(0).markState == 1);
        // The screen is destroyed before the library is opened again, so history and favourites
        // must come from storage.
        stored.pause().stop().destroy();
        MicroLibActivity lib = openAgain();
        click(view(lib, "TAG_FRAG_MICRO_PAGE"), R.id.tv_micro_lib_page_search);
        View history = top(lib).getView();
        assertEquals(lib.getString(R.string.micro_lib_search_history), text(history, R.id.tv_micro_lib_search_label));
        waitFor(() -> texts(history, R.id.tv_micro_lib_item_name).equals(Arrays.asList("刻舟求剑")));
        ((EditText) history.findViewById(R.id.et_micro_lib_search)).setText("舟");
        click(history, R.id.btn_micro_lib_search_submit);
        View found = top(lib).getView();
        assertEquals(lib.getString(R.string.micro_lib_search_result, 2), text(found, R.id.tv_micro_lib_search_label));
        assertEquals(Arrays.asList("刻舟求剑", "破釜沉舟"), texts(found, R.id.tv_micro_lib_item_name));
        ((EditText) found.findViewById(R.id.et_micro_lib_search)).setText("兔子");
        click(found, R.id.btn_micro_lib_search_submit);
        assertEquals(Arrays.asList("守株待兔"), texts(top(lib).getView(), R.id.tv_micro_lib_item_name));
        click(lib.titleBar, R.id.btn_fav);
        View favourites = top(lib).getView();
        waitFor(() -> texts(favourites, R.id.tv_micro_lib_item_name).equals(Arrays.asList("刻舟求剑")));
    }

    @Test
    public void aMarkedItemIsListedInTheFavouritesUntilUnmarked() throws Exception {
        MicroLibActivity lib = openFromTheStore();
        assertEquals(View.VISIBLE, lib.btnFav.getVisibility());
        tap(view(lib, "TAG_FRAG_MICRO_PAGE"), "历史故事");
        tap(view(lib, "TAG_CATE"), "卧薪尝胆");
        click(top(lib).getView(), R.id.btn_micro_lib_item_detail_mark);
        // Pops every back stack entry, returning to the library's main page before favourites are
        // opened.
        lib.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        click(lib.titleBar, R.id.btn_fav);
        View favourites = top(lib).getView();
        waitFor(() -> texts(favourites, R.id.tv_micro_lib_item_name).equals(Arrays.asList("卧薪尝胆")));
        tap(favourites, "卧薪尝胆");
        // Unmarked from inside the favourites; the list empties once the detail page has returned.
        click(top(lib).getView(), R.id.btn_micro_lib_item_detail_mark);
        click(top(lib).getView(), R.id.btn_micro_lib_item_detail_return);
        waitFor(() -> texts(favourites, R.id.tv_micro_lib_item_name).isEmpty());
    }

    @Test
    public void theTitleBarAsksForLoginAndBackLeavesRecordingTheClose() throws Exception {
        MicroLibActivity lib = openFromTheStore();
        click(lib.titleBar, R.id.btn_buy);
        assertNotNull(lib.getSupportFragmentManager().findFragmentByTag("FRAG_LOGIN_DIALOG"));
        click(lib.titleBar, R.id.btn_share);
        // the first commit's share action hands the library to BuyDialogHelper.show: its dialog
        assertNotNull(lib.getSupportFragmentManager().findFragmentByTag("FRAG_PAY"));
        tap(view(lib, "TAG_FRAG_MICRO_PAGE"), "历史故事");
        // The first return closes the category page instead of the screen.
        click(lib.titleBar, R.id.btn_return);
        assertFalse(lib.isFinishing());
        assertEquals(null, lib.getSupportFragmentManager().findFragmentByTag("TAG_CATE"));
        // Drains the service intents started so far, so the next one read is the close record.
        while (shadowOf(app()).getNextStartedService() != null) {
            // the services started so far
        }
        click(lib.titleBar, R.id.btn_return);
        assertTrue(lib.isFinishing());
        Intent close = shadowOf(app()).getNextStartedService();
        // Flag 6 with KEY_IS_OPEN false is the record of the library closing, sent under the
        // library's book id.
        assertEquals(6, close.getIntExtra("KEY_FLAG", 0));
        assertFalse(close.getBooleanExtra("KEY_IS_OPEN", true));
        assertEquals(LIB, close.getIntExtra("KEY_BOOK_ID", 0));
    }

    @Test
    public void thePersonalButtonShowsThePersonalPageAndBackReturns() throws Exception {
        MicroLibActivity lib = startPure();
        click(lib.titleBar, R.id.btn_personal);
        Fragment personal = lib.getSupportFragmentManager().findFragmentByTag("TAG_FRAG_PERSONAL_PAGE");
        Fragment page = lib.getSupportFragmentManager().findFragmentByTag("TAG_FRAG_MICRO_PAGE");
        assertFalse(personal.isHidden());
        // The personal page and the library page are shown and hidden rather than replaced.
        assertTrue(page.isHidden());
        lib.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(personal.isHidden());
        assertFalse(page.isHidden());
        lib.onBackPressed();
        // A back press on the library page in pure mode only shows this toast and leaves the
        // screen open.
        assertEquals(lib.getString(R.string.sts_14024), text(ShadowToast.getLatestToast().getView(), R.id.tv_toast));
        assertFalse(lib.isFinishing());
    }

    /** Bought in the library the store's bookshelf opened, the library opens bought when tapped again on that shelf. */
    @Test
    public void aLibraryBoughtFromTheStoresBookshelfOpensBought() throws Exception {
        MicroLibActivity lib = openFromTheStore();
        click(lib.titleBar, R.id.btn_buy);
        signInOnTheLoginDialog(lib.getSupportFragmentManager());
        // Buy mode goes from 1 (guest) to 2 once signed in, and to 0 once paid.
        waitFor(() -> lib.getBuyMode() == 2);
        click(lib.titleBar, R.id.btn_buy);
        PayTestBase.payOnTheDialog(lib.getSupportFragmentManager(), serverRule.server);
        waitFor(() -> lib.getBuyMode() == 0);
        // Finishing and destroying the screen makes the reopened one load its buy mode again.
        click(lib.titleBar, R.id.btn_return);
        stored.pause().stop().destroy();
        assertEquals(0, openAgain().getBuyMode());
    }

    /** Signed in from an item's bar, the reader buys the library there; once the order is paid it reloads, bought. */
    @Test
    public void aLoginAndABoughtLibraryReloadIt() throws Exception {
        MicroLibActivity lib = startPure();
        // Collects the order broadcasts sent from now on.
        List<Intent> orders = PayTestBase.listen("PAY_BC_GET_ORDER_INFO_SUCCESS");
        tap(view(lib, "TAG_FRAG_MICRO_PAGE"), "寓言故事");
        tap(view(lib, "TAG_CATE"), "守株待兔");
        View detail = top(lib).getView();
        // For a guest the item's bar button asks for login; after sign-in the same button offers
        // the purchase.
        assertEquals(lib.getString(R.string.micro_lib_detail_login), text(detail, R.id.btn_micro_lib_item_detail_buy));
        click(detail, R.id.btn_micro_lib_item_detail_buy);
        signInOnTheLoginDialog(lib.getSupportFragmentManager());
        waitFor(() -> lib.getBuyMode() == 2);
        click(detail, R.id.btn_micro_lib_item_detail_return);
        tap(view(lib, "TAG_CATE"), "守株待兔");
        detail = top(lib).getView();
        assertEquals(lib.getString(R.string.micro_lib_detail_buy), text(detail, R.id.btn_micro_lib_item_detail_buy));
        click(detail, R.id.btn_micro_lib_item_detail_buy);
        FragmentManager fm = lib.getSupportFragmentManager();
        View dialog = PayTestBase.payDialog(fm);
        assertEquals("成语故事馆", text(dialog, R.id.tv_pay_item_name));
        assertEquals("¥1200.00", text(dialog, R.id.tv_pay_item_price));
        // The pay dialog is given a second to load before its member-buy button is pressed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(dialog, R.id.tv_pay_login_member_buy);
        waitFor(() -> orders.size() == 1);
        PayEntity order = PayTestBase.entity(orders.get(0));
        // The order is for the library itself, with item type 11 and the library's book id.
        assertEquals(11, order.itemType);
        assertEquals(LIB, order.itemId);
        // Creating an order does not change the buy mode; only a paid order does.
        assertEquals(2, lib.getBuyMode());
        // paid on the server: the library reloads, bought; no limit applies, the reads are still counted
        serverRule.server.markPaid(order.orderNo);
        // The server is marked paid first, so the reload this broadcast starts finds the library
        // bought.
        BroadcastHelper.send(new Intent("PAY_BC_PAY_SUCCESS").putExtra("KEY_PAY_ENTITY", order));
        waitFor(() -> lib.getBuyMode() == 0);
        lib.readRecord.readCount = 99;
        // With buy mode 0 no limit applies: 99 reads do not block, and the read is still counted,
        // giving 100.
        assertFalse(lib.isBlocked(false));
        assertEquals(100, lib.readRecord.readCount);
    }
}
