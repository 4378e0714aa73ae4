/*
 * Renders each item as a row with the icon fixed at construction, its name, and a mark flag driven
 * by markState.
 */
package com.bravano.vvportal.microlib.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.microlib.bean.ItemBean;

/**
 * Rows of micro-library items: the icon given, the name, and the mark flag for marked items.
 */
public class MicroLibItemAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {
    private final int iconRes;

    public MicroLibItemAdapter(int iconRes) {
        super(R.layout.holder_micro_lib_item);
        this.iconRes = iconRes;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        helper.setImageResource(R.id.iv_micro_lib_item_icon, iconRes);
        helper.setText(R.id.tv_micro_lib_item_name, item.name);
        // setGone shows the flag only when markState is exactly 1; 0 or any other value hides it
        // as gone.
        helper.setGone(R.id.iv_micro_lib_item_mark, item.markState == 1);
    }
}
