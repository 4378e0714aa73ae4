/*
 * Reacts to connectivity broadcasts by comparing the network type from NetworkUtils with
 * BaseApplication.defaultIndex, a static shared across the app that holds the last type seen. Only
 * a change of type is handled, and the new type is stored before the switch acts on it. Downloads
 * are stopped through DownloadDispatcher. A later type-2 change reads the application-wide
 * pendingSync flag and refreshes download state on the application executor.
 */
package com.bravano.vvportal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.download.DownloadDispatcher;
import com.bravano.vvportal.download.DownloadManager;
import com.bravano.vvportal.download.session.DownloadSession;
import com.bravano.vvportal.network.NetworkUtils;

public class GlobalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
        String action = intent.getAction();
        // Broadcasts with no action or any other action are ignored, so the stored network type is
        // only updated by connectivity changes.
        if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int networkType = NetworkUtils.getNetworkType();
            //wifi-3g异同判断
            if (BaseApplication.defaultIndex != networkType) {
                // The type is recorded before handling, so repeated broadcasts reporting the same
                // type do nothing. For example, two broadcasts both giving type 1 stop queued
                // downloads once, and the second is skipped by the check above.
                BaseApplication.defaultIndex = networkType;
                switch (BaseApplication.defaultIndex) {
                    // Type 0 shows a toast, stops all downloads and sets pendingSync so download
                    // state is refreshed once type 2 is seen.
                    case 0:
                        Toast.makeText(context, R.string.sts_14022, Toast.LENGTH_SHORT).show();
                        DownloadDispatcher.stopAllAsync(true);
                        BaseApplication.instance.pendingSync = true;
                        break;
                    case 1:
                        // On mobile data (type 1) the queued downloads stop.
                        if(NetworkUtils.hasQueuedDownloads(DownloadSession.getInstance().getDownloadList())) {
                            DownloadDispatcher.stopAllAsync(true);
                        }
                        break;
                    case 2:
                        // Type 2 refreshes off the main thread, and only if an earlier type-0
                        // change set pendingSync; pendingSync is not cleared here.
                        if(BaseApplication.instance.pendingSync){
                            BaseApplication.instance.executor.execute(() -> {
                                // Both database sessions are opened before the try block and both
                                // are closed in the finally block. This way a failing refresh
                                // still releases them, with the DbManager session closed first and
                                // the DatabaseHelper connection second.
                                DbSession dbSession = DbManager.getInstance().openDatabase();
                                DatabaseConnection connection = DatabaseHelper.getInstance().openDatabase();
                                try {
                                    DownloadManager.getInstance().refreshDownloadState(dbSession, connection);
                                } finally {
                                    DbManager.getInstance().closeDatabase();
                                    DatabaseHelper.getInstance().closeDatabase();
                                }
                            });
                        }
                        break;
                }
            }
        }
    }
}
