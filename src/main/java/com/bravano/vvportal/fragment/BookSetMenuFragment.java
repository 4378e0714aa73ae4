/*
 * Shows a left-anchored dialog menu with two buttons. Each button notifies the listener and then
 * calls goBack. The window is sized in onStart, after the dialog window exists: 70% of the screen
 * width on phones and a fixed dimension on tablets, at full height. The listener must be set
 * through setListener before any click arrives.
 */
package com.bravano.vvportal.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.layout.ScreenUtil;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.FragmentHelper;

public class BookSetMenuFragment extends BaseDialogFragment implements View.OnClickListener {
    private BookSetMenuListener listener;
    private View personalButton;
    private View primaryButton;

    public static BookSetMenuFragment newInstance() {
        return new BookSetMenuFragment();
    }

    /**
     * On a 1080-pixel-wide phone, the width works out to (int)(1080 × 0.7) = 756 px. Returns early
     * if the dialog has no window.
     */
    private void setWindowSize() {
        DisplayMetrics metrics = ScreenUtil.getDisplayMetrics();
        Resources res = getResources();

        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Gravity.START pins the menu to the leading edge of the screen.
        window.setGravity(Gravity.START);

        int windowWidth;
        if (!ScreenUtil.isTablet()) {
            windowWidth = (int) (metrics.widthPixels * 0.7);
        } else {
            windowWidth = (int) res.getDimension(R.dimen.window_book_set_menu_width);
        }
        window.setLayout(windowWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setClickListeners() {
        personalButton.setOnClickListener(this);
        primaryButton.setOnClickListener(this);
    }

    private void bindViews(View v) {
        personalButton = v.findViewById(R.id.btn_book_set_menu_personal);
        primaryButton = v.findViewById(R.id.btn_book_set_menu_primary);
    }

    @Override
    protected void initWithContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called before inflating so the helper can prepare the dialog view for this fragment.
        FragmentHelper.onCreateDialogView(this, true);
        View v = inflater.inflate(R.layout.fragment_book_set_menu, container, false);
        bindViews(v);
        setClickListeners();
        // consume touches so they do not reach views behind the menu
        v.setOnTouchListener((v1, event) -> true);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog title bar. The custom theme supplies the left-side
        // look.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.left_dialog_fragment_theme);
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that follows another too quickly, so one double tap cannot fire the listener
        // twice.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_book_set_menu_personal:
                // The listener is called before goBack, so it runs while the menu is still
                // attached.
                listener.onPersonalSelected();
                goBack();
                break;
            case R.id.btn_book_set_menu_primary:
                listener.onPrimarySelected();
                goBack();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        setWindowSize();
    }

    public void setListener(BookSetMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to react to the two menu choices.
     */
    public interface BookSetMenuListener {
        void onPersonalSelected();

        void onPrimarySelected();
    }
}
