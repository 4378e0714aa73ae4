/*
 * Fills BannerNewsItemHolder's annotated fields at construction. Each view is found in the source
 * by id with a required, typed lookup, and the fixed row height is read from the dimension
 * resources. unbind nulls the view fields and throws on a second call; itemViewH is a plain int
 * and keeps its value.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class BannerNewsItemHolder_ViewBinding implements Unbinder {
    private BannerNewsItemHolder target;

    public BannerNewsItemHolder_ViewBinding(BannerNewsItemHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_news_title_v2, "field 'tvTitle'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_news_time_v2, "field 'tvTime'", TextView.class);
        target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_news_author_v2, "field 'tvAuthor'", TextView.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_news_count_v2, "field 'tvCount'", TextView.class);
        target.iv = Utils.findRequiredViewAsType(source, R.id.iv_news_v2, "field 'iv'", ImageView.class);

        Resources res = source.getContext().getResources();
        // getDimensionPixelSize rounds the dimension to whole pixels and returns at least 1 for
        // any non-zero size.
        target.itemViewH = res.getDimensionPixelSize(R.dimen.news_v2_item_holder_h);
    }

    @Override
    public void unbind() {
        BannerNewsItemHolder target = this.target;
        // A second unbind finds target cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvTime = null;
        target.tvAuthor = null;
        target.tvCount = null;
        target.iv = null;
    }
}
