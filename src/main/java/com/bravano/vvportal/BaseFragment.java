/*
 * Base for fragments. Subclasses receive the attaching Context through onAttachContext, and the
 * loading and back helpers act on the host activity only while getActivity returns non-null, so
 * calls made after detaching do nothing. Loading is shown through LoadingFragment in the
 * activity's fragment manager.
 */
package com.bravano.vvportal;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.widget.LoadingFragment;

public abstract class BaseFragment extends Fragment {

    protected abstract void onAttachContext(Context context);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    protected void showLoading() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null)
            LoadingFragment.show(fragmentActivity.getSupportFragmentManager());
    }

    /**
     * Shows the non-blocking form of the loading fragment.
     */
    protected void showLoadingDefault() {
        showLoading(false);
    }

    protected void showLoading(boolean blocking) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null)
            LoadingFragment.show(fragmentActivity.getSupportFragmentManager(), blocking);
    }

    public void goBack() {
        ComponentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null)
            fragmentActivity.onBackPressed();
    }

    protected void showKeyboard(EditText editText) {
        editText.requestFocus();
        // The field gets focus at once, while the request for the soft keyboard is posted to run
        // 500 ms later on the view's handler.
        editText.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) BaseApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }, 500L);

    }

    protected void hideKeyboard(EditText editText) {
        // ClickGuard hides the input method for the whole activity, and then this field loses
        // focus.
        ClickGuard.hideSoftInput(getActivity());
        editText.clearFocus();
    }
}
