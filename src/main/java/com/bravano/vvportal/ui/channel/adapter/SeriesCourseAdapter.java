/*
 * Feeds a RecyclerView from a list of CourseInfo. Every row inflates the same course layout, and
 * the holder binds the course together with its position and the list size. The list starts empty,
 * so no rows show before setData.
 */
package com.bravano.vvportal.ui.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.recyclerview.viewholder.BannerCourseItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Course rows of one series channel block. The list is shown as given; setData swaps it.
 */
public class SeriesCourseAdapter extends RecyclerView.Adapter<BannerCourseItemHolder> {

    private final LayoutInflater inflater;
    private List<CourseInfo> data = new ArrayList<>();
    private BookItem channel;

    public SeriesCourseAdapter(Context context, boolean hasHeader, boolean isHome) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<CourseInfo> list, BookItem channel) {
        // The list is kept by reference, not copied, and must not be null, since getItemCount
        // reads its size. notifyDataSetChanged then rebinds every row against the new list.
        this.data = list;
        this.channel = channel;
        notifyDataSetChanged();
    }

    @Override
    public BannerCourseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holder_banner_course_item, parent, false);
        return new BannerCourseItemHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerCourseItemHolder holder, int position) {
        holder.bind(data.get(position), position, data.size());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
