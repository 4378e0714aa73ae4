/*
 * Creates series_channel_name, indexed for lookups by page and target app. It also provides a
 * background job that rewrites stored rows through AppDataUpdater with the fixed value 1480924764.
 */
package com.bravano.vvportal.database.migration;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.data.AppDataUpdater;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.logs.ErrorLogger;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class SeriesChannelNameTable {

    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series_channel_name("
                + "page_id INTEGER DEFAULT 0,"
                + "target_app_id INTEGER DEFAULT 0,"
                + "name_text TEXT DEFAULT ''"
                + ")");
        db.execSQL("CREATE INDEX tbl_series_channel_name_pi_tai ON series_channel_name(page_id,target_app_id)");
    }

    // Updates stored data with this app's id asynchronously; failures are only logged
    @SuppressLint("CheckResult")
    public static void backfillAppId() {
        // The work runs on the RxJava io scheduler, so backfillAppId returns immediately. The
        // returned Disposable is discarded, which is why the CheckResult lint warning is
        // suppressed.
        Completable.create(emitter -> {
            DbSession dbSession = DbManager.getInstance().openDatabase();
            try {
                AppDataUpdater.update(dbSession, 1480924764);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                // Closing in finally matches the openDatabase call above whether the update
                // succeeds or throws, so the shared DbManager session is released either way.
                DbManager.getInstance().closeDatabase();
            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> {}, ErrorLogger::log);
    }
}
