package com.bravano.vvportal.detail;

import static com.bravano.vvportal.pay.PayTestBase.payDialog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.course.ui.CourseDetailFragment;
import com.bravano.vvportal.course.ui.CourseExamActivity;
import com.bravano.vvportal.database.BaseDatabase;
import com.bravano.vvportal.course.ui.card.CourseCardActivity;
import com.bravano.vvportal.entity.PayEntity;
import com.bravano.vvportal.fragment.BookDetailFragment;
import com.bravano.vvportal.fragment.PersonalFragment;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.pay.PayTestBase;
import com.bravano.vvportal.reading.OpenBookTest;
import com.bravano.vvportal.store.BookStoreTest;
import com.bravano.vvportal.training.TrainingDetailFragment;
import com.bravano.vvportal.util.BroadcastHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/** The store's detail pages: series, book with its info tab, course; buying from them; training with its syllabus. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest extends AppTestBase {

    private BookStoreActivity store() throws Exception {
        serverRule.server.setAppType(1);
        return (BookStoreActivity) startApp();
    }

    private static View page(BookStoreActivity store) {
        return layout(store.findViewById(R.id.container_fullscreen_book_store));
    }

    /** The text of a view on the page, "" while it is not there. */
    private static String shown(BookStoreActivity store, int id) {
        View v = page(store).findViewById(id);
        return v == null ? "" : text(v, id);
    }

    @Test
    public void seriesDetailListsItsBooksAndBuysTheSeries() throws Exception {
        BookStoreActivity store = store();
        FragmentManager fm = store.getSupportFragmentManager();
        BookStoreTest.tapOnDiscover(store, "经典名著");
        waitFor(() -> find(page(store), "经典名著") != null);
        View page = page(store);
        assertEquals("经典名著", text(page, R.id.tv_series_item_name));
        assertNotNull(find(page, "西游记"));
        assertNotNull(find(page, "唐诗三百首"));

        tap(page, "购买系列");
        View dialog = payDialog(fm);
        assertEquals("经典名著", text(dialog, R.id.tv_pay_item_name));
        assertEquals("¥4800.00", text(dialog, R.id.tv_pay_item_price));
        tap(dialog.findViewById(R.id.btn_pay_dismiss_dialog));
        settle();
        assertNull(fm.findFragmentByTag("FRAG_PAY"));

        // offline the buy button shows the network error instead of the dialog
        shadowOf((ConnectivityManager) store.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(page(store), "购买系列");
        settle();
        assertNull(fm.findFragmentByTag("FRAG_PAY"));
        assertEquals(string(R.string.sts_14022), toast());
    }

    @Test
    public void aBoughtSeriesOffersItsBooksInsteadOfTheBuy() throws Exception {
        BookStoreActivity store = store();
        FragmentManager fm = store.getSupportFragmentManager();
        List<Intent> orders = PayTestBase.listen("PAY_BC_GET_ORDER_INFO_SUCCESS");
        BookStoreTest.tapOnDiscover(store, "经典名著");
        waitFor(() -> find(page(store), "购买系列") != null);
        tap(page(store), "购买系列");
        View dialog = payDialog(fm);
        tap(dialog.findViewById(R.id.tv_pay_guest_buy));
        waitFor(() -> orders.size() == 1);
        PayEntity order = PayTestBase.entity(orders.get(0));
        // the pay client reports the payment, and the server has the order paid
        serverRule.server.markPaid(order.orderNo);
        BroadcastHelper.send(new Intent("PAY_BC_PAY_SUCCESS").putExtra("KEY_PAY_ENTITY", order));
        waitFor(() -> string(R.string.sts_13027).equals(toast()));
        assertNull(fm.findFragmentByTag("FRAG_PAY"));

        BookStoreTest.tapOnDiscover(store, "经典名著");
        waitFor(() -> find(page(store), string(R.string.series_item_open)) != null);
        assertNotNull(find(page(store), string(R.string.series_item_open)));
    }

    /** The store's recommend page, then a tap on the book: its detail page. */
    private static View openFromTheStore(BookStoreActivity store, String name) throws InterruptedException {
        RecyclerView list = store.findViewById(R.id.rv_recommend);
        // the first tab is chosen a moment after the organisations are known
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        tap(layout(list), name);
        waitFor(() -> name.equals(shown(store, R.id.tv_goods_detail_book_name)));
        return page(store);
    }

    /** Signs in on the login dialog the paid book's page offered; waits until the page has reloaded for the user, with its team offer. */
    private static void signIn(BookStoreActivity store) throws InterruptedException {
        signInOnTheLoginDialog(store.getSupportFragmentManager());
        waitFor(() -> string(R.string.sts_12061).equals(shown(store, R.id.btn_goods_detail_book_action_right)));
    }

    @Test
    public void bookDetailShowsItsInfoTabAndAsksAGuestToSignIn() throws Exception {
        BookStoreActivity store = store();
        FragmentManager fm = store.getSupportFragmentManager();
        View page = openFromTheStore(store, "西游记");
        assertEquals("吴承恩", text(page, R.id.tv_goods_detail_book_author));
        assertEquals("¥1800.00", text(page, R.id.tv_goods_detail_book_cur_price));
        // the name, author and price over the blurred cover, of whatever colour
        layout(page);
        for (int id : new int[]{R.id.tv_goods_detail_book_name, R.id.tv_goods_detail_book_author, R.id.tv_goods_detail_book_cur_price}) assertReadable(page.findViewById(id));
        assertEquals("唐僧师徒四人西天取经。", text(page, R.id.tv_goods_detail_book_info_intro));
        assertNotNull(find(page, "神话"));
        assertEquals("分类：名著", text(page, R.id.tv_goods_detail_book_category));
        assertReadable(page.findViewById(R.id.btn_goods_detail_book_action_add_shelf));
        // a paid book: a guest is offered sign-in, not the book, by its button and its cover
        assertEquals(string(R.string.sts_12006), text(page, R.id.btn_goods_detail_book_action_right));
        tap(page.findViewById(R.id.niv_goods_detail_book_cover));
        assertNotNull(fm.findFragmentByTag("FRAG_LOGIN_DIALOG"));
        assertReadable(fm.findFragmentByTag("FRAG_LOGIN_DIALOG").requireView().findViewById(R.id.tv_phone_login_agreement));
        ((DialogFragment) fm.findFragmentByTag("FRAG_LOGIN_DIALOG")).dismiss();
        fm.executePendingTransactions();
        tap(page(store).findViewById(R.id.btn_goods_detail_book_action_right));
        signIn(store);
        // signed in, the page is reloaded: the book is to be bought now
        assertEquals(string(R.string.sts_12061), shown(store, R.id.btn_goods_detail_book_action_right));
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    /** A paid dictionary, on its channel's own page: its page shows its author, price and cover, with the cover blurred behind. */
    @Test
    public void aPaidDictionarysPageShowsItsPriceAuthorAndCover() throws Exception {
        BookStoreActivity store = store();
        RecyclerView list = store.findViewById(R.id.rv_recommend);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        tap(layout(list).findViewById(R.id.btn_channel_title_more));
        settle();
        tap(layout(store.getWindow().getDecorView()), "英汉词典");
        waitFor(() -> "英汉词典".equals(shown(store, R.id.tv_goods_detail_book_name)));
        View page = page(store);
        assertEquals("编委会", text(page, R.id.tv_goods_detail_book_author));
        assertEquals("¥6800.00", text(page, R.id.tv_goods_detail_book_cur_price));
        assertEquals(1, serverPictures(page.findViewById(R.id.niv_goods_detail_book_cover)));
        ImageView blur = page.findViewById(R.id.iv_goods_detail_book_blur);
        waitFor(() -> blur.getDrawable() != null);
        assertNotNull(blur.getDrawable());
    }

    /** A related book under a book's info shows its cover, name and author whole. */
    @Test
    public void aRelatedBooksNameAndAuthorShowWhole() throws Exception {
        View page = layout(openFromTheStore(store(), "西游记"));
        ViewPager related = page.findViewById(R.id.pager_goods_detail_book_relative);
        for (String shown : new String[]{"唐诗三百首", "蘅塘退士"}) {
            TextView line = (TextView) find(related, shown);
            Rect text = new Rect(0, 0, line.getWidth(), line.getTotalPaddingTop() + line.getLayout().getHeight());
            related.offsetDescendantRectToMyCoords(line, text);
            assertTrue(shown + " is cut off", text.bottom <= related.getHeight());
        }
    }

    /** A member is offered a paid book in a team of three at the team price, or alone at its price; the team buy starts in the pay dialog. */
    @Test
    public void aPaidBooksTeamOfferStartsFromItsPage() throws Exception {
        BookStoreActivity store = store();
        List<Intent> orders = PayTestBase.listen("PAY_BC_GET_ORDER_INFO_SUCCESS");
        tap(openFromTheStore(store, "西游记").findViewById(R.id.btn_goods_detail_book_action_right));
        signIn(store);
        View page = page(store);
        assertEquals("3人团", text(page, R.id.tv_team_buy_cnt));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_team_buy_cnt).getVisibility());
        assertEquals("¥1440.00", text(page, R.id.tv_goods_detail_book_cur_price));
        assertEquals("¥1800.00", text(page, R.id.tv_goods_detail_book_ori_price));
        assertEquals("单独购买 ¥1800.00", text(page, R.id.btn_goods_detail_book_action_left));
        tap(page.findViewById(R.id.btn_goods_detail_book_action_right));
        View dialog = payDialog(store.getSupportFragmentManager());
        assertEquals("西游记", text(dialog, R.id.tv_pay_item_name));
        assertEquals("¥1440.00", text(dialog, R.id.tv_pay_item_price));
        tap(dialog.findViewById(R.id.tv_pay_login_member_buy));
        waitFor(() -> orders.size() == 1);
        assertEquals(102, PayTestBase.entity(orders.get(0)).itemId);
    }

    @Test
    public void aPaidBookIsBoughtFromItsPage() throws Exception {
        BookStoreActivity store = store();
        FragmentManager fm = store.getSupportFragmentManager();
        List<Intent> orders = PayTestBase.listen("PAY_BC_GET_ORDER_INFO_SUCCESS");
        tap(openFromTheStore(store, "西游记").findViewById(R.id.btn_goods_detail_book_action_right));
        signIn(store);
        // the buy-alone button and the cover lead to the pay dialog, not to the book
        tap(page(store).findViewById(R.id.niv_goods_detail_book_cover));
        tap(payDialog(fm).findViewById(R.id.btn_pay_dismiss_dialog));
        settle();
        tap(page(store).findViewById(R.id.btn_goods_detail_book_action_left));
        View dialog = payDialog(fm);
        assertEquals("西游记", text(dialog, R.id.tv_pay_item_name));
        assertEquals("¥1800.00", text(dialog, R.id.tv_pay_item_price));
        tap(dialog.findViewById(R.id.tv_pay_login_member_buy));
        waitFor(() -> orders.size() == 1 && string(R.string.sts_13035).equals(toast()));
        PayEntity order = PayTestBase.entity(orders.get(0));
        assertEquals(102, order.itemId);
        assertEquals(string(R.string.sts_13035), toast());
        assertNull(shadowOf(store).getNextStartedActivity());

        // paid on the server: the page learns it and offers the book
        serverRule.server.markPaid(order.orderNo);
        BroadcastHelper.send(new Intent("PAY_BC_PAY_SUCCESS").putExtra("KEY_PAY_ENTITY", order));
        waitFor(() -> string(R.string.detail_download).equals(shown(store, R.id.btn_goods_detail_book_action_left)));
        assertEquals(string(R.string.detail_download), shown(store, R.id.btn_goods_detail_book_action_left));
        // bought, the team offer's line is gone with the offer
        assertEquals(View.GONE, page(store).findViewById(R.id.tv_team_buy_cnt).getVisibility());
    }

    @Test
    public void aFreeBookIsDownloadedFromItsPageAndThenOpens() throws Exception {
        BookStoreActivity store = store();
        View page = openFromTheStore(store, "小王子");
        View button = page.findViewById(R.id.btn_goods_detail_book_action_left);
        assertEquals(string(R.string.detail_download), text(page, R.id.btn_goods_detail_book_action_left));
        // a book alone in its category leaves no band for related books
        assertFalse(page.findViewById(R.id.pager_goods_detail_book_relative).isShown());
        tap(button);
        waitFor(() -> string(R.string.sts_11036).equals(text(page, R.id.btn_goods_detail_book_action_left)));
        assertEquals(string(R.string.sts_11036), text(page, R.id.btn_goods_detail_book_action_left));
        assertNull(shadowOf(store).getNextStartedActivity());
        tap(button);
        Intent viewer = shadowOf(store).getNextStartedActivity();
        assertEquals(ViewerLoadingActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(101, viewer.getIntExtra("KEY_BOOK_ID", -1));
    }

    /** A multimedia book's page: its tabs stand out from their strip, and its 目录 lists the chapters. */
    @Test
    public void aBooksTabsCanBeReadAndItsContentsOpen() throws Exception {
        BookStoreActivity store = OpenBookTest.store(serverRule.server);
        View page = OpenBookTest.detail(store, "看图识字");
        for (int tab : new int[]{R.string.sts_11034, R.string.s0032}) assertReadable((TextView) find(page, string(tab)));
        tap(page, string(R.string.s0032));
        RecyclerView rows = page(store).findViewById(R.id.rv_multimedia_download);
        assertEquals("认识数字", text(rows.getChildAt(0), R.id.tv_multimedia_download_title));
    }

    /** A book's detail lists the books of its category; one of them opens its own detail. */
    @Test
    public void bookDetailShowsRelatedBooksThatOpen() throws Exception {
        BookStoreActivity store = store();
        RecyclerView recommend = store.findViewById(R.id.rv_recommend);
        // the first tab is chosen a moment after the organisations are known
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> recommend.getAdapter().getItemCount() > 0);
        tap(layout(recommend), "西游记");
        waitFor(() -> find(page(store), "唐诗三百首") != null);
        tap(page(store), "唐诗三百首");
        // the related book's page opens over the first
        waitFor(() -> "唐诗三百首".equals(topDetailName(store)));
        assertEquals("唐诗三百首", topDetailName(store));
        assertEquals(2, store.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BookDetailFragment).count());
        // its title bar's return closes it: the first page is back on top
        View related = topDetail(store);
        assertTrue(related.findViewById(R.id.iv_stb_return).isShown());
        tap(related.findViewById(R.id.iv_stb_return));
        assertEquals("西游记", topDetailName(store));
    }

    /** A book's category, opened from its info, lists the books of that category. */
    @Test
    public void aBooksCategoryListsItsBooks() throws Exception {
        BookStoreActivity store = store();
        tap(openFromTheStore(store, "西游记").findViewById(R.id.tv_goods_detail_book_category));
        View decor = store.getWindow().getDecorView();
        waitFor(() -> decor.findViewById(R.id.rv_nav_list) != null && ((RecyclerView) decor.findViewById(R.id.rv_nav_list)).getAdapter().getItemCount() > 0);
        RecyclerView books = layout(decor).findViewById(R.id.rv_nav_list);
        assertEquals(2, books.getChildCount());
        assertEquals("西游记", text(books.getChildAt(0), R.id.tv_item_list_title));
        assertEquals("唐诗三百首", text(books.getChildAt(1), R.id.tv_item_list_title));
    }

    /** The book detail page on top. */
    private static View topDetail(BookStoreActivity store) {
        return store.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BookDetailFragment)
                .reduce((a, b) -> b).get().requireView();
    }

    private static String topDetailName(BookStoreActivity store) {
        View top = topDetail(store).findViewById(R.id.tv_goods_detail_book_name);
        return top == null ? "" : text(top, R.id.tv_goods_detail_book_name);
    }

    @Test
    public void anUnknownBookLeavesTheRetryView() throws Exception {
        BookStoreActivity store = store();
        store.openBookDetail(999, BookTypeUtils.ITEM_BOOK, 1, "bravano", "none");
        waitFor(() -> page(store).findViewById(R.id.layout_goods_detail_network_err) != null
                && page(store).findViewById(R.id.layout_goods_detail_network_err).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page(store).findViewById(R.id.layout_goods_detail_network_err).getVisibility());
        assertEquals("", shown(store, R.id.tv_goods_detail_book_name));
    }

    @Test
    public void offlineABookNotOnTheDeviceOpensItsPageToRetry() throws Exception {
        BookStoreActivity store = OpenBookTest.store(serverRule.server);
        shadowOf((ConnectivityManager) store.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(layout(store.findViewById(R.id.rv_recommend)), "西游记");
        waitFor(() -> page(store).findViewById(R.id.layout_goods_detail_network_err) != null
                && page(store).findViewById(R.id.layout_goods_detail_network_err).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page(store).findViewById(R.id.layout_goods_detail_network_err).getVisibility());
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    /** A course tapped in the store opens the course page: its price; a guest is asked to sign in before buying. */
    @Test
    public void aCourseOpensTheCoursePage() throws Exception {
        BookStoreActivity store = OpenBookTest.store(serverRule.server);
        tap(layout(store.findViewById(R.id.rv_recommend)), "英语口语入门");
        waitFor(() -> "英语口语入门".equals(shown(store, R.id.tv_course_detail_book_name)));
        assertTrue(store.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CourseDetailFragment));
        assertEquals("¥2900.00", text(page(store), R.id.tv_course_detail_cur_price));
        assertNotNull(find(page(store), string(R.string.sts_12006)));
    }

    @Test
    public void theCoursePageOpensItsCards() throws Exception {
        BookStoreActivity store = OpenBookTest.store(serverRule.server);
        tap(layout(store.findViewById(R.id.rv_recommend)), "英语口语入门");
        waitFor(() -> page(store).findViewById(R.id.btn_course_detail_fav) != null
                && page(store).findViewById(R.id.btn_course_detail_fav).getVisibility() == View.VISIBLE);
        tap(page(store).findViewById(R.id.btn_course_detail_fav));
        // three ways in: the choice is asked for
        waitFor(() -> store.getSupportFragmentManager().findFragmentByTag("TAG_FAV_SELECT") != null);
        DialogFragment select = (DialogFragment) store.getSupportFragmentManager().findFragmentByTag("TAG_FAV_SELECT");
        // each label opens what it names: the quiz, then (asked again) the saved cards
        tap(select.getView(), "测验");
        Intent quiz = shadowOf(store).getNextStartedActivity();
        assertEquals(CourseExamActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(ServerConfig.serverUrl + "quiz/103", quiz.getStringExtra("KEY_DATA"));
        tap(page(store).findViewById(R.id.btn_course_detail_fav));
        waitFor(() -> store.getSupportFragmentManager().findFragmentByTag("TAG_FAV_SELECT") != null);
        tap(((DialogFragment) store.getSupportFragmentManager().findFragmentByTag("TAG_FAV_SELECT")).getView(), "已收藏的卡片");
        Intent cards = shadowOf(store).getNextStartedActivity();
        assertEquals(CourseCardActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals(103, cards.getIntExtra("a6", -1));
    }

    /**
     * The personal centre's trainings are the ones the user opened, as the server told them, each
     * once (opened twice here from the discover tab); a tap opens one.
     */
    @Test
    public void theTrainingListShowsTheTrainingsOpenedAndOpensOne() throws Exception {
        BookStoreActivity store = store();
        for (int opened = 1; opened <= 2; opened++) {
            BookStoreTest.tapOnDiscover(store, "新教师口语培训");
            int rows = opened;
            waitFor(() -> CompletableFuture.supplyAsync(() -> BaseDatabase.getInstance(BaseApplication.instance).trainingDao()
                    .findAll(BaseApplication.instance.getCurrentUser().id, 0).size()).join() == rows);
        }
        tap(store.findViewById(R.id.btn_personal));
        tap(store.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PersonalFragment).findFirst().get().requireView(), "我的培训");
        FragmentManager fm = store.getSupportFragmentManager();
        waitFor(() -> fm.findFragmentByTag("FRAG_TRAINING") != null && fm.findFragmentByTag("FRAG_TRAINING").getView() != null);
        RecyclerView list = fm.findFragmentByTag("FRAG_TRAINING").requireView().findViewById(R.id.rv_training_more);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(find(layout(list), "第一组"));
        tap(layout(list), "新教师口语培训");
        waitFor(() -> trainingPages(fm).count() == 1);
        assertEquals(1, trainingPages(fm).count());
        // its detail has loaded (and stored the training again) before the test ends
        View opened = trainingPages(fm).reduce((a, b) -> b).get().requireView();
        waitFor(() -> "第一组".equals(text(opened, R.id.tv_training_group)));
    }

    private static Stream<Fragment> trainingPages(FragmentManager fm) {
        return fm.getFragments().stream().filter(f -> f instanceof TrainingDetailFragment);
    }

    @Test
    public void trainingDetailShowsItsTabsAndTheSyllabusOpensALesson() throws Exception {
        BookStoreActivity store = store();
        View page = training(store);
        assertEquals("新教师口语培训", text(page, R.id.tv_training_name));
        // its name, dates and group over the cover, and its tab titles, readable
        for (int id : new int[]{R.id.tv_training_name, R.id.tv_training_time, R.id.tv_training_group}) assertReadable(page.findViewById(id));
        for (String tab : new String[]{"培训介绍", "目录"}) assertReadable((TextView) find(page, tab));
        // at the top, where the title bar is faded out, its return arrow shows over the cover
        assertEquals(0f, page.findViewById(R.id.title_bar_layout).getAlpha(), 0f);
        View arrow = page.findViewById(R.id.btn_return);
        assertTrue(arrow.isShown() && arrow.getBottom() <= page.findViewById(R.id.iv_training_detail_bg).getBottom());
        for (View v = arrow; v != page; v = (View) v.getParent()) assertTrue(v.getAlpha() > 0);

        ((ViewPager) page.findViewById(R.id.pager_training_detail)).setCurrentItem(1);
        settle();
        waitFor(() -> find(page(store), "第二单元 购物") != null);
        assertNotNull(find(page(store), "第一单元 问候"));
        tap(page(store), "打招呼");
        waitFor(() -> "英语口语入门".equals(shown(store, R.id.tv_goods_detail_book_name)));
        assertEquals("英语口语入门", shown(store, R.id.tv_goods_detail_book_name));
    }

    /** The training 新教师口语培训's page, opened from the store's discover tab and loaded. */
    private static View training(BookStoreActivity store) throws Exception {
        BookStoreTest.tapOnDiscover(store, "新教师口语培训");
        waitFor(() -> find(page(store), "第一组") != null);
        return page(store);
    }

    /** The training page scrolled up: its title bar shows with both tabs below it, and a finger on its arrow leaves it. */
    @Test
    public void aScrolledTrainingPageLeavesByItsArrow() throws Exception {
        BookStoreActivity store = store();
        View page = training(store);
        View decor = store.getWindow().getDecorView();
        drag(decor, 400, 0);
        layout(decor);
        View titleBar = page.findViewById(R.id.title_bar_layout);
        assertEquals(1f, titleBar.getAlpha(), 0f);
        assertEquals("新教师口语培训", text(page, R.id.tv_title));
        int[] bar = new int[2], tabs = new int[2];
        titleBar.getLocationInWindow(bar);
        page.findViewById(R.id.stl_training_detail).getLocationInWindow(tabs);
        assertTrue(tabs[1] >= bar[1] + titleBar.getHeight());
        touch(decor, find(page, "目录"));
        assertEquals(1, ((ViewPager) page.findViewById(R.id.pager_training_detail)).getCurrentItem());
        touch(decor, find(page, "培训介绍"));
        assertEquals(0, ((ViewPager) page.findViewById(R.id.pager_training_detail)).getCurrentItem());
        touch(decor, page.findViewById(R.id.btn_return));
        assertEquals(0, trainingPages(store.getSupportFragmentManager()).count());
    }

    /** A finger's tap on the middle of the view, as the window gets it. */
    private static void touch(View decor, View target) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger's slow drag up the window's middle from y to toY. */
    private static void drag(View decor, float y, float toY) {
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, y, 0));
        for (int i = 1; i <= 20; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 240, y + (toY - y) * i / 20, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 240, toY, 0));
        ShadowLooper.idleMainLooper();
    }
}
