/*
 * The constructor looks up the name text view once, and every bind reuses it to set the
 * ClassroomInfo's name.
 */
package com.bravano.vvportal.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.entity.ClassroomInfo;

/**
 * One classroom row: its name.
 */
public class ClassroomHolder extends RecyclerView.ViewHolder {

    private final TextView tvName;

    public ClassroomHolder(View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tv_classroom_holder);
    }

    public void bind(ClassroomInfo info) {
        tvName.setText(info.name);
    }
}
