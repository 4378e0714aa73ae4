package com.bravano.vvportal.reading;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.epubx.activity.EPubXActivity;
import com.bravano.vvportal.epubx.activity.params.EPubXParams;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.multimedia.MultimediaActivity;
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
import java.util.function.BooleanSupplier;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Opening a book: the loading screen downloads its file from the server, then the viewer shows it. */
@RunWith(RobolectricTestRunner.class)
public class OpenBookTest extends AppTestBase {

    /** The book as its detail page leaves it: stored on the device (what the loader opens from). */
    static void seenDetail(int bookId) throws Exception {
        BookInfoParser.parse(NetworkUtils.requestBookDetail(false, 0, null, null, bookId).blockingGet(), false);
        waitFor(() -> {
            try {
                return CourseCardDbHelper.getInstance().getBookType(DbManager.getInstance().openDatabase(), bookId) != -1;
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    /** The loading screen for the book, opened from the screen as the book's pages open it. */
    static ViewerLoadingActivity openLoading(Activity from, int bookId, int bookType) {
        Navigator.getInstance().openBook(from, bookId, 1, "bravano", "book" + bookId, bookType, -1, false);
        Intent loading = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ViewerLoadingActivity.class.getName(), loading.getComponent().getClassName());
        return Robolectric.buildActivity(ViewerLoadingActivity.class, loading).setup().get();
    }

    /** Downloads share a busy machine with other builds: up to 15 s. */
    public static void waitLong(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3 && !done.getAsBoolean(); i++) waitFor(done);
    }

    public static Intent viewerOf(Activity loading) throws InterruptedException {
        Intent[] viewer = new Intent[1];
        waitLong(() -> viewer[0] != null || (viewer[0] = Shadows.shadowOf(loading).getNextStartedActivity()) != null);
        assertNotNull("no viewer started", viewer[0]);
        return viewer[0];
    }

    @Test
    public void pdfBookDownloadsAndOpensInViewer() throws Exception {
        BaseActivity shelf = startApp();
        seenDetail(104);
        ViewerLoadingActivity screen = openLoading(shelf, 104, 1);
        Intent viewer = viewerOf(screen);
        assertEquals("100%", screen.tv.getText().toString());
        assertEquals(BookActivity.class.getName(), viewer.getComponent().getClassName());
        FragmentActivity book = Robolectric.buildActivity(BookActivity.class, viewer).setup().get();
        View root = book.getWindow().getDecorView();
        assertEquals("唐诗三百首", text(root, R.id.tv_viewer_book_title));
        assertTrue(text(root, R.id.tv_viewer_book_file).contains("tssbs.pdf"));
        assertEquals(string(R.string.viewer_page_index).replace("%1$d", "1").replace("%2$d", "20"), text(root, R.id.tv_viewer_book_page));
        // the thumbnails: ten spreads of two pages; a tap on the right page of the third moves there
        RecyclerView thumbnails = book.getSupportFragmentManager().findFragmentByTag("FRAG_MENU_THUMBNAIL").getView().findViewById(R.id.rv_menu_thumbnail);
        layout(thumbnails);
        assertEquals(10, thumbnails.getAdapter().getItemCount());
        RecyclerView.ViewHolder third = thumbnails.findViewHolderForAdapterPosition(2);
        assertEquals("6", text(third.itemView, R.id.tv_viewer_thumbnail_right));
        tap(third.itemView.findViewById(R.id.iv_viewer_thumbnail_right));
        assertEquals(string(R.string.viewer_page_index).replace("%1$d", "6").replace("%2$d", "20"), text(root, R.id.tv_viewer_book_page));
        waitFor(() -> ProgressRecordStore.getPlayRecord(104, -1) != null);
        PlayRecord record = ProgressRecordStore.getPlayRecord(104, -1);
        assertEquals(6, (int) record.page);
        assertEquals(104, Navigator.getInstance().getLastBookId());
        // the loading screen closes a second after the viewer started
        settle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void epubBookOpensInReaderWithItsSettings() throws Exception {
        BaseActivity shelf = startApp();
        seenDetail(101);
        ViewerLoadingActivity screen = openLoading(shelf, 101, 2);
        Intent viewer = viewerOf(screen);
        assertEquals(EPubXActivity.class.getName(), viewer.getComponent().getClassName());
        EPubXParams params = EPubXActivity.pendingParams;
        assertTrue(params.bookFilePath.endsWith("xwz.epub"));
        assertTrue(new File(params.bookFilePath).isFile());
        // the server's font is offered but not on the device: the system font stays chosen
        assertEquals(2, params.toolbarItems.size());
        assertTrue(params.toolbarItems.get(0).selected);
        assertFalse(params.toolbarItems.get(1).selected);
        View root = Robolectric.buildActivity(EPubXActivity.class, viewer).setup().get().getWindow().getDecorView();
        assertEquals("小王子", text(root, R.id.tv_epubx_title));
        assertEquals(string(R.string.viewer_page_index).replace("%1$d", "1").replace("%2$d", "20"), text(root, R.id.tv_epubx_page));
    }

    @Test
    public void aBookTheServerLacksClosesTheLoadingScreen() throws Exception {
        BaseActivity shelf = startApp();
        seenDetail(104);
        serverRule.server.stop();
        ViewerLoadingActivity screen = openLoading(shelf, 104, 1);
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aDownloadedBookOpensAgainOffline() throws Exception {
        BaseActivity shelf = startApp();
        seenDetail(104);
        viewerOf(openLoading(shelf, 104, 1));
        serverRule.server.stop();
        ConnectivityManager cm = (ConnectivityManager) shelf.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        ViewerLoadingActivity again = openLoading(shelf, 104, 1);
        assertEquals(BookActivity.class.getName(), viewerOf(again).getComponent().getClassName());
        assertEquals("100%", again.tv.getText().toString());
    }

    @Test
    public void offlineABookNotOnTheDeviceDoesNotOpen() throws Exception {
        BaseActivity shelf = startApp();
        seenDetail(104);
        ConnectivityManager cm = (ConnectivityManager) shelf.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        ViewerLoadingActivity screen = openLoading(shelf, 104, 1);
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theReadersChosenFontStaysOnlyWhileItsFileIsHere() throws Exception {
        BaseActivity shelf = startApp();
        seenDetail(101);
        ReaderConfig.setFontFileName("kai.ttf");
        File font = NotePaths.getPathFile(ClassTagUtil.normalizePath(ServerConfig.serverUrl + "res/font/kai.ttf"));
        font.getParentFile().mkdirs();
        assertTrue(font.createNewFile());
        viewerOf(openLoading(shelf, 101, 2));
        EPubXParams params = EPubXActivity.pendingParams;
        assertEquals("kai.ttf", params.fontFileName);
        assertFalse(params.toolbarItems.get(0).selected);
        assertTrue(params.toolbarItems.get(1).selected);

        assertTrue(font.delete());
        viewerOf(openLoading(shelf, 101, 2));
        assertEquals("", EPubXActivity.pendingParams.fontFileName);
        assertTrue(EPubXActivity.pendingParams.toolbarItems.get(0).selected);
        assertEquals("", ReaderConfig.getFontFileName());
    }

    @Test
    public void aMediaBookOpensInThePlayer() throws Exception {
        BaseActivity shelf = startApp();
        seenDetail(106);
        Intent viewer = viewerOf(openLoading(shelf, 106, 3));
        assertEquals(MultimediaActivity.class.getName(), viewer.getComponent().getClassName());
        assertFalse(viewer.getBooleanExtra("KEY_MEDIA_OPEN_PLAYLIST", true));
    }

    @Test
    public void aRecreatedLoadingScreenDoesNotOpenTheBookTwice() throws Exception {
        BaseActivity shelf = startApp();
        seenDetail(104);
        Navigator.getInstance().openBook(shelf, 104, 1, "bravano", "tssbs", 1, -1, false);
        ActivityController<ViewerLoadingActivity> loading = Robolectric.buildActivity(ViewerLoadingActivity.class,
                Shadows.shadowOf(shelf).getNextStartedActivity()).setup();
        viewerOf(loading.get());
        // turned before it closed itself: the new screen knows the viewer is open and only closes
        loading.recreate();
        assertTrue(loading.get().isFinishing());
        settle();
        assertNull(Shadows.shadowOf(loading.get()).getNextStartedActivity());
    }
}
