/*
 * Binds each ClassroomInfo row in the classroom picker: the holder's text shows the item's name,
 * and its background is one of two corner drawables, chosen by the item's selected flag.
 */
package com.bravano.vvportal.course.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.entity.ClassroomInfo;

import java.util.List;

public class ClassroomChooseAdapter extends BaseQuickAdapter<ClassroomInfo, BaseViewHolder> {

    public ClassroomChooseAdapter(int layoutResId, List<ClassroomInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassroomInfo item) {
        helper.setText(R.id.tv_classroom_holder, item.name);

        // This runs on every bind, so a full refresh after a tap repaints both changed rows.
        helper.setBackgroundRes(R.id.tv_classroom_holder,
                item.selected ? R.drawable.bg_corner_classroom_choose : R.drawable.bg_corner_classroom_choose_def);
    }
}
