/*
 * Shows an overlay listing every page as a two-column thumbnail grid and lets the user jump to
 * one. show adds it under "FRAG_PPT_MENU" with the current page, which onCreate reads back to set
 * the highlighted row and the first scroll position. onActivityCreated observes the page list of
 * the activity-scoped PPTViewModel and fills the grid from it. Tapping a thumbnail posts a
 * PPTMenuClickEvent with the page and its index and then removes the overlay; tapping the root
 * removes it without posting.
 */
package com.bravano.vvportal.course.ui.ppt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.coursedata.PPTViewModel;
import com.bravano.vvportal.lesson.event.PPTMenuClickEvent;
import com.bravano.vvportal.coursedata.model.ppt.PPTPage;
import com.bravano.vvportal.util.FragmentNavigator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PPTMenuFragment extends BaseFragment {
    /**
     * Only needs to be distinct within this fragment's arguments Bundle.
     */
    private static final String ARG_PAGE = "1";

    @BindView(R.id.rv_ppt_menu)
    RecyclerView rv;

    /**
     * Stays 0 if the fragment has no arguments Bundle.
     */
    private int currentPage;

    private Unbinder unbinder;
    private PPTMenuAdapter menuAdapter;

    private PPTViewModel viewModel;

    public static PPTMenuFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        PPTMenuFragment fragment = new PPTMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If a menu already exists under the tag, nothing changes, so its highlighted page stays the
     * one it was first shown with. Plain commit() throws after state has been saved.
     */
    public static void show(FragmentManager fm, int id, int page) {
        PPTMenuFragment fragment = (PPTMenuFragment) fm.findFragmentByTag("FRAG_PPT_MENU");
        if (fragment == null) {
            fragment = newInstance(page);

            FragmentTransaction beginTransaction = FragmentNavigator.beginTransaction(fm);
            beginTransaction.add(id, fragment, "FRAG_PPT_MENU");
            beginTransaction.commit();
        }
    }

    /**
     * Uses commitAllowingStateLoss, so it can run after the activity has saved its state; with no
     * fragment under the tag it does nothing.
     */
    public static void remove(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag("FRAG_PPT_MENU");
        if (fragment != null) {
            FragmentTransaction transaction = FragmentNavigator.beginTransaction(fm);
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ppt_menu, container, false);

        unbinder = ButterKnife.bind(this, view);
        view.setOnClickListener(v -> remove(getActivity().getSupportFragmentManager()));
        // Must run after bind, because it configures the bound RecyclerView.
        setupRecycler();
        return view;
    }

    private void setupRecycler() {
        rv.setHasFixedSize(true);
        // Two columns, so position p sits in row p / 2; page 7 (index 6) is in row 3, column 0.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // currentPage has already been read in onCreate, which runs before onCreateView.
        menuAdapter = new PPTMenuAdapter(currentPage);
        // position indexes the adapter's current list, so the event carries the same index the
        // pager uses for that page.
        menuAdapter.setOnItemClickListener((adapter, view, position) -> {
            PPTPage page = (PPTPage) adapter.getItem(position);
            EventBus.getDefault().post(new PPTMenuClickEvent(page, position));

            // The event is posted before removal, so subscribers get it even though the overlay is
            // gone right after.
            remove(getActivity().getSupportFragmentManager());
        });
        rv.setAdapter(menuAdapter);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = new ViewModelProvider(getActivity()).get(PPTViewModel.class);
        // The observer is bound to the view's lifecycle and stops when the view is destroyed.
        // LiveData sends its latest list once the observer is active, and refreshMenu can rely on
        // menuAdapter and rv because onCreateView ran first.
        viewModel.getPages().observe(getViewLifecycleOwner(), this::refreshMenu);
    }

    private void refreshMenu(List<PPTPage> list) {
        menuAdapter.setNewData(list);
        // Brings the current page into view each time the list is refreshed, including the first
        // delivery.
        rv.scrollToPosition(currentPage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null)
            currentPage = b.getInt(ARG_PAGE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

}
