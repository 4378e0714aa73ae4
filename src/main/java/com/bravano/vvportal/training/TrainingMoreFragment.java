/*
 * Shows the app-wide training list in a titled RecyclerView and posts a TrainingClickEvent when a
 * row is tapped. The title comes from the arguments in onCreate, the views are bound in
 * onCreateView, and onActivityCreated observes BaseApplication's training-list LiveData and asks
 * it to load. The adapter belongs to the fragment rather than the view, so a rebuilt view reuses
 * it with its current rows.
 */
package com.bravano.vvportal.training;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.CollectionUtils;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.training.datasource.TrainingBean;
import com.bravano.vvportal.training.event.TrainingClickEvent;

import java.util.List;

public class TrainingMoreFragment extends BaseFragment {
    @BindView(R.id.pft_training_more)
    PopupFragmentTitle pft;
    @BindView(R.id.rv_training_more)
    RecyclerView rv;

    private String title;

    private TrainingMoreAdapter adapter;

    private Unbinder unbinder;

    public static TrainingMoreFragment newInstance(String title) {

        Bundle args = new Bundle();
        // The key "1" must match the key read back in onCreate().
        args.putString("1", title);
        TrainingMoreFragment fragment = new TrainingMoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_training_more, container, false);

        unbinder = ButterKnife.bind(this, v);
        // title holds the value read from the arguments in onCreate().
        pft.setTitle(title);
        pft.setPTFReturnCallback(this::goBack);

        // setHasFixedSize tells the RecyclerView that its own size does not depend on the adapter
        // contents.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // On first creation the adapter is still null and showTrainingList creates it; a recreated
        // view reattaches the rows shown before.
        if (adapter != null) {
            rv.setAdapter(adapter);
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Observing with the view lifecycle ends delivery once the view is destroyed and rv has
        // been unbound.
        BaseApplication.instance.getTrainingListLiveData().observe(getViewLifecycleOwner(), this::showTrainingList);
        // what the list shows is read from storage as it opens
        BaseApplication.instance.loadTrainingList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        if (arg != null) {
            title = arg.getString("1");
        }
    }

    private void showTrainingList(List<TrainingBean> listMenu) {
        // Lists rejected by CollectionUtils.isNotEmpty are ignored, and the current rows stay on screen.
        if (CollectionUtils.isNotEmpty(listMenu)) {
            // The first non-empty list creates the adapter and its click listener; later lists
            // replace its data through setNewData.
            if (adapter == null) {
                adapter = new TrainingMoreAdapter(listMenu);

                adapter.setOnItemClickListener((a, v, p) -> {
                    TrainingBean item = (TrainingBean) a.getItem(p);

                    // The tapped TrainingBean is sent on the default EventBus for its subscribers
                    // to handle.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TrainingClickEvent(item));
                });

                rv.setAdapter(adapter);
            } else {
                adapter.setNewData(listMenu);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Views are unbound before super.onDestroyView().
        unbinder.unbind();

        super.onDestroyView();
    }
}
