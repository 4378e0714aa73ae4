/*
 * Drives book opening through the store UI. store launches the app as the store, detail goes to a
 * title's detail page, tapCover captures the loading-screen intent, openCover builds that
 * activity, and viewerOf waits for the viewer intent it starts, which each test then builds
 * itself. Robolectric records started activities instead of launching them, so each step takes the
 * next intent from the previous activity's shadow. The tests cover the PDF viewer and thumbnails,
 * progress while the server holds the media, reopening at the saved page online and offline, EPUB
 * page turning and font choice, and the loading screen closing without a viewer. Several helpers
 * are static and are shared with the download, network and note tests.
 */
package com.bravano.vvportal.reading;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.server.BackendServer;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.epubx.activity.EPubXActivity;
import com.bravano.vvportal.epubx.activity.params.EPubXParams;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.reader.ReaderConfig;
import com.bravano.vvportal.record.PlayRecord;
import com.bravano.vvportal.record.ProgressRecordStore;
import com.bravano.vvportal.storage.NotePaths;
import com.bravano.vvportal.ui.helper.Navigator;
import com.bravano.vvportal.util.ClassTagUtil;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Opening a book from its detail page in the store: the loading screen downloads its file from the server, then the viewer shows it. */
@RunWith(RobolectricTestRunner.class)
public class OpenBookTest extends AppTestBase {

    /** The book as its detail page leaves it: stored on the device (what the loader opens from). */
    static void seenDetail(int bookId) throws Exception {
        // Requests the detail straight from the network helper and parses it, then polls the
        // course card table until the book's stored type differs from -1. The database is opened
        // and closed on each poll so the two calls stay paired.
        BookInfoParser.parse(NetworkUtils.requestBookDetail(false, 0, null, null, bookId).blockingGet(), false);
        waitFor(() -> {
            try {
                return CourseCardDbHelper.getInstance().getBookType(DbManager.getInstance().openDatabase(), bookId) != -1;
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    /** The book store started from the launcher, its channels shown. */
    public static BookStoreActivity store(BackendServer server) throws Exception {
        // The server's app type is set before the app starts so its first requests already see it;
        // the started activity is cast to the store.
        server.setAppType(1);
        BookStoreActivity store = (BookStoreActivity) startApp();
        RecyclerView channels = store.findViewById(R.id.rv_recommend);
        // the first tab is chosen a moment after the organisations are known
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> channels.getAdapter().getItemCount() > 0);
        return store;
    }

    /** The book's detail page, tapped on its channel (on the free channel's own page when the channel does not show it). */
    public static View detail(BookStoreActivity store, String title) throws Exception {
        View channels = layout(store.findViewById(R.id.rv_recommend));
        // When the title is not among the channel rows, the code walks up from the free channel's
        // label to the first ancestor holding the more button, and that button opens the channel's
        // own page.
        if (find(channels, title) == null) {
            View free = find(channels, "免费专区");
            while (free.findViewById(R.id.btn_channel_title_more) == null) free = (View) free.getParent();
            tap(free.findViewById(R.id.btn_channel_title_more));
            settle();
        }
        // The whole window is laid out and searched, since the title may now be on the channel
        // page rather than in the recommendation list.
        tap(layout(store.getWindow().getDecorView()), title);
        View page = store.findViewById(R.id.container_fullscreen_book_store);
        // The detail view appears asynchronously, so the wait checks that the view exists before
        // comparing its title.
        waitFor(() -> page.findViewById(R.id.tv_goods_detail_book_name) != null && title.equals(text(page, R.id.tv_goods_detail_book_name)));
        assertEquals(title, text(page, R.id.tv_goods_detail_book_name));
        return layout(page);
    }

    /** A tap on the cover of the detail page shown: the book opens, first its loading screen. */
    public static Intent tapCover(BookStoreActivity store) {
        tap(layout(store.findViewById(R.id.container_fullscreen_book_store)).findViewById(R.id.niv_goods_detail_book_cover));
        // The loading intent is read from the store's shadow and must name ViewerLoadingActivity;
        // a null here means the tap started nothing.
        Intent loading = Shadows.shadowOf(store).getNextStartedActivity();
        assertNotNull("nothing opened", loading);
        assertEquals(ViewerLoadingActivity.class.getName(), loading.getComponent().getClassName());
        return loading;
    }

    static ViewerLoadingActivity openCover(BookStoreActivity store) {
        // setup takes the new activity through create, start and resume.
        return Robolectric.buildActivity(ViewerLoadingActivity.class, tapCover(store)).setup().get();
    }

    /** Downloads share a busy machine with other builds: up to 15 s. */
    public static void waitLong(BooleanSupplier done) throws InterruptedException {
        // At most three rounds of waitFor, stopping early once done holds, so the longest wait is
        // three of waitFor's own.
        for (int i = 0; i < 3 && !done.getAsBoolean(); i++) waitFor(done);
    }

    public static Intent viewerOf(Activity loading) throws InterruptedException {
        Intent[] viewer = new Intent[1];
        // The one-element array keeps the intent once found, because getNextStartedActivity
        // removes it from the shadow; later polls reuse the saved intent instead of asking again.
        waitLong(() -> viewer[0] != null || (viewer[0] = Shadows.shadowOf(loading).getNextStartedActivity()) != null);
        assertNotNull("no viewer started", viewer[0]);
        return viewer[0];
    }

    static String pageText(int page) {
        // Fills the page-index resource's two positional placeholders by plain text replacement,
        // with 20 as the total: pageText(6) puts 6 in place of %1$d and 20 in place of %2$d.
        return string(R.string.viewer_page_index).replace("%1$d", String.valueOf(page)).replace("%2$d", "20");
    }

    /** The viewer's thumbnails: spreads of two pages. */
    static RecyclerView thumbnails(FragmentActivity book) {
        // The list is laid out before it is returned so its view holders exist for
        // findViewHolderForAdapterPosition.
        return (RecyclerView) layout(book.getSupportFragmentManager().findFragmentByTag("FRAG_MENU_THUMBNAIL").getView().findViewById(R.id.rv_menu_thumbnail));
    }

    static Bitmap shown(ImageView view) {
        // Null for a missing or non-bitmap drawable, so a wait on it holds until a bitmap is set.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void pdfBookDownloadsAndOpensInViewerWithItsThumbnails() throws Exception {
        BookStoreActivity store = store(serverRule.server);
        detail(store, "唐诗三百首");
        ViewerLoadingActivity screen = openCover(store);
        Intent viewer = viewerOf(screen);
        assertEquals("100%", screen.tv.getText().toString());
        assertEquals(BookActivity.class.getName(), viewer.getComponent().getClassName());
        FragmentActivity book = Robolectric.buildActivity(BookActivity.class, viewer).setup().get();
        View root = book.getWindow().getDecorView();
        assertEquals("唐诗三百首", text(root, R.id.tv_viewer_book_title));
        assertTrue(text(root, R.id.tv_viewer_book_file).contains("tssbs.pdf"));
        assertEquals(pageText(1), text(root, R.id.tv_viewer_book_page));
        // the thumbnails: ten spreads of two pages, each page's from the server in place of the blank page
        RecyclerView thumbnails = thumbnails(book);
        // Ten spreads of two pages make the twenty pages of pageText's total. Spread i holds pages
        // 2i+1 and 2i+2, so index 2 has page 6 on the right.
        assertEquals(10, thumbnails.getAdapter().getItemCount());
        RecyclerView.ViewHolder third = thumbnails.findViewHolderForAdapterPosition(2);
        assertEquals("6", text(third.itemView, R.id.tv_viewer_thumbnail_right));
        ImageView six = third.itemView.findViewById(R.id.iv_viewer_thumbnail_right);
        // The wait keys on the expected 60-pixel width rather than on any bitmap, so it holds
        // until the server's thumbnail is shown.
        waitFor(() -> shown(six) != null && shown(six).getWidth() == 60);
        assertEquals(60, shown(six).getWidth());
        assertEquals(85, shown(six).getHeight());
        // a tap on the right page of the third moves there
        tap(six);
        assertEquals(pageText(6), text(root, R.id.tv_viewer_book_page));
        // The position is saved asynchronously, so the record for book 104 is polled for before
        // its page is checked.
        waitFor(() -> ProgressRecordStore.getPlayRecord(104, -1) != null);
        PlayRecord record = ProgressRecordStore.getPlayRecord(104, -1);
        assertEquals(6, (int) record.page);
        assertEquals(104, Navigator.getInstance().getLastBookId());
        // the loading screen closes a second after the viewer started
        settle();
        assertTrue(screen.isFinishing());
    }

    /** The loading screen shows how far the book's download has got while it runs. */
    @Test
    public void theLoadingScreenShowsTheDownloadsProgress() throws Exception {
        BookStoreActivity store = store(serverRule.server);
        detail(store, "唐诗三百首");
        // The server's media latch is set before the loading screen opens, so the download stalls
        // partway and the text can be seen at 50%. Counting it down releases the rest, and the
        // viewer then starts.
        CountDownLatch hold = serverRule.server.mediaHold = new CountDownLatch(1);
        ViewerLoadingActivity screen = openCover(store);
        waitLong(() -> "50%".equals(screen.tv.getText().toString()));
        assertEquals("50%", screen.tv.getText().toString());
        hold.countDown();
        viewerOf(screen);
    }

    /** A PDF opens again at the page it was left at, also offline from the file on the device. */
    @Test
    public void aPdfOpensAgainWhereItWasLeftAlsoOffline() throws Exception {
        BookStoreActivity store = store(serverRule.server);
        detail(store, "唐诗三百首");
        // Kept as a controller so the viewer's lifecycle can be ended before the book is reopened.
        ActivityController<BookActivity> book = Robolectric.buildActivity(BookActivity.class, viewerOf(openCover(store))).setup();
        // the fifth spread's left page
        tap(thumbnails(book.get()).findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_viewer_thumbnail_left));
        // Spread index 4's left page is 2 × 4 + 1 = 9.
        assertEquals(pageText(9), text(book.get().getWindow().getDecorView(), R.id.tv_viewer_book_page));
        book.get().onBackPressed();
        book.pause().stop().destroy();

        serverRule.server.stop();
        // With the server stopped and no active network, the book can only come from the file the
        // first opening downloaded.
        Shadows.shadowOf((ConnectivityManager) store.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ViewerLoadingActivity again = openCover(store);
        Intent viewer = viewerOf(again);
        // Offline, the loading screen still reaches 100% from the local file.
        assertEquals("100%", again.tv.getText().toString());
        View root = Robolectric.buildActivity(BookActivity.class, viewer).setup().get().getWindow().getDecorView();
        assertEquals(pageText(9), text(root, R.id.tv_viewer_book_page));
    }

    static void tapAt(View view, float x) {
        // A down at time 0 and an up 50 ms later, both at the same x and at y 100, form one short
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 100, 0));
    }

    static void key(Activity activity, int code) {
        // A down and then an up, as a real key press sends them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void epubBookOpensInReaderWithItsSettingsAndTurnsItsPages() throws Exception {
        BookStoreActivity store = store(serverRule.server);
        detail(store, "小王子");
        Intent viewer = viewerOf(openCover(store));
        assertEquals(EPubXActivity.class.getName(), viewer.getComponent().getClassName());
        EPubXParams params = EPubXActivity.pendingParams;
        assertTrue(params.bookFilePath.endsWith("xwz.epub"));
        assertTrue(new File(params.bookFilePath).isFile());
        // the server's font is offered but not on the device: the system font stays chosen
        assertEquals(2, params.toolbarItems.size());
        assertTrue(params.toolbarItems.get(0).selected);
        assertFalse(params.toolbarItems.get(1).selected);
        ActivityController<EPubXActivity> reader = Robolectric.buildActivity(EPubXActivity.class, viewer).setup();
        View root = layout(reader.get().getWindow().getDecorView());
        assertEquals("小王子", text(root, R.id.tv_epubx_title));
        assertEquals(pageText(1), text(root, R.id.tv_epubx_page));

        // a tap on the page turns on, one on its left third back; so do the volume keys
        View page = root.findViewById(R.id.ll_epubx_reader);
        tapAt(page, page.getWidth() - 10);
        assertEquals(pageText(2), text(root, R.id.tv_epubx_page));
        key(reader.get(), KeyEvent.KEYCODE_VOLUME_DOWN);
        key(reader.get(), KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(pageText(4), text(root, R.id.tv_epubx_page));
        key(reader.get(), KeyEvent.KEYCODE_VOLUME_UP);
        tapAt(page, 10);
        assertEquals(pageText(2), text(root, R.id.tv_epubx_page));
        // Trace: page 1, right tap gives 2, two volume-down give 4, volume-up gives 3, left tap
        // gives 2, and two more left taps stop at 1 rather than going below it. The right tap that
        // follows leaves page 2, which is where the reopened reader must start.
        tapAt(page, 10);
        tapAt(page, 10);
        assertEquals(pageText(1), text(root, R.id.tv_epubx_page));
        tapAt(page, page.getWidth() - 10);
        reader.get().onBackPressed();
        // The reader is taken through pause, stop and destroy so the next opening builds a new
        // instance.
        reader.pause().stop().destroy();

        // the page reached is where the book opens again
        View again = Robolectric.buildActivity(EPubXActivity.class, viewerOf(openCover(store))).setup().get().getWindow().getDecorView();
        assertEquals(pageText(2), text(again, R.id.tv_epubx_page));
    }

    @Test
    public void aBookTheServerLacksClosesTheLoadingScreen() throws Exception {
        BookStoreActivity store = store(serverRule.server);
        detail(store, "唐诗三百首");
        serverRule.server.stop();
        ViewerLoadingActivity screen = openCover(store);
        // The server stops after the detail has loaded, so the download cannot happen and the
        // screen finishes without starting a viewer.
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void offlineABookNotOnTheDeviceDoesNotOpen() throws Exception {
        BookStoreActivity store = store(serverRule.server);
        detail(store, "唐诗三百首");
        // Only the network is removed while the server still runs: with no file on the device and
        // no network, the book does not open.
        Shadows.shadowOf((ConnectivityManager) store.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ViewerLoadingActivity screen = openCover(store);
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theReadersChosenFontStaysOnlyWhileItsFileIsHere() throws Exception {
        BookStoreActivity store = store(serverRule.server);
        detail(store, "小王子");
        ReaderConfig.setFontFileName("kai.ttf");
        // An empty file is created where the served font is cached, under the normalized server
        // URL path, so the chosen font counts as present.
        File font = NotePaths.getPathFile(ClassTagUtil.normalizePath(ServerConfig.serverUrl + "res/font/kai.ttf"));
        font.getParentFile().mkdirs();
        assertTrue(font.createNewFile());
        viewerOf(openCover(store));
        EPubXParams params = EPubXActivity.pendingParams;
        assertEquals("kai.ttf", params.fontFileName);
        // Item 0 is the system font and item 1 the server's, so the selection follows whether the
        // file exists.
        assertFalse(params.toolbarItems.get(0).selected);
        assertTrue(params.toolbarItems.get(1).selected);

        assertTrue(font.delete());
        viewerOf(openCover(store));
        // Once the file is gone, the choice is cleared both in the launch parameters and in the
        // stored reader config.
        assertEquals("", EPubXActivity.pendingParams.fontFileName);
        assertTrue(EPubXActivity.pendingParams.toolbarItems.get(0).selected);
        assertEquals("", ReaderConfig.getFontFileName());
    }

    @Test
    public void aRecreatedLoadingScreenDoesNotOpenTheBookTwice() throws Exception {
        BookStoreActivity store = store(serverRule.server);
        detail(store, "唐诗三百首");
        // Kept as a controller so the loading screen can be recreated after it has started the
        // viewer.
        ActivityController<ViewerLoadingActivity> loading = Robolectric.buildActivity(ViewerLoadingActivity.class, tapCover(store)).setup();
        viewerOf(loading.get());
        // turned before it closed itself: the new screen knows the viewer is open and only closes
        loading.recreate();
        // The recreated instance finishes at once; settle then gives any delayed start time to
        // run, and the check shows no second viewer intent.
        assertTrue(loading.get().isFinishing());
        settle();
        assertNull(Shadows.shadowOf(loading.get()).getNextStartedActivity());
    }
}
