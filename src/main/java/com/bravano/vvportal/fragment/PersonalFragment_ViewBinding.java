/*
 * Connects a PersonalFragment to its inflated layout through ButterKnife's Unbinder contract. The
 * constructor looks up each required view by id, casts it and writes it into the fragment's
 * fields. It also wires six buttons to fragment click methods through debouncing listeners, and
 * reads two colours and two pixel sizes from resources. unbind then nulls the same fields,
 * detaches the listeners and drops the views it held. The binding keeps its own reference to each
 * clickable view so that their listeners can be removed, including the buttons the fragment has no
 * field for.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.ArcImageView;

public class PersonalFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a second unbind is detected.
     */
    private PersonalFragment target;
    private View viewUserLogo;
    private View viewReturn;
    private View viewScan;
    private View viewMenu;
    /**
     * viewVipCenter and viewUserLogo are kept only here, because the fragment has no fields for
     * these two buttons; unbind still needs them to clear their listeners.
     */
    private View viewVipCenter;
    private View viewSetting;

    public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
        this.target = target;
        // Each lookup throws if the id is absent from source, and the quoted text names the field
        // in that error message. The AsType variant also checks the view's class.
        target.srl = Utils.findRequiredViewAsType(source, R.id.srl_personal, "field 'srl'", SmartRefreshLayout.class);
        target.groupBtn = Utils.findRequiredViewAsType(source, R.id.group_personal_btn, "field 'groupBtn'", LinearLayout.class);
        // groupHeaderHeader is stored as a plain View, so no class check is made for it.
        target.groupHeaderHeader = Utils.findRequiredView(source, R.id.group_personal_header_header, "field 'groupHeaderHeader'");
        target.ivHeaderBg2 = Utils.findRequiredViewAsType(source, R.id.aiv_personal_header_bg, "field 'ivHeaderBg2'", ArcImageView.class);
        target.ivUserLogo2 = Utils.findRequiredViewAsType(source, R.id.iv_personal_user_logo, "field 'ivUserLogo2'", ImageView.class);
        target.tvUserLogo2 = Utils.findRequiredViewAsType(source, R.id.tv_personal_user_logo, "field 'tvUserLogo2'", TextView.class);
        target.tvUserLogoVip = Utils.findRequiredViewAsType(source, R.id.tv_personal_user_logo_vip, "field 'tvUserLogoVip'", TextView.class);
        target.groupUserLogoVip = Utils.findRequiredViewAsType(source, R.id.group_personal_user_logo_vip, "field 'groupUserLogoVip'", Group.class);
        target.groupVipBtn = Utils.findRequiredViewAsType(source, R.id.group_personal_vip_btn, "field 'groupVipBtn'", Group.class);
        target.tvVipLabel = Utils.findRequiredViewAsType(source, R.id.tv_personal_vip_label, "field 'tvVipLabel'", TextView.class);
        // One view serves both as the btnMenu2 field and as the click source; the binding keeps a
        // second reference in viewMenu so unbind can detach the listener after the fragment field
        // is cleared.
        View view = Utils.findRequiredView(source, R.id.btn_personal_menu_2, "field 'btnMenu2' and method 'onMenuClick'");
        target.btnMenu2 = view;
        this.viewMenu = view;
        // DebouncingOnClickListener drops a click that arrives while a previous one is still
        // pending, so a fast double tap reaches onMenuClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuClick();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.btn_personal_scan_2, "field 'btnScan' and method 'onMicroLibScanClick'");
        target.btnScan = view2;
        this.viewScan = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMicroLibScanClick();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.btn_personal_return_2, "field 'btnReturn' and method 'onMicroLibReturnClick'");
        target.btnReturn = view3;
        this.viewReturn = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMicroLibReturnClick();
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.btn_personal_setting_2, "field 'btnSetting' and method 'onSettingClick'");
        target.btnSetting = view4;
        this.viewSetting = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingClick();
            }
        });
        // Only the click method is bound here; the view is not written to any fragment field.
        View view5 = Utils.findRequiredView(source, R.id.btn_personal_vip_center, "method 'onVipCenterClick'");
        this.viewVipCenter = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVipCenterClick();
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.btn_personal_user_logo, "method 'onUserHeadClick'");
        this.viewUserLogo = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUserHeadClick();
            }
        });
        // Colours and sizes are read once, at bind time, from the context of the inflated view.
        Context context = source.getContext();
        Resources resources = context.getResources();
        target.yueColor = ContextCompat.getColor(context, R.color.c_ff9631);
        target.dictColor = ContextCompat.getColor(context, R.color.dict_blue);
        // getDimensionPixelSize converts the dimension to whole pixels for the current display
        // density.
        target.tvUserLogoMaxWidth = resources.getDimensionPixelSize(R.dimen.tv_user_logo_max_width);
        target.tvUserLogoMaxWidthVip = resources.getDimensionPixelSize(R.dimen.tv_user_logo_max_width_vip);
    }

    /**
     * A second call throws IllegalStateException, because the first call set target to null.
     */
    @Override
    public void unbind() {
        PersonalFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before anything else makes the guard above fire on any repeat call.
        this.target = null;
        target.srl = null;
        target.groupBtn = null;
        target.groupHeaderHeader = null;
        target.ivHeaderBg2 = null;
        target.ivUserLogo2 = null;
        target.tvUserLogo2 = null;
        target.tvUserLogoVip = null;
        target.groupUserLogoVip = null;
        target.groupVipBtn = null;
        target.tvVipLabel = null;
        target.btnMenu2 = null;
        target.btnScan = null;
        target.btnReturn = null;
        target.btnSetting = null;
        // Each listener is removed before its reference is dropped, so a click delivered after
        // unbind no longer calls into the fragment.
        this.viewMenu.setOnClickListener(null);
        this.viewMenu = null;
        this.viewScan.setOnClickListener(null);
        this.viewScan = null;
        this.viewReturn.setOnClickListener(null);
        this.viewReturn = null;
        this.viewSetting.setOnClickListener(null);
        this.viewSetting = null;
        this.viewVipCenter.setOnClickListener(null);
        this.viewVipCenter = null;
        this.viewUserLogo.setOnClickListener(null);
        this.viewUserLogo = null;
    }
}
