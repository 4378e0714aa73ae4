/*
 * Binds one course of a special-column channel into an image row. bind records the channel and
 * course and sizes the divider from the channel. It then loads the cover at the course's cover
 * size type and fills the prices, title, subtitle and VIP badge, plus update and daily labels
 * shown only when the course has chapters. Tapping the cover, filtered by ClickGuard, posts a
 * SpecialColumnCourseClickEvent with the channel and course from the latest bind.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.event.SpecialColumnCourseClickEvent;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class SpecialColumnImgHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_echannel)
    ImageView iv;

    @BindView(R.id.tv_echannel_time)
    TextView tvUpdTime;

    @BindView(R.id.tv_echannel_title)
    TextView tvTitle;

    @BindView(R.id.tv_echannel_daily)
    TextView tvDaily;

    @BindView(R.id.tv_echannel_ori_price)
    TextView tvOriPrice;

    @BindView(R.id.tv_echannel_cur_price)
    TextView tvCurPrice;

    @BindView(R.id.tv_echannel_sub_title)
    TextView tvSubTitle;

    @BindView(R.id.iv_echn_vip)
    NetworkImageView ivVipCover;

    @BindView(R.id.view_list_item_split)
    View splitView;

    private BookItem channel;
    private CourseInfo course;

    public SpecialColumnImgHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(int pos, BookItem channel, CourseInfo courseInfo) {
        this.channel = channel;
        this.course = courseInfo;

        // channel.splitHeight is written into the divider's existing layout params as a height in
        // pixels.
        splitView.getLayoutParams().height = channel.splitHeight;

        String url = ServerImageLoader.getCoverUrl(courseInfo);
        ServerImageLoader.loadCover(iv, iv, url, courseInfo.coverSizeType);

        BookViewHelper.setPrices(courseInfo, tvOriPrice, tvCurPrice);

        ViewUtils.setText(tvTitle, courseInfo.name);
        ViewUtils.setText(tvSubTitle, courseInfo.subtitle);

        // Non-VIP rows hide the badge with INVISIBLE, which keeps its space; the badge's URL is
        // left as it was.
        if (courseInfo.isVip()) {
            ivVipCover.setImageUrl(BaseApplication.instance.appInfo.cdnUrl, BaseApplication.instance.imageLoader);
            ivVipCover.setVisibility(View.VISIBLE);
        } else {
            ivVipCover.setVisibility(View.INVISIBLE);
        }

        List<Chapter> chapters = courseInfo.chapters;
        // Chapters only decide whether the labels appear: the update label comes from the course's
        // updatedAt, while the daily label uses the first chapter's dailyTime.
        if (chapters != null && !chapters.isEmpty()) {
            Chapter c = courseInfo.chapters.get(0);
            String timeStr2 = BookViewHelper.formatUpdateTime(BaseApplication.instance, courseInfo.updatedAt);
            // An empty formatted time hides the label but keeps its space in the row.
            if (!TextUtils.isEmpty(timeStr2)) {
                ViewUtils.setText(tvUpdTime, timeStr2);
                tvUpdTime.setVisibility(View.VISIBLE);
            } else {
                tvUpdTime.setVisibility(View.INVISIBLE);
            }
            ViewUtils.setText(tvDaily, BookViewHelper.formatDaily(BaseApplication.instance, c.dailyTime));
            tvDaily.setVisibility(View.VISIBLE);
        } else {
            // Without chapters, both labels are hidden, so text left on a recycled row is not
            // shown.
            tvUpdTime.setVisibility(View.INVISIBLE);
            tvDaily.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.iv_echannel)
    public void onSpecialImgClick() {
        if (ClickGuard.isFastClick()) return;
        EventBus.getDefault().post(new SpecialColumnCourseClickEvent(channel, course));
    }
}
