/*
 * Gives the process one Room database, "statistic.db", and declares one DAO getter per kind of
 * usage record plus statisticKeyDao, whose bodies Room supplies. getInstance builds the database
 * on its first call and hands every later caller the same object.
 */
package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.statistic.data.AddToShelfDao;
import com.bravano.vvportal.statistic.data.BookmarkDao;
import com.bravano.vvportal.statistic.data.ClickLinkDao;
import com.bravano.vvportal.statistic.data.FirstWakeSleepAppDao;
import com.bravano.vvportal.statistic.data.LibSearchDao;
import com.bravano.vvportal.statistic.data.MediaMovDao;
import com.bravano.vvportal.statistic.data.MediaMp3Dao;
import com.bravano.vvportal.statistic.data.OpenCloseBookDao;
import com.bravano.vvportal.statistic.data.SetTokenDao;
import com.bravano.vvportal.statistic.data.ShareDao;
import com.bravano.vvportal.statistic.data.StatisticKeyDao;
import com.bravano.vvportal.statistic.data.UsedBandDao;
import com.bravano.vvportal.statistic.data.ViewContentDao;
import com.bravano.vvportal.statistic.data.ViewDetailDao;
import com.bravano.vvportal.statistic.data.ViewPageDao;
import com.bravano.vvportal.statistic.data.WakeSleepAppDao;

/**
 * Process-wide store in "statistic.db" for the usage records waiting for upload and for the
 * statistic keys.
 */
public abstract class StatisticDatabase extends RoomDatabase {
    /**
     * volatile, so a thread that sees a non-null instance outside the lock also sees a fully built
     * database.
     */
    private static volatile StatisticDatabase instance;

    public abstract FirstWakeSleepAppDao firstWakeSleepAppDao();
    public abstract WakeSleepAppDao wakeSleepAppDao();
    public abstract AddToShelfDao addToShelfDao();
    public abstract ViewDetailDao viewDetailDao();
    public abstract OpenCloseBookDao openCloseBookDao();
    public abstract ViewPageDao viewPageDao();
    public abstract ClickLinkDao clickLinkDao();
    public abstract MediaMp3Dao mediaMp3Dao();
    public abstract MediaMovDao mediaMovDao();
    public abstract ShareDao shareDao();
    public abstract BookmarkDao bookmarkDao();
    public abstract ViewContentDao viewContentDao();
    public abstract LibSearchDao libSearchDao();
    public abstract SetTokenDao setTokenDao();
    public abstract UsedBandDao usedBandDao();
    public abstract StatisticKeyDao statisticKeyDao();

    /**
     * Only the first caller's context builds the store.
     */
    public static StatisticDatabase getInstance(Context context) {
        // The outer check skips the lock once the store exists; the inner check stops two first
        // callers from each building a database.
        if (instance == null) {
            synchronized (StatisticDatabase.class) {
                if (instance == null) {
                    // The application context is kept, so a passed Activity is not held for the
                    // life of the process.
                    instance = Room.databaseBuilder(context.getApplicationContext(), StatisticDatabase.class, "statistic.db").build();
                }
            }
        }
        return instance;
    }
}
