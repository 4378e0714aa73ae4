package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.BaseApplication;

/** Brings the local data in line with the signed-in user, then lets the host show its content. */
public class ResourceTask extends AsyncTask<Void, Void, Void> {

    public interface ResourceTaskListener {
        void initContent();
    }

    private ResourceTaskListener listener;

    public ResourceTask(ResourceTaskListener listener) {
        this.listener = listener;
    }

    public void setListener(ResourceTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        BaseApplication.instance.syncLocalData();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (listener != null) listener.initContent();
    }
}
