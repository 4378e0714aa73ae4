/*
 * Lists a book's training menu in a RecyclerView, fed by the activity-scoped
 * TrainingDetailViewModel. The view is bound in onCreateView, the ViewModel is observed in
 * onActivityCreated, and each menu list it emits replaces the adapter with a new one that starts
 * fully expanded. Header taps toggle their group and, when opening it, scroll to the row just
 * below the header.
 */
package com.bravano.vvportal.training;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.training.datasource.MenuLevel0;

import java.util.List;
import java.util.Objects;

public class TrainingDetailMenuFragment extends BaseFragment {
    @BindView(R.id.rv_training_menu)
    RecyclerView rv;

    private TrainingDetailViewModel viewModel;

    private Unbinder unbinder;

    private TrainingDetailMenuAdapter adapter;

    public static TrainingDetailMenuFragment newInstance() {
        Bundle args = new Bundle();

        TrainingDetailMenuFragment fragment = new TrainingDetailMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_training_detail_menu, container, false);

        unbinder = ButterKnife.bind(this, v);

        setupRecyclerView();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // requireNonNull fails at once if getActivity() returns null.
        viewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(TrainingDetailViewModel.class);

        // Observing with the view lifecycle stops delivery once the view is destroyed and rv has
        // been unbound.
        viewModel.getMenuLiveData().observe(getViewLifecycleOwner(), this::setupAdapter);
    }

    private void setupRecyclerView() {
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void setupAdapter(List<MultiItemEntity> list) {
        adapter = new TrainingDetailMenuAdapter(list);

        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            Object item = adapter1.getItem(position);

            if (item instanceof MenuLevel0) {
                MenuLevel0 item1 = (MenuLevel0) item;

                if (item1.isExpanded()) {
                    adapter1.collapse(position);
                } else {
                    adapter1.expand(position);

                    // The scroll is posted so it runs after the expanded rows are laid out, and rv
                    // is checked because the view may be unbound first. For example, a header at
                    // position 3 scrolls to 4, its first sub-row.
                    rv.post(() -> {
                        if (rv != null) {
                            rv.smoothScrollToPosition(position + 1);
                        }
                    });
                }
            }
        });

        rv.setAdapter(adapter);

        // Runs after setAdapter, so every header opens with its sub-rows already inserted into the
        // list.
        adapter.expandAll();
    }

    @Override
    public void onDestroyView() {
        // Unbinding happens before super.onDestroyView(); unbinder is only set in onCreateView.
        unbinder.unbind();

        super.onDestroyView();
    }
}
