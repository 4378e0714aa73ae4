package com.bravano.vvportal.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.server.BackendServer;
import com.bravano.vvportal.AppStart;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.browser.BrowserActivity;
import com.bravano.vvportal.config.ServerConfig;

import com.bravano.vvportal.epubx.activity.EPubXActivity;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.pay.PayTestBase;
import com.bravano.vvportal.reading.OpenBookTest;
import com.bravano.vvportal.storage.NotePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

/** The book-set home (the default app type): the shelf of the server's book sets, its side menu, series grid and columns. */
@RunWith(RobolectricTestRunner.class)
public class BookSetHomeTest extends AppTestBase {

    /** The book-set home started from the launcher, its shelf filled. */
    public static BookSetActivity home() throws Exception {
        BookSetActivity home = (BookSetActivity) startApp();
        RecyclerView shelf = home.findViewById(R.id.rv_book_set_primary);
        waitFor(() -> shelf.getAdapter().getItemCount() > 0);
        return home;
    }

    @Test
    public void theShelfListsTheServersBookSets() throws Exception {
        BookSetActivity home = home();
        View root = layout(home.getWindow().getDecorView());
        assertNotNull(find(root, "推荐书单"));
        assertNotNull(find(root, "小王子"));
        // the white title of the dark theme on the theme's band
        assertReadable(root.findViewById(R.id.tv_stb_title));
        // the books' covers are the server's pictures
        assertTrue(serverPictures(layout(root)) > 0);
        // the set titles and book names over the blurred cover, of whatever colour
        assertNotNull(((ImageView) home.findViewById(R.id.iv_book_set_blur_bg)).getDrawable());
        layout(root);
        for (String label : new String[]{"推荐书单", "小王子"}) assertReadable((TextView) find(root, label));
    }

    /** The side menu's entries switch between the personal page and the shelf, and the menu closes after each. */
    @Test
    public void theSideMenuSwitchesBetweenTheShelfAndThePersonalPage() throws Exception {
        BookSetActivity home = home();
        menuEntry(home, R.id.btn_book_set_menu_personal);
        assertTrue(fragment(home, "TAG_FRAG_BOOK_SET_PAGE").isHidden());
        assertFalse(fragment(home, "TAG_FRAG_PERSONAL_PAGE").isHidden());
        assertEquals(string(R.string.personal_title), text(home.getWindow().getDecorView(), R.id.tv_stb_title));
        assertNull(fragment(home, "TAG_FRAG_MENU"));

        menuEntry(home, R.id.btn_book_set_menu_primary);
        assertFalse(fragment(home, "TAG_FRAG_BOOK_SET_PAGE").isHidden());
        assertTrue(fragment(home, "TAG_FRAG_PERSONAL_PAGE").isHidden());
        assertEquals("书架", text(home.getWindow().getDecorView(), R.id.tv_stb_title));
    }

    /** The news entry of the shelf opens its column over the shelf, with the column's news from the server; an item opens in the app's browser; return closes the column. */
    @Test
    public void theNewsEntryOpensItsColumn() throws Exception {
        BookSetActivity home = home();
        View column = newsColumn(home);
        assertEquals(2, ((RecyclerView) column.findViewById(R.id.rv_web_url)).getAdapter().getItemCount());
        assertEquals("资讯", text(column, R.id.tv_stb_title));
        tap(column, "新学期阅读计划");
        Intent browser = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("SERVICE_URL").startsWith(ServerConfig.serverUrl + "news/1?serviceId=1&userId="));
        tap(column.findViewById(R.id.iv_stb_return));
        settle();
        assertNull(fragment(home, "FRAG_WEB_URL_DETAIL"));
    }

    /** Signs in as the test member where the shelf's paid course asks a guest to; the shelf reloaded for the member. */
    public static void signInOnTheShelf(BookSetActivity home) throws InterruptedException {
        FragmentManager fm = home.getSupportFragmentManager();
        tap(layout(home.findViewById(R.id.rv_book_set_primary)), "英语口语入门");
        signInOnTheLoginDialog(fm);
        waitFor(() -> !BaseApplication.instance.getCurrentUser().isGuest() && fm.findFragmentByTag("FRAG_LOGIN_DIALOG") == null);
        settle();
    }

    /** Bought on its set's books page, a paid book shows as bought there and a tap on it opens it, with no second payment. */
    @Test
    public void aBookBoughtOnItsSetsPageOpens() throws Exception {
        BookSetActivity home = home();
        signInOnTheShelf(home);
        View books = setsBooks(home);
        tap(row(books, "西游记").findViewById(R.id.btn_bookshelf_book_action));
        PayTestBase.payOnTheDialog(home.getSupportFragmentManager(), serverRule.server);
        assertEquals(string(R.string.download_start), text(row(layout(books), "西游记"), R.id.btn_bookshelf_book_action));
        tap(row(books, "西游记"));
        assertNull(fragment(home, "FRAG_PAY"));
        Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ViewerLoadingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(102, opened.getIntExtra("KEY_BOOK_ID", 0));
    }

    /** The shelf's news entry tapped: its column, its news shown. */
    public static View newsColumn(BookSetActivity home) throws Exception {
        tap(layout(home.getWindow().getDecorView()), "资讯");
        settle();
        View column = fragment(home, "FRAG_WEB_URL_DETAIL").requireView();
        RecyclerView news = column.findViewById(R.id.rv_web_url);
        waitFor(() -> news.getAdapter().getItemCount() > 0);
        return column;
    }

    /** Without the server a shelf opened again shows the book sets stored on the last visit. */
    @Test
    public void withoutTheServerTheShelfShowsWhatItStored() throws Exception {
        home();
        serverRule.server.stop();
        AppStart.screen.pause().stop().destroy();
        BookSetActivity again = Robolectric.buildActivity(BookSetActivity.class).setup().get();
        RecyclerView shelf = again.findViewById(R.id.rv_book_set_primary);
        waitFor(() -> shelf.getAdapter().getItemCount() > 0);
        assertEquals(3, shelf.getAdapter().getItemCount());
        assertNotNull(find(layout(shelf), "推荐书单"));
    }

    /**
     * A set's title shows all its books: a paid one asks a guest to sign in; a free one downloads
     * there and opens in its reader, and then on the shelf too (before, a tap on it there opens nothing).
     */
    @Test
    public void aSetsTitleShowsItsBooksToDownloadAndOpen() throws Exception {
        BookSetActivity home = home();
        tap(layout(home.getWindow().getDecorView()), "小王子");
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());

        tap(layout(home.getWindow().getDecorView()), "推荐书单");
        settle();
        View books = fragment(home, "FRAG_BOOKSHELF_SERIES").requireView();
        // a page of its own below the title bar, three books a row, each name readable across its cell
        layout(home.getWindow().getDecorView());
        assertNotNull(books.getBackground());
        assertTrue(books.getTop() >= home.findViewById(R.id.stb_book_set).getBottom());
        TextView name = (TextView) find(books, "西游记");
        assertReadable(name);
        assertTrue(name.getWidth() * 2 > row(books, "西游记").getWidth());
        layout(books);
        assertEquals(string(R.string.sts_12006), text(row(books, "西游记"), R.id.btn_bookshelf_book_action));
        tap(row(books, "小王子").findViewById(R.id.btn_bookshelf_book_action));
        OpenBookTest.waitLong(() -> string(R.string.download_done).equals(text(row(layout(books), "小王子"), R.id.tv_bookshelf_book_state)));
        tap(row(books, "小王子"));
        assertEpubOpens(Shadows.shadowOf(home).getNextStartedActivity());

        home.onBackPressed();
        settle();
        assertNull(fragment(home, "FRAG_BOOKSHELF_SERIES"));
        // the shelf reloads what it stored once the download is done
        OpenBookTest.waitLong(() -> !home.getDataHolder().getBookSets().get(0).books.get(0).needsDownload());
        tap(layout(home.getWindow().getDecorView()), "小王子");
        assertEpubOpens(Shadows.shadowOf(home).getNextStartedActivity());
    }

    /**
     * A book whose download the server cut off midway, on its set's books page, is not taken for
     * downloaded: it goes on from its 继续 once the server is back and ends with the whole file.
     */
    @Test
    public void aDownloadCutOffMidwayGoesOn() throws Exception {
        BookSetActivity home = home();
        View books = setsBooks(home);
        int port = serverRule.server.port();
        serverRule.server.mediaHold = new CountDownLatch(1);
        tap(row(books, "唐诗三百首").findViewById(R.id.btn_bookshelf_book_action));
        String half = RuntimeEnvironment.getApplication().getString(R.string.download_progress, 50);
        OpenBookTest.waitLong(() -> half.equals(text(row(layout(books), "唐诗三百首"), R.id.tv_bookshelf_book_state)));
        serverRule.server.stop();
        OpenBookTest.waitLong(() -> string(R.string.download_continue).equals(text(row(layout(books), "唐诗三百首"), R.id.btn_bookshelf_book_action)));
        assertEquals(string(R.string.download_continue), text(row(books, "唐诗三百首"), R.id.btn_bookshelf_book_action));
        assertFalse(NotePaths.getBookFile(104, "tssbs.pdf").exists());

        serverRule.server = BackendServer.start(port);
        tap(row(books, "唐诗三百首").findViewById(R.id.btn_bookshelf_book_action));
        OpenBookTest.waitLong(() -> string(R.string.download_done).equals(text(row(layout(books), "唐诗三百首"), R.id.tv_bookshelf_book_state)));
        assertEquals(string(R.string.download_done), text(row(books, "唐诗三百首"), R.id.tv_bookshelf_book_state));
        byte[] pdf = Files.readAllBytes(NotePaths.getBookFile(104, "tssbs.pdf").toPath());
        assertTrue(new String(pdf, StandardCharsets.ISO_8859_1).trim().endsWith("%%EOF"));
    }

    /** A guest's sign-in button on a paid book of a set's books opens the sign-in; signed in, the book is for sale. */
    @Test
    public void aGuestSignsInFromASetsBooks() throws Exception {
        BookSetActivity home = home();
        View books = setsBooks(home);
        tap(row(books, "西游记").findViewById(R.id.btn_bookshelf_book_action));
        signInOnTheLoginDialog(home.getSupportFragmentManager());
        waitFor(() -> string(R.string.sts_13011).equals(text(row(layout(books), "西游记"), R.id.btn_bookshelf_book_action)));
        assertEquals(string(R.string.sts_13011), text(row(books, "西游记"), R.id.btn_bookshelf_book_action));
    }

    private static void assertEpubOpens(Intent loading) throws Exception {
        assertNotNull(loading);
        Intent viewer = OpenBookTest.viewerOf(Robolectric.buildActivity(ViewerLoadingActivity.class, loading).setup().get());
        assertEquals(EPubXActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(EPubXActivity.pendingParams.bookFilePath.endsWith("xwz.epub"));
    }

    /** The set's books page, opened from the set's title on the shelf. */
    private static View setsBooks(BookSetActivity home) throws InterruptedException {
        tap(layout(home.getWindow().getDecorView()), "推荐书单");
        settle();
        return layout(fragment(home, "FRAG_BOOKSHELF_SERIES").requireView());
    }

    /** The row of a list that shows the book's name. */
    private static View row(View list, String name) {
        View v = find(list, name);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static void menuEntry(BookSetActivity home, int entry) throws InterruptedException {
        tap(home.findViewById(R.id.btn_stb_menu));
        tap(fragment(home, "TAG_FRAG_MENU").requireView().findViewById(entry));
        settle();
    }

    private static Fragment fragment(BookSetActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
