package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.remote.response.PayHelper;

/**
 * The current user's unread messages, as the last message list answered them (PayHelper). The
 * count reaches the listener, which puts it on the personal centre's badge (0 hides it).
 */
public class StatusTask extends AsyncTask<Integer, Void, Integer> {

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
        return PayHelper.getUnreadCount();
    }

    @Override
    protected void onPostExecute(Integer state) {
        if (listener != null) listener.onShelfChanged(state);
    }
}
