/*
 * Connects a CourseCardFinishFragment to its inflated view. The constructor looks up the title,
 * share group and share views by id, stores six of them in the fragment's fields, and attaches
 * nine click listeners that forward to the fragment's handlers. Each share option is bound twice,
 * for its icon and its label, and both call the same method. unbind() nulls the fields and
 * detaches every listener. It must follow the constructor and may run only once, because a second
 * call throws.
 */
package com.bravano.vvportal.course.ui.card;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class CourseCardFinishFragment_ViewBinding implements Unbinder {

    /**
     * Non-null from the constructor until unbind(); its being null is what marks the bindings as
     * cleared.
     */
    private CourseCardFinishFragment target;

    /**
     * One field per view with a listener, so unbind() can reach each one, including copy link,
     * return, close and next, which have no fragment fields.
     */
    private View viewWXFriendIcon;
    private View viewWXFriendText;
    private View viewWXGroupIcon;
    private View viewWXGroupText;
    private View viewCopyLinkIcon;
    private View viewCopyLinkText;
    private View viewReturn;
    private View viewClose;
    private View viewNext;

    public CourseCardFinishFragment_ViewBinding(CourseCardFinishFragment target, View source) {
        this.target = target;

        View view;
        // A missing id, or a view of another type, fails here with an exception naming the quoted
        // field.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_card_finish_title, "field 'tvTitle'", TextView.class);
        target.groupShare = Utils.findRequiredViewAsType(source, R.id.group_course_card_share, "field 'groupShare'", Group.class);
        // The icon and the label for WeChat friends each get their own listener, and both call
        // clickWeixinFriend, so tapping either shares to a chat.
        view = Utils.findRequiredView(source, R.id.iv_course_card_finish_share_wx_friends, "field 'ivWXFriend' and method 'clickWeixinFriend'");
        target.ivWXFriend = view;
        viewWXFriendIcon = view;
        // The debouncing listener drops rapid repeat clicks before they reach the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickWeixinFriend();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_course_card_finish_share_wx_friends, "field 'tvWXFriend' and method 'clickWeixinFriend'");
        target.tvWXFriend = view;
        viewWXFriendText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickWeixinFriend();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_course_card_finish_share_wx_group, "field 'ivWXGroup' and method 'clickWeixinGroup'");
        target.ivWXGroup = view;
        viewWXGroupIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickWeixinGroup();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_course_card_finish_share_wx_group, "field 'tvWXGroup' and method 'clickWeixinGroup'");
        target.tvWXGroup = view;
        viewWXGroupText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickWeixinGroup();
            }
        });

        // Copy link, return, close and next are bound only to handlers, so their views are kept
        // only in this class.
        view = Utils.findRequiredView(source, R.id.iv_course_card_finish_share_copy_link, "method 'clickCopyLink'");
        viewCopyLinkIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCopyLink();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_course_card_finish_share_copy_link, "method 'clickCopyLink'");
        viewCopyLinkText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCopyLink();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_course_card_finish_return, "method 'onReturnClick'");
        viewReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReturnClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_course_card_finish_close, "method 'onCloseClick'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_course_card_finish_next, "method 'onNextClick'");
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });

    }

    @Override
    public void unbind() {
        CourseCardFinishFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so any later unbind() fails the null check above.
        this.target = null;

        target.tvTitle = null;
        target.groupShare = null;
        target.ivWXFriend = null;
        target.tvWXFriend = null;
        target.ivWXGroup = null;
        target.tvWXGroup = null;

        // Every listener the constructor set is removed, so the views no longer reference the
        // fragment through the anonymous classes.
        viewWXFriendIcon.setOnClickListener(null);
        viewWXFriendIcon = null;
        viewWXFriendText.setOnClickListener(null);
        viewWXFriendText = null;
        viewWXGroupIcon.setOnClickListener(null);
        viewWXGroupIcon = null;
        viewWXGroupText.setOnClickListener(null);
        viewWXGroupText = null;
        viewCopyLinkIcon.setOnClickListener(null);
        viewCopyLinkIcon = null;
        viewCopyLinkText.setOnClickListener(null);
        viewCopyLinkText = null;
        viewReturn.setOnClickListener(null);
        viewReturn = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
    }
}
