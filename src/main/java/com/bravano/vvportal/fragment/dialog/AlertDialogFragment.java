/*
 * A dialog fragment that keeps its tag, texts, cancel flags and button view tags in its arguments,
 * so they come back after recreation; only the two listeners are plain fields. onCreateView
 * applies the flags, fills title, message and buttons, hides any whose text is empty, and copies
 * the view tags onto both buttons. onClick reports the clicked button to the ClickListener and
 * then to the OnDialogListener, and dismisses the dialog. onDismiss then reports to the
 * OnDialogListener again, so one click gives it a confirm or cancel followed by a dismiss.
 */
package com.bravano.vvportal.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.util.FragmentHelper;

import java.io.Serializable;

/**
 * A small alert: optional title, a message and up to two buttons; a button with no text is hidden.
 * Clicks go to the listeners with the dialog's tag and the clicked button, which carries the view
 * tags the dialog was given. Listeners are not kept across recreation: hosts set them again after
 * finding the dialog by its tag.
 */
public class AlertDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Gets the dialog's tag and the clicked button, which holds the view tags.
     */
    public interface ClickListener {
        void onPositiveClick(String tag, View v);

        void onNegativeClick(String tag, View v);
    }

    /**
     * The key is the tag given to newInstance.
     */
    public interface OnDialogListener {
        void onDialogConfirm(String key, View v);

        void onDialogCancel(String key, View v);

        void onDialogDismiss(String key, View v);
    }

    private ClickListener listener;
    private OnDialogListener dialogListener;

    /**
     * The tag is stored in the arguments rather than read from the fragment manager, so onClick
     * and onDismiss report exactly this value.
     */
    public static AlertDialogFragment newInstance(String tag, String title, String message, String positiveText,
                                                  String negativeText, boolean cancelable, boolean cancelOnTouchOutside) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("KEY_TAG", tag);
        args.putString("KEY_TITLE", title);
        args.putString("KEY_MESSAGE", message);
        args.putString("KEY_POSITIVE", positiveText);
        args.putString("KEY_NEGATIVE", negativeText);
        args.putBoolean("KEY_CANCELABLE", cancelable);
        args.putBoolean("KEY_TOUCH_OUTSIDE", cancelOnTouchOutside);
        // An empty bundle is put here so putViewTag can add to it without a null check.
        args.putBundle("KEY_VIEW_TAGS", new Bundle());
        fragment.setArguments(args);
        return fragment;
    }

    /** A value the buttons carry under the given view-tag key, for the listener to read. */
    public AlertDialogFragment putViewTag(int key, Serializable value) {
        // The int key is stored as a decimal string, and bindButton parses it back. Tags added
        // after the view exists do not reach the buttons. View.setTag with a key expects a
        // resource id.
        requireArguments().getBundle("KEY_VIEW_TAGS").putSerializable(String.valueOf(key), value);
        return this;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setDialogListener(OnDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    private String dialogTag() {
        return requireArguments().getString("KEY_TAG");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        FragmentHelper.onCreateDialogView(this, args.getBoolean("KEY_CANCELABLE"));
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog; only then is the
        // outside-touch flag skipped.
        if (dialog != null) dialog.setCanceledOnTouchOutside(args.getBoolean("KEY_TOUCH_OUTSIDE"));
        View v = inflater.inflate(R.layout.dialog_alert, container, false);
        bindText(v.findViewById(R.id.tv_alert_dialog_title), args.getString("KEY_TITLE"));
        bindText(v.findViewById(R.id.tv_alert_dialog_message), args.getString("KEY_MESSAGE"));
        bindButton(v.findViewById(R.id.btn_alert_dialog_positive), args.getString("KEY_POSITIVE"), args);
        bindButton(v.findViewById(R.id.btn_alert_dialog_negative), args.getString("KEY_NEGATIVE"), args);
        return v;
    }

    private void bindText(TextView tv, String text) {
        tv.setText(text);
        // Both null and "" hide the view.
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void bindButton(TextView button, String text, Bundle args) {
        bindText(button, text);
        Bundle tags = args.getBundle("KEY_VIEW_TAGS");
        for (String key : tags.keySet()) {
            // Both buttons get the same tags, so a listener reads them from either one.
            button.setTag(Integer.parseInt(key), tags.getSerializable(key));
        }
        button.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentHelper.onDestroyDialogView(getDialog());
    }

    @Override
    public void onClick(View v) {
        String tag = dialogTag();
        // Any view other than the positive button counts as negative.
        boolean positive = v.getId() == R.id.btn_alert_dialog_positive;
        if (listener != null) {
            if (positive) listener.onPositiveClick(tag, v);
            else listener.onNegativeClick(tag, v);
        }
        if (dialogListener != null) {
            if (positive) dialogListener.onDialogConfirm(tag, v);
            else dialogListener.onDialogCancel(tag, v);
        }
        // Allowing state loss keeps a click that comes after the state is saved from throwing.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Passes the dialog's root view, which may be null, rather than a button.
        if (dialogListener != null) dialogListener.onDialogDismiss(dialogTag(), getView());
    }
}
