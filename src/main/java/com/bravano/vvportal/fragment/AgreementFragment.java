/*
 * Shows a title bar and one fixed text from resources, chosen by the type passed to newInstance: 2
 * gives the privacy text and any other value gives the agreement text. The type travels in the
 * fragment arguments, so it is read back in onCreate after the fragment is recreated. ButterKnife
 * binds pft and tvContent in onCreateView and unbinds them in onDestroyView, so the two fields are
 * null outside that span. The return button only posts an event on the default EventBus and never
 * removes this page itself.
 */
package com.bravano.vvportal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.microlib.MicroLibActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The user agreement (type 1) or the privacy policy (type 2). Return posts CloseAgreementEvent;
 * the page that opened it removes it.
 */
public class AgreementFragment extends BaseFragment {
    private static final String KEY_TYPE = "KEY_TYPE";

    @BindView(R.id.pft_agreement)
    PopupFragmentTitle pft;
    @BindView(R.id.tv_agreement_content)
    TextView tvContent;

    private Unbinder unbinder;
    private BaseActivity activity;
    private int type;

    public static AgreementFragment newInstance(int type) {
        AgreementFragment fragment = new AgreementFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        // A host that is not a BaseActivity makes this cast throw; onCreateView later reads the
        // host's layout mode through this field.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Missing arguments and a missing key both fall back to type 1, which shows the agreement
        // text.
        type = bundle == null ? 1 : bundle.getInt(KEY_TYPE, 1);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agreement, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Touches stay on this page and do not reach the one below.
        view.setOnTouchListener((v, event) -> true);
        // The title style depends on whether the host is a MicroLibActivity and on the host's
        // layout mode.
        pft.initStyle(activity instanceof MicroLibActivity, activity.getLayoutMode());
        pft.setPTFReturnCallback(() -> EventBus.getDefault().post(new AgreementEvents.CloseAgreementEvent()));
        if (type == 2) {
            pft.setTitle(R.string.privacy_title);
            tvContent.setText(R.string.privacy_content);
        } else {
            pft.setTitle(R.string.agreement_title);
            tvContent.setText(R.string.agreement_content);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // unbind nulls pft and tvContent; a second unbind on the same binding would throw
        // IllegalStateException.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // The activity reference is dropped so that the detached fragment no longer holds the
        // activity.
        activity = null;
        super.onDetach();
    }
}
