/*
 * Lets the user enter an activation code and shows the outcome on the page. activate first checks
 * the input and the connectivity locally. It then hides the keyboard, disables the submit button
 * and sends the code under this page's tag. Each callback re-enables the button and writes one of
 * three things into resultText: success, the server's msg or a failure text. onDestroyView cancels
 * the tag and clears resultText, which both callbacks test first so that they skip their work once
 * the view is gone.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.pay.ItemPaySuccessEvent;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.util.ClickGuard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Activation with a code: the server checks the code ("code/activate") and grants what it is
 * for; the page shows the server's answer. A granted item is announced as a payment is
 * (ItemPaySuccessEvent and book_pay_success or series_pay_success) so the pages that show it reload.
 */
public class IndependentActivateFragment extends BaseFragment {

    private ActivityListener backListener;
    private EditText codeInput;
    /**
     * Set to null in onDestroyView; the request callbacks treat null as a sign that the view is
     * gone.
     */
    private TextView resultText;
    /**
     * Disabled while a request is pending and re-enabled in either callback, so only one code is
     * sent at a time.
     */
    private View submitButton;
    private String requestTag;

    public static IndependentActivateFragment newInstance() {
        return new IndependentActivateFragment();
    }

    public void setBackListener(ActivityListener backListener) {
        this.backListener = backListener;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_independent_activate, container, false);
        PopupFragmentTitle titleBar = view.findViewById(R.id.pft_activate);
        titleBar.setupTitle();
        titleBar.setTitle(R.string.sts_16006);
        titleBar.setPTFReturnCallback(() -> {
            if (backListener != null) backListener.onReturn();
        });
        codeInput = view.findViewById(R.id.et_activate_code);
        resultText = view.findViewById(R.id.tv_activate_result);
        submitButton = view.findViewById(R.id.btn_activate_submit);
        submitButton.setOnClickListener(v -> activate());
        // The creation time makes the tag unique to this view, so onDestroyView cancels only its
        // own requests.
        requestTag = IndependentActivateFragment.class.getSimpleName() + System.currentTimeMillis();
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    private void activate() {
        // A tap that comes right after another one is ignored.
        if (ClickGuard.isFastClick()) return;
        String code = codeInput.getText().toString().trim();
        // Checked after trimming, so a code made only of spaces counts as empty and no request is
        // sent.
        if (TextUtils.isEmpty(code)) {
            resultText.setText(R.string.activate_code_empty);
            return;
        }
        // Without a network the page says so instead of sending.
        if (!NetworkUtils.isNetworkAvailable()) {
            resultText.setText(R.string.activate_no_network);
            return;
        }
        hideKeyboard(codeInput);
        submitButton.setEnabled(false);
        NetworkUtils.send("code/activate", NetworkUtils.params("code", code), requestTag, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                if (resultText == null) return;
                submitButton.setEnabled(true);
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code 1 counts as success; a missing code reads as 0 and so as failure.
                    if (json.optInt("code") == 1) {
                        resultText.setText(R.string.activate_success);
                        // The used code is cleared, so another tap does not send it again.
                        codeInput.setText(null);
                        JSONObject data = json.optJSONObject("data");
                        // Without a data object the success text still shows, but nothing is
                        // announced; a missing itemType or itemId reads as 0.
                        if (data != null) {
                            EventBus.getDefault().post(new ItemPaySuccessEvent(data.optInt("itemType"), data.optInt("itemId")));
                            // The argument order differs from the event's: itemId comes first
                            // here, itemType first there. The last two parameters get null.
                            BroadcastHelper.notifyPaySuccess(data.optInt("itemId"), data.optInt("itemType"), null, null);
                        }
                    } else {
                        String msg = json.optString("msg");
                        // An empty msg falls back to the generic failure text.
                        resultText.setText(TextUtils.isEmpty(msg) ? getString(R.string.activate_fail) : msg);
                    }
                } catch (JSONException e) {
                    // An answer that is not JSON shows the generic failure text.
                    resultText.setText(R.string.activate_fail);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (resultText == null) return;
                submitButton.setEnabled(true);
                resultText.setText(R.string.activate_fail);
            }
        });
    }

    @Override
    public void onDestroyView() {
        BaseApplication.instance.cancelRequestByTag(requestTag);
        resultText = null;
        super.onDestroyView();
    }
}
