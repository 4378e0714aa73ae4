/*
 * Binds DictMainFragment to its inflated layout without reflection. The constructor fills the
 * fragment's three view fields and two colour fields and attaches seven click listeners. unbind
 * reverses the view and listener work. Every listener forwards to one public fragment method, so
 * renaming a handler or an id needs the matching change here.
 */
package com.bravano.vvportal.dict.main;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.widget.tagcloud.TagCloudView;

/**
 * Wires the fragment's fields and click handlers to views in the layout. unbind() undoes all of it and
 * may run only once.
 */
public class DictMainFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null, which is how a second call is detected.
     */
    private DictMainFragment target;

    /**
     * The seven clickable views, kept only so unbind can remove their listeners.
     */
    private View viewSearch;
    private View viewHotwordChange;
    private View viewMenu;
    private View viewReport;
    private View viewPersonal;
    private View viewHis;
    private View viewFav;

    public DictMainFragment_ViewBinding(final DictMainFragment target, View source) {
        this.target = target;

        // Each id must exist in the source view. These three fields are nulled again in unbind().
        target.tagCloudView = Utils.findRequiredViewAsType(source, R.id.tag_cloud_dict, "field 'tagCloudView'", TagCloudView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_dict_main, "field 'drawerLayout'", DrawerLayout.class);
        target.menuView = Utils.findRequiredView(source, R.id.cl_dict_main_menu, "field 'menuView'");

        // Listener views are kept in fields so unbind() can detach them. Each listener calls the
        // matching method on the captured target.
        viewSearch = Utils.findRequiredView(source, R.id.btn_search_dict, "method 'onSearchEditTextClick'");
        // ButterKnife's DebouncingOnClickListener ignores further clicks until it re-enables
        // itself on the main thread, so a quick double tap runs the handler once.
        viewSearch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchEditTextClick();
            }
        });

        viewHotwordChange = Utils.findRequiredView(source, R.id.btn_hotword_change, "method 'changeHotWord'");
        viewHotwordChange.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeHotWord();
            }
        });

        viewMenu = Utils.findRequiredView(source, R.id.btn_dict_menu, "method 'onMenuClick'");
        viewMenu.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuClick();
            }
        });

        viewReport = Utils.findRequiredView(source, R.id.btn_dict_report, "method 'onReportClick'");
        viewReport.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReportClick();
            }
        });

        viewPersonal = Utils.findRequiredView(source, R.id.btn_dict_personal, "method 'onPersonalClick'");
        viewPersonal.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPersonalClick();
            }
        });

        viewHis = Utils.findRequiredView(source, R.id.btn_dict_his, "method 'onHisClick'");
        viewHis.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHisClick();
            }
        });

        viewFav = Utils.findRequiredView(source, R.id.btn_dict_fav, "method 'onFavClick'");
        viewFav.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFavClick();
            }
        });

        // Colours are resolved with ContextCompat.getColor from the layout's context, so they
        // follow that context's theme; unbind leaves them alone because they are plain ints.
        Context context = source.getContext();
        target.colorDark = ContextCompat.getColor(context, R.color.dict_blue);
        target.colorLight = ContextCompat.getColor(context, R.color.dict_blue_trans);
    }

    @Override
    public void unbind() {
        DictMainFragment fragment = target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before anything else, so any later unbind fails at the check above.
        target = null;

        fragment.tagCloudView = null;
        fragment.drawerLayout = null;
        fragment.menuView = null;

        // Removing each listener drops the views' references to the captured fragment, so the
        // views no longer keep it reachable.
        viewSearch.setOnClickListener(null);
        viewSearch = null;
        viewHotwordChange.setOnClickListener(null);
        viewHotwordChange = null;
        viewMenu.setOnClickListener(null);
        viewMenu = null;
        viewReport.setOnClickListener(null);
        viewReport = null;
        viewPersonal.setOnClickListener(null);
        viewPersonal = null;
        viewHis.setOnClickListener(null);
        viewHis = null;
        viewFav.setOnClickListener(null);
        viewFav = null;
    }
}
