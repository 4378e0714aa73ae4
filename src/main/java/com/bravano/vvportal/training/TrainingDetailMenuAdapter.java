/*
 * Shows a book's training menu as a flat expandable list with two row kinds: type 0 is a
 * MenuLevel0 header with a title and expand icon, and type 1 is a BookInfoItem row whose lesson
 * views are built in code. For a content row, bindItem picks a path from the item's menu level
 * count, and every path ends in addLessonGroup, which adds a titled block of lesson rows with
 * covers. Tapping a lesson row reaches onClick through the view tag and posts a LessonClickEvent
 * on the default EventBus; header taps are handled by the fragment's child-click listener.
 */
package com.bravano.vvportal.training;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.util.ViewUtils;
import com.bravano.vvportal.training.datasource.BookInfoItem;
import com.bravano.vvportal.training.datasource.BookInfoLesson;
import com.bravano.vvportal.training.datasource.MenuLevel0;
import com.bravano.vvportal.training.event.LessonClickEvent;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class TrainingDetailMenuAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> implements View.OnClickListener {

    public TrainingDetailMenuAdapter(List<MultiItemEntity> data) {
        super(data);

        addItemType(0, R.layout.holder_training_menu);
        addItemType(1, R.layout.holder_training_menu_content);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item_) {
        int itemViewType = holder.getItemViewType();

        switch (itemViewType) {
            case 0:
                bindLevel0(holder, (MenuLevel0) item_);
                break;
            case 1:
                bindItem(holder, (BookInfoItem) item_);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the lesson stored in addLessonGroup, the only place this listener is
        // attached.
        BookInfoLesson lesson = (BookInfoLesson) v.getTag();

        EventBus.getDefault().post(new LessonClickEvent(lesson));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);

        // Only headers get the expand-area click, so the fragment's child-click listener fires
        // only for type 0 rows.
        if (viewType == 0) {
            holder.addOnClickListener(R.id.group_training_menu_expand);
        }

        return holder;
    }

    private void bindItem(BaseViewHolder holder, BookInfoItem item) {
        int position = holder.getAdapterPosition();

        ViewGroup container = holder.getView(R.id.container_training_menu);

        // Rows are recycled, so views added by an earlier binding are cleared first; without this,
        // lesson blocks would pile up in the row.
        container.removeAllViews();

        int levelCount = item.getMenuLevelCount();
        // A count of 2 shows the item's own lessons, while 3 and 4 show one block per child item;
        // any other count leaves the row empty.
        switch (levelCount) {
            case 2:
                addLessonGroup(item, container);
                break;
            case 3:
                addLevel3Items(item, container);
                break;
            case 4:
                addChildItems(item, container);
                break;
        }
    }

    private void bindLevel0(BaseViewHolder holder, MenuLevel0 item) {
        View group = holder.getView(R.id.group_training_menu_expand);

        // Setting the height in both branches matters for recycled headers: one hidden at zero
        // height for a level-2 item would otherwise stay hidden when reused for a visible header.
        if (item.isLevel2()) {
            group.getLayoutParams().height = 0;
        } else {
            group.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            holder.setText(R.id.tv_training_menu_title, item.getCateName());
            holder.setImageResource(R.id.btn_training_menu_expand, item.isExpanded() ? R.mipmap.ic_course_menu_expand : R.mipmap.ic_course_menu_collapse);
        }
    }

    private void addLessonGroup(BookInfoItem item, ViewGroup container) {
        // Inflated with attachToRoot false so its layout params fit container, then added
        // explicitly once all lesson rows are in place.
        View parent = mLayoutInflater.inflate(R.layout.holder_training_menu_lesson_parent, container, false);

        ViewGroup group = parent.findViewById(R.id.container_training_menu_lesson_parent);
        TextView tvTitle2 = parent.findViewById(R.id.tv_training_menu_title2);
        tvTitle2.setVisibility(View.VISIBLE);
        ViewUtils.setText(tvTitle2, item.getCateName());

        List<BookInfoLesson> lessonList = item.getLessonList();

        for (BookInfoLesson lesson : lessonList) {
            View holder = mLayoutInflater.inflate(R.layout.holder_training_menu_lesson, group, false);

            ImageView ivLesson = holder.findViewById(R.id.iv_training_detail_lesson);
            TextView tvLesson = holder.findViewById(R.id.tv_training_detail_lesson);
            ConstraintLayout clLesson = holder.findViewById(R.id.cl_training_menu_lesson);
            tvLesson.setText(lesson.getLessonName());

            // Each lesson row gets its own ConstraintSet cloned from that row, so the ratio change
            // touches only that row's cover.
            ConstraintSet set = new ConstraintSet();
            set.clone(clLesson);

            // Cover aspect ratio depends on the lesson type
            String ratio;
            if (lesson.isMultiMedia()) {
                ratio = "w,1:1";
            } else if (lesson.isCourse()) {
                ratio = "w,1.75:1";
            } else {
                ratio = "w,1:1.34";
            }
            // For example, a course lesson gets "w,1.75:1", making its cover 1.75 times as wide as
            // it is high.
            set.setDimensionRatio(R.id.iv_training_detail_lesson, ratio);
            set.applyTo(clLesson);

            ServerImageLoader.loadCover(ivLesson, ivLesson, lesson.getRealCoverUrl(), lesson.getSubBookType());

            holder.setOnClickListener(this);
            holder.setTag(lesson);

            group.addView(holder);
        }

        container.addView(parent);
    }

    private void addLevel3Items(BookInfoItem item3, ViewGroup container) {
        addChildItems(item3, container);
    }

    private void addChildItems(BookInfoItem item4, ViewGroup container) {
        Set<BookInfoItem> childrenItemSet = item4.getChildrenItemSet();

        // An item without a children set adds nothing, leaving the row empty.
        if (childrenItemSet == null) {
            return;
        }

        for (BookInfoItem it : childrenItemSet) {
            addLessonGroup(it, container);
        }
    }
}
