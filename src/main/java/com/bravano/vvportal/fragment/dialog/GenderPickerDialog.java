/*
 * Lets the user pick male or female and publishes the choice as a GenderEvent on the default
 * EventBus. The type code from the arguments decides whether the starting gender comes from the
 * baby info or from the current user. The radio group then keeps the gender field in step, 1 for
 * male and 2 for female. A title tap posts that field with the type and dismisses.
 */
package com.bravano.vvportal.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.baby.model.BabyInfo;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.FragmentHelper;

import org.greenrobot.eventbus.EventBus;

public class GenderPickerDialog extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private int type;
    private int gender;

    private RadioGroup genderGroup;
    private TextView titleView;

    public static GenderPickerDialog newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("KEY_TYPE", type);
        GenderPickerDialog dialogFragment = new GenderPickerDialog();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    protected void initWithContext(Context context) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHelper.onCreateDialogView(this, true);
        View rootView = inflater.inflate(R.layout.dialog_gender_picker, container, false);
        bindViews(rootView);
        // initGender runs before bindListeners, so its check call fires no listener. That is why
        // it sets the gender field itself.
        initGender();
        bindListeners();
        // Tapping outside the content calls dismiss without sending a GenderEvent.
        rootView.setOnClickListener(v -> dismiss());
        return rootView;
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_gender_picker_title);
        genderGroup = view.findViewById(R.id.gender_radio);
    }

    private void initGender() {
        boolean isMale;
        // Type 2 takes the gender from the baby info, otherwise from the current user
        if (type == 2) {
            BabyInfo babyInfo = BaseApplication.instance.babyInfo;
            // No baby info, or any sex value other than 1, starts the dialog on female.
            isMale = babyInfo != null && babyInfo.sex == 1;
        } else {
            // Likewise any user gender other than 1 starts on female, so a stored 0 shows female
            // and posts 2 unless the user changes it.
            isMale = BaseApplication.instance.getCurrentUser().gender == 1;
        }
        if (isMale) {
            genderGroup.check(R.id.gender_male);
            setMale();
        } else {
            genderGroup.check(R.id.gender_female);
            setFemale();
        }
    }

    private void bindListeners() {
        genderGroup.setOnCheckedChangeListener(this);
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
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two known radio ids change the field. Any other id leaves the last gender in
        // place.
        switch (checkedId) {
            case R.id.gender_male:
                setMale();
                break;
            case R.id.gender_female:
                setFemale();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A tap that ClickGuard reports as fast returns early, posting nothing and leaving the
        // dialog open.
        if (ClickGuard.isFastClick()) return;
        // Posts the field as it stands, so with no change the event repeats the starting gender.
        EventBus.getDefault().post(new GenderEvent(gender, type));
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentHelper.onDestroyDialogView(getDialog());
    }

    private void setMale() {
        gender = 1;
    }

    private void setFemale() {
        gender = 2;
    }
}
