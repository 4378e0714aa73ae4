/*
 * Channel header that shows a title, a subtitle and a more button in whatever combination the
 * arguments allow, and hides itself when there is nothing to show. setTitleAndSubtitle picks a
 * show method, and each routes through setCTBVisible to reveal the body and toggle the more
 * button. For example, empty title and subtitle with the button requested show the title row with
 * empty text, so the button still has a row to sit in. Clicks on the more button go to one
 * listener.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.util.ViewUtils;

/**
 * <p>
 * Description : 频道专用的标题栏
 */
public class ChannelTitleBar extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout bodyLayout;
    private View titleBarLayout;
    private View moreButton;

    private TextView moreText;
    private TextView titleView;
    private TextView subtitleView;

    private OnMoreClickListener clickListener;


    public ChannelTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        View rootView = inflate(context, R.layout.layout_channel_name_title_bar, this);

        bindViews(rootView);
        bindClickListener();
    }

    /**
     * 绑定控件
     */
    private void bindViews(View rootView) {
        bodyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_channel_title_body);
        titleBarLayout = rootView.findViewById(R.id.bl_channel_title);
        moreButton = rootView.findViewById(R.id.btn_channel_title_more);
        moreText = (TextView) rootView.findViewById(R.id.tv_channel_title_more);
        titleView = (TextView) rootView.findViewById(R.id.tv_channel_title);
        subtitleView = (TextView) rootView.findViewById(R.id.tv_channel_subtitle);
    }

    /**
     * 显示标题和副标题
     */
    private void showTitleAndSubtitle(boolean showMoreButton) {
        // setCTBVisible runs first so the body and bar are visible again after an earlier hideAll.
        setCTBVisible(showMoreButton);
        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示标题
     */
    private void showTitleOnly(boolean showMoreButton) {
        setCTBVisible(showMoreButton);
        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.GONE);
    }

    /**
     * 显示副标题
     */
    private void showSubtitleOnly(boolean showMoreButton) {
        setCTBVisible(showMoreButton);
        titleView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.VISIBLE);
    }

    /**
     * hide all
     */
    private void hideAll() {
        // Hides the body and the bar together with the more button; the next show method reveals
        // them again.
        bodyLayout.setVisibility(View.GONE);
        titleBarLayout.setVisibility(View.GONE);
        hideMoreButton();
    }

    /**
     * bind click listeners
     */
    private void bindClickListener() {
        moreButton.setOnClickListener(this);
    }

    /**
     * 设置title bar状态
     */
    private void setCTBVisible(boolean showMoreButton) {
        // The body and bar are always made visible here; only the more button depends on the flag.
        bodyLayout.setVisibility(View.VISIBLE);
        titleBarLayout.setVisibility(View.VISIBLE);
        if (showMoreButton) {
            showMoreButton();
        } else {
            hideMoreButton();
        }
    }

    /**
     * 设置频道标题
     */
    public void setTitleAndSubtitle(String title, String subtitle, boolean showMoreButton) {
        //无副标题
        if (TextUtils.isEmpty(subtitle)) {
            //有标题
            if (!TextUtils.isEmpty(title)) {
                //显示标题
                showTitleOnly(showMoreButton);

                //设置标题
                ViewUtils.setText(titleView, title);
            } else if (!showMoreButton){
                //如果更多按钮不显示,隐藏控件
                hideAll();
            } else {
                //无标题无副标题显示更多按钮
                showTitleOnly(true);

                //清空标题
                ViewUtils.setText(titleView, null);
            }
        } else {
            //有副标题

            //无标题
            if (TextUtils.isEmpty(title)) {
                //显示副标题
                showSubtitleOnly(showMoreButton);
            } else {
                //显示标题和副标题
                showTitleAndSubtitle(showMoreButton);

                //设置标题
                ViewUtils.setText(titleView, title);
            }

            //设置副标题
            ViewUtils.setText(subtitleView, subtitle);
        }
    }

    /**
     * 与标题主体首尾对齐
     */
    public void alignTitleBar() {
        // Clears this view's padding and pins the bar's start and end to the title body, so the
        // bar spans exactly the body's width.
        setPadding(0, 0, 0, 0);

        LayoutParams titleLayout = (LayoutParams) titleBarLayout.getLayoutParams();
        titleLayout.addRule(ALIGN_START, R.id.rl_channel_title_body);
        titleLayout.addRule(ALIGN_END, R.id.rl_channel_title_body);
        titleBarLayout.setLayoutParams(titleLayout);
    }

    /**
     * Public, so callers can change the button after setTitleAndSubtitle; the next call to that
     * method overrides it again.
     */
    public void showMoreButton() {
        moreText.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
    }

    public void hideMoreButton() {
        moreText.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (clickListener != null) {
            clickListener.onMoreClick();
        }
    }

    public void setChannelTitleMoreClickListener(OnMoreClickListener listener) {
        // Unlike the bottom bar's setter, null is accepted here and clears the listener.
        clickListener = listener;
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }
}
