/*
 * Renders each category as a row whose name switches to the highlight colour when its id equals
 * the selected id; changing the selection redraws every row.
 */
package com.bravano.vvportal.microlib.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.microlib.bean.CateBean;

/**
 * Rows of micro-library categories; the one with the selected id is drawn in the highlight colour.
 */
public class MicroLibCateAdapter extends BaseQuickAdapter<CateBean, BaseViewHolder> {
    /**
     * -1 matches no category unless one actually has id -1, so nothing is highlighted until
     * setSelectedId runs.
     */
    private int selectedId = -1;

    public MicroLibCateAdapter() {
        super(R.layout.holder_micro_lib_cate);
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, CateBean item) {
        helper.setText(R.id.tv_micro_lib_cate_name, item.name);
        helper.setTextColor(R.id.tv_micro_lib_cate_name, helper.itemView.getResources().getColor(
                item.id == selectedId ? R.color.micro_lib_selected : R.color.micro_lib_text));
    }
}
