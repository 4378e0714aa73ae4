/*
 * Builds the confirmation screen from a QrEntity that newInstance passes through the fragment
 * arguments. The title bar's return and the OK button both call goBack, and the message comes from
 * the entity's data text or a built-in string. The entity travels as a Serializable in the
 * arguments bundle, so it is restored when the fragment is recreated.
 */
package com.bravano.vvportal.promo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.entity.QrEntity;

/**
 * Shown after a promoter (canvasser) code was scanned and accepted: the server's message about
 * the new role. Return or the button closes it.
 */
public class CanvasserFragment extends BaseFragment {

    public static CanvasserFragment newInstance(QrEntity qrEntity) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_QR_ENTITY", qrEntity);
        CanvasserFragment fragment = new CanvasserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_canvasser, container, false);
        PopupFragmentTitle titleBar = view.findViewById(R.id.pft_canvasser);
        titleBar.setupTitle();
        titleBar.setTitle(R.string.canvasser_title);
        titleBar.setPTFReturnCallback(this::goBack);
        // Arguments may be missing if the fragment was created without newInstance; a null entity
        // or empty data falls back to the default message.
        QrEntity qrEntity = getArguments() == null ? null : (QrEntity) getArguments().getSerializable("KEY_QR_ENTITY");
        TextView messageText = view.findViewById(R.id.tv_canvasser_message);
        if (qrEntity != null && !TextUtils.isEmpty(qrEntity.data)) {
            messageText.setText(qrEntity.data);
        } else {
            messageText.setText(R.string.canvasser_message);
        }
        view.findViewById(R.id.btn_canvasser_ok).setOnClickListener(v -> goBack());
        // Consumes every touch so that taps do not reach the views beneath this popup.
        view.setOnTouchListener((v, event) -> true);
        return view;
    }
}
