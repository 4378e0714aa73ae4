package com.bravano.vvportal.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseFragment;

/**
 * A list page that keeps its place across recreation: the first visible row of its list is saved,
 * and after a restore shouldScroll asks the page to scroll back to it once.
 */
public abstract class ScrollableFragment extends BaseFragment {
    private static final String KEY_SCROLL_POSITION = "KEY_SCROLL_POSITION";

    protected boolean shouldScroll;
    private int scrollPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SCROLL_POSITION)) {
            scrollPosition = savedInstanceState.getInt(KEY_SCROLL_POSITION);
            shouldScroll = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        RecyclerView list = findList(getView());
        if (list != null && list.getLayoutManager() instanceof LinearLayoutManager) {
            outState.putInt(KEY_SCROLL_POSITION, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        }
    }

    /** The saved row while a scroll back is pending (then no longer pending), otherwise the top. */
    protected int getScrollPosition() {
        int position = shouldScroll ? Math.max(0, scrollPosition) : 0;
        shouldScroll = false;
        return position;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
