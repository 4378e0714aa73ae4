package com.bravano.vvportal.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravano.adGD2A2.R;

/** The title of pages shown over a screen (login, register, settings...): a return button and a title. */
public class PopupFragmentTitle extends RelativeLayout {
    /** The layout mode of the book set screen, which draws its own background behind the title. */
    public static final int MODE_BOOK_SET = 2;

    public interface ReturnCallback {
        void onReturn();
    }

    private final ImageView ivReturn;
    private final TextView tvTitle;
    private ReturnCallback callback;

    public PopupFragmentTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_popup_fragment_title, this, true);
        ivReturn = findViewById(R.id.iv_pft_return);
        tvTitle = findViewById(R.id.tv_pft_title);
        ivReturn.setOnClickListener(v -> {
            if (callback != null) callback.onReturn();
        });
    }

    public void setPTFReturnCallback(ReturnCallback callback) {
        this.callback = callback;
    }

    public void setReturnVisibility(int visibility) {
        ivReturn.setVisibility(visibility);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    /**
     * In the micro library the title takes the library's theme colour (mode) with white content;
     * the book set screen's mode keeps its background showing; other screens get a white title.
     */
    public void initStyle(boolean isMicroLib, int mode) {
        if (isMicroLib) {
            setBackgroundColor(mode);
            applyContent(true);
        } else {
            setBackgroundColor(mode == MODE_BOOK_SET ? Color.TRANSPARENT : Color.WHITE);
            applyContent(false);
        }
    }

    /** The plain white title of pages outside the main screens. */
    public void setupTitle() {
        initStyle(false, 0);
    }

    private void applyContent(boolean light) {
        tvTitle.setTextColor(light ? Color.WHITE : getResources().getColor(R.color.common_title_color));
        ivReturn.setImageResource(light ? R.mipmap.btn_return_white : R.mipmap.btn_return_dark);
    }
}
