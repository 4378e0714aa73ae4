/*
 * Binds search-history entries into rows of the favourites item layout. Each row gets a date
 * label, a word line and a translation line. The delete button and the row group report taps
 * through the adapter's child-click listener.
 */
package com.bravano.vvportal.dict.fav;

import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.dict.main.data.bean.SearchHistory;

public class DictFavHisAdapter extends BaseQuickAdapter<SearchHistory, BaseViewHolder> {


    public DictFavHisAdapter() {
        super(R.layout.layout_dict_fav_item_fav);
    }

    /**
     * Widths are converted from dp to pixels once per adapter: 70dp when rows are ordered by time,
     * 30dp otherwise.
     */
    private final int wideDateWidth = ConvertUtils.dp2px(70f);
    private final int narrowDateWidth = ConvertUtils.dp2px(30f);

    @Override
    protected void convert(BaseViewHolder helper, SearchHistory item) {
        helper.setGone(R.id.tv_dict_fav_item_content3, false);
        if (item.isShowTime()) {
            // Only time-ordered rows can show the today string, so in other orders a same-day
            // entry still shows its formatted time.
            if (item.isOrderByTime() && TimeUtils.isToday(item.getTime())) {
                helper.setText(R.id.tv_dict_fav_item_date, R.string.today);
            } else {
                helper.setText(R.id.tv_dict_fav_item_date, item.getTimeFormat());
            }
        } else {
            helper.setText(R.id.tv_dict_fav_item_date, "");
        }
        TextView tv = helper.getView(R.id.tv_dict_fav_item_date);
        ViewGroup.LayoutParams lp = tv.getLayoutParams();
        lp.width = item.isOrderByTime() ? wideDateWidth : narrowDateWidth;
        // The width is changed on the row's existing layout params, so requestLayout is needed for
        // a recycled row to measure again.
        tv.requestLayout();

        CharSequence ssb = item.getValueSSB();
        // Highlighted value text wins, and the plain word is the fallback when no spannable was
        // built.
        helper.setText(R.id.tv_dict_fav_item_content1, ssb == null ? item.getShowWordValue() : ssb);

        helper.setText(R.id.tv_dict_fav_item_content2, item.getTranslationValue());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);

        holder.addOnClickListener(R.id.tv_dict_fav_item_del);
        holder.addOnClickListener(R.id.group_dict_fav_item);
        return holder;
    }
}
