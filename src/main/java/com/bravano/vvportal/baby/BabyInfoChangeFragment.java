/*
 * updateViews fills the views from the shared BaseApplication.babyInfo, showing the unset text for
 * missing fields or when there is no info at all. The fragment is subscribed to EventBus only
 * while its view exists. A successful BabyInfoChangeEvent starts BabyManager.load, whose callback
 * redraws only if the views are still bound. The return button posts PersonalChildReturnEvent for
 * the host to handle.
 */
package com.bravano.vvportal.baby;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.baby.event.BabyInfoChangeEvent;
import com.bravano.vvportal.baby.model.BabyInfo;
import com.bravano.vvportal.baby.view.BabyStateView;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.datetime.DateFormats;
import com.bravano.vvportal.event.PersonalChildReturnEvent;
import com.bravano.vvportal.microlib.MicroLibActivity;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The personal centre's baby info page: the stage, nickname, sex and birthday or due date kept in
 * BaseApplication.babyInfo. Editing opens the baby info form; after a saved change the info is read
 * again from the server.
 */
public class BabyInfoChangeFragment extends BaseFragment {

    @BindView(R.id.pft_baby_info)
    PopupFragmentTitle pft;
    @BindView(R.id.bsv_baby_info)
    BabyStateView bsvState;
    @BindView(R.id.tv_baby_info_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_baby_info_sex)
    TextView tvSex;
    @BindView(R.id.tv_baby_info_date_label)
    TextView tvDateLabel;
    @BindView(R.id.tv_baby_info_date)
    TextView tvDate;

    private Unbinder unbinder;
    private BaseActivity activity;

    public static BabyInfoChangeFragment newInstance() {
        return new BabyInfoChangeFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
        // The view setup reads the layout mode from this activity, and the edit button uses its
        // fragment manager.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baby_info_change, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Returning true consumes every touch on the page's background, so touches are not passed
        // on.
        view.setOnTouchListener((v, event) -> true);
        // The title style depends on whether the host is a MicroLibActivity and on its layout
        // mode.
        pft.initStyle(activity instanceof MicroLibActivity, activity.getLayoutMode());
        pft.setTitle(R.string.baby_info);
        pft.setPTFReturnCallback(() -> EventBus.getDefault().post(new PersonalChildReturnEvent()));
        updateViews();
        // Registration happens after the views are filled and ends in onDestroyView, so events
        // arrive only while the views are bound.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbind keeps any handler from running against cleared views.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @OnClick(R.id.btn_baby_info_edit)
    public void onEditClick() {
        // Opens the baby info form in the activity's fragment manager.
        BabyInitFragment.showDialog(activity.getSupportFragmentManager(), false, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(BabyInfoChangeEvent event) {
        // A failed change leaves the shown info as it is.
        if (event.success) {
            BabyManager.load(() -> {
                // The load can finish after onDestroyView, when unbind has set pft to null; the
                // redraw is skipped then.
                if (pft != null) {
                    updateViews();
                }
            });
        }
    }

    private void updateViews() {
        BabyInfo info = BaseApplication.instance.babyInfo;
        // With no info at all, the stage view is hidden and every field shows the unset text.
        if (info == null) {
            bsvState.setVisibility(View.GONE);
            tvNickname.setText(R.string.baby_info_unset);
            tvSex.setText(R.string.baby_info_unset);
            tvDateLabel.setText(R.string.baby_info_birthday);
            tvDate.setText(R.string.baby_info_unset);
            return;
        }
        bsvState.setVisibility(View.VISIBLE);
        bsvState.setState(info.state);
        bsvState.setChecked(true);
        tvNickname.setText(TextUtils.isEmpty(info.nickname) ? getString(R.string.baby_info_unset) : info.nickname);
        // A sex that is neither boy nor girl shows the unset text.
        tvSex.setText(info.isBoy() ? R.string.baby_info_boy : info.isGirl() ? R.string.baby_info_girl : R.string.baby_info_unset);
        // A pregnancy shows the due date, the other stages the birthday.
        long date = info.state == 2 ? info.dueDate : info.birthday;
        tvDateLabel.setText(info.state == 2 ? R.string.baby_info_due_date : R.string.baby_info_birthday);
        // -1 marks an unset date; any other value is epoch milliseconds, formatted with the app's
        // date format.
        tvDate.setText(date == -1 ? getString(R.string.baby_info_unset) : DateFormats.getDateFormat().format(new Date(date)));
    }
}
