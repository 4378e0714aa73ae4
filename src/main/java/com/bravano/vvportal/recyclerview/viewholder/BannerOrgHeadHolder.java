/*
 * Shows an organisation header row: bind sets the title text and loads a background image and a
 * logo through the app's ImageLoader builder.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.util.ViewUtils;

public class BannerOrgHeadHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_org_holder)
    TextView tv;
    @BindView(R.id.iv_org_holder_bg)
    ImageView ivBg;
    @BindView(R.id.iv_org_holder_logo)
    ImageView ivLogo;

    public BannerOrgHeadHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(BookItem bookItem) {
        ViewUtils.setText(tv, bookItem.title);

        // Both loads pass the same default drawable as the placeholder, error and fallback image,
        // so the background and the logo share one default appearance.
        ImageLoader.with(ivBg)
                .load(bookItem.backgroundUrl())
                .placeholder(R.drawable.org_logo_def)
                .error(R.drawable.org_logo_def)
                .fallback(R.drawable.org_logo_def)
                .into(ivBg);

        ImageLoader.with(ivLogo)
                .load(bookItem.logoUrl())
                .placeholder(R.drawable.org_logo_def)
                .error(R.drawable.org_logo_def)
                .fallback(R.drawable.org_logo_def)
                .into(ivLogo);
    }
}
