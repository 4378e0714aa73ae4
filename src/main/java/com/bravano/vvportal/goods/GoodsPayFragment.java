/*
 * A page that lets the user buy a whole course or chosen lessons of it. checkedIds holds the
 * ticked chapter ids; it starts with the chapter passed in, comes back from the saved state after
 * recreation, and flips on each row click. The rows draw their tick from that set, the part button
 * shows its size and is disabled at zero, and the two buttons hand the course and the ticked
 * chapters to the activity's pay dialog.
 */
package com.bravano.vvportal.goods;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.ViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Buying from the player: the whole course, or the lessons ticked in the list (the lesson playing
 * when the page opened starts ticked). Both go on to the pay dialog (pay mode 1 whole, 2 lessons);
 * a successful payment closes this page.
 */
public class GoodsPayFragment extends BaseFragment {
    private BaseActivity activity;
    private CourseInfo courseInfo;
    private ArrayList<Chapter> chapterList;
    /**
     * Ticks are kept by chapter id, not row position; chapters that share an id tick together.
     */
    private final Set<Integer> checkedIds = new HashSet<>();
    private TextView btnBuyPart;

    public static GoodsPayFragment newInstance(CourseInfo courseInfo, ArrayList<Chapter> chapterList, Chapter currentChapter) {
        GoodsPayFragment fragment = new GoodsPayFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_COURSE_INFO", courseInfo);
        args.putSerializable("KEY_CHAPTER_LIST", chapterList);
        args.putSerializable("KEY_CURRENT_CHAPTER", currentChapter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        // Kept for the back arrow and both buy buttons.
        activity = (BaseActivity) getActivity();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        courseInfo = (CourseInfo) args.getSerializable("KEY_COURSE_INFO");
        chapterList = (ArrayList<Chapter>) args.getSerializable("KEY_CHAPTER_LIST");
        // A missing list becomes an empty one, so the adapter and checkedChapters never see null.
        if (chapterList == null) chapterList = new ArrayList<>();
        if (savedInstanceState != null) {
            // The saved ticks take precedence over the current chapter, so a lesson the user
            // unticked does not come back after rotation.
            for (int id : savedInstanceState.getIntArray("KEY_CHECKED")) checkedIds.add(id);
        } else {
            Chapter current = (Chapter) args.getSerializable("KEY_CURRENT_CHAPTER");
            if (current != null) checkedIds.add(current.id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_pay, container, false);
        PopupFragmentTitle pft = view.findViewById(R.id.pft_goods_pay);
        pft.setTitle(R.string.goods_pay_title);
        pft.setPTFReturnCallback(() -> activity.dismissGoodsPayFragment());
        ViewUtils.setText(view.findViewById(R.id.tv_goods_pay_name), courseInfo.name);
        ((TextView) view.findViewById(R.id.tv_goods_pay_price)).setText(ViewUtils.formatPrice(getResources(), ViewUtils.getPrice(courseInfo)));

        RecyclerView rv = view.findViewById(R.id.rv_goods_pay_lessons);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseQuickAdapter<Chapter, BaseViewHolder> adapter = new BaseQuickAdapter<Chapter, BaseViewHolder>(R.layout.holder_goods_pay_lesson, chapterList) {
            @Override
            protected void convert(BaseViewHolder helper, Chapter item) {
                helper.setText(R.id.tv_goods_pay_lesson, getString(R.string.pay_fragment_lesson, item.lessonNo, item.title));
                helper.setImageResource(R.id.iv_goods_pay_lesson_check, checkedIds.contains(item.id) ? R.mipmap.ic_pay_selected : R.mipmap.ic_pay_normal);
            }
        };
        adapter.setOnItemClickListener((a, v, position) -> {
            Chapter chapter = chapterList.get(position);
            // remove returns true only when the id was ticked, so one click unticks it and the
            // next adds it back: for id 7 ticked, remove succeeds and the row turns off; clicking
            // again, remove fails and 7 is added.
            if (!checkedIds.remove(chapter.id)) checkedIds.add(chapter.id);
            // Only the clicked row is redrawn before the button's count and state follow.
            a.notifyItemChanged(position);
            updatePartButton();
        });
        rv.setAdapter(adapter);

        view.findViewById(R.id.btn_goods_pay_whole).setOnClickListener(v -> {
            if (ClickGuard.isFastClick()) return;
            // Mode 1 with no chapter list asks for the whole course.
            activity.showGoodsPayDialog(courseInfo, null, 1);
        });
        btnBuyPart = view.findViewById(R.id.btn_goods_pay_part);
        btnBuyPart.setOnClickListener(v -> {
            // The empty check repeats the disabled state, so a click can never open the dialog
            // with no lessons.
            if (ClickGuard.isFastClick() || checkedIds.isEmpty()) return;
            activity.showGoodsPayDialog(courseInfo, checkedChapters(), 2);
        });
        updatePartButton();
        return view;
    }

    /**
     * Chapters come in list order, not click order, and a ticked id with no chapter in the list is
     * left out.
     */
    private ArrayList<Chapter> checkedChapters() {
        ArrayList<Chapter> list = new ArrayList<>();
        for (Chapter chapter : chapterList) {
            if (checkedIds.contains(chapter.id)) list.add(chapter);
        }
        return list;
    }

    private void updatePartButton() {
        // The label takes the tick count, so three ticked lessons show 3 in the button text.
        btnBuyPart.setText(getString(R.string.goods_pay_part, checkedIds.size()));
        btnBuyPart.setEnabled(!checkedIds.isEmpty());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The set is copied into an int array for the Bundle; its order follows the HashSet and
        // carries no meaning.
        int[] ids = new int[checkedIds.size()];
        int i = 0;
        for (int id : checkedIds) ids[i++] = id;
        outState.putIntArray("KEY_CHECKED", ids);
    }
}
