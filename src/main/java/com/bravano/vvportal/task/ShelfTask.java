/*
 * Runs the deletions on a background thread and hands the 1 or -1 outcome to the listener on the
 * main thread. setListener can swap or clear the listener before the task ends, and a null
 * listener drops the result.
 */
package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.dao.course.CourseInfoDao;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.storage.NotePaths;

import java.io.File;

/**
 * Clears the app's cache: downloaded books, their download records and cached files. The result
 * is 1, or -1 on failure.
 */
public class ShelfTask extends AsyncTask<Void, Void, Integer> {

    public interface ShelfTaskListener {
        void onCacheCleared(int state);
    }

    private ShelfTaskListener listener;

    public ShelfTask(ShelfTaskListener listener) {
        this.listener = listener;
    }

    public void setListener(ShelfTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // Uses &= rather than && so each later folder and the database step still run after an
        // earlier failure.
        boolean ok = delete(new File(NotePaths.getRootDir(), "books"));
        ok &= delete(new File(NotePaths.getRootDir(), "download"));
        ok &= delete(BaseApplication.instance.getCacheDir());
        try {
            CourseInfoDao.getInstance().clearDownloads(DatabaseHelper.getInstance().openDatabase());
        } catch (Exception e) {
            ErrorLogger.log(e);
            ok = false;
        } finally {
            DatabaseHelper.getInstance().closeDatabase();
        }
        return ok ? 1 : -1;
    }

    /**
     * Deletes children first, since a folder can only be deleted once it is empty. listFiles gives
     * null for a plain or missing file, which ends the recursion, and a path that is already gone
     * counts as success.
     */
    private static boolean delete(File f) {
        boolean ok = true;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) ok &= delete(c);
        }
        return (f.delete() || !f.exists()) && ok;
    }

    @Override
    protected void onPostExecute(Integer state) {
        if (listener != null) listener.onCacheCleared(state);
    }
}
