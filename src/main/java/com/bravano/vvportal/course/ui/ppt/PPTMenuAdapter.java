/*
 * Fills a grid of page thumbnails: each cell loads the page image, shows a 1-based page number and
 * toggles a background view for the one row fixed at selectedPosition.
 */
package com.bravano.vvportal.course.ui.ppt;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.coursedata.model.ppt.PPTPage;
import com.bravano.vvportal.image.ServerImageLoader;

public class PPTMenuAdapter extends BaseQuickAdapter<PPTPage, BaseViewHolder> {
    /**
     * A 0-based index fixed at construction; to mark a different page, a new adapter has to be
     * made.
     */
    private final int selectedPosition;

    public PPTMenuAdapter(int selectedPosition) {
        super(R.layout.holder_ppt_menu);
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, PPTPage item) {
        // The row's 0-based position, compared with selectedPosition and turned into the label
        // below.
        int position = helper.getAdapterPosition();

        // The selected row calls setGone on bg_ppt_menu with true and every other row calls it
        // with false.
        if (position == selectedPosition) {
            helper.setGone(R.id.bg_ppt_menu, true);
        } else {
            helper.setGone(R.id.bg_ppt_menu, false);
        }

        String url = item.getImageUrl();
        ImageView itemIv = helper.getView(R.id.iv_ppt_menu);
        ServerImageLoader.loadImage(itemIv, itemIv, url);

        // Positions count from 0 while labels count from 1, so position 0 shows "1" and position 4
        // shows "5".
        int page = position + 1;
        helper.setText(R.id.tv_ppt_menu_page, String.valueOf(page));
    }
}
