package com.bravano.vvportal.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.util.FragmentHelper;

/**
 * The wait dialog a shelf shows while the data of a series (of any type) is prepared. The shelf closes it (on
 * "close_series_dialog"); the user can close it only when it was opened closable.
 */
public class DialogDataFragment extends BaseDialogFragment {

    public static DialogDataFragment newInstance(int seriesType, boolean canClose) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_CAN_CLOSE", canClose);
        DialogDataFragment fragment = new DialogDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initWithContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean canClose = requireArguments().getBoolean("KEY_CAN_CLOSE");
        FragmentHelper.onCreateDialogView(this, canClose);
        View rootView = inflater.inflate(R.layout.dialog_data, container, false);
        View closeButton = rootView.findViewById(R.id.iv_dialog_data_close);
        closeButton.setVisibility(canClose ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(v -> dismiss());
        return rootView;
    }
}
