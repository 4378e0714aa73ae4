/*
 * Binds a CourseSelectPageFragment to its inflated layout: the constructor looks up each view by
 * id and stores it in a fragment field, wires four tap targets to the fragment's lesson handlers,
 * and copies two colours and a pixel size from resources. unbind undoes the view part by nulling
 * the fields and removing the listeners, and it may run only once per binding. The fragment must
 * not touch the bound views after unbind.
 */
package com.bravano.vvportal.course.ui.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.bravano.vvportal.customview.CircleProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

/**
 * Keeps the fragment and the four clicked views so unbind can reach them after the constructor
 * returns; target becomes null once unbound, which is how a second unbind is detected.
 */
public class CourseSelectPageFragment_ViewBinding implements Unbinder {
    private CourseSelectPageFragment target;
    private View viewOnFirstClick;
    private View viewOnLesson2Click;
    private View viewOnLesson3Click;
    private View viewOnLesson4Click;

    public CourseSelectPageFragment_ViewBinding(final CourseSelectPageFragment target, View source) {
        this.target = target;

        // Every lookup is required: ButterKnife's Utils throws when an id is absent from source
        // and puts the quoted text in that error, so a layout missing any of these ids fails here
        // rather than later with a null field.
        target.rootView = Utils.findRequiredView(source, R.id.group_root, "field 'rootView'");
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.fragment_course_card_iv_cover, "field 'ivCover'", ImageView.class);
        target.groupCPB = Utils.findRequiredView(source, R.id.group_cpb, "field 'groupCPB'");
        target.tvFirst = Utils.findRequiredViewAsType(source, R.id.fragment_course_card_tv_lesson_1, "field 'tvFirst'", TextView.class);
        target.ivFirst = Utils.findRequiredView(source, R.id.fragment_course_card_iv_lesson_1_arrow, "field 'ivFirst'");
        target.tvLesson2 = Utils.findRequiredViewAsType(source, R.id.fragment_course_card_tv_lesson_2, "field 'tvLesson2'", TextView.class);
        target.ivLesson2 = Utils.findRequiredViewAsType(source, R.id.fragment_course_card_iv_lesson_2, "field 'ivLesson2'", ImageView.class);
        target.ivStar2 = Utils.findRequiredViewAsType(source, R.id.iv_star_2, "field 'ivStar2'", ImageView.class);
        target.tvLesson3 = Utils.findRequiredViewAsType(source, R.id.fragment_course_card_tv_lesson_3, "field 'tvLesson3'", TextView.class);
        target.ivLesson3 = Utils.findRequiredViewAsType(source, R.id.fragment_course_card_iv_lesson_3, "field 'ivLesson3'", ImageView.class);
        target.ivStar3 = Utils.findRequiredViewAsType(source, R.id.iv_star_3, "field 'ivStar3'", ImageView.class);
        target.tvLesson4 = Utils.findRequiredViewAsType(source, R.id.fragment_course_card_tv_lesson_4, "field 'tvLesson4'", TextView.class);
        target.ivLesson4 = Utils.findRequiredViewAsType(source, R.id.fragment_course_card_iv_lesson_4, "field 'ivLesson4'", ImageView.class);
        target.ivStar4 = Utils.findRequiredViewAsType(source, R.id.iv_star_4, "field 'ivStar4'", ImageView.class);
        target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.circle_pb, "field 'circleProgressBar'", CircleProgressBar.class);
        target.tvLessonName = Utils.findRequiredViewAsType(source, R.id.fragment_course_card_tv_lesson_name, "field 'tvLessonName'", TextView.class);
        target.lessonCountDivider = Utils.findRequiredView(source, R.id.fragment_course_card_view_lesson_count_divider, "field 'lessonCountDivider'");
        // The cover image is also bound as ivCover above, so one view is both a field and a click
        // target; only this handler receives the tapped view.
        viewOnFirstClick = Utils.findRequiredView(source, R.id.fragment_course_card_iv_cover, "method 'onFirstClick'");
        // ButterKnife's debouncing listener drops further taps until the main thread has finished
        // handling the current one, so a quick double tap does not reach the fragment twice.
        viewOnFirstClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFirstClick(p0);
            }
        });
        // Lessons 2 to 4 are bound to their lesson images, the same views as ivLesson2 to
        // ivLesson4, and their handlers take no view argument.
        viewOnLesson2Click = Utils.findRequiredView(source, R.id.fragment_course_card_iv_lesson_2, "method 'onLesson2Click'");
        viewOnLesson2Click.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLesson2Click();
            }
        });
        viewOnLesson3Click = Utils.findRequiredView(source, R.id.fragment_course_card_iv_lesson_3, "method 'onLesson3Click'");
        viewOnLesson3Click.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLesson3Click();
            }
        });
        viewOnLesson4Click = Utils.findRequiredView(source, R.id.fragment_course_card_iv_lesson_4, "method 'onLesson4Click'");
        viewOnLesson4Click.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLesson4Click();
            }
        });

        // The source's context is used so the inflated layout's resources apply; ContextCompat
        // resolves the colours to plain ARGB ints, and getDimensionPixelSize rounds the dimension
        // to a whole number of pixels.
        Context context = source.getContext();
        target.defColor = ContextCompat.getColor(context, R.color.default_progress_color);
        target.buyColor = ContextCompat.getColor(context, R.color.level_course_progress_bg);
        target.cpbTranslate = context.getResources().getDimensionPixelSize(R.dimen.level_course_progress_translation);
    }

    @Override
    public void unbind() {
        CourseSelectPageFragment target = this.target;
        // A second call to unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are cleared; defColor, buyColor and cpbTranslate are plain values
        // and keep what the constructor read.
        target.rootView = null;
        target.ivCover = null;
        target.groupCPB = null;
        target.tvFirst = null;
        target.ivFirst = null;
        target.tvLesson2 = null;
        target.ivLesson2 = null;
        target.ivStar2 = null;
        target.tvLesson3 = null;
        target.ivLesson3 = null;
        target.ivStar3 = null;
        target.tvLesson4 = null;
        target.ivLesson4 = null;
        target.ivStar4 = null;
        target.circleProgressBar = null;
        target.tvLessonName = null;
        target.lessonCountDivider = null;
        // Each listener captures the fragment, so removing it from the view drops that reference
        // along with the stored view.
        viewOnFirstClick.setOnClickListener(null);
        viewOnFirstClick = null;
        viewOnLesson2Click.setOnClickListener(null);
        viewOnLesson2Click = null;
        viewOnLesson3Click.setOnClickListener(null);
        viewOnLesson3Click = null;
        viewOnLesson4Click.setOnClickListener(null);
        viewOnLesson4Click = null;
    }
}
