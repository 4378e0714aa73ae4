/*
 * Operations a loading screen calls on its presenter: subscribe and unsubscribe, an
 * open-when-ready flag, and opening a downloaded item.
 */
package com.bravano.vvportal.loading;

import com.bravano.vvportal.viewer.data.open.model.DownloadItem;

public interface LoadingPresenter {
    void subscribe();
    void unsubscribe();
    void setOpenWhenReady(boolean ready);
    void openBookWithOptions(DownloadItem item, boolean openAfterUpdate, boolean check);
    void openBook(DownloadItem item);
}
