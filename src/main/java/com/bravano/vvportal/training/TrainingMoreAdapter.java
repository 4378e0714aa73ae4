/*
 * Binds TrainingBean rows of a training list in two layouts, type 1 with a cover image and type 2
 * without. convert fills the class, name and date texts, loads the cover for image items, and sets
 * the flag's text and colour from getFlagTextColor.
 */
package com.bravano.vvportal.training;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.util.Pair;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.helper.RTextViewHelper;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.training.datasource.TrainingBean;

import java.util.List;

public class TrainingMoreAdapter extends BaseMultiItemQuickAdapter<TrainingBean, BaseViewHolder> {

    public TrainingMoreAdapter(List<TrainingBean> data) {
        super(data);

        addItemType(1, R.layout.holder_training_item_img);
        addItemType(2, R.layout.holder_training_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrainingBean item) {

        ImageView ivCover = helper.getView(R.id.iv_cover);
        // getView returns null when the row's layout has no R.id.iv_cover, so a cover loads only
        // where that view exists and isImg() is true.
        if (ivCover != null) {
            if (item.isImg()) {
                ServerImageLoader.loadCover(ivCover, ivCover, item.getRealCoverUrl());
            }
        }

        helper.setText(R.id.tv_training_class, item.getGroupName());
        helper.setText(R.id.tv_training_name, item.getTrainingName());
        helper.setText(R.id.tv_training_time, item.getDateStr());

        // Every row layout needs R.id.tv_flag as an RTextView; the colour goes through its helper
        // as the normal-state text colour.
        RTextView rtv = helper.getView(R.id.tv_flag);

        RTextViewHelper rtvHelper = rtv.getHelper();

        Pair<Integer, Integer> colors = item.getFlagTextColor();

        // Flag text and colour change only when the pair and both values are non-null. colors.first is
        // used as a text resource id.
        if (colors != null) {
            Integer txtId = colors.first;
            Integer textColor = colors.second;

            if (txtId != null && textColor != null) {
                rtv.setText(txtId);
                rtvHelper.setTextColorNormal(textColor);
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }
}
