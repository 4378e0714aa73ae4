package com.bravano.vvportal.fragment.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.task.BookInfoTask;

/**
 * View-less fragment kept across recreation that holds the running BookInfoTask, so the new
 * activity can point the task's callback back at itself.
 */
public class TaskHolderFragment extends Fragment {

    public static final String TAG = "FRAG_TASK_HOLDER";

    private BookInfoTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public BookInfoTask getTask() {
        return task;
    }

    public void setTask(BookInfoTask task) {
        this.task = task;
    }
}
