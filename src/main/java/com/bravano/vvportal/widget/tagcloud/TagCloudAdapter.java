package com.bravano.vvportal.widget.tagcloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the tag views of a TagCloudView. applyTextColor is called whenever a tag's depth on the
 * sphere changes its colour.
 */
public abstract class TagCloudAdapter {

    public abstract int getCount();

    public abstract View getView(Context context, int position, ViewGroup parent);

    public abstract int getItemViewType(int position);

    public abstract void applyTextColor(View view, int color);
}
