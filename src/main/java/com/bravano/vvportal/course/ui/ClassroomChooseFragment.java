/*
 * Shows a dialog that lists the classrooms held in an AddCourseContentEvent, lets the user mark
 * one row, and posts a ClassroomChooseEvent carrying the chosen classroom's id. showFragment
 * creates and shows the dialog under the tag FRAG_CLASSROOM_CHOOSE only if no fragment already has
 * that tag. dismissFragment removes the dialog and clears the static chooseData. setupRecyclerView
 * reads the list from that static field each time it runs, while the saved state keeps only the
 * marked row's index. Row taps set selectedPosition and selectedItem, which the choose button then
 * reads.
 */
package com.bravano.vvportal.course.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.lesson.event.AddCourseContentEvent;
import com.bravano.vvportal.entity.ClassroomInfo;
import com.bravano.vvportal.event.ClassroomChooseEvent;
import com.bravano.vvportal.util.FragmentHelper;
import com.bravano.vvportal.util.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClassroomChooseFragment extends BaseDialogFragment {
    /**
     * Static and shared by every instance. newInstance stores the data here, not in the Bundle.
     * dismissFragment sets it back to null, and a new process starts without it, when
     * setupRecyclerView closes the restored dialog.
     */
    private static AddCourseContentEvent chooseData;
    private Unbinder unbinder;
    private BaseActivity activity;
    /**
     * Index of the marked row, -1 for none. It is saved under key "1" and reapplied to the list in
     * setupRecyclerView.
     */
    private int selectedPosition = -1;
    /**
     * Set only by a row tap, and not saved with the state.
     */
    private ClassroomInfo selectedItem;
    @BindView(R.id.rv_classroom_choose)
    RecyclerView rv;

    /**
     * Every call overwrites the shared chooseData, including for a dialog that is already showing.
     */
    public static ClassroomChooseFragment newInstance(AddCourseContentEvent data) {
        Bundle bundle = new Bundle();
        chooseData = data;
        ClassroomChooseFragment frag = new ClassroomChooseFragment();
        frag.setArguments(bundle);
        return frag;
    }

    public static void dismissFragment(FragmentManager fragmentManager) {
        ClassroomChooseFragment frag = (ClassroomChooseFragment)fragmentManager.findFragmentByTag("FRAG_CLASSROOM_CHOOSE");
        if (frag != null) {
            FragmentTransaction trans = FragmentNavigator.beginTransaction(fragmentManager);
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            trans.remove(frag).commitAllowingStateLoss();
        }
        // Cleared whether or not a dialog was found.
        chooseData = null;
    }

    public static void showFragment(FragmentManager fragmentManager, AddCourseContentEvent data) {
        ClassroomChooseFragment frag = (ClassroomChooseFragment)fragmentManager.findFragmentByTag("FRAG_CLASSROOM_CHOOSE");
        // If a dialog with the tag exists, the call does nothing and the new data is not stored.
        if (frag == null) {
            frag = ClassroomChooseFragment.newInstance(data);
            frag.show(fragmentManager, "FRAG_CLASSROOM_CHOOSE");
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHelper.onCreateDialogView(this, true);
        View view = inflater.inflate(R.layout.fragment_classroom_choose, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Returning true consumes each touch that reaches the root view itself.
        view.setOnTouchListener((v, event) -> true);

        setupRecyclerView();
        return view;
    }

    private void setupRecyclerView() {
        // Restored after the process was ended, the list is gone with it: the choice is closed.
        if (chooseData == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Reapplies the saved mark. The items are shared with the adapter's list, so the row shows
        // as marked. An index past the end of the list marks nothing.
        if (selectedPosition != -1) {
            int count = chooseData.classroomList.size();
            for (int i = 0; i < count; i++) {
                ClassroomInfo item = chooseData.classroomList.get(i);
                if (i == selectedPosition) {
                    item.selected = true;
                }
            }
        }
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(BaseApplication.instance));
        // This is a new list holding the same ClassroomInfo objects, so selected flags set through
        // the adapter also change chooseData.classroomList.
        ClassroomChooseAdapter adapter = new ClassroomChooseAdapter(R.layout.holder_classroom_choose, new ArrayList<>(chooseData.classroomList));
        rv.setAdapter(adapter);
        // Marks the tapped row, then clears the first other marked row and stops, so one mark
        // before the tap leaves one mark after it. Example: row 2 is marked and row 4 is tapped;
        // row 4 is set, row 2 is cleared and selectedPosition becomes 4.
        adapter.setOnItemClickListener((quickAdapter, v, position) -> {
            try {
                ClassroomInfo item = (ClassroomInfo) quickAdapter.getItem(position);
                if (!item.selected) {
                    item.selected = true;
                }
                List<ClassroomInfo> list = quickAdapter.getData();
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    ClassroomInfo temp = list.get(i);
                    if (i != position) {
                        if (temp.selected) {
                            temp.selected = false;
                            break;
                        }
                    }
                }
                selectedPosition = position;
                selectedItem = item;
                // A full refresh, so convert redraws both changed backgrounds.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void initWithContext(Context context) {
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(1, R.style.dialog_fragment_theme_no_full_screen);
        // Only the index comes back; the rows themselves come from chooseData.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("1", -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("1", selectedPosition);
    }

    @OnClick(R.id.btn_classroom_choose_action)
    public void onChooseClick() {
        // Nothing happens until a row has been tapped on this instance. The id is written into the
        // shared chooseData, and that same object is posted; the dialog is not closed here.
        if (selectedItem != null) {
            chooseData.classroomId = selectedItem.id;
            EventBus.getDefault().post(new ClassroomChooseEvent(chooseData));
        }
    }

    @OnClick(R.id.btn_classroom_dismiss)
    public void onDismissClick() {
        // Goes through the static helper, so chooseData is cleared as well.
        dismissFragment(activity.getSupportFragmentManager());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentHelper.onDestroyDialogView(getDialog());
    }
}
