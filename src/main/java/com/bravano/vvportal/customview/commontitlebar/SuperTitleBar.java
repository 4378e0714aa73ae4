package com.bravano.vvportal.customview.commontitlebar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.AppConfig;
import com.bravano.vvportal.image.ImageLoader;

/**
 * The title bar of the main and detail screens: return button, a title (text, image or the two
 * channel tabs) and the action buttons each screen turns on. Dark content suits light
 * backgrounds; the light style (white content) suits dark and themed ones.
 */
public class SuperTitleBar extends RelativeLayout implements View.OnClickListener {
    private final ImageView ivReturn, ivTitle, btnRight, btnScan, btnPersonal, btnMenu;
    private final TextView tvTitle, tvFirstChannel, tvSecondChannel, btnLeft, tvMsgCount;
    private final View personalGroup;
    private TitleBarListener listener;

    public SuperTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_super_title_bar, this, true);
        ivReturn = findViewById(R.id.iv_stb_return);
        ivTitle = findViewById(R.id.iv_stb_title);
        tvTitle = findViewById(R.id.tv_stb_title);
        tvFirstChannel = findViewById(R.id.tv_stb_first_channel);
        tvSecondChannel = findViewById(R.id.tv_stb_second_channel);
        btnLeft = findViewById(R.id.btn_stb_left);
        btnRight = findViewById(R.id.btn_stb_right);
        btnScan = findViewById(R.id.btn_stb_scan);
        personalGroup = findViewById(R.id.fl_stb_personal);
        btnPersonal = findViewById(R.id.btn_stb_personal);
        tvMsgCount = findViewById(R.id.tv_stb_msg_count);
        btnMenu = findViewById(R.id.btn_stb_menu);
        for (View v : new View[]{ivReturn, tvTitle, ivTitle, btnLeft, btnRight, btnScan, btnPersonal, btnMenu}) {
            v.setOnClickListener(this);
        }
    }

    public void setTitleClickListener(TitleBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;
        int id = v.getId();
        if (id == R.id.iv_stb_return) listener.onReturnClick();
        else if (id == R.id.tv_stb_title || id == R.id.iv_stb_title) listener.onTitleClick();
        else if (id == R.id.btn_stb_left) listener.onTitleBuyClick();
        else if (id == R.id.btn_stb_right) listener.onTitleDetailClick();
        else if (id == R.id.btn_stb_scan) listener.onScanClick();
        else if (id == R.id.btn_stb_personal) listener.onPersonalClick();
        else if (id == R.id.btn_stb_menu) listener.onMenuClick();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(VISIBLE);
        ivTitle.setVisibility(GONE);
    }

    /** The title image when there is one, else the title text. */
    public void setTitleInfo(String text, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            setTitle(text);
        } else {
            tvTitle.setVisibility(GONE);
            ivTitle.setVisibility(VISIBLE);
            ImageLoader.with(ivTitle).load(imageUrl).into(ivTitle);
        }
    }

    /** Only the return button stays. */
    public void resetButtons() {
        btnLeft.setVisibility(GONE);
        btnRight.setVisibility(GONE);
        btnScan.setVisibility(GONE);
        personalGroup.setVisibility(GONE);
        btnMenu.setVisibility(GONE);
        ivReturn.setVisibility(VISIBLE);
    }

    /** Baby apps: the baby's head takes the personal button's place. */
    public void showBabyView() {
        personalGroup.setVisibility(VISIBLE);
        btnPersonal.setImageResource(R.mipmap.rec_baby_head);
    }

    public void setRightButtonVisible(boolean visible) {
        btnRight.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setStyleMode(boolean light) {
        int color = light ? Color.WHITE : getResources().getColor(R.color.common_title_color);
        tvTitle.setTextColor(color);
        tvFirstChannel.setTextColor(color);
        ivReturn.setImageResource(light ? R.mipmap.btn_return_white : R.mipmap.btn_return_dark);
        btnRight.setImageResource(light ? R.mipmap.btn_share_light : R.mipmap.btn_share_dark);
        btnScan.setImageResource(light ? R.mipmap.btn_scan_light : R.mipmap.btn_scan_dark);
        btnPersonal.setImageResource(light ? R.mipmap.btn_title_msg_light : R.mipmap.btn_title_msg_dark);
    }

    public void resetStyle() {
        setStyleMode(false);
    }

    /** A dark theme takes the light content on the theme's main colour. */
    public void updatePageStyle(boolean darkTheme, int currentPage) {
        setStyleMode(darkTheme);
        if (darkTheme) setBackgroundColor(BaseApplication.instance.pixelTheme.mainColor);
    }

    public void setBtnMenuImgRes(int resId) {
        btnMenu.setImageResource(resId);
    }

    public void setBtnMenuVisible(int visibility) {
        btnMenu.setVisibility(visibility);
    }

    /** The unread badge: hidden at 0, "99+" above 99. */
    public void setTVMsgCount(int count) {
        tvMsgCount.setVisibility(count > 0 ? VISIBLE : GONE);
        tvMsgCount.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    /** The title's arrow shows whether the book set packages are expanded. */
    public void setPackageModeOn() {
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_course_menu_collapse, 0);
    }

    public void setPackageModeOff() {
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_course_menu_expand, 0);
    }

    /**
     * The book set bar: no return button, the menu and the personal button, the scanner on phones,
     * and the title of the current page (0 is the shelf).
     */
    public void refreshTitle(boolean isTablet, int currentPage, int packagePage, boolean first) {
        ivReturn.setVisibility(GONE);
        btnMenu.setVisibility(VISIBLE);
        personalGroup.setVisibility(VISIBLE);
        btnScan.setVisibility(isTablet ? GONE : VISIBLE);
        if (currentPage == 0) {
            showShelfTitle();
            if (packagePage == 0) setPackageModeOff();
            else setPackageModeOn();
        } else {
            showPersonalTitle();
        }
    }

    public void showShelfTitle() {
        AppConfig info = BaseApplication.instance.appInfo;
        setTitleInfo(info.titleText, info.titleImage);
    }

    public void showPersonalTitle() {
        setTitle(getResources().getString(R.string.personal_title));
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /** The channel tabs hidden, the title back. */
    public void resetChannelBar() {
        tvFirstChannel.setVisibility(GONE);
        tvSecondChannel.setVisibility(GONE);
        tvTitle.setVisibility(VISIBLE);
    }

    public void setFirstChannel(String name, String extra) {
        tvFirstChannel.setText(TextUtils.isEmpty(extra) ? name : name + " " + extra);
    }

    public void setBtnSecondChannel(String name) {
        tvSecondChannel.setText(name);
        tvSecondChannel.setVisibility(TextUtils.isEmpty(name) ? GONE : VISIBLE);
    }

    /** The channel tabs in place of the title. */
    public void showChannelBar() {
        tvTitle.setVisibility(GONE);
        ivTitle.setVisibility(GONE);
        tvFirstChannel.setVisibility(VISIBLE);
        tvSecondChannel.setVisibility(TextUtils.isEmpty(tvSecondChannel.getText()) ? GONE : VISIBLE);
    }

    /** The app's main colour behind light content. */
    public void applyChannelStyle() {
        setBackgroundColor(BaseApplication.instance.pixelTheme.mainColor);
        setStyleMode(true);
    }
}
