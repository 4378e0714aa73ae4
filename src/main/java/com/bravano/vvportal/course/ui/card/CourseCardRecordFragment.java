/*
 * Builds a small dialog whose title carries the one-based card number. It has two buttons whose
 * label styles follow their selected state. A tap on the dim area outside the dialog content
 * dismisses it without posting any event.
 */
package com.bravano.vvportal.course.ui.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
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
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.event.ContinueClickEvent;
import com.bravano.vvportal.util.FragmentHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * A dialog asking whether to continue or restart card recording. The answer is posted as
 * ContinueClickEvent, true for continue and false for restart, and then dismiss() is called.
 */
public class CourseCardRecordFragment extends BaseDialogFragment {
    /**
     * Zero-based page index, read only for the title.
     */
    private static final String KEY_PAGE_INDEX = "1";
    private int pageIndex;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Both buttons are TextColorStateRL layouts; their selection callbacks restyle the label
     * TextView that belongs to each button.
     */
    @BindView(R.id.btn_one_line_continue)
    TextColorStateRL btnContinue;
    @BindView(R.id.tv_one_line_continue)
    TextView tvContinue;
    @BindView(R.id.btn_one_line_restart)
    TextColorStateRL btnRestart;
    @BindView(R.id.tv_one_line_restart)
    TextView tvRestart;
    @BindView(R.id.rl_real_bg)
    View realBg;

    private Unbinder unbinder;

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        // The title shows the index plus one, so page index 0 appears as card 1.
        tvTitle.setText(getString(R.string.card_record_dialog_title, pageIndex + 1));
        // Each callback swaps only its own button's label between the selected style and the
        // normal style.
        btnContinue.setCallback(new TextColorStateRL.Callback() {
            @Override
            public void onSelected() {
                tvContinue.setTextAppearance(BaseApplication.instance, R.style.tv_fav_card_dialog_selected);
            }

            @Override
            public void onUnselected() {
                tvContinue.setTextAppearance(BaseApplication.instance, R.style.tv_fav_card_dialog);
            }
        });
        btnRestart.setCallback(new TextColorStateRL.Callback() {
            @Override
            public void onSelected() {
                tvRestart.setTextAppearance(BaseApplication.instance, R.style.tv_fav_card_dialog_selected);
            }

            @Override
            public void onUnselected() {
                tvRestart.setTextAppearance(BaseApplication.instance, R.style.tv_fav_card_dialog);
            }
        });
    }

    public static CourseCardRecordFragment newInstance(int pageIndex) {
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_INDEX, pageIndex);
        CourseCardRecordFragment f = new CourseCardRecordFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a null check, so the fragment must be created
        // through newInstance or given the same arguments.
        pageIndex = getArguments().getInt(KEY_PAGE_INDEX);
        setStyle(1, R.style.dialog_fragment_theme_no_full_screen);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHelper.onCreateDialogView(this, true);
        View view = inflater.inflate(R.layout.dialog_course_card_record, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        // Taps on the root view call dismiss(). rl_real_bg has its own click handler, so taps on the
        // dialog content are consumed before they reach the root.
        view.setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    protected void initWithContext(Context context) {

    }

    @OnClick(R.id.btn_one_line_continue)
    public void onContinueClick() {
        EventBus.getDefault().post(new ContinueClickEvent(true));
        dismiss();
    }

    @OnClick(R.id.btn_one_line_restart)
    public void onRestartClick() {
        EventBus.getDefault().post(new ContinueClickEvent(false));
        dismiss();
    }

    @OnClick(R.id.rl_real_bg)
    public void onRealBgClick() {

    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentHelper.onDestroyDialogView(getDialog());
    }

    /**
     * Unbinding nulls the bound views; if the view is recreated, onCreateView binds them again.
     */
    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }
}
