/*
 * Shows the user's purchase records in a list and loads them again after every payment event.
 * onCreateView builds the title bar and list, registers with EventBus and starts the first load,
 * and onPaySuccess starts another load each time. Each answer closes the loading dialog first,
 * then fills the adapter only when the JSON has code 1 and a data array; a failed request shows a
 * toast instead. The adapter also tells whether the view exists: onDestroyView unregisters, calls
 * cancelRequestByTag and nulls the adapter, so any answer that arrives later is dropped.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.PurchaseRecordAdapter;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.entity.PurchaseRecord;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.pay.ItemPaySuccessEvent;
import com.bravano.vvportal.widget.LoadingFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's purchase records ("user/purchases"), reloaded after any payment goes through. Opened
 * by a switch to the purchase page (switchToPurchase), the load shows the loading dialog.
 */
public class PayResultFragment extends BaseFragment {

    /**
     * Set by the host; while it is null the title bar's return button does nothing.
     */
    private ActivityListener backListener;
    private PurchaseRecordAdapter adapter;
    /**
     * Only decides whether the first load shows the loading dialog.
     */
    private boolean switchToPurchase;
    /**
     * Shared by every request from this instance, so a single cancel by tag covers the first load
     * and all reloads.
     */
    private String requestTag;

    public static PayResultFragment newInstance(boolean switchToPurchase) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_SWITCH_TO_PURCHASE", switchToPurchase);
        PayResultFragment fragment = new PayResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setBackListener(ActivityListener backListener) {
        this.backListener = backListener;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the flag stays false and no loading dialog is shown.
        if (args != null) switchToPurchase = args.getBoolean("KEY_SWITCH_TO_PURCHASE");
        // The class's simple name followed by the millisecond clock, so instances created at
        // different moments get different tags.
        requestTag = PayResultFragment.class.getSimpleName() + System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_result, container, false);
        PopupFragmentTitle titleBar = view.findViewById(R.id.pft_pay_result);
        titleBar.setupTitle();
        titleBar.setTitle(R.string.purchase_record);
        titleBar.setPTFReturnCallback(() -> {
            if (backListener != null) backListener.onReturn();
        });
        RecyclerView recyclerView = view.findViewById(R.id.rv_pay_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new PurchaseRecordAdapter(new ArrayList<>());
        adapter.setEmptyView(R.layout.layout_empty, recyclerView);
        recyclerView.setAdapter(adapter);
        // Registration is paired with the unregister in onDestroyView. EventBus throws on a second
        // register of the same subscriber, so this must not move to a callback that runs more
        // often than the view is created.
        EventBus.getDefault().register(this);
        if (switchToPurchase) showLoading();
        loadRecords();
        // Consumes every touch so it does not reach the views underneath this page.
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    private void loadRecords() {
        NetworkUtils.requestPurchases(requestTag, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                // Runs before the adapter check, so the dialog also closes when the view is
                // already gone.
                closeLoading();
                // A null adapter means onDestroyView has run; the answer is dropped.
                if (adapter == null) return;
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray data = json.optJSONArray("data");
                    // optInt gives 0 for a missing code, so an answer without code 1 or without a
                    // data array leaves the list as it was. For {"code":1,"data":[]} the list is
                    // replaced by an empty one.
                    if (json.optInt("code") == 1 && data != null) {
                        // The TypeToken keeps the element type that erasure would lose, so each
                        // array entry becomes a PurchaseRecord.
                        List<PurchaseRecord> records = new Gson().fromJson(data.toString(),
                                new TypeToken<List<PurchaseRecord>>() {}.getType());
                        adapter.setNewData(records);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the old rows stay.
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onError(Throwable error) {
                closeLoading();
                // When the fragment is detached there is no context to build the toast with.
                if (adapter == null || getContext() == null) return;
                Toast.makeText(getContext(), R.string.sts_17009, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void closeLoading() {
        // The loading dialog lives in the activity's fragment manager; once the fragment is
        // detached it cannot be reached.
        if (getActivity() != null) LoadingFragment.close(getActivity().getSupportFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(ItemPaySuccessEvent event) {
        // Reuses requestTag, so cancelling in onDestroyView also covers these reloads.
        loadRecords();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        BaseApplication.instance.cancelRequestByTag(requestTag);
        adapter = null;
        super.onDestroyView();
    }
}
