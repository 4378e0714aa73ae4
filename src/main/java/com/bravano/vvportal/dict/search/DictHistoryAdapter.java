/*
 * Binds each SearchHistory entry to a row of layout_dict_search_history, showing the word and its
 * translation.
 */
package com.bravano.vvportal.dict.search;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.dict.main.data.bean.SearchHistory;

public class DictHistoryAdapter extends BaseQuickAdapter<SearchHistory, BaseViewHolder> {

    public DictHistoryAdapter() {
        super(R.layout.layout_dict_search_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchHistory item) {
        helper.setText(R.id.tv_search_result_word, item.getValueSSB());
        helper.setText(R.id.tv_search_result_content, item.getTranslationValue());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // Registering the label here, once per created holder, sends taps on it to the adapter's
        // item-child click listener instead of the row's item click, and avoids adding it again on
        // every bind.
        baseViewHolder.addOnClickListener(R.id.iv_search_result_label);
        return baseViewHolder;
    }

}
