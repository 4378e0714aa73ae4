/*
 * Renders DictSearchItem results into rows of layout_dict_search_result. Spans built beforehand
 * win over plain values; without a translation span, inflection codes are turned into localized
 * text and the item's dictionary decides whether a type label is shown.
 */
package com.bravano.vvportal.dict.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.dict.search.data.bean.DictSearchItem;

public class DictSearchAdapter extends BaseQuickAdapter<DictSearchItem, BaseViewHolder> {

    public DictSearchAdapter() {
        super(R.layout.layout_dict_search_result);
    }

    @Override
    protected void convert(BaseViewHolder helper, DictSearchItem item) {
        CharSequence searchContent = item.getWordSpan();
        // The plain word is used only when no word span was built.
        if (searchContent == null) searchContent = item.getShowWordValue();
        helper.setText(R.id.tv_search_result_word, searchContent);

        CharSequence translationContent = item.getTranslationSpan();
        boolean showContent = false;
        // A translation span is shown as given, and in this branch the label view is neither
        // shown, hidden nor given new text.
        if (translationContent != null) {
            showContent = translationContent.length() != 0;
        } else {
            String translation = item.getTranslationValue();
            // For an inflection item a translation of "past", for example, becomes
            // R.string.dict_past; any code not listed passes through unchanged.
            if (item.isInflection()) {
                // inflection codes are shown as their localized labels
                switch (translation) {
                    case "pl":
                        translation = mContext.getString(R.string.dict_pl);
                        break;
                    case "pp":
                        translation = mContext.getString(R.string.dict_pp);
                        break;
                    case "past":
                        translation = mContext.getString(R.string.dict_past);
                        break;
                    case "prp":
                        translation = mContext.getString(R.string.dict_prp);
                        break;
                    case "pc":
                        translation = mContext.getString(R.string.dict_pc);
                        break;
                    case "sing":
                        translation = mContext.getString(R.string.dict_sing);
                        break;
                    default:
                        break;
                }
            }
            translationContent = translation;

            // The label is changed only when the item's dictionary enables labels; inflection wins
            // over derived, and plain entries hide the label.
            if (item.getDict().isShowLabel()) {
                if (item.isInflection()) {
                    helper.setGone(R.id.iv_search_result_label, true);
                    helper.setText(R.id.iv_search_result_label, R.string.dict_infg);
                } else if (item.isDerived()) {
                    helper.setGone(R.id.iv_search_result_label, true);
                    helper.setText(R.id.iv_search_result_label, R.string.dict_pai);
                } else {
                    helper.setGone(R.id.iv_search_result_label, false);
                }
            }

            showContent = translationContent.length() != 0;
        }
        // In this adapter library the setGone flag means visible, so true shows the view and false
        // sets it GONE; a zero-length translation therefore hides the content row.
        helper.setGone(R.id.tv_search_result_content, showContent);
        helper.setText(R.id.tv_search_result_content, translationContent);
    }
}
