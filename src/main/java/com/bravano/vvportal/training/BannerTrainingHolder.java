/*
 * Renders one channel block of a home list: a title bar plus a vertical stack of training rows
 * taken from the app-wide training list. bind stores the BookItem config and reads the current
 * value of the application's training LiveData. renderItems then hides everything when that list
 * is empty, or otherwise trims it to config.visibleCount and inflates one row per item. Each row
 * keeps its TrainingBean as its view tag, so the shared onClick can recover it and post a
 * TrainingClickEvent on the default EventBus. The title bar's more button posts a
 * TrainingMoreClickEvent carrying the config set by the latest bind.
 */
package com.bravano.vvportal.training;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.CollectionUtils;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.helper.RTextViewHelper;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.ChannelTitleBar;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.training.datasource.TrainingBean;
import com.bravano.vvportal.training.event.TrainingMoreClickEvent;
import com.bravano.vvportal.training.event.TrainingClickEvent;
import com.bravano.vvportal.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BannerTrainingHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final View rootView;
    /**
     * Set by bind and read lazily by the more-button lambda, so the event carries whichever config
     * was bound last; it is null until the first bind.
     */
    private BookItem config;
    private final LayoutInflater inflater;

    @BindView(R.id.container_training_channel)
    ViewGroup container;

    @BindView(R.id.ctb)
    ChannelTitleBar ctb;

    public BannerTrainingHolder(View view) {
        super(view);
        rootView = view;
        inflater = LayoutInflater.from(BaseApplication.instance);
        // Fills container and ctb; this must run before the listener setup below, which
        // dereferences ctb.
        ButterKnife.bind(this, view);

        ctb.setChannelTitleMoreClickListener(() -> EventBus.getDefault().post(new TrainingMoreClickEvent(config)));
        ctb.alignTitleBar();
    }

    /**
     * Static, so the result depends only on the passed row view and bean; both row layouts must
     * provide the text view ids looked up here.
     */
    public static void bindItem(View itemView, TrainingBean item) {
        RTextView flagTextView = itemView.findViewById(R.id.tv_flag);

        TextView tvTrainingClass = itemView.findViewById(R.id.tv_training_class);
        TextView tvTrainingName = itemView.findViewById(R.id.tv_training_name);
        TextView tvTrainingTime = itemView.findViewById(R.id.tv_training_time);

        ImageView ivCover = itemView.findViewById(R.id.iv_cover);
        // ivCover may be absent. tv_flag must exist in both row layouts, or getHelper throws.
        if (ivCover != null && item.isImg()) {
            ServerImageLoader.loadImage(ivCover, ivCover, item.getRealCoverUrl());
        }

        ViewUtils.setText(tvTrainingClass, item.getGroupName());
        ViewUtils.setText(tvTrainingName, item.getTrainingName());
        ViewUtils.setText(tvTrainingTime, item.getDateStr());

        RTextViewHelper helper = flagTextView.getHelper();

        // The pair's first value is used as a string resource id for the flag text and its second
        // as a text color. Both must be non-null, or the flag keeps whatever text and color the
        // layout gave it.
        Pair textColor = item.getFlagTextColor();
        if (textColor != null && textColor.first != null && textColor.second != null) {
            flagTextView.setText((Integer) textColor.first);
            helper.setTextColorNormal((Integer) textColor.second);
        }
    }

    public void bind(BookItem bookItem) {
        // Reads a snapshot of the LiveData value instead of observing it, so the rows change only
        // when bind is called again.
        List<TrainingBean> trainingBeans = (List<TrainingBean>) BaseApplication.instance.getTrainingListLiveData().getValue();
        config = bookItem;
        renderItems(trainingBeans, bookItem);
    }

    public void renderItems(List<TrainingBean> trainingBeans, BookItem config) {
        if (CollectionUtils.isEmpty(trainingBeans)) {
            ctb.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
        } else {
            ctb.setVisibility(View.VISIBLE);
            boolean showMoreBtn = false;
            int total = trainingBeans.size();
            // Example: visibleCount 3 with 5 trainings shows the more button and 3 rows; with 3 or
            // fewer trainings all are shown and the button is hidden.
            if (config.visibleCount < total) {
                showMoreBtn = true;
            }

            BookViewHelper.setupChannelTitle(
                    config.title,
                    config.channelNameColor,
                    config.channelStyle,
                    ctb,
                    showMoreBtn
            );
            BookViewHelper.applyChannelStyle(rootView, config);

            // When the more button shows, visibleCount is already below total, so min simply
            // yields visibleCount.
            int count = showMoreBtn ? Math.min(config.visibleCount, total) : total;

            List<TrainingBean> ls = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ls.add(trainingBeans.get(i));
            }

            container.setVisibility(View.VISIBLE);
            // The holder is recycled, so rows from a previous bind would pile up without this
            // clear.
            container.removeAllViews();

            for (TrainingBean item : ls) {
                int layoutRes = item.isImg() ? R.layout.holder_training_item_img : R.layout.holder_training_item;
                View view = inflater.inflate(layoutRes, container, false);
                // This tag is the only link from a row back to its bean; onClick reads it.
                view.setTag(item);
                view.setOnClickListener(this);
                bindItem(view, item);
                container.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the rows tagged in renderItems get this listener; the catch covers a tag of
            // another type.
            TrainingBean bean = (TrainingBean) v.getTag();
            if (bean != null) {
                EventBus.getDefault().post(new TrainingClickEvent(bean));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
