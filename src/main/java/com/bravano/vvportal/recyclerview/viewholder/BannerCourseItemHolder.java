/*
 * Binds one course into a list row: the constructor wires the annotated views through ButterKnife,
 * and bind fills the cover, prices, name, author and VIP badge and hides the divider on the last
 * row. A click on the row root posts the course stored by the latest bind on the default EventBus,
 * so bind must run before a click carries any data.
 */
package com.bravano.vvportal.recyclerview.viewholder;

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
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.event.CourseClickEvent;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class BannerCourseItemHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_course_item_vip)
    NetworkImageView ivCoverVip;
    @BindView(R.id.iv_item_course)
    ImageView ivCover;
    @BindView(R.id.tv_item_course_name)
    TextView tvName;
    @BindView(R.id.tv_item_course_author)
    TextView tvAuthor;
    @BindView(R.id.tv_item_course_cur_price)
    TextView tvCurPrice;
    @BindView(R.id.tv_item_course_ori_price)
    TextView tvOriPrice;
    @BindView(R.id.bl_course_item)
    View bl;

    private CourseInfo course;

    public BannerCourseItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(CourseInfo courseInfo, int pos, int size) {
        // For pos 4 of size 5 the divider becomes INVISIBLE and keeps its space; every other
        // position shows it.
        bl.setVisibility(pos == size - 1 ? View.INVISIBLE : View.VISIBLE);
        course = courseInfo;
        String url = ServerImageLoader.getCoverUrl(courseInfo);
        ServerImageLoader.loadCover(ivCover, ivCover, url, -2);
        BookViewHelper.setPrices(courseInfo, tvOriPrice, tvCurPrice);
        ViewUtils.setText(tvName, courseInfo.name);
        ViewUtils.setText(tvAuthor, courseInfo.author);
        // VIP courses load the badge from the app's CDN URL; other courses pass a null URL so a
        // recycled row drops the previous course's badge.
        if (courseInfo.isVip())
            ivCoverVip.setImageUrl(BaseApplication.instance.appInfo.cdnUrl, BaseApplication.instance.imageLoader);
        else
            ivCoverVip.setImageUrl(null, BaseApplication.instance.imageLoader);
    }

    @OnClick(R.id.root_item_course)
    public void onItemCourseClick() {
        // Before the first bind, course is still null and the event carries null.
        EventBus.getDefault().post(new CourseClickEvent(course));
    }
}
