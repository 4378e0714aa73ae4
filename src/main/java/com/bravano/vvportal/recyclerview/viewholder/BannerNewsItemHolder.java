/*
 * Shows one news entry in one of four arrangements (top image, left image, right image or text
 * only) inside a single ConstraintLayout row. bind stores the entry, picks the arrangement, fills
 * the title, author, time and count, and then calls updateLayout. That method clones the matching
 * layout resource's constraints into a ConstraintSet, applies it to the row and loads the image
 * unless the row is text only. The stored entry is also what a row click passes to the listener.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.BookEvent;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.datetime.DateFormats;
import com.bravano.vvportal.listener.NewsClickListener;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.ViewUtils;

public class BannerNewsItemHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_news_title_v2)
    TextView tvTitle;
    @BindView(R.id.tv_news_time_v2)
    TextView tvTime;
    @BindView(R.id.tv_news_author_v2)
    TextView tvAuthor;
    @BindView(R.id.tv_news_count_v2)
    TextView tvCount;
    @BindView(R.id.iv_news_v2)
    ImageView iv;

    /**
     * Fixed row height in pixels, used for LEFT and RIGHT layouts; TOP and TEXT rows wrap their
     * content.
     */
    @BindDimen(R.dimen.news_v2_item_holder_h)
    int itemViewH;

    private BookEvent news;

    private final NewsClickListener clickListener;

    public BannerNewsItemHolder(View itemView, NewsClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;

        ButterKnife.bind(this, itemView);
        // Clicks rejected by ClickGuard, or made before any bind, are ignored.
        itemView.setOnClickListener(itemV -> {
            if (ClickGuard.isFastClick()) return;
            if (news != null) {
                this.clickListener.onNewsClick(news);
            }
        });
    }

    /**
     * Settings on bookItem take precedence over the entry's layoutType, but a missing image URL
     * forces TEXT on both paths. If bookItem matches no layout, control falls through to
     * layoutType, where 1, 2 and 3 map to LEFT, RIGHT and TOP and any other value to TEXT.
     */
    private BookEvent.NewsLayout resolveLayout(BookItem bookItem, int pos) {
        if (bookItem != null) {
            if (TextUtils.isEmpty(news.imageUrl)) return BookEvent.NewsLayout.TEXT;
            if (bookItem.isLeftLayout()) return BookEvent.NewsLayout.LEFT;
            if (bookItem.isRightLayout()) return BookEvent.NewsLayout.RIGHT;
            if (bookItem.isTopLayout()) return BookEvent.NewsLayout.TOP;
            if (bookItem.isTextLayout()) return BookEvent.NewsLayout.TEXT;
        }
        if (TextUtils.isEmpty(news.imageUrl)) return BookEvent.NewsLayout.TEXT;
        if (news.layoutType == 2) return BookEvent.NewsLayout.RIGHT;
        if (news.layoutType == 1) return BookEvent.NewsLayout.LEFT;
        if (news.layoutType == 3) return BookEvent.NewsLayout.TOP;
        return BookEvent.NewsLayout.TEXT;
    }

    public void bind(BookItem bookItem, BookEvent bookEvent, int pos) {
        news = bookEvent;
        // news must be assigned first, because resolveLayout and updateLayout read the field
        // rather than an argument.
        BookEvent.NewsLayout layout = resolveLayout(bookItem, pos);
        ViewUtils.setText(tvTitle, bookEvent.title);
        // True when the author label is switched off or the shortened name is empty; inflateLayout
        // uses it to hide the author view and drop the time label's start margin.
        boolean authorEmpty;
        if (bookEvent.showAuthor == 1) {
            String title = buildTitle(bookEvent, layout);
            ViewUtils.setText(tvAuthor, title);
            authorEmpty = TextUtils.isEmpty(title);
            tvAuthor.setVisibility(View.VISIBLE);
        } else {
            tvAuthor.setVisibility(View.GONE);
            authorEmpty = true;
        }
        if (bookEvent.showTime == 1) {
            // When showTime is off, the label is cleared but stays visible.
            String timeStr = DateFormats.getTimeFormat().format(bookEvent.timestamp);
            ViewUtils.setText(tvTime, timeStr);
        } else {
            ViewUtils.setText(tvTime, (String) null);
        }
        tvTime.setVisibility(View.VISIBLE);
        // The count appears only when the entry has a count and showCount is 1.
        if (bookEvent.hasCount() && bookEvent.showCount == 1) {
            String countStr = BookViewHelper.formatCount(bookEvent.count);
            ViewUtils.setText(tvCount, countStr);
            tvCount.setVisibility(View.VISIBLE);
        } else {
            tvCount.setVisibility(View.GONE);
        }
        // Must run after tvCount's visibility is set, because inflateLayout copies that visibility
        // into the constraint set; otherwise applyTo would replace it with the resource's value.
        updateLayout(layout, authorEmpty);
    }

    /**
     * Shortens authorName by layout: up to 12 characters for TOP and TEXT and up to 4 for LEFT and
     * RIGHT, with "..." appended when the name is cut. For example, a 6-character name in a LEFT
     * row becomes its first 4 characters plus "...". authorName must be non-null.
     */
    private String buildTitle(BookEvent bookEvent, BookEvent.NewsLayout layout) {
        String name = bookEvent.authorName;
        switch (layout) {
            case TOP:
            case TEXT:
                return name.length() > 12 ? name.substring(0, 12) + "..." : name;
            case RIGHT:
            case LEFT:
                return name.length() > 4 ? name.substring(0, 4) + "..." : name;
            default:
                return name;
        }
    }

    private void updateLayout(BookEvent.NewsLayout layout, boolean authorEmpty) {
        inflateLayout(layout, authorEmpty);
        if (layout != BookEvent.NewsLayout.TEXT) {
            ServerImageLoader.loadImage(iv, iv, news.imageUrl);
        }
    }

    /**
     * Cloning from a layout resource copies the constraints and visibilities defined there. The
     * calls below override the author and count visibility before applyTo copies the set onto the
     * row's children with matching ids.
     */
    private void inflateLayout(BookEvent.NewsLayout layout, boolean emptyName) {
        ConstraintSet set = new ConstraintSet();
        switch (layout) {
            case TOP:
                set.clone(BaseApplication.instance, R.layout.holder_news_v2_top);
                break;
            case LEFT:
                set.clone(BaseApplication.instance, R.layout.holder_news_v2_left);
                break;
            case RIGHT:
                set.clone(BaseApplication.instance, R.layout.holder_news_v2_right);
                break;
            case TEXT:
                set.clone(BaseApplication.instance, R.layout.holder_news_v2_text);
                break;
        }
        // Adjust the time label's start side when the author is hidden
        if (emptyName && layout != BookEvent.NewsLayout.LEFT) {
            set.setMargin(R.id.tv_news_time_v2, ConstraintSet.START, 0);
        }

        set.setVisibility(R.id.tv_news_author_v2, emptyName ? View.GONE : View.VISIBLE);
        set.setVisibility(R.id.tv_news_count_v2, tvCount.getVisibility());

        // itemView must be a ConstraintLayout, or this cast throws.
        ConstraintLayout cl = (ConstraintLayout) itemView;

        // Only the height of the row's existing layout params is changed, so the row must already
        // have params.
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.height = (layout == BookEvent.NewsLayout.LEFT || layout == BookEvent.NewsLayout.RIGHT) ? itemViewH : ViewGroup.LayoutParams.WRAP_CONTENT;
        itemView.setLayoutParams(lp);

        set.applyTo(cl);
    }
}
