package com.bravano.vvportal.pdf;

import android.os.Bundle;
import android.widget.TextView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.activity.ViewerActivity;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.event.RecordPullSuccessEvent;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.record.PlayRecord;
import com.bravano.vvportal.record.ProgressRecordStore;
import com.bravano.vvportal.viewer.book.page.PageUrls;
import com.bravano.vvportal.viewer.book.state.ViewerBookState;
import com.bravano.vvportal.viewer.thumbnail.MenuThumbnailFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import java.io.File;

/**
 * The PDF viewer: shows the book the loader prepared (pendingState), the page it is at, and the
 * page thumbnails (from the resource server) to move to another page. The page reached is saved as
 * the book's progress. A stand-in for the page renderer, which is not rebuilt: the page itself is
 * not drawn, its number and the file's path are shown.
 */
public class BookActivity extends ViewerActivity implements MenuThumbnailFragment.OnPageClickListener {
    /** Set by the loader just before it starts this screen. */
    public static ViewerBookState pendingState;
    /** The course and chapter a course page opened this book from; null otherwise. */
    public static Chapter currentChapter;
    public static CourseInfo currentCourse;

    public ViewerBookState viewerBookState;

    private TextView tvPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewerBookState = pendingState;
        if (viewerBookState == null) {
            finish();
            return;
        }
        if (viewerBookState.thumbnailUrlFormat == null) {
            viewerBookState.thumbnailUrlFormat = PageUrls.getThumbnailFormat(viewerBookState.pdfName);
        }
        if (viewerBookState.marks != null && viewerBookState.bookmarkPages.isEmpty()) {
            for (JSONObject mark : viewerBookState.marks) {
                viewerBookState.bookmarkPages.add(mark.optInt("page"));
            }
        }
        setContentView(R.layout.viewer_activity_book);
        ((TextView) findViewById(R.id.tv_viewer_book_title)).setText(viewerBookState.name);
        ((TextView) findViewById(R.id.tv_viewer_book_file)).setText(getString(R.string.viewer_book_file,
                new File(viewerBookState.bookDir, viewerBookState.pdfName == null ? "" : viewerBookState.pdfName).getAbsolutePath()));
        tvPage = findViewById(R.id.tv_viewer_book_page);
        showPage();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_viewer_book_thumbnail, MenuThumbnailFragment.newInstance(), "FRAG_MENU_THUMBNAIL")
                    .commit();
        }
        EventBus.getDefault().register(this);
    }

    /** The layout is set in onCreate once the prepared book is known. */
    @Override
    protected void initLayout() {
    }

    @Override
    public void refreshContent() {
    }

    @Override
    protected void onLoadOrderData(BookItem bookItem, Book book, boolean isBatchOrder) {
    }

    private void showPage() {
        tvPage.setText(getString(R.string.viewer_page_index, viewerBookState.currentPage, viewerBookState.displayPageCount));
    }

    @Override
    public void onPageClick(int page) {
        viewerBookState.currentPage = page;
        showPage();
        ProgressRecordStore.saveProgress(viewerBookState);
    }

    /**
     * Records pulled from the server may hold a later page of this book.
     */
    @Subscribe
    public void onRecordPullSuccess(RecordPullSuccessEvent event) {
        PlayRecord record = ProgressRecordStore.getPlayRecord(viewerBookState.courseBookId, -1);
        if (record != null && record.page >= 1 && record.page <= viewerBookState.displayPageCount) {
            runOnUiThread(() -> {
                viewerBookState.currentPage = (int) record.page;
                showPage();
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (viewerBookState != null) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
