package com.bravano.vvportal.fragment.host;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.task.PayTask;

/**
 * View-less fragment of every activity (tag TOKEN_ACT_DATA_HOLDER), kept across recreation. It
 * holds the running PayTask, so a pay dialog recreated while the task runs can take it back.
 */
public class PayHostFragment extends Fragment {

    private PayTask payTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public PayTask getPayTask() {
        return payTask;
    }

    public void setPayTask(PayTask payTask) {
        this.payTask = payTask;
    }
}
