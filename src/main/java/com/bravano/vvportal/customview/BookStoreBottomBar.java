/*
 * Four-tab bottom navigation bar whose icons, label colours and label texts depend on the app mode
 * read from BaseApplication: baby mode, org mode, or neither. The constructor inflates the layout,
 * binds views, paints every tab unselected, fills in labels and discover-tab visibility, then
 * wires clicks. To highlight a tab, callers use an activate method, which first resets the other
 * tabs through resetTabs and then applies the selected look. selectTab applies the selected look
 * without resetting anything. Clicks are forwarded to one listener as the clicked view's id.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.OrgBean;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.config.AppConfigUtils;
import com.bravano.vvportal.layout.ScreenUtil;
import com.bravano.vvportal.preference.PayPreference;

/**
 * <p>
 * Description : 底部导航栏<br>
 */
public class BookStoreBottomBar extends PercentRelativeLayout implements View.OnClickListener {
    //主页tab
    private View recommendBtn, discoverBtn, bookshelfBtn, personalBtn;
    //小红点
    private View redDot;
    //底部包装对象
    private View wrapLayout;
    //图标
    public ImageView recommendIcon, discoverIcon, bookshelfIcon, personalIcon;
    //文字
    private TextView recommendText, discoverText, bookshelfText, personalText;

    //主页tab点击响应
    private OnBottomBarClickListener clickListener;

    //选中颜色
    private int selectedColor;
    //宝宝颜色
    private int babyColor;
    //未选中颜色
    private int greyColor;

    public BookStoreBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the root attaches the inflated children directly into this layout.
        View rootView = inflate(context, R.layout.layout_bottom_bar, this);

        // Views must be bound before refreshTabs and updateTexts, which dereference them.
        bindViews(rootView);

        refreshTabs();

        updateTexts();

        bindClickListeners();
    }

    /**
     * 绑定控件
     */
    private void bindViews(View rootView) {
        recommendIcon = (ImageView) rootView.findViewById(R.id.iv_recommend);
        discoverIcon = (ImageView) rootView.findViewById(R.id.iv_discover);
        bookshelfIcon = (ImageView) rootView.findViewById(R.id.iv_bookshelf);
        personalIcon = (ImageView) rootView.findViewById(R.id.iv_personal);
        recommendText = (TextView) rootView.findViewById(R.id.tv_recommend);
        discoverText = (TextView) rootView.findViewById(R.id.tv_discover);
        bookshelfText = (TextView) rootView.findViewById(R.id.tv_bookshelf);
        personalText = (TextView) rootView.findViewById(R.id.tv_personal);
        recommendBtn = rootView.findViewById(R.id.btn_recommend);
        wrapLayout = rootView.findViewById(R.id.wrap_rl);
        discoverBtn = rootView.findViewById(R.id.btn_discover);
        bookshelfBtn = rootView.findViewById(R.id.btn_bookshelf);
        personalBtn = rootView.findViewById(R.id.btn_personal);
        redDot = rootView.findViewById(R.id.iv_bot_red_dot);

        // The three colours are read once through the application's resources and reused by every
        // refresh and select method.
        selectedColor = BaseApplication.instance.getResources().getColor(R.color.bottom_grey_selected);
        babyColor = BaseApplication.instance.getResources().getColor(R.color.baby_color);
        greyColor = BaseApplication.instance.getResources().getColor(R.color.c_b2b2b2);
    }

    /**
     * 设置tab应状态
     */
    private void refreshTabs() {
        // Paints all four tabs in their unselected look; no tab is highlighted until an activate
        // or select call.
        refreshRecommendTab();
        refreshBookshelfTab();
        refreshPersonalTab();
        refreshDiscoverTab();
    }

    /**
     * 绑定监听器
     */
    private void bindClickListeners() {
        recommendBtn.setOnClickListener(this);
        discoverBtn.setOnClickListener(this);
        bookshelfBtn.setOnClickListener(this);
        personalBtn.setOnClickListener(this);
    }

    /**
     * 刷新tab
     */
    private void refreshRecommendTab() {
        // The mode is re-read on every call, so a mode change shows on the next refresh of this
        // tab.
        if (BaseApplication.instance.appInfo.isBabyMode()) {
            recommendIcon.setImageResource(R.mipmap.ic_baby_bot_rec_def);
        } else {
            recommendIcon.setImageResource(R.mipmap.ic_recommend);
        }
        recommendText.setTextColor(greyColor);
    }

    /**
     * 刷新tab
     */
    private void refreshDiscoverTab() {
        if (BaseApplication.instance.appInfo.isBabyMode()) {
            discoverIcon.setImageResource(R.mipmap.ic_baby_bot_dis_def);
        } else if (BaseApplication.instance.appInfo.isOrgMode()) {
            // In org mode the icon is fetched from the current org's URL by ImageLoader, with the
            // default org icon shown while loading and on error. The same default icon is set
            // directly when no org is current.
            OrgBean orgBean = BaseApplication.instance.getCurrentOrg();
            if (orgBean != null) {
                ImageLoader.with(this)
                        .load(orgBean.getTabImageUrl())
                        .placeholder(R.mipmap.ic_org_def)
                        .error(R.mipmap.ic_org_def)
                        .into(discoverIcon);
            } else {
                discoverIcon.setImageResource(R.mipmap.ic_org_def);
            }
        } else {
            discoverIcon.setImageResource(R.mipmap.ic_discover);
        }

        // Every branch, including org mode, ends in the grey unselected label colour.
        discoverText.setTextColor(greyColor);
    }

    /**
     * 刷新tab
     */
    private void refreshBookshelfTab() {
        if (BaseApplication.instance.appInfo.isBabyMode()) {
            bookshelfIcon.setImageResource(R.mipmap.ic_baby_bot_bs_def);
        } else {
            bookshelfIcon.setImageResource(R.mipmap.ic_bookshelf);
        }

        bookshelfText.setTextColor(greyColor);
    }

    /**
     * 刷新tab
     */
    private void refreshPersonalTab() {
        if (BaseApplication.instance.appInfo.isBabyMode()) {
            personalIcon.setImageResource(R.mipmap.ic_baby_bot_per_def);
        } else {
            personalIcon.setImageResource(R.mipmap.ic_personal);
        }

        personalText.setTextColor(greyColor);
    }

    public void setOnBottomBarClickListener(OnBottomBarClickListener clickListener) {
        // A null argument is ignored, so the previous listener stays and cannot be cleared through
        // this method.
        if (clickListener != null) {
            this.clickListener = clickListener;
        }
    }

    /**
     * 设置红点
     */
    public void setRedDot(int visibility) {
        //设置小红点显示/隐藏
        if (redDot != null) {
            // Takes a flag, not a View visibility constant: 0 hides the dot and any other number
            // shows it. Passing View.VISIBLE, which is 0, therefore hides it.
            redDot.setVisibility(visibility == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置默认页
     */
    public void activateRecommend() {
        // Index 0 resets the discover, bookshelf and personal tabs and leaves the recommend tab to
        // be painted as selected.
        resetTabs(0);

        selectRecommendTab();
    }

    /**
     * 选中推荐
     */
    private void selectRecommendTab() {
        if (BaseApplication.instance.appInfo.isBabyMode()) {
            recommendIcon.setImageResource(R.mipmap.ic_baby_bot_rec);
            recommendText.setTextColor(babyColor);
        } else {
            recommendIcon.setImageResource(R.mipmap.ic_recommend_selected);
            recommendText.setTextColor(selectedColor);
        }
    }

    /**
     * 更新底部栏文字
     */
    private void updateTexts() {
        // Discover-tab visibility and the wrap width are recomputed here, so a config change takes
        // effect on the next updateTexts call.
        discoverBtn.setVisibility(AppConfigUtils.isDiscoverHidden() ? View.GONE : View.VISIBLE);

        adjustWrapRatio();

        if (BaseApplication.instance.appInfo.isBabyMode()) {
            recommendText.setText(R.string.main_page);
            discoverText.setText(R.string.get_knowledge);
        } else {
            // Outside baby mode, labels come from PayPreference. In org mode, the discover label
            // is the current org's tab name when an org exists.
            String recommendTabName = PayPreference.getRecommendTabName();
            recommendText.setText(recommendTabName);
            if (BaseApplication.instance.appInfo.isOrgMode()) {
                OrgBean orgBean = BaseApplication.instance.getCurrentOrg();
                if (orgBean != null) {
                    String tabName = orgBean.getTabName();
                    discoverText.setText(tabName);
                } else {
                    String discoverTabName = PayPreference.getDiscoverTabName();
                    discoverText.setText(discoverTabName);
                }
            } else {
                String discoverTabName = PayPreference.getDiscoverTabName();
                discoverText.setText(discoverTabName);
            }
        }

        // The bookshelf and personal labels are set the same way in every mode.
        String bookShelfTabName = BaseApplication.instance.shelfName;
        bookshelfText.setText(bookShelfTabName);

        String personalTabName = PayPreference.getPersonalTabName();
        personalText.setText(personalTabName);
    }

    /**
     * 设置默认页
     */
    public void activateDiscover() {
        resetTabs(1);

        selectDiscoverTab();
    }

    /**
     * tab选中
     */
    public void selectTab(int index) {
        // Applies only the selected look. Other tabs keep whatever they showed, and indices
        // outside 0 to 3 do nothing.
        switch (index) {
            case 0:
                selectRecommendTab();
                break;
            case 1:
                selectDiscoverTab();
                break;
            case 2:
                selectBookshelfTab();
                break;
            case 3:
                selectPersonalTab();
                break;
        }
    }

    public void adjustWrapRatio() {
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) wrapLayout.getLayoutParams();
        float boardWidth;
        // Width of the wrap layout as a fraction of the parent. On tablets it is 0.63 with the
        // discover tab hidden and 0.56 with it shown. On phones it is 0.75 hidden and the full
        // width shown.
        if (ScreenUtil.isTablet()) {
            boolean isDiscoverHidden = AppConfigUtils.isDiscoverHidden();
            boardWidth = isDiscoverHidden ? 0.63f : 0.56f;
        } else {
            boolean isDiscoverHidden = AppConfigUtils.isDiscoverHidden();
            boardWidth = isDiscoverHidden ? 0.75f: 1;
        }
        // Only the percent info is changed and no layout is requested here, so the new width
        // applies on the next layout pass.
        params.getPercentLayoutInfo().widthPercent = boardWidth;
    }

    public void activateBookshelf() {
        resetTabs(2);

        selectBookshelfTab();
    }

    public void activatePersonal() {
        resetTabs(3);

        selectPersonalTab();
    }

    /**
     * 选中书架
     */
    private void selectBookshelfTab() {
        if (BaseApplication.instance.appInfo.isBabyMode()) {
            bookshelfIcon.setImageResource(R.mipmap.ic_baby_bot_bs);
            bookshelfText.setTextColor(babyColor);
        } else {
            bookshelfIcon.setImageResource(R.mipmap.ic_bookshelf_selected);
            bookshelfText.setTextColor(selectedColor);
        }
    }

    /**
     * 选中发现
     */
    private void selectDiscoverTab() {
        if (BaseApplication.instance.appInfo.isBabyMode()) {
            discoverIcon.setImageResource(R.mipmap.ic_baby_bot_dis);
            discoverText.setTextColor(babyColor);
        } else if (BaseApplication.instance.appInfo.isOrgMode()) {
            OrgBean orgBean = BaseApplication.instance.getCurrentOrg();
            if (orgBean != null) {
                ImageLoader.with(this)
                        .load(orgBean.getTabSelectedImageUrl())
                        .placeholder(R.mipmap.ic_org_def_select)
                        .error(R.mipmap.ic_org_def_select)
                        .into(discoverIcon);
            } else {
                discoverIcon.setImageResource(R.mipmap.ic_org_def_select);
            }
            // In org mode the selected label always uses selectedColor, never babyColor.
            discoverText.setTextColor(selectedColor);
        } else {
            discoverIcon.setImageResource(R.mipmap.ic_discover_selected);
            discoverText.setTextColor(selectedColor);
        }
    }

    /**
     * 选中我的
     */
    private void selectPersonalTab() {
        if (BaseApplication.instance.appInfo.isBabyMode()) {
            personalIcon.setImageResource(R.mipmap.ic_baby_bot_per);
            personalText.setTextColor(babyColor);
        } else {
            personalIcon.setImageResource(R.mipmap.ic_personal_selected);
            personalText.setTextColor(selectedColor);
        }
    }

    /**
     * Restores the unselected look of every tab except index i. Example: i = 2 refreshes recommend
     * and discover in the switch, then personal after it.
     */
    public void resetTabs(int i) {
        switch (i) {
            case 0:
                refreshDiscoverTab();
                refreshBookshelfTab();
                break;
            case 1:
                refreshRecommendTab();
                refreshBookshelfTab();
                break;
            case 2:
                refreshRecommendTab();
                refreshDiscoverTab();
                break;
            case 3:
                refreshRecommendTab();
                refreshDiscoverTab();
                refreshBookshelfTab();
                // Returns early so the personal tab, the one being selected, is not reset.
                return;
            default:
                // Any other index resets nothing.
                return;
        }
        refreshPersonalTab();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The id passed on is the clicked button's view id, one of the four btn_ ids bound
            // above.
            clickListener.onBottomBarClick(v.getId());
        }
    }

    /**
     * Re-reads all labels and the discover visibility, then repaints only the discover tab:
     * selected when id is 1, unselected otherwise. The other tabs are left as they were.
     */
    public void refreshTab(int id) {
        updateTexts();

        if (id == 1) {
            selectDiscoverTab();
        } else {
            refreshDiscoverTab();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the base state is saved; no tab selection is kept here.
        return super.onSaveInstanceState();
    }

    public interface OnBottomBarClickListener {
        void onBottomBarClick(int actionId);
    }
}
