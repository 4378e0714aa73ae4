/*
 * Shows a report page whose root view swallows clicks and which shows a short toast whenever its
 * view is created. The toast text depends on the showList argument. newInstance writes showList
 * under key "1" and a search text under "2", and onCreate reads them back only when an argument
 * bundle exists.
 */
package com.bravano.vvportal.dict.report;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;

public class DictReportFragment extends BaseFragment {

    private boolean showList;

    private Unbinder unbinder;

    private void showToast() {
        // The message is one of two fixed strings, picked by showList.
        String msg = showList ? "显示列表" : "提交内容";
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public static DictReportFragment newInstance(boolean showList, String searchText) {
        Bundle args = new Bundle();
        args.putBoolean("1", showList);
        args.putString("2", searchText);
        DictReportFragment fragment = new DictReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dict_report, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Runs on every view creation, so coming back to this fragment from the back stack shows
        // the toast again.
        showToast();

        // Consume clicks so they do not reach the views underneath
        v.setOnClickListener(v1 -> {

        });

        return v;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, showList keeps its default of false.
        if (args != null) {
            showList = args.getBoolean("1");
            args.getString("2");
        }
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }
}
