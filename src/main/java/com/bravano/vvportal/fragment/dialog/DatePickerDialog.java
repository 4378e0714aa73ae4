/*
 * Lets the user pick a calendar date and publishes it as a DatePickEvent on the default EventBus.
 * newInstance stores the start time and a type code in the arguments, and onCreate reads them back
 * before onCreateView builds the picker, so the view code sees both values. onCreateView binds the
 * views, seeds the picker, then attaches the title listener. A title tap copies the picker's date
 * into the shared calendar, posts the event tagged with the type and dismisses.
 */
package com.bravano.vvportal.fragment.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.baby.model.BabyInfo;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.FragmentHelper;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class DatePickerDialog extends BaseDialogFragment implements View.OnClickListener {

    private long initTime;
    private int type;

    private DatePicker datePicker;
    private TextView titleView;

    private Calendar calendar;

    public static DatePickerDialog newInstance(long initTime, int type) {
        Bundle args = new Bundle();
        args.putLong("KEY_INIT_TIME", initTime);
        args.putInt("KEY_TYPE", type);
        DatePickerDialog dialogFragment = new DatePickerDialog();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    protected void initWithContext(Context context) {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHelper.onCreateDialogView(this, true);
        View rootView = inflater.inflate(R.layout.dialog_date_picker, container, false);
        calendar = Calendar.getInstance();
        bindViews(rootView);
        initPickerValues();
        bindListeners();
        // Tapping outside the content calls dismiss without sending any DatePickEvent. Only a title tap
        // sends one.
        rootView.setOnClickListener(v -> dismiss());
        return rootView;
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_date_picker_title);
        datePicker = view.findViewById(R.id.date_picker);
    }

    private void initPickerValues() {
        // An initTime of 0 leaves the picker on its default date. Otherwise the millis are split
        // through the calendar, whose 0-based months match DatePicker's, so 1 March is passed as
        // month 2.
        if (initTime != 0) {
            calendar.setTime(new Date(initTime));
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));
        }
        // Type 5 limits the range to the baby's birthday up to today
        if (type == 5) {
            datePicker.setMaxDate(System.currentTimeMillis());
            BabyInfo babyInfo = BaseApplication.instance.babyInfo;
            if (babyInfo != null) {
                datePicker.setMinDate(babyInfo.birthday);
            }
        }
    }

    private void bindListeners() {
        titleView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.dialog_fragment_theme_no_full_screen);
        Bundle args = getArguments();
        if (args != null) {
            initTime = args.getLong("KEY_INIT_TIME");
            type = args.getInt("KEY_TYPE");
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickGuard.isFastClick reports true, so such a tap posts nothing and
        // leaves the dialog open.
        if (ClickGuard.isFastClick()) return;
        // Only year, month and day are overwritten. Hour, minute and second stay as the calendar
        // already held them, either from initTime or from when Calendar.getInstance ran in
        // onCreateView.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        EventBus.getDefault().post(new DatePickEvent(calendar.getTime(), type));
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after super.onStart has shown the dialog, and hands that dialog to
        // FragmentHelper.
        FragmentHelper.onDestroyDialogView(getDialog());
    }
}
