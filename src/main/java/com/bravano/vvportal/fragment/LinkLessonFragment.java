/*
 * Shows the titled groups of a link lesson and reports a tapped group, together with the link
 * lesson, to the listener. newInstance stores the link lesson as Gson JSON along with the
 * first-menu flag, and onCreate reads both back. No request is needed, because onCreateView builds
 * the adapter straight from the link lesson's titleLessons.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.entity.LinkLesson;
import com.bravano.vvportal.entity.SeriesTitleLesson;
import com.bravano.vvportal.listener.OnSeriesClickListener;
import com.bravano.vvportal.network.BookInfoParser;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * A link lesson's menu: its titled groups, or only the first with firstMenuOnly. A tap opens the
 * group through the host screen (an OnSeriesClickListener). The link lesson is kept in the
 * arguments as JSON, so it survives recreation.
 */
public class LinkLessonFragment extends BaseFragment {

    /**
     * Taken from the hosting context in onAttachContext; if the host is not an
     * OnSeriesClickListener, taps do nothing.
     */
    private OnSeriesClickListener listener;
    private LinkLesson linkLesson;
    private boolean firstMenuOnly;

    public static LinkLessonFragment newInstance(LinkLesson linkLesson, boolean firstMenuOnly) {
        Bundle args = new Bundle();
        args.putString("link_lesson", BookInfoParser.GSON.toJson(linkLesson));
        args.putBoolean("first_menu_only", firstMenuOnly);
        LinkLessonFragment fragment = new LinkLessonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        if (context instanceof OnSeriesClickListener) listener = (OnSeriesClickListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        // onCreateView reads titleLessons without a null check, so the arguments must hold a link
        // lesson that has that list.
        linkLesson = BookInfoParser.GSON.fromJson(args.getString("link_lesson"), LinkLesson.class);
        firstMenuOnly = args.getBoolean("first_menu_only");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav_list, container, false);
        PopupFragmentTitle titleBar = view.findViewById(R.id.pft_nav_list);
        titleBar.setupTitle();
        titleBar.setTitle(R.string.link_lesson_title);
        titleBar.setPTFReturnCallback(this::goBack);
        RecyclerView recyclerView = view.findViewById(R.id.rv_nav_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        BaseQuickAdapter<SeriesTitleLesson, BaseViewHolder> adapter = new BaseQuickAdapter<SeriesTitleLesson, BaseViewHolder>(R.layout.holder_item_list,
                firstMenuOnly && linkLesson.titleLessons.size() > 1 ? linkLesson.titleLessons.subList(0, 1) : linkLesson.titleLessons) {
            @Override
            protected void convert(BaseViewHolder helper, SeriesTitleLesson item) {
                helper.setText(R.id.tv_item_list_title, item.title);
            }
        };
        adapter.setOnItemClickListener((a, v, position) -> {
            // The group is looked up by position when the tap happens and passed together with the
            // link lesson.
            if (listener != null) listener.onSeriesTitleClick(linkLesson, adapter.getItem(position));
        });
        recyclerView.setAdapter(adapter);
        // Touches stop here and do not reach the page underneath.
        view.setOnTouchListener((v, event) -> true);
        return view;
    }
}
