/*
 * Draws each favourite row. The date label shows text only on rows flagged to carry it, the date
 * column's width follows the sort order, and up to three styled text lines are each hidden when
 * their text is null. The fragment's child-click listener works because onCreateViewHolder
 * registers the delete button and the row group as clickable children.
 */
package com.bravano.vvportal.dict.fav;

import android.text.SpannableStringBuilder;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.dict.main.data.bean.DictFavBean;

public class DictFavFavAdapter extends BaseQuickAdapter<DictFavBean, BaseViewHolder> {

    /**
     * Pixel widths for the date column, converted once from 70dp and 30dp; the wider one is used
     * when the list is ordered by time.
     */
    private final int dateWidthLong;
    private final int dateWidthShort;

    public DictFavFavAdapter() {
        super(R.layout.layout_dict_fav_item_fav);
        dateWidthLong = ConvertUtils.dp2px(70f);
        dateWidthShort = ConvertUtils.dp2px(30f);
    }

    @Override
    protected void convert(BaseViewHolder helper, DictFavBean item) {

        if (item.isShowTime()) {
            // The "today" text is used only in time order and only when the favourite's time falls
            // on the current day. Otherwise the bean's own formatted time is shown.
            if (item.isOrderByTime() && TimeUtils.isToday(item.getFavTime())) {
                helper.setText(R.id.tv_dict_fav_item_date, R.string.today);
            } else {
                helper.setText(R.id.tv_dict_fav_item_date, item.getTimeFormat());
            }
        } else {
            // Rows without the flag get an empty label, so a recycled view does not keep another
            // row's date.
            helper.setText(R.id.tv_dict_fav_item_date, "");
        }

        TextView tvDate = helper.getView(R.id.tv_dict_fav_item_date);
        ViewGroup.LayoutParams dateLp = tvDate.getLayoutParams();

        if (item.isOrderByTime()) {
            dateLp.width = dateWidthLong;
        } else {
            dateLp.width = dateWidthShort;
        }
        // requestLayout makes the changed width take effect on a view that is being reused.
        tvDate.requestLayout();

        SpannableStringBuilder title = item.getTitleSSB();
        if (title != null) {
            helper.setText(R.id.tv_dict_fav_item_content1, title);
            // The flag is true when the title exists and false when it is null, so rows without a
            // title collapse that line. The two content lines below follow the same rule.
            helper.setGone(R.id.tv_dict_fav_item_content1, true);
        } else {
            helper.setGone(R.id.tv_dict_fav_item_content1, false);
        }

        SpannableStringBuilder content1 = item.getContentSSB1();
        if (content1 != null) {
            helper.setText(R.id.tv_dict_fav_item_content2, content1);
            helper.setGone(R.id.tv_dict_fav_item_content2, true);
        } else {
            helper.setGone(R.id.tv_dict_fav_item_content2, false);
        }

        SpannableStringBuilder content2 = item.getContentSSB2();
        if (content2 != null) {
            helper.setText(R.id.tv_dict_fav_item_content3, content2);
            helper.setGone(R.id.tv_dict_fav_item_content3, true);
        } else {
            helper.setGone(R.id.tv_dict_fav_item_content3, false);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // Registering both ids is what lets the fragment's setOnItemChildClickListener fire for
        // them.
        baseViewHolder.addOnClickListener(R.id.tv_dict_fav_item_del);
        baseViewHolder.addOnClickListener(R.id.group_dict_fav_item);
        return baseViewHolder;
    }
}
