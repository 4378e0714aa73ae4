/*
 * Connects the activity's bound fields and click methods to views found under the given source
 * view, in the form ButterKnife generates. Every lookup is required, so a missing id or a view of
 * the wrong type throws while this is constructed. The five views with click handlers are also
 * kept here so unbind can detach their listeners. unbind clears the activity's fields as well and
 * may run only once.
 */
package com.bravano.vvportal.course.ui.ppt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.ScrollableViewPager;

public class CoursePPTActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private CoursePPTActivity target;

    /**
     * Kept only so unbind can remove the click listeners they were given.
     */
    private View returnView;
    private View actionView;
    private View menuView;
    private View flowerView;
    private View paintView;

    public CoursePPTActivity_ViewBinding(CoursePPTActivity target, View source) {
        this.target = target;

        // The text argument names the field in the exception thrown when the view is absent or not
        // a TextView.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_ppt_title, "field 'tvTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_ppt_return, "field 'btnReturn' and method 'onReturnClick'");
        target.btnReturn = view;
        returnView = view;
        // The debouncing listener drops a rapid second tap instead of running the handler twice,
        // so the activity is not closed twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReturnClick();
            }
        });
        // Clicks on the action button call onActionClick, which toggles the bars.
        view = Utils.findRequiredView(source, R.id.btn_ppt_action, "field 'btnAction' and method 'onActionClick'");
        target.btnAction = view;
        actionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ppt_menu, "field 'btnMenu' and method 'onMenuClick'");
        target.btnMenu = view;
        menuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuClick();
            }
        });
        // Views with no click handler are only assigned; nothing here keeps them for later
        // cleanup.
        target.clTop = Utils.findRequiredView(source, R.id.cl_ppt_top, "field 'clTop'");
        target.clBot = Utils.findRequiredView(source, R.id.cl_ppt_bot, "field 'clBot'");
        target.rootPPT = Utils.findRequiredViewAsType(source, R.id.root_ppt, "field 'rootPPT'", ViewGroup.class);
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp_ppt, "field 'vp'", ScrollableViewPager.class);
        target.touchLayer = Utils.findRequiredViewAsType(source, R.id.touch_layer_ppt, "field 'touchLayer'", PPTViewerTouchLayer.class);
        view = Utils.findRequiredView(source, R.id.btn_ppt_flower, "field 'btnFlower' and method 'onFlowerClick'");
        target.btnFlower = view;
        flowerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFlowerClick();
            }
        });
        // Audio and video buttons get fields but no listener; the activity only changes their
        // visibility.
        target.btnAudio = Utils.findRequiredView(source, R.id.btn_ppt_audio, "field 'btnAudio'");
        target.btnVideo = Utils.findRequiredView(source, R.id.btn_ppt_video, "field 'btnVideo'");
        view = Utils.findRequiredView(source, R.id.btn_ppt_paint, "field 'btnPaint' and method 'onPaintClick'");
        target.btnPaint = view;
        paintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPaintClick();
            }
        });
    }

    /**
     * A second call throws IllegalStateException because target is already null.
     */
    @Override
    public void unbind() {
        CoursePPTActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the views, so the guard above stops any repeat even while
        // this call is running.
        this.target = null;

        target.tvTitle = null;
        target.btnReturn = null;
        target.btnAction = null;
        target.btnMenu = null;
        target.clTop = null;
        target.clBot = null;
        target.rootPPT = null;
        target.vp = null;
        target.touchLayer = null;
        target.btnFlower = null;
        target.btnAudio = null;
        target.btnVideo = null;
        target.btnPaint = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer keep it reachable.
        returnView.setOnClickListener(null);
        returnView = null;
        actionView.setOnClickListener(null);
        actionView = null;
        menuView.setOnClickListener(null);
        menuView = null;
        flowerView.setOnClickListener(null);
        flowerView = null;
        paintView.setOnClickListener(null);
        paintView = null;
    }
}
