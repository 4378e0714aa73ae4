/*
 * Lets the user switch the current organization among the list held by BaseApplication. Each org
 * gets a generated radio id recorded in orgMap. The checked-change listener maps an id back to its
 * org and stores it in selectedOrg. A title tap writes that org to the current-org LiveData and
 * calls saveOrgList before dismissing, while tapping outside dismisses with no change.
 */
package com.bravano.vvportal.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.datasource.bean.OrgBean;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.FragmentHelper;

import java.util.HashMap;
import java.util.List;

public class OrgPickerDialog extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup orgGroup;
    private TextView titleView;

    private HashMap<Integer, OrgBean> orgMap;
    private OrgBean selectedOrg;

    public static OrgPickerDialog newInstance() {
        Bundle args = new Bundle();
        OrgPickerDialog dialogFragment = new OrgPickerDialog();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    protected void initWithContext(Context context) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHelper.onCreateDialogView(this, true);
        View rootView = inflater.inflate(R.layout.dialog_org_picker, container, false);
        bindViews(rootView);
        initOrgList();
        bindListeners();
        rootView.setOnClickListener(v -> dismiss());
        return rootView;
    }

    private void bindViews(View view) {
        // The title and radio group are looked up by ids named for gender, as they stand in
        // dialog_org_picker.
        titleView = view.findViewById(R.id.tv_gender_picker_title);
        orgGroup = view.findViewById(R.id.gender_radio);
    }

    private void initOrgList() {
        List<OrgBean> orgList = BaseApplication.instance.getOrgListLiveData().getValue();
        // orgMap is only created, and radios only added, when CollectionUtils.isNotEmpty accepts the list. Otherwise
        // the group stays empty.
        if (CollectionUtils.isNotEmpty(orgList)) {
            orgMap = new HashMap<>();
            addOrgRadios(orgList);
        }
    }

    private void addOrgRadios(List<OrgBean> orgList) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        OrgBean currentOrg = BaseApplication.instance.getCurrentOrgLiveData().getValue();
        // Example: with no current org and three orgs, only the first radio starts checked. With a
        // current org, only radios whose org equals it are checked. A checked radio joining the
        // group unchecks the one checked before, so the last equal org wins.
        for (int index = 0; index < orgList.size(); ++index) {
            OrgBean org = orgList.get(index);
            RadioButton button = (RadioButton) inflater.inflate(R.layout.layout_radio_org, orgGroup, false);
            // generateViewId gives each radio an id distinct from the other generated ids, so
            // orgMap keys do not collide across rows.
            int id = View.generateViewId();
            orgMap.put(id, org);
            button.setId(id);
            button.setTag(org);
            if (currentOrg == null) {
                if (index == 0) {
                    button.setChecked(true);
                }
            } else {
                if (org.equals(currentOrg)) {
                    button.setChecked(true);
                }
            }
            button.setText(org.getOrgName());
            orgGroup.addView(button);
        }
    }

    private void bindListeners() {
        // Bound only after the radios are added, so the preselected radio never reaches
        // onCheckedChanged. selectedOrg stays null until the user picks another row.
        orgGroup.setOnCheckedChangeListener(this);
        titleView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.dialog_fragment_theme_no_full_screen);
        getArguments();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids not in orgMap, such as -1 from a cleared check, leave the last selection in place.
        OrgBean org = orgMap.get(checkedId);
        if (org != null) {
            selectedOrg = org;
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        // While selectedOrg is null the tap only dismisses, leaving the current org and the saved
        // list untouched.
        if (selectedOrg != null) {
            BaseApplication.instance.getCurrentOrgLiveData().setValue(selectedOrg);
            BaseApplication.instance.saveOrgList();
        }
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

}
