package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.storage.NotePaths;

import java.io.File;

/**
 * Checks that the user's shelf storage (the user's note folder) can be written. Only a failure
 * reaches the listener, with state 2.
 */
public class StatusTask extends AsyncTask<Integer, Void, Integer> {
    public static final int STATE_OK = 0;
    public static final int STATE_STORAGE_ERROR = 2;

    public interface StatusTaskListener {
        void onShelfChanged(int state);
    }

    private StatusTaskListener listener;

    public StatusTask(StatusTaskListener listener) {
        this.listener = listener;
    }

    public void setListener(StatusTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Integer... userIds) {
        File dir = new File(NotePaths.getNoteDir(), String.valueOf(userIds[0]));
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite() ? STATE_OK : STATE_STORAGE_ERROR;
    }

    @Override
    protected void onPostExecute(Integer state) {
        if (state != STATE_OK && listener != null) listener.onShelfChanged(state);
    }
}
