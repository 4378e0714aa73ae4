/*
 * Holds the outcome flag, the DownloadItem and the openAfterUpdate flag as passed; the fields are
 * public and not final, so receivers can change them.
 */
package com.bravano.vvportal.loading.event;

import com.bravano.vvportal.viewer.data.open.model.DownloadItem;

public class OpenBookFinishEvent {

    public boolean success;
    public DownloadItem item;
    public boolean openAfterUpdate;

    public OpenBookFinishEvent(boolean success, DownloadItem item, boolean openAfterUpdate) {
        this.success = success;
        this.item = item;
        this.openAfterUpdate = openAfterUpdate;
    }
}
