/*
 * Shows the last screen of the sign-up or reset flow: a title and a message chosen by the type
 * argument, and one button. Closing is left to EventBus listeners: the button and the title bar's
 * return callback both post CloseRegisterResultEvent, and a touch on the root posts
 * HideInputEvent. Arguments are packed by newInstance and read in onCreate, before onCreateView
 * builds the views that depend on them. The host activity is cached on attach and cleared on
 * detach, and setupViews and showErrorAndExit both rely on it being set.
 */
package com.bravano.vvportal.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.login.event.CloseRegisterResultEvent;
import com.bravano.vvportal.login.event.HideInputEvent;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class RegisterResultFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate. A value of 1 picks the sign-up texts, and any other
     * value picks the alternate texts.
     */
    private int type;

    @BindView(R.id.group_register_result_content)
    View groupContent;
    @BindView(R.id.tv_register_result)
    TextView tvResult;
    @BindView(R.id.btn_register_result)
    TextView btnResult;
    @BindView(R.id.pft_register_result)
    PopupFragmentTitle pft;
    @BindView(R.id.container_login_register_result)
    ConstraintLayout containerLogin;
    private Unbinder unbinder;

    private BaseActivity activity;

    /**
     * Puts type and isForce in the argument Bundle, which the platform keeps when it recreates the
     * fragment, instead of passing them through a constructor.
     */
    public static RegisterResultFragment newInstance(int type, boolean isForce) {
        RegisterResultFragment fragment = new RegisterResultFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("isForce", isForce);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_register_result, container, false);
        // Binding has to come first because setupViews reads btnResult, pft and tvResult.
        unbinder = ButterKnife.bind(this, v);
        setupViews();
        // The root returns true for every touch and posts HideInputEvent, so taps on empty space
        // are reported to subscribers and not passed on.
        v.setOnTouchListener((v_ch, event) -> {
            postRegisterEvent();
            return true;
        });
        BookViewHelper.adjustContentLayout(containerLogin, groupContent, R.id.group_register_result_content);
        return v;
    }

    @Override
    protected void onAttachContext(Context context) {
        // Cached here and nulled in onDetach. setupViews and showErrorAndExit both call it without
        // a null check.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            boolean isForce = bundle.getBoolean("isForce");

        } else {
            // Without arguments the screen cannot choose its texts, so it shows a toast and asks
            // to be closed.
            showErrorAndExit();
        }
    }

    @OnClick(R.id.btn_register_result)
    public void onBtnClick() {
        postBackEvent();
    }

    private void postRegisterEvent() {
        EventBus.getDefault().post(new HideInputEvent());
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields and the button's click listener before the platform tears
        // down the view.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    private void postBackEvent() {
        EventBus.getDefault().post(new CloseRegisterResultEvent());
    }

    private void showErrorAndExit() {
        activity.showToastRes(R.string.sts_14019);

        postBackEvent();
    }

    private void setupViews() {
        applyButtonBackground();

        // The title's style depends on whether the host is a MicroLibActivity and on its layout
        // mode. The return arrow posts the same close event as the button.
        pft.initStyle(activity instanceof MicroLibActivity, activity.getLayoutMode());
        pft.setPTFReturnCallback(this::postBackEvent);

        // Example: newInstance(1, false) gives the sts_12044 title with sts_12045 text, and any
        // other type gives sts_12043 with sts_12052.
        if (type == 1) {
            pft.setTitle(R.string.sts_12044);
            ViewUtils.setText(tvResult, getString(R.string.sts_12045));
        } else {
            pft.setTitle(R.string.sts_12043);
            ViewUtils.setText(tvResult, getString(R.string.sts_12052));
        }

        ViewUtils.setText(btnResult, getString(R.string.sts_14028_2));
    }

    private void applyButtonBackground() {
        // Baby mode selects a separate drawable. The choice is made once, when the views are
        // built.
        if (BaseApplication.instance.appInfo.isBabyMode()) {
            btnResult.setBackground(getResources().getDrawable(R.drawable.shape_login_btn_baby));
        } else {
            btnResult.setBackground(getResources().getDrawable(R.drawable.shape_login_btn));

        }
    }
}
