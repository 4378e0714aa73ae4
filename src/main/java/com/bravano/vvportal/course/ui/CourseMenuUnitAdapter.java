/*
 * Binds a two-level course menu list whose rows are unit headers (type 1) or lessons (type 2). For
 * each row, convert first recomputes readState from the course's charge and pay types, then
 * derives canTrial and accessible, then styles the row from those flags, its level and whether
 * card mode is on. Progress text comes from ProgressRecordStore. The row matching the current
 * playback record gets a highlighted style and its position is remembered, so refreshHighlight can
 * rebind it after setRecord swaps the record.
 */
package com.bravano.vvportal.course.ui;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.layout.ScreenUtil;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.course.CourseUnit;
import com.bravano.vvportal.record.PlaybackRecord;
import com.bravano.vvportal.record.ProgressRecordStore;
import com.bravano.vvportal.util.ViewUtils;

import java.util.ArrayList;

public class CourseMenuUnitAdapter extends BaseMultiItemQuickAdapter<CourseUnit, BaseViewHolder> {

    private CourseInfo course;

    private final int unitSidePadding;
    private final int unitTopPadding;
    private final int lessonIndent;
    private final int lessonTopPadding;

    private PlaybackRecord playbackRecord;
    private final boolean cardMode;
    /**
     * Position of the most recently bound row that matched playbackRecord; later binds that find
     * no match leave it unchanged.
     */
    private int highlightedPosition;

    public CourseMenuUnitAdapter(ArrayList<CourseUnit> data, CourseInfo course, boolean cardMode, PlaybackRecord playbackRecord) {
        super(data);
        this.course = course;
        this.playbackRecord = playbackRecord;
        this.cardMode = cardMode;

        // Type 1 rows use the unit layout and type 2 rows the lesson layout; the type each
        // CourseUnit reports also selects which bind method convert calls.
        addItemType(1, R.layout.holder_course_menu_unit);
        addItemType(2, R.layout.holder_course_menu_unit_lesson);


        // dp values become whole pixels through the display metrics and are truncated by the cast;
        // e.g. 20dp at density 2.625 is 52.5 and becomes 52px.
        unitSidePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, ScreenUtil.getDisplayMetrics());

        unitTopPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, ScreenUtil.getDisplayMetrics());

        lessonIndent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                40, ScreenUtil.getDisplayMetrics());

        lessonTopPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8, ScreenUtil.getDisplayMetrics());

    }

    @Override
    protected void convert(BaseViewHolder helper, CourseUnit item) {
        int viewType = helper.getItemViewType();
        // readState is recomputed on every bind, so the flags below always follow the course's
        // current charge and pay types rather than a stored value.
        item.readState = BookViewHelper.getPermissionType(course, course.chargeType, course.payType);

        if (viewType == 1) {
            updateUnitFlags(item);
            bindUnit(helper, item);
        } else {
            updateLessonFlags(item);
            bindLesson(helper, item);
        }
    }

    private void bindUnit(BaseViewHolder helper, CourseUnit item) {
        TextView unitTitle = helper.getView(R.id.tv_course_menu_unit_title);
        ImageView btnOpen = helper.getView(R.id.btn_course_menu_unit);
        TextView btnTrial = helper.getView(R.id.btn_course_menu_unit_trial);
        View unitGroup = helper.getView(R.id.group_content_course_menu);
        View unitBl = helper.getView(R.id.bl_course_menu_unit);
        View unitBlTop = helper.getView(R.id.bl_course_menu_unit_top);
        TextView record = helper.getView(R.id.tv_course_menu_unit_record);

        ViewUtils.setText(unitTitle, item.title);
        int adapterPos = helper.getAdapterPosition();

        // The bottom connector line is hidden for a unit with no children, for a collapsed unit
        // and for the last row of the list.
        if (item.children.isEmpty() || adapterPos == getItemCount() - 1 || !item.expanded) {
            unitBl.setVisibility(View.INVISIBLE);
        } else {
            unitBl.setVisibility(View.VISIBLE);
        }

        // The top connector line shows only on top-level units that are not the first row.
        if (item.level != 0 || adapterPos == 0) {
            unitBlTop.setVisibility(View.INVISIBLE);
        } else {
            unitBlTop.setVisibility(View.VISIBLE);
        }

        ViewGroup.MarginLayoutParams unitBlLp = (ViewGroup.MarginLayoutParams) unitBl.getLayoutParams();

        if (item.level == 0) {
            unitGroup.setPadding(unitSidePadding, unitTopPadding, unitSidePadding, unitTopPadding);
            unitBlLp.rightMargin = unitBlLp.leftMargin = 0;
            // The trial button starts hidden at level 0; only the card-unit branches show it
            // again, through the style helpers.
            btnTrial.setVisibility(View.GONE);
            // accessible is false only when canTrial is false as well, so the trial button that
            // applyLockedStyle sets ends up hidden on this path.
            if (!item.accessible) {
                clearText(record);
                if (cardMode) {
                    if (item.isCardUnit()) {
                        applyLockedStyle(item, unitTitle, btnTrial);
                    } else {
                        unitTitle.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_l0_lock_card);
                    }
                } else {
                    unitTitle.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_l0_lock);
                }
            } else {
                // Progress text is shown only for card units in card mode; every other accessible
                // unit clears it.
                if (!cardMode) {
                    unitTitle.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_l0);
                    clearText(record);
                } else {
                    if (!item.isCardUnit()) {
                        unitTitle.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_l0_card);
                        clearText(record);
                    } else {
                        applyUnlockedStyle(item, unitTitle, btnTrial, helper);
                        applyRecordStyle(item, record);
                    }
                }
            }
        } else if (item.level == 1) {
            unitGroup.setPadding(unitSidePadding, unitTopPadding, unitSidePadding, unitTopPadding);
            // Level 1 units inset the bottom line by the side padding, while level 0 units run it
            // edge to edge.
            unitBlLp.leftMargin = unitBlLp.rightMargin = unitSidePadding;

            if (!item.accessible) {
                clearText(record);
                if (cardMode) {
                    applyLockedStyle(item, unitTitle, btnTrial);
                } else {
                    unitTitle.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_l1_lock);
                }
            } else {
                if (!cardMode) {
                    unitTitle.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_l1);
                    clearText(record);
                } else {
                    applyUnlockedStyle(item, unitTitle, btnTrial, helper);
                    applyRecordStyle(item, record);
                }
            }
        } else if (item.level == 2) {
            clearText(record);
            btnTrial.setVisibility(View.GONE);
            // Level 2 units indent both the line and the content by lessonIndent on each side, use
            // the smaller lessonTopPadding, and never show progress or a trial button.
            unitBlLp.leftMargin = unitBlLp.rightMargin = lessonIndent;
            unitGroup.setPadding(unitBlLp.leftMargin, lessonTopPadding, unitBlLp.rightMargin, lessonTopPadding);
            if (item.accessible) {
                unitTitle.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_l2);
            } else {
                unitTitle.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_l2_lock);
            }
        }

        // The expand toggle shows only on top-level units that have children; in card mode the
        // unit must also report itself expandable. The icon follows expanded.
        if (item.level == 0 && !item.children.isEmpty() && (!cardMode || item.isExpandable())) {
            btnOpen.setVisibility(View.VISIBLE);
            btnOpen.setImageResource(item.expanded ? R.mipmap.ic_course_menu_expand : R.mipmap.ic_course_menu_collapse);
        } else {
            btnOpen.setVisibility(View.GONE);
        }
    }

    private void bindLesson(BaseViewHolder helper, CourseUnit item) {
        // Rows without a lesson are left unbound.
        if (item.lesson == null) return;

        View root = helper.getView(R.id.root_course_menu_unit_lesson);
        TextView lessonTitle = helper.getView(R.id.tv_course_menu_unit_lesson_title);
        TextView lessonBtn = helper.getView(R.id.btn_course_menu_unit_lesson);
        TextView record = helper.getView(R.id.tv_course_menu_lesson_record);

        if (item.level == 2) {
            // Lessons at level 2 get lessonIndent on the left, and all other lessons use the side
            // padding on both sides.
            root.setPadding(lessonIndent, unitTopPadding, unitSidePadding, unitTopPadding);
        } else {
            root.setPadding(unitSidePadding, unitTopPadding, unitSidePadding, unitTopPadding);
        }

        ViewUtils.setText(lessonTitle, item.lesson.useUnitTitle() ? item.title : item.lesson.title);

        if (item.accessible) {
            // In list mode the lesson whose id matches the playback record is highlighted and its
            // position kept. In card mode lesson rows are never highlighted here, because card
            // highlighting is done per unit in applyUnlockedStyle.
            if (cardMode || null == playbackRecord || item.lesson.id != playbackRecord.lessonId) {
                lessonTitle.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_lesson);
            } else {
                highlightedPosition = helper.getAdapterPosition();
                lessonTitle.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_lesson_record);
            }
            // Lesson progress text appears only in list mode; card mode clears it.
            if (!cardMode) applyLessonRecordStyle(item.lesson, record);
            else clearText(record);
            lessonBtn.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_lesson_btn);
            lessonBtn.setBackground(BaseApplication.instance.getResources().getDrawable(R.drawable.bg_tv_course_menu_btn));
        } else {
            lessonTitle.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_lesson_lock);
            lessonBtn.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_lesson_btn_lock);
            lessonBtn.setBackground(BaseApplication.instance.getResources().getDrawable(R.drawable.bg_tv_course_menu_btn_lock));
        }

        // The lesson type picks the icon and button; setGone(id, true) makes the icon visible and
        // false removes it. The media types 3, 2, 4 and 21 show a trial button only when canTrial
        // is set, and type 12 never shows one.
        switch (item.lesson.type) {
            case 3:
                helper.setGone(R.id.iv_course_menu_unit_lesson, true);
                if (item.accessible) {
                    helper.setImageResource(R.id.iv_course_menu_unit_lesson, R.mipmap.ic_course_menu_unit_video);
                    setTextOrHide(lessonBtn, R.string.s0067, item.canTrial);
                } else {
                    helper.setImageResource(R.id.iv_course_menu_unit_lesson, R.mipmap.ic_course_menu_unit_video_lock);
                    setTextOrHide(lessonBtn, 0, false);
                }
                break;
            case 2:
                helper.setGone(R.id.iv_course_menu_unit_lesson, true);
                if (item.accessible) {
                    helper.setImageResource(R.id.iv_course_menu_unit_lesson, R.mipmap.ic_course_menu_unit_audio);
                    setTextOrHide(lessonBtn, R.string.s0067, item.canTrial);
                } else {
                    helper.setImageResource(R.id.iv_course_menu_unit_lesson, R.mipmap.ic_course_menu_unit_audio_lock);
                    setTextOrHide(lessonBtn, 0, false);
                }
                break;
            case 4:
                helper.setGone(R.id.iv_course_menu_unit_lesson, true);
                if (item.accessible) {
                    helper.setImageResource(R.id.iv_course_menu_unit_lesson, R.mipmap.ic_course_menu_unit_pdf);
                    setTextOrHide(lessonBtn, R.string.s0067, item.canTrial);
                } else {
                    helper.setImageResource(R.id.iv_course_menu_unit_lesson, R.mipmap.ic_course_menu_unit_pdf_lock);
                    setTextOrHide(lessonBtn, 0, false);
                }
                break;
            case 12:
                helper.setGone(R.id.iv_course_menu_unit_lesson, true);
                if (item.accessible) {
                    helper.setImageResource(R.id.iv_course_menu_unit_lesson, R.mipmap.ic_course_menu_lesson_test);
                    setTextOrHide(lessonBtn, 0, false);
                } else {
                    helper.setImageResource(R.id.iv_course_menu_unit_lesson, R.mipmap.ic_course_menu_lesson_test_lock);
                    setTextOrHide(lessonBtn, 0, false);
                }
                break;
            case 9999:
            case 16:
            case 17:
                helper.setGone(R.id.iv_course_menu_unit_lesson, true);
                // An unavailable lesson shows the s0080 label and drops its icon. Otherwise the
                // s0081 label is shown and the icon follows accessible, whether or not the lesson
                // is done.
                if (item.lesson.isUnavailable()) {
                    setTextOrHide(lessonBtn, R.string.s0080, true);
                    helper.setGone(R.id.iv_course_menu_unit_lesson, false);
                } else if (item.lesson.isDone()) {
                    if (item.accessible) {
                        helper.setImageResource(R.id.iv_course_menu_unit_lesson, R.mipmap.ic_course_menu_lesson_test);
                    } else {
                        helper.setImageResource(R.id.iv_course_menu_unit_lesson, R.mipmap.ic_course_menu_lesson_test_lock);
                    }
                    setTextOrHide(lessonBtn, R.string.s0081, true);
                } else {
                    if (item.accessible) {
                        helper.setImageResource(R.id.iv_course_menu_unit_lesson, R.mipmap.ic_course_menu_lesson_test);
                    } else {
                        helper.setImageResource(R.id.iv_course_menu_unit_lesson, R.mipmap.ic_course_menu_lesson_test_lock);
                    }
                    setTextOrHide(lessonBtn, R.string.s0081, true);
                }
                break;
            case 21:
                helper.setGone(R.id.iv_course_menu_unit_lesson, true);
                if (item.accessible) {
                    helper.setImageResource(R.id.iv_course_menu_unit_lesson, R.mipmap.ic_course_menu_unit_ppt);
                    setTextOrHide(lessonBtn, R.string.s0067, item.canTrial);
                } else {
                    helper.setImageResource(R.id.iv_course_menu_unit_lesson, R.mipmap.ic_course_menu_unit_ppt_lock);
                    setTextOrHide(lessonBtn, 0, false);
                }
                break;
            default:
                // Unknown types hide the icon as INVISIBLE, so it keeps its space, and hide the
                // button.
                helper.setVisible(R.id.iv_course_menu_unit_lesson, false);
                setTextOrHide(lessonBtn, 0, false);
                break;
        }
    }

    /**
     * The text resource is read only when show is true, which is why callers pass 0 when hiding.
     */
    private void setTextOrHide(TextView tv, int res, boolean show) {
        if (show) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(res);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    // canTrial drives the trial button; accessible marks an entry that can be opened
    private void updateUnitFlags(CourseUnit item) {
        // readState 1 or 2 allows a trial unless trialClosed is set, readState 0 makes the unit
        // accessible outright, and any other value leaves it locked. E.g. readState 2 with
        // trialClosed false makes canTrial and accessible both true; with trialClosed true both
        // are false.
        if (item.readState == 2 || item.readState == 1) {
            item.canTrial = !item.trialClosed;
        } else {
            item.canTrial = false;
        }
        if (item.readState == 0 || item.canTrial) {
            item.accessible = true;
        } else {
            item.accessible = false;
        }
    }

    // A lesson is in the trial range when its sequence does not exceed the course's trial count
    private void updateLessonFlags(CourseUnit item) {
        if (item.readState == 2 || item.readState == 1) {
            // E.g. with trialLessonCount 3, lessons numbered 1 to 3 are trial lessons. Lesson 4 is
            // inaccessible under readState 1 or 2 but accessible under readState 0.
            if (item.lesson.lessonNo <= course.trialLessonCount) {
                item.canTrial = true;
            } else {
                item.canTrial = false;
            }
        } else {
            item.canTrial = false;
        }
        if (item.readState == 0 || item.canTrial) {
            item.accessible = true;
        } else {
            item.accessible = false;
        }
    }

    private void applyUnlockedStyle(CourseUnit item, TextView tv, TextView btnTrial, BaseViewHolder helper) {
        // In card mode the unit matching the record's group and unit ids gets the record style,
        // and its position becomes highlightedPosition.
        if (cardMode && null != playbackRecord && item.groupId == playbackRecord.groupId && item.unitId == playbackRecord.unitId) {
            tv.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_l1_card_has_record);
            highlightedPosition = helper.getAdapterPosition();
        } else {
            tv.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_l1_card);
        }
        btnTrial.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_lesson_btn);
        btnTrial.setBackground(BaseApplication.instance.getResources().getDrawable(R.drawable.bg_tv_course_menu_btn));
        // The trial button takes the active style and is visible only when canTrial is true.
        setTextOrHide(btnTrial, R.string.s0067, item.canTrial);
    }

    private void applyLockedStyle(CourseUnit item, TextView tv, TextView btnTrial) {
        // Locked units get the locked title and button styles; the button's visibility still
        // follows canTrial.
        tv.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_l1_lock_card);
        btnTrial.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_unit_lesson_btn_lock);
        btnTrial.setBackground(BaseApplication.instance.getResources().getDrawable(R.drawable.bg_tv_course_menu_btn_lock));
        setTextOrHide(btnTrial, R.string.s0067, item.canTrial);
    }

    private void applyRecordStyle(CourseUnit item, TextView record) {
        // Unit progress is refreshed in the store before display; showProgress writes the text and
        // returns the value tested below, and a result of 0 leaves the style unchanged.
        ProgressRecordStore.updateUnitProgress(item, false);
        long process = ProgressRecordStore.showProgress(item.progress, record);

        if (process == 100) {
            record.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_record_progress_finish);
        } else if (process != 0) {
            record.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_record_progress);
        }
    }

    private void applyLessonRecordStyle(Chapter chapter, TextView record) {
        // the lesson's record as last stored (a lesson screen may have moved it since the last bind)
        chapter.playRecord = ProgressRecordStore.getPlayRecord(chapter.bookId, chapter.id);
        // Fraction of the lesson finished; status 1 counts as complete (1.0) whatever the
        // position.
        double process = 0;
        if (null != chapter.playRecord) {
            if (chapter.playRecord.status != 1) {
                if (chapter.isIndexProgress()) {
                    if (chapter.playRecord.position >= 0) {
                        // Index-based progress counts the current position as done, e.g. position
                        // 4 of total 10 gives (4+1)/10 = 0.5; a negative position leaves 0.
                        process = (chapter.playRecord.position + 1D) / chapter.playRecord.total;
                    }
                } else {
                    // Otherwise position is a plain amount out of total, e.g. 30 of 120 gives
                    // 0.25, and position 0 gives 0 without dividing.
                    process = chapter.playRecord.position == 0 ? 0 : (double) chapter.playRecord.position / chapter.playRecord.total;
                }
            } else {
                process = 1;
            }
        }
        long vp = ProgressRecordStore.showProgress(process, record);
        // Same styling as unit progress: 100 takes the finished style and any other nonzero value
        // the progress style.
        if (vp == 100) {
            record.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_record_progress_finish);
        } else if (vp != 0) {
            record.setTextAppearance(BaseApplication.instance, R.style.tv_course_menu_record_progress);
        }
    }

    private void clearText(TextView tv) {
        // Empties the view and removes it, so it takes no space in the row.
        tv.setText("");
        tv.setVisibility(View.GONE);
    }

    public void refreshHighlight() {
        // Rebinds only the remembered row so it can drop or regain its highlight; other rows keep
        // their style until they are next bound.
        notifyItemChanged(highlightedPosition);
    }

    public void setRecord(PlaybackRecord record) {
        // Only swaps the record; rows restyle on their next bind, such as one triggered by
        // refreshHighlight.
        this.playbackRecord = record;
    }
}
