/*
 * Lets the user choose a province from the R.array.province list and publishes it as a
 * ProvinceEvent on the default EventBus. The RecyclerView's adapter reports taps through
 * onProvinceSelected, which only updates provinceView. That text view is the single store of the
 * choice: it is saved in onSaveInstanceState, restored on recreation and posted with the type code
 * when the title is tapped. The activity field is set in initWithContext and cleared in onDetach.
 */
package com.bravano.vvportal.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.adapter.SimpleItemAnimator;
import com.bravano.vvportal.list.adapter.ProvinceAdapter;
import com.bravano.vvportal.recyclerview.viewholder.PickerViewHolder;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.FragmentHelper;
import com.bravano.vvportal.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class ProvincePickerDialog extends BaseDialogFragment implements View.OnClickListener, PickerViewHolder.ProvinceSelectListener {

    private String[] provinces;

    private Activity activity;
    private int type;

    private TextView provinceView;
    private RecyclerView provinceList;

    private TextView titleView;

    public static ProvincePickerDialog newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("KEY_TYPE", type);
        ProvincePickerDialog dialogFragment = new ProvincePickerDialog();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    protected void initWithContext(Context context) {
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        FragmentHelper.onCreateDialogView(this, true);
        View rootView = inflater.inflate(R.layout.dialog_province_picker, container, false);
        bindViews(rootView);
        initProvinceList(savedInstanceState);
        bindListeners();
        rootView.setOnClickListener(v -> dismiss());
        return rootView;
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_province_picker_title);
        provinceView = view.findViewById(R.id.tv_province_picker_province);
        provinceList = view.findViewById(R.id.rv_province_picker);
    }

    private void initProvinceList(Bundle savedInstanceState) {
        provinceList.setHasFixedSize(true);
        // Uses the activity field set by initWithContext for both the layout manager and the
        // adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        provinceList.setLayoutManager(layoutManager);
        provinces = getResources().getStringArray(R.array.province);
        ProvinceAdapter adapter = new ProvinceAdapter(activity, provinces, this, false);
        provinceList.setItemAnimator(new SimpleItemAnimator());
        provinceList.setAdapter(adapter);

        String defaultProvince = "";

        // A recreated dialog takes the text saved under "data". getString may return null, which
        // the isEmpty check below skips.
        if (savedInstanceState != null) {
            defaultProvince = savedInstanceState.getString("data");
        } else {
            // provinceIndex is 1-based: 3 selects provinces[2], while 0, negatives or anything
            // past the array length fall back to provinces[0].
            if (BaseApplication.instance.getCurrentUser().provinceIndex - 1 >= 0) {
                if (BaseApplication.instance.getCurrentUser().provinceIndex - 1 < provinces.length) {
                    defaultProvince = provinces[BaseApplication.instance.getCurrentUser().provinceIndex - 1];
                } else {
                    defaultProvince = provinces[0];
                }
            } else {
                defaultProvince = provinces[0];
            }
        }
        if (!TextUtils.isEmpty(defaultProvince)) {
            ViewUtils.setText(provinceView, defaultProvince);
        }
        final String finalDefaultProvince = defaultProvince;
        // Posted to the view's queue so the scroll runs later, once the list is set up. Every
        // entry equal to the default scrolls to its index plus one, and no match leaves the list
        // where it is.
        provinceList.post(() -> {
            for (int i = 0; i < provinces.length; i++) {
                if (provinces[i].equals(finalDefaultProvince))
                    provinceList.scrollToPosition(i + 1);
            }
        });
    }

    private void bindListeners() {
        titleView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.dialog_fragment_theme_no_full_screen);
        Bundle args = getArguments();
        if (args != null) type = args.getInt("KEY_TYPE");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the displayed name, not a list index, so the restored scroll only matches if that
        // name still appears in the array.
        outState.putString("data", provinceView.getText().toString());
    }

    @Override
    public void onClick(View v) {
        // A tap that ClickGuard reports as fast returns early, posting nothing and keeping the
        // dialog open.
        if (ClickGuard.isFastClick()) return;
        // Posts whatever provinceView shows, which is the default unless a row was selected.
        EventBus.getDefault().post(new ProvinceEvent(provinceView.getText().toString(), type));
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the activity reference here pairs with initWithContext setting it.
        this.activity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentHelper.onDestroyDialogView(getDialog());
    }

    @Override
    public void onProvinceSelected(String province, String time) {
        ViewUtils.setText(provinceView, province);
    }
}
