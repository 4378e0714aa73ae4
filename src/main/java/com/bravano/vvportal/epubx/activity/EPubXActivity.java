package com.bravano.vvportal.epubx.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
 * resumes at, in the reader's page and text colours.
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
        EventBus.getDefault().register(this);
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
