package com.bravano.vvportal.loading;

import android.content.Intent;
import android.view.WindowManager;

import com.bravano.vvportal.Listener;

/**
 * Screen side of loading; the presenter arrives through attachPresenter.
 */
public interface LoadingView extends Listener<LoadingPresenter> {
    void startViewer(Intent intent, int requestCode);
    /**
     * Implementations ignore ids other than the screen's own book.
     */
    void setProgress(int eventBookID, int progress);
    void closeLoading();
    void showError();

    int getLessonId();
    WindowManager getWindowManagerHost();
    boolean isOpenMediaPlaylist();
}
