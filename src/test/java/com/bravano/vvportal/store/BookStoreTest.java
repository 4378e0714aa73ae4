package com.bravano.vvportal.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.database.BaseDatabase;
import com.bravano.vvportal.database.OrgDao;
import com.bravano.vvportal.datasource.bean.OrgBean;
import com.bravano.vvportal.fragment.dialog.OrgPickerDialog;
import com.bravano.vvportal.fragment.BookDetailFragment;
import com.bravano.vvportal.fragment.BookshelfFragment;
import com.bravano.vvportal.fragment.DiscoverFragment;
import com.bravano.vvportal.fragment.PersonalFragment;
import com.bravano.vvportal.fragment.RecommendFragment;
import com.bravano.vvportal.fragment.SearchResultFragment;
import com.bravano.vvportal.fragment.SeriesChannelFragment;
import com.bravano.vvportal.fragment.SpecialDetailFragment;
import com.bravano.vvportal.fragment.StoreFragment;
import com.bravano.vvportal.reading.OpenBookTest;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The book store (app type 1): its tabs, the recommend and discover pages of the server, search, series channel and special columns. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreTest extends AppTestBase {

    private BookStoreActivity store() throws Exception {
        serverRule.server.setAppType(1);
        BookStoreActivity store = (BookStoreActivity) startApp();
        RecyclerView list = store.findViewById(R.id.rv_recommend);
        // the first tab is chosen a moment after the organisations are known
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return store;
    }

    @Test
    public void theRecommendPageListsTheServersChannels() throws Exception {
        BookStoreActivity store = store();
        View root = layout(store.getWindow().getDecorView());
        assertNotNull(find(root, "热门推荐"));
        assertNotNull(find(root, "西游记"));
    }

    /** Covers are the server's pictures: its channels' books and a book's page. */
    @Test
    public void coversComeFromTheServer() throws Exception {
        BookStoreActivity store = store();
        assertTrue(serverPictures(layout(store.findViewById(R.id.rv_recommend))) > 0);
        View page = OpenBookTest.detail(store, "西游记");
        assertEquals(1, serverPictures(page.findViewById(R.id.niv_goods_detail_book_cover)));
    }

    /** The bottom bar shows one tab page at a time; discover loads its own page. */
    @Test
    public void theBottomBarSwitchesTabs() throws Exception {
        BookStoreActivity store = store();
        tap(store.findViewById(R.id.btn_bookshelf));
        assertTrue(tab(store, 0).isHidden());
        assertFalse(tab(store, 2).isHidden());
        tap(store.findViewById(R.id.btn_personal));
        assertTrue(tab(store, 2).isHidden());
        assertFalse(tab(store, 3).isHidden());
        tap(store.findViewById(R.id.btn_discover));
        assertFalse(tab(store, 1).isHidden());
        RecyclerView discover = store.findViewById(R.id.rv_discover);
        waitFor(() -> discover.getAdapter().getItemCount() > 0);
        assertNotNull(find(layout(store.getWindow().getDecorView()), "免费专区"));
        tap(store.findViewById(R.id.btn_recommend));
        assertFalse(tab(store, 0).isHidden());
        assertTrue(tab(store, 1).isHidden());
    }

    /** The bookshelf tab lists the books the server keeps for the user (the micro library first, then a series put there); a book opens its detail. */
    @Test
    public void theBookshelfTabListsTheUsersBooksAndOneOpens() throws Exception {
        BookStoreActivity store = store();
        RecyclerView shelf = shelfWithASeries(store);
        assertNotNull(find(layout(shelf), "成语故事馆"));
        assertEquals(View.GONE, store.findViewById(R.id.tv_store_bookshelf_empty).getVisibility());
        tap(shelf, "西游记");
        waitFor(() -> "西游记".equals(shown(store, R.id.tv_goods_detail_book_name)));
        assertEquals("西游记", shown(store, R.id.tv_goods_detail_book_name));
    }

    /** A guest signs in from a book of the bookshelf tab: back on the tab, it lists the member's shelf, not the guest's. */
    @Test
    public void signingInFromTheShelfShowsTheMembersShelf() throws Exception {
        BookStoreActivity store = store();
        RecyclerView shelf = shelfWithASeries(store);
        tap(shelf, "西游记");
        waitFor(() -> "西游记".equals(shown(store, R.id.tv_goods_detail_book_name)));
        tap(page(store).findViewById(R.id.btn_goods_detail_book_action_right));
        signInOnTheLoginDialog(store.getSupportFragmentManager());
        waitFor(() -> !BaseApplication.instance.getCurrentUser().isGuest());
        store.onBackPressed();
        waitFor(() -> shelf.getAdapter().getItemCount() == 1);
        assertNull(find(layout(shelf), "西游记"));
    }

    /** A series channel of the discover tab lists series; its "more" opens the channel's series page with all of them, which its return closes, and where a free one opens as bought. */
    @Test
    public void aSeriesChannelOpensItsSeriesPage() throws Exception {
        BookStoreActivity store = store();
        View discover = discoverChannels(store);
        assertNotNull(find(discover, "英语学习"));
        assertNull(find(discover, "诗词精读"));
        View more = find(discover, "系列推荐");
        while (more.findViewById(R.id.btn_channel_title_more) == null) more = (View) more.getParent();
        tap(more.findViewById(R.id.btn_channel_title_more));
        settle();
        RecyclerView series = fragment(store, SeriesChannelFragment.class).requireView().findViewById(R.id.rv_series_channel);
        waitFor(() -> series.getAdapter().getItemCount() > 0);
        assertNotNull(find(layout(series), "经典名著"));
        // the title bar's return closes it
        tap(fragment(store, SeriesChannelFragment.class).requireView().findViewById(R.id.iv_stb_return));
        settle();
        assertNull(fragment(store, SeriesChannelFragment.class));
        // a free series is not for sale
        tap(more.findViewById(R.id.btn_channel_title_more));
        settle();
        RecyclerView again = fragment(store, SeriesChannelFragment.class).requireView().findViewById(R.id.rv_series_channel);
        waitFor(() -> again.getAdapter().getItemCount() > 0);
        tap(layout(again), "诗词精读");
        waitFor(() -> find(page(store), string(R.string.series_item_open)) != null);
        assertNotNull(find(page(store), string(R.string.sts_11036)));
        assertNull(find(page(store), string(R.string.series_item_buy)));
    }

    /** A special column of the discover tab shows its courses each in a row; the cover opens the course's special detail page, which back closes. */
    @Test
    public void aSpecialColumnsCourseOpensItsDetail() throws Exception {
        BookStoreActivity store = store();
        View row = find(discoverChannels(store), "儿歌听读");
        while (row.findViewById(R.id.iv_echannel) == null) row = (View) row.getParent();
        tap(row.findViewById(R.id.iv_echannel));
        waitFor(() -> "儿歌听读".equals(shown(store, R.id.tv_goods_detail_book_name)));
        assertNotNull(fragment(store, SpecialDetailFragment.class));
        store.onBackPressed();
        settle();
        assertNull(fragment(store, SpecialDetailFragment.class));
    }

    /** A book of a channel opens its detail page over the tabs. */
    @Test
    public void aChannelsBookOpensItsDetail() throws Exception {
        BookStoreActivity store = store();
        tap(layout(store.findViewById(R.id.rv_recommend)), "西游记");
        settle();
        assertNotNull(fragment(store, BookDetailFragment.class));
    }

    /** A channel's "more" opens the channel's own page over the tabs, with all its books; back closes it. */
    @Test
    public void moreOpensTheWholeChannel() throws Exception {
        BookStoreActivity store = store();
        View root = layout(store.getWindow().getDecorView());
        assertNull(find(root, "儿歌听读"));
        tap(store.findViewById(R.id.rv_recommend).findViewById(R.id.btn_channel_title_more));
        settle();
        RecyclerView channel = fragment(store, StoreFragment.class).requireView().findViewById(R.id.rv_store);
        waitFor(() -> channel.getAdapter().getItemCount() > 0);
        assertEquals(1, channel.getAdapter().getItemCount());
        assertNotNull(find(layout(channel), "英语口语入门"));
        assertNotNull(find(layout(channel), "英汉词典"));
        store.onBackPressed();
        settle();
        assertNull(fragment(store, StoreFragment.class));
    }

    /** A book's tag opens the search results for it over the tabs: the server's books that carry it. */
    @Test
    public void aTagShowsTheBooksThatCarryIt() throws Exception {
        BookStoreActivity store = store();
        tap(layout(store.findViewById(R.id.rv_recommend)), "西游记");
        waitFor(() -> find(page(store), "神话") != null);
        tap(page(store), "名著");
        settle();
        View results = fragment(store, SearchResultFragment.class).requireView();
        waitFor(() -> !text(results, R.id.tv_search_result_count).isEmpty());
        assertEquals(String.format(string(R.string.sts_19016), 1), text(results, R.id.tv_search_result_count));
        assertNotNull(find(layout(results), "西游记"));
    }

    /** A page request that fails ends the refresh and leaves the channels shown. */
    @Test
    public void aFailedReloadKeepsTheChannels() throws Exception {
        BookStoreActivity store = store();
        serverRule.server.stop();
        tap(store.findViewById(R.id.btn_bookshelf));
        tap(store.findViewById(R.id.btn_recommend));
        SmartRefreshLayout refresh = store.findViewById(R.id.srl_recommend);
        waitFor(() -> !refresh.isRefreshing());
        settle();
        assertFalse(refresh.isRefreshing());
        assertEquals(2, ((RecyclerView) store.findViewById(R.id.rv_recommend)).getAdapter().getItemCount());
    }

    /**
     * In an organisations' app the server names the user's organisations, and the discover tab is
     * the current one's page; the tab tapped again offers the picker, which switches it and saves the choice.
     */
    @Test
    public void thePickerSwitchesTheOrganisation() throws Exception {
        serverRule.server.setOrgMode(true);
        BookStoreActivity store = store();
        View root = store.getWindow().getDecorView();
        waitFor(() -> "一中".equals(text(root, R.id.tv_discover)));
        assertEquals("一中", text(root, R.id.tv_discover));
        View discover = discoverChannels(store);
        assertNotNull(find(discover, "一中书单"));

        tap(store.findViewById(R.id.btn_discover));
        settle();
        OrgPickerDialog picker = (OrgPickerDialog) store.getSupportFragmentManager().findFragmentByTag("ORG_PICKER");
        tap(picker.requireView(), "二中");
        tap(picker.requireView().findViewById(R.id.tv_gender_picker_title));
        settle();
        assertNull(store.getSupportFragmentManager().findFragmentByTag("ORG_PICKER"));
        assertEquals("二中", text(root, R.id.tv_discover));
        waitFor(() -> find(layout(store.findViewById(R.id.rv_discover)), "二中书单") != null);
        assertNotNull(find(layout(store.findViewById(R.id.rv_discover)), "二中书单"));
        int user = BaseApplication.instance.getCurrentUser().id;
        OrgDao orgs = BaseDatabase.getInstance(store).orgDao();
        List<OrgBean> saved = new ArrayList<>();
        waitFor(() -> {
            saved.clear();
            offMain(() -> saved.addAll(orgs.findByUserId(user)));
            return saved.stream().anyMatch(o -> o.getOrgId() == 2 && o.isDefault());
        });
        assertTrue(saved.stream().noneMatch(o -> o.getOrgId() == 1 && o.isDefault()));
    }

    /** The discover tab shown, with its channels loaded and laid out on a screen tall enough for all of them. */
    public static View discoverChannels(BookStoreActivity store) throws InterruptedException {
        tap(store.findViewById(R.id.btn_discover));
        RecyclerView discover = store.findViewById(R.id.rv_discover);
        waitFor(() -> discover.getAdapter().getItemCount() > 0);
        settle();
        discover.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        discover.layout(0, 0, 480, 3000);
        return discover;
    }

    /** Taps what shows the text on the discover tab. */
    public static void tapOnDiscover(BookStoreActivity store, String text) throws InterruptedException {
        View v = find(discoverChannels(store), text);
        while (!v.isClickable()) v = (View) v.getParent();
        tap(v);
    }

    /** The bookshelf tab, shown after a series of the discover tab was put on the shelf. */
    private static RecyclerView shelfWithASeries(BookStoreActivity store) throws InterruptedException {
        tapOnDiscover(store, "经典名著");
        waitFor(() -> page(store).findViewById(R.id.btn_series_item_add_shelf) != null);
        tap(page(store).findViewById(R.id.btn_series_item_add_shelf));
        settle();
        tap(store.findViewById(R.id.btn_bookshelf));
        RecyclerView shelf = store.findViewById(R.id.rv_store_bookshelf);
        waitFor(() -> shelf.getAdapter().getItemCount() > 1);
        return shelf;
    }

    /** The pages opened over the tabs, laid out. */
    private static View page(BookStoreActivity store) {
        return layout(store.findViewById(R.id.container_fullscreen_book_store));
    }

    /** The text of a view on those pages, "" while it is not there. */
    private static String shown(BookStoreActivity store, int id) {
        View v = page(store).findViewById(id);
        return v == null ? "" : text(v, id);
    }

    /** Storage is not read on the main thread. */
    private static void offMain(Runnable work) {
        Thread t = new Thread(work);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static Fragment tab(BookStoreActivity store, int index) {
        return fragment(store, new Class<?>[]{RecommendFragment.class, DiscoverFragment.class, BookshelfFragment.class, PersonalFragment.class}[index]);
    }

    private static Fragment fragment(BookStoreActivity store, Class<?> type) {
        return store.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().orElse(null);
    }
}
