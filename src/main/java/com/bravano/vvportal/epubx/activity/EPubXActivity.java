package com.bravano.vvportal.epubx.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseActivity;
import com.bravano.vvportal.epubx.activity.params.EPubXParams;
import com.bravano.vvportal.event.RecordPullSuccessEvent;
import com.bravano.vvportal.record.PlayRecord;
import com.bravano.vvportal.record.ProgressRecordStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The EPUB reader: shows the book the loader prepared (pendingParams), its file and the page it
 * resumes at, in the reader's page and text colours. A tap on the page turns to the next page (on
 * its left third, back), as do the volume keys (down on, up back); the page reached is saved as the
 * book's progress. A stand-in for the page renderer, which is not rebuilt: the page's text is not
 * laid out, its number and the file's path are shown.
 */
public class EPubXActivity extends BaseActivity {
    /** Set by the loader just before it starts this screen. */
    public static EPubXParams pendingParams;

    private EPubXParams params;
    private TextView tvPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = pendingParams;
        if (params == null) {
            finish();
            return;
        }
        setContentView(R.layout.epubx_activity_reader);
        TextView tvTitle = findViewById(R.id.tv_epubx_title);
        tvTitle.setText(params.course != null ? params.course.name : params.bookKey);
        ((TextView) findViewById(R.id.tv_epubx_file)).setText(getString(R.string.viewer_book_file, params.bookFilePath));
        tvPage = findViewById(R.id.tv_epubx_page);
        findViewById(R.id.ll_epubx_reader).setBackgroundColor(parseColor(params.backgroundColor, Color.WHITE));
        int textColor = parseColor(params.textColor, Color.DKGRAY);
        tvTitle.setTextColor(textColor);
        tvPage.setTextColor(textColor);
        showPage();
        findViewById(R.id.ll_epubx_reader).setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_UP) turnPage(e.getX() < v.getWidth() / 3f ? -1 : 1);
            return true;
        });
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            turnPage(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? 1 : -1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves by step pages, within the book's pages, and keeps the page reached.
     */
    private void turnPage(int step) {
        int page = Math.max(1, Math.min(params.pageCount, params.pageIndex + step));
        if (page == params.pageIndex) return;
        params.pageIndex = page;
        params.pageOffset = 0f;
        showPage();
        ProgressRecordStore.saveProgress(params.course, page, 0f, 0);
    }

    private static int parseColor(String hex, int fallback) {
        if (TextUtils.isEmpty(hex)) return fallback;
        try {
            return Color.parseColor(hex);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private void showPage() {
        tvPage.setText(getString(R.string.viewer_page_index, params.pageIndex, params.pageCount));
    }

    /**
     * Records pulled from the server may hold a later page of this book.
     */
    @Subscribe
    public void onRecordPullSuccess(RecordPullSuccessEvent event) {
        PlayRecord record = ProgressRecordStore.getPlayRecord(params.courseBookId, -1);
        if (record != null && record.page >= 1) {
            runOnUiThread(() -> {
                params.pageIndex = (int) record.page;
                params.pageOffset = (float) record.offset;
                showPage();
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (params != null) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
