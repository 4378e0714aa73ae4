/*
 * newInstance packs the query into arguments, and onCreateView builds the list and calls
 * loadRecords. The loadRecords callback filters the parsed records and passes them to showRecords,
 * which refills the records list that the adapter was given. The request tag is fixed per
 * instance, so onDestroyView can cancel the same request it started.
 */
package com.bravano.vvportal.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.entity.PurchaseRecord;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's purchase records of an item ("user/purchases" with the item's id, type and book type
 * and the record mode). With vipOnly only the VIP records are listed. An empty list, or a failed
 * request, shows the empty text. It is shown on a back stack (the activity's, or the VIP centre's);
 * its return button pops it.
 */
public class PurchaseRecordFragment extends BaseFragment {
    private final List<PurchaseRecord> records = new ArrayList<>();
    private PurchaseRecordAdapter adapter;
    private View emptyView;
    /**
     * The tag is set once at construction, so sending and cancelling always use the same tag.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());

    /**
     * These argument keys must match the ones loadRecords reads; kind is sent as book_type and
     * purchaseRecordMode as mode.
     */
    public static PurchaseRecordFragment newInstance(int bid, int bType, int kind, int purchaseRecordMode, boolean vipOnly) {
        PurchaseRecordFragment fragment = new PurchaseRecordFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_ID", bid);
        args.putInt("KEY_TYPE", bType);
        args.putInt("KEY_BOOK_TYPE", kind);
        args.putInt("KEY_MODE", purchaseRecordMode);
        args.putBoolean("KEY_VIP_ONLY", vipOnly);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_record, container, false);
        PopupFragmentTitle pft = view.findViewById(R.id.pft_purchase_record);
        pft.setTitle(R.string.sts_15044);
        // Pops the parent fragment manager's back stack, the one this page was added to.
        pft.setPTFReturnCallback(() -> getParentFragmentManager().popBackStack());
        emptyView = view.findViewById(R.id.tv_purchase_record_empty);
        RecyclerView rv = view.findViewById(R.id.rv_purchase_record);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The records list is handed over once; showRecords refills it in place instead of
        // replacing it.
        adapter = new PurchaseRecordAdapter(records);
        rv.setAdapter(adapter);
        // Loading runs on every view creation, so coming back from the back stack fetches the
        // records again.
        loadRecords();
        return view;
    }

    private void loadRecords() {
        Bundle args = requireArguments();
        // This is read before sending so the callback can use it as a captured local.
        boolean vipOnly = args.getBoolean("KEY_VIP_ONLY");
        Map<String, String> params = NetworkUtils.params("item_id", args.getInt("KEY_ID"), "item_type", args.getInt("KEY_TYPE"),
                "book_type", args.getInt("KEY_BOOK_TYPE"), "mode", args.getInt("KEY_MODE"));
        NetworkUtils.send("user/purchases", params, requestTag, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                // The list starts empty, so a non-success result or a parse error still reaches
                // showRecords and shows the empty text.
                List<PurchaseRecord> list = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(response);
                    if (new ApiResult(json).isSuccess()) {
                        List<PurchaseRecord> all = new Gson().fromJson(json.getJSONArray("data").toString(),
                                new TypeToken<List<PurchaseRecord>>() {
                                }.getType());
                        for (PurchaseRecord record : all) {
                            // Example: with vipOnly false, every record is kept; with vipOnly true
                            // and three records of which one isVip, the list holds one.
                            if (!vipOnly || record.isVip()) list.add(record);
                        }
                    }
                } catch (Exception e) {
                    // The error is only logged, and the list built so far is shown.
                    ErrorLogger.log(e);
                }
                showRecords(list);
            }

            @Override
            public void onError(Throwable error) {
                showRecords(new ArrayList<>());
            }
        });
    }

    private void showRecords(List<PurchaseRecord> list) {
        // The answer can arrive after the view is gone; in that case nothing is updated.
        if (getView() == null) return;
        records.clear();
        records.addAll(list);
        adapter.notifyDataSetChanged();
        // The empty text shows exactly when no record came back or none passed the VIP filter.
        emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Cancelling before super lets a late answer for this tag be dropped; showRecords also
        // checks getView.
        BaseApplication.instance.cancelRequestByTag(requestTag);
        super.onDestroyView();
    }
}
