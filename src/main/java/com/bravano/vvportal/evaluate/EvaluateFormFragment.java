/*
 * Dialog for writing either a starred comment or a plain reply about a target. newInstance packs
 * the mode and target id into arguments, onCreate reads them and converts the two text-box heights
 * to pixels, and onCreateView binds the views and lets updateViews lay out the chosen mode. Star
 * taps set rating, and Commit posts a CommentCommitEvent with the trimmed text, mode and rating
 * for another component to handle. The static helpers find the dialog by the
 * "FRAG_EVALUATE_DIALOG" tag, so at most one is shown through them.
 */
package com.bravano.vvportal.evaluate;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.event.CommentCommitEvent;
import com.bravano.vvportal.util.FragmentHelper;
import com.bravano.vvportal.util.FragmentNavigator;

import org.greenrobot.eventbus.EventBus;

public class EvaluateFormFragment extends BaseDialogFragment {

    private int mode;
    private int targetId;
    /**
     * Stays 0 until a star is set; only comment mode preselects three stars, so replies are
     * committed with rating 0.
     */
    private int rating;

    /**
     * Text-box heights in pixels, from 180 dp for replies and 120 dp for comments; at a density of
     * 2 they are 360 and 240 px.
     */
    private float replyHeight;
    private float commentHeight;

    /**
     * Package-visible so EvaluateFormFragment_ViewBinding can assign them.
     */
    @BindView(R.id.tv_evaluate_form_title)
    TextView tvTitle;
    @BindView(R.id.tv_evaluate_form_label1)
    TextView tvLabel1;
    @BindView(R.id.tv_evaluate_form_label2)
    TextView tvLabel2;
    @BindView(R.id.et_evaluate_form)
    EditText et;
    @BindView(R.id.iv_star1)
    ImageView iv1;
    @BindView(R.id.iv_star2)
    ImageView iv2;
    @BindView(R.id.iv_star3)
    ImageView iv3;
    @BindView(R.id.iv_star4)
    ImageView iv4;
    @BindView(R.id.iv_star5)
    ImageView iv5;

    private Unbinder unbinder;

    /**
     * Uses commitAllowingStateLoss, so removal also works after the activity has saved its state;
     * does nothing when no dialog has the tag.
     */
    public static void dismissDialog(FragmentManager fm) {
        EvaluateFormFragment evaluateFormFragment = (EvaluateFormFragment) fm.findFragmentByTag("FRAG_EVALUATE_DIALOG");
        if (evaluateFormFragment != null) {
            FragmentTransaction ft = FragmentNavigator.beginTransaction(fm);
            ft.remove(evaluateFormFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Shows a new dialog only when none is registered under the tag, so repeated calls do not
     * stack dialogs.
     */
    public static void showDialog(FragmentManager fm, int mType, int sourceId) {
        EvaluateFormFragment evaluateDialog = (EvaluateFormFragment) fm.findFragmentByTag("FRAG_EVALUATE_DIALOG");
        if (evaluateDialog == null) {
            EvaluateFormFragment.newInstance(mType, sourceId)
                    .show(fm, "FRAG_EVALUATE_DIALOG");
        }
    }

    /**
     * The argument keys "1" and "2" must match those read in onCreate.
     */
    public static EvaluateFormFragment newInstance(int mType, int sourceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("1", mType);
        bundle.putInt("2", sourceId);
        EvaluateFormFragment f = new EvaluateFormFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluate_form, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A tap on the root view closes the dialog through dismissDialog with the activity's
        // fragment manager.
        view.setOnClickListener(v -> dismissDialog(getActivity().getSupportFragmentManager()));
        // Runs after binding because it sets the bound views, and relies on mode and targetId read
        // earlier in onCreate.
        updateViews();
        return view;
    }

    @Override
    protected void initWithContext(Context context) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE
        setStyle(1, R.style.dialog_fragment_theme_no_full_screen);

        Bundle bundle = getArguments();
        // Without arguments both stay 0, which gives reply mode.
        if (bundle != null) {
            mode = bundle.getInt("1");
            targetId = bundle.getInt("2");
        }

        replyHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics());
        commentHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
    }

    @Override
    public void onDestroyView() {
        // Clears the bound fields as the view is destroyed, so the fragment holds no views until
        // the next onCreateView.
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.tv_evaluate_form_cancel)
    public void onCancel() {
        dismiss();
    }

    @OnClick(R.id.tv_evaluate_form_commit)
    public void onCommit() {
        String body = et.getText().toString().trim();

        // Blank or whitespace-only text posts nothing; the dialog is not dismissed here in either
        // case.
        if (!TextUtils.isEmpty(body)) {
            EventBus.getDefault().post(new CommentCommitEvent(body, mode, rating));
        }
    }

    /**
     * An empty handler still makes the group consume its own taps, so they do not fall through to
     * the root view's dismiss listener.
     */
    @OnClick(R.id.group_evaluate_form)
    public void onClickBG() {

    }

    /**
     * Each setStarN sets rating to N and shows stars 1 to N as selected and the rest as default.
     */
    @OnClick(R.id.iv_star1)
    public void setStar1() {
        rating = 1;
        iv1.setImageResource(R.mipmap.star_select);
        iv2.setImageResource(R.mipmap.star_def);
        iv3.setImageResource(R.mipmap.star_def);
        iv4.setImageResource(R.mipmap.star_def);
        iv5.setImageResource(R.mipmap.star_def);
    }

    @OnClick(R.id.iv_star2)
    public void setStar2() {
        rating = 2;
        iv1.setImageResource(R.mipmap.star_select);
        iv2.setImageResource(R.mipmap.star_select);
        iv3.setImageResource(R.mipmap.star_def);
        iv4.setImageResource(R.mipmap.star_def);
        iv5.setImageResource(R.mipmap.star_def);
    }

    @OnClick(R.id.iv_star3)
    public void setStar3() {
        rating = 3;
        iv1.setImageResource(R.mipmap.star_select);
        iv2.setImageResource(R.mipmap.star_select);
        iv3.setImageResource(R.mipmap.star_select);
        iv4.setImageResource(R.mipmap.star_def);
        iv5.setImageResource(R.mipmap.star_def);
    }

    @OnClick(R.id.iv_star4)
    public void setStar4() {
        rating = 4;
        iv1.setImageResource(R.mipmap.star_select);
        iv2.setImageResource(R.mipmap.star_select);
        iv3.setImageResource(R.mipmap.star_select);
        iv4.setImageResource(R.mipmap.star_select);
        iv5.setImageResource(R.mipmap.star_def);
    }

    @OnClick(R.id.iv_star5)
    public void setStar5() {
        rating = 5;
        iv1.setImageResource(R.mipmap.star_select);
        iv2.setImageResource(R.mipmap.star_select);
        iv3.setImageResource(R.mipmap.star_select);
        iv4.setImageResource(R.mipmap.star_select);
        iv5.setImageResource(R.mipmap.star_select);
    }

    private void updateViews() {
        // mode 1: comment with stars, otherwise reply
        if (mode == 1) {
            tvLabel1.setVisibility(View.VISIBLE);
            tvLabel2.setVisibility(View.VISIBLE);
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.VISIBLE);
            iv4.setVisibility(View.VISIBLE);
            iv5.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.comment);
            tvLabel1.setText(R.string.comment);
            tvLabel2.setText(R.string.comment_star);
            // The target id decides which of the two hint texts is shown.
            if (BookDetail.isBook(targetId)) {
                et.setHint(R.string.evaluate_hint);
            } else {
                et.setHint(R.string.evaluate_hint2);
            }
            // Set before the view is attached, so the first layout uses this height.
            et.getLayoutParams().height = (int) commentHeight;
            // Comment mode starts with three stars selected.
            setStar3();
        } else {
            tvLabel1.setVisibility(View.GONE);
            tvLabel2.setVisibility(View.GONE);
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.GONE);
            iv3.setVisibility(View.GONE);
            iv4.setVisibility(View.GONE);
            iv5.setVisibility(View.GONE);
            tvTitle.setText(R.string.reply);
            if (BookDetail.isBook(targetId)) {
                et.setHint(R.string.reply_hint);
            } else {
                et.setHint(R.string.reply_hint2);
            }
            et.getLayoutParams().height = (int) replyHeight;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentHelper.onDestroyDialogView(getDialog());
    }
}
