/*
 * Lets a presenter drive the loading screen: per-book progress, launching the viewer for a result,
 * an error or closing, plus lesson id, window manager and playlist flag.
 */
package com.bravano.vvportal.loading;

import android.content.Intent;
import android.view.WindowManager;

/**
 * Screen side of loading; the presenter arrives through setPresenter.
 */
public interface LoadingView {
    void setPresenter(LoadingPresenter presenter);
    void startViewer(Intent intent, int requestCode);
    void setProgress(int eventBookID, int progress);
    void closeLoading();
    void showError();

    int getLessonId();
    WindowManager getWindowManagerHost();
    boolean isOpenMediaPlaylist();
}
