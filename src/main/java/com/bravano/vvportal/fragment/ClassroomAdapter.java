/*
 * A RecyclerView adapter that shows a list of ClassroomInfo entries: onCreateViewHolder inflates
 * holder_classroom for each row and onBindViewHolder passes the entry at that position to
 * ClassroomHolder.bind. The list given to the constructor is kept by reference and is also
 * returned by getData.
 */
package com.bravano.vvportal.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.ClassroomInfo;

import java.util.List;

public class ClassroomAdapter extends RecyclerView.Adapter<ClassroomHolder> {

    private final List<ClassroomInfo> items;
    private final LayoutInflater inflater;

    public ClassroomAdapter(List<ClassroomInfo> list) {
        items = list;
        inflater = LayoutInflater.from(BaseApplication.instance);
    }

    @Override
    public void onBindViewHolder(ClassroomHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * Returns the same list the adapter reads, so a caller that changes it must notify the adapter
     * itself.
     */
    public List<ClassroomInfo> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ClassroomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holder_classroom, parent, false);
        return new ClassroomHolder(view);
    }
}
