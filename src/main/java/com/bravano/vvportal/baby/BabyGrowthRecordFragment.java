/*
 * A dialog that keeps growth records as one Gson JSON list in the SharedPreferences file
 * baby_growth_record, under a key built from the current user's id. loadRecords reads that list
 * and sorts it newest first into records, which RecordAdapter reads directly. Adding inserts at
 * the front and deleting removes by adapter position; both save the whole list and refresh the
 * rows and the empty text. ButterKnife binds the views in onCreateView and unbinds them in
 * onDestroyView, and the host activity is held from attach to detach for toasts.
 */
package com.bravano.vvportal.baby;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SPUtils;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.datetime.DateFormats;
import com.bravano.vvportal.util.ClickGuard;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The baby's growth records: height and weight on a date, newest first. Records are kept on the
 * device per user; a new one is dated today, and each can be deleted.
 */
public class BabyGrowthRecordFragment extends BaseDialogFragment {
    /**
     * show looks for this tag so it does not add a second copy.
     */
    private static final String FRAG_BABY_GR = "FRAG_BABY_GR";
    private static final String SP_NAME = "baby_growth_record";

    @BindView(R.id.pft_baby_gr)
    PopupFragmentTitle pft;
    @BindView(R.id.rv_baby_gr)
    RecyclerView rvRecords;
    @BindView(R.id.tv_baby_gr_empty)
    TextView tvEmpty;
    @BindView(R.id.et_baby_gr_height)
    EditText etHeight;
    @BindView(R.id.et_baby_gr_weight)
    EditText etWeight;

    private Unbinder unbinder;
    private BaseActivity activity;
    /**
     * Shared by the fragment and RecordAdapter and kept newest first, so index 0 is the latest
     * record.
     */
    private final List<GrowthRecord> records = new ArrayList<>();
    private final RecordAdapter adapter = new RecordAdapter();

    /**
     * date is in epoch milliseconds; Gson writes and reads these field names as JSON keys, so
     * renaming a field leaves saved values unread.
     */
    static class GrowthRecord {
        long date;
        float height;
        float weight;

        GrowthRecord(long date, float height, float weight) {
            this.date = date;
            this.height = height;
            this.weight = weight;
        }
    }

    public static void show(FragmentManager fm) {
        // If a fragment with this tag is already there, nothing happens.
        if (fm.findFragmentByTag(FRAG_BABY_GR) == null) {
            new BabyGrowthRecordFragment().show(fm, FRAG_BABY_GR);
        }
    }

    @Override
    protected void initWithContext(Context context) {
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_theme_no_full_screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baby_growth_record, container, false);
        unbinder = ButterKnife.bind(this, view);
        pft.setTitle(R.string.baby_gr_title);
        pft.setPTFReturnCallback(this::dismiss);
        rvRecords.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRecords.setAdapter(adapter);
        // Records are refilled from storage each time the view is created.
        loadRecords();
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @OnClick(R.id.btn_baby_gr_add)
    public void onAddClick() {
        float height = parseValue(etHeight.getText().toString());
        float weight = parseValue(etWeight.getText().toString());
        // parseValue returns -1 for blank or non-numeric text, so blanks, zero and negatives are
        // all rejected here; for example, height "72.5" with an empty weight shows the error
        // toast.
        if (height <= 0 || weight <= 0) {
            activity.showToast(R.string.baby_gr_input_err);
            return;
        }
        // Inserting at index 0 keeps newest-first order without sorting, since the new record is
        // dated now.
        records.add(0, new GrowthRecord(System.currentTimeMillis(), height, weight));
        saveRecords();
        etHeight.setText("");
        etWeight.setText("");
        ClickGuard.hideSoftInput(getDialog());
        refreshList();
    }

    private static float parseValue(String text) {
        // -1 marks missing input; onAddClick rejects any value at or below zero.
        if (TextUtils.isEmpty(text)) return -1;
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String spKey() {
        // The key uses the current user's id at the moment of the call; for example, id 42 gives
        // records_42.
        return "records_" + BaseApplication.instance.getCurrentUser().id;
    }

    private void loadRecords() {
        records.clear();
        // The empty default means this user has no records saved yet.
        String json = SPUtils.getInstance(SP_NAME).getString(spKey(), "");
        if (!TextUtils.isEmpty(json)) {
            List<GrowthRecord> saved = new Gson().fromJson(json, new TypeToken<List<GrowthRecord>>() {}.getType());
            records.addAll(saved);
        }
        // Long.compare(b, a) orders by date descending, so the newest record is at index 0.
        Collections.sort(records, (a, b) -> Long.compare(b.date, a.date));
        refreshList();
    }

    private void saveRecords() {
        // The whole list is rewritten after every add or delete.
        SPUtils.getInstance(SP_NAME).put(spKey(), new Gson().toJson(records));
    }

    private void refreshList() {
        // The empty text and the rows are updated together after every change.
        tvEmpty.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    class RecordAdapter extends RecyclerView.Adapter<RecordHolder> {
        @NonNull
        @Override
        public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_baby_gr, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
            GrowthRecord record = records.get(position);
            holder.tvDate.setText(DateFormats.getDateFormat().format(new Date(record.date)));
            holder.tvHeight.setText(getString(R.string.baby_gr_height, String.valueOf(record.height)));
            holder.tvWeight.setText(getString(R.string.baby_gr_weight, String.valueOf(record.weight)));
            // The listener is replaced on each bind and reads the holder's position only when
            // tapped, so it still removes the right row after earlier deletes have shifted
            // positions.
            holder.ivDel.setOnClickListener(v -> {
                int index = holder.getAdapterPosition();
                // While a row is being removed, its position can be NO_POSITION; the tap is then
                // ignored rather than removing a wrong index.
                if (index != RecyclerView.NO_POSITION) {
                    records.remove(index);
                    saveRecords();
                    refreshList();
                }
            });
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView tvDate;
        final TextView tvHeight;
        final TextView tvWeight;
        final ImageView ivDel;

        RecordHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_baby_gr_date);
            tvHeight = itemView.findViewById(R.id.tv_baby_gr_height);
            tvWeight = itemView.findViewById(R.id.tv_baby_gr_weight);
            ivDel = itemView.findViewById(R.id.iv_baby_gr_del);
        }
    }
}
