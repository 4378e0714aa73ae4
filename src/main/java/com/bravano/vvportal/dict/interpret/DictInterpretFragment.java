/*
 * Hosts the dictionary entry viewer: a ViewPager2 of content pages, a title bar, and a footer with
 * favourite and feedback buttons. When the activity-scoped DictMainViewModel reports a word count,
 * setupPager builds the adapter and selects the first page to show. Page changes are written to
 * the shared DictPanelViewModel, which also drives the footer slide and the button icons. Event
 * bus messages move the pager for jumps and pops and set the title from whichever page is
 * selected. The bus is registered in onCreateView and unregistered in onDestroyView, so its
 * handlers run only while the bound views exist.
 */
package com.bravano.vvportal.dict.interpret;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.dict.event.DictCloseEvent;
import com.bravano.vvportal.dict.event.DictJumpWordEvent;
import com.bravano.vvportal.dict.event.DictPopWordEvent;
import com.bravano.vvportal.dict.event.DictTitleEvent;
import com.bravano.vvportal.dict.interpret.data.DictContentData;
import com.bravano.vvportal.dict.main.DictMainViewModel;
import com.bravano.vvportal.widget.TouchView;

import java.util.LinkedList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DictInterpretFragment extends BaseFragment {

    @BindView(R.id.tv_dict_interpret_title)
    TextView tvTitle;
    @BindView(R.id.container_dict_interpret)
    FrameLayout containerContent;
    @BindView(R.id.vp_interpret)
    ViewPager2 vp;
    @BindView(R.id.touch_view)
    TouchView touchView;
    @BindView(R.id.root_dict_interpret)
    ConstraintLayout root;
    @BindView(R.id.layout_dict_footer)
    View footer;
    @BindView(R.id.btn_dict_interpret_fav)
    ImageView ivFav;
    @BindView(R.id.btn_dict_interpret_feedback)
    ImageView ivReport;
    /**
     * Resolved to pixels; it serves as the top and bottom padding of the content container in
     * immersive mode.
     */
    @BindDimen(R.dimen.radius_dict)
    int radius;

    private int wordIndex;
    private boolean isImmersive;
    private String from;
    private String srcKey;

    private Unbinder unbinder;

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    private DictPanelViewModel viewModel;

    /**
     * In immersive mode, 150 dp is used for the top and bottom margins of the content container
     * and 60 dp for its start and end margins.
     */
    private int widthPx = com.blankj.utilcode.util.ConvertUtils.dp2px(150);
    private int heightPx = com.blankj.utilcode.util.ConvertUtils.dp2px(60);

    /**
     * Set by onTitleClick before going back; because it is static, it outlives this fragment.
     */
    public static boolean titleClicked;

    /**
     * A static stack: onJumpWord pushes the pager index that was shown before each jump.
     */
    public static LinkedList<Integer> jumpHistory = new LinkedList<>();

    /**
     * On every page change this records the 0-based selection and closes both panels, so pages
     * that had sent an open now send the close to their scripts.
     */
    private ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            viewModel.setSelectedPosition(position);
            viewModel.closeLeft();
            viewModel.closeRight();
        }
    };

    /**
     * index is the 1-based starting entry, and the keys must match those read in onCreate.
     */
    public static DictInterpretFragment newInstance(int index, int pageCount, boolean isImmersive, String from, String key) {
        Bundle args = new Bundle();
        args.putInt("1", index);
        args.putInt("2", pageCount);
        args.putBoolean("3", isImmersive);
        args.putString("4", from);
        args.putString("5", key);
        DictInterpretFragment fragment = new DictInterpretFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dict_interpret, container, false);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        updateLayout();
        view.setOnTouchListener((v, event) -> {
            return true;
        });
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(DictPanelViewModel.class);
        viewModel.getMainVisible().observe(getViewLifecycleOwner(), this::toggleFooter);
        viewModel.getLeftOpen().observe(getViewLifecycleOwner(), this::updateFavIcon);
        viewModel.getRightOpen().observe(getViewLifecycleOwner(), this::updateReportIcon);

        ViewModelProvider provider = new ViewModelProvider(Objects.requireNonNull(getActivity()));
        DictMainViewModel vm = provider.get(DictMainViewModel.class);
        vm.getHotWordCount().observe(getViewLifecycleOwner(), this::setupPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            wordIndex = args.getInt("1");
            args.getInt("2");
            isImmersive = args.getBoolean("3");
            from = args.getString("4");
            srcKey = args.getString("5");
        }
    }

    @OnClick(R.id.btn_dict_interpret_return)
    public void onReturnClick() {
        goBack();
    }

    @OnClick(R.id.btn_dict_interpret_fav)
    public void onFavClick() {
        // toggleLeft returns the new open state, so the icon changes at once; the getLeftOpen
        // observer also updates it.
        boolean state = viewModel.toggleLeft();
        updateFavIcon(state);
    }

    @OnClick(R.id.btn_dict_interpret_feedback)
    public void onReportClick() {
        boolean state = viewModel.toggleRight();
        updateReportIcon(state);
    }

    @OnClick(R.id.bg_dict_interpret)
    public void onBgClick() {
        // Background taps close the viewer only in immersive mode, where the root is transparent
        // and the content is inset.
        if (isImmersive) {
            onReturnClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpWord(DictJumpWordEvent event) {
        DictContentData data = event.getData();
        if (data != null) {
            // The shared jump state is set up again before moving, so the page at
            // data.getPosition(), which is 1-based, scrolls to the target node after its load
            // finishes; e.g. position 5 selects pager index 4.
            InterpretPagerAdapter.setJumpHandled(false);
            InterpretPagerAdapter.setJumpPosition(data.getPosition());
            InterpretPagerAdapter.setPendingTargetNode(event.getTargetNode());
            // The index shown before the jump is pushed first, and then the pager moves without
            // animation.
            jumpHistory.push(vp.getCurrentItem());
            vp.setCurrentItem(data.getPosition() - 1, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleUpdate(DictTitleEvent event) {
        Pair<SpannableStringBuilder, Integer> data = event.getTitleInfo();
        // Titles from any page except the selected one are ignored, which matters because
        // neighbour pages kept by the offscreen limit also load and post titles; e.g. a title from
        // page 3 shows only when the selected index is 2.
        if (data != null && data.first != null && data.second != null && data.second > 0) {
            int needPosition = data.second - 1;
            if (needPosition == viewModel.getSelectedPosition()) {
                tvTitle.setText(data.first);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPopWord(DictPopWordEvent event) {
        Integer position = event.getPosition();
        if (position != null) {
            // This position is used directly as a 0-based pager index, without the -1 that
            // onJumpWord applies.
            vp.setCurrentItem(position, false);
        }
    }

    @OnClick(R.id.tv_dict_interpret_title)
    public void onTitleClick() {
        // The static flag is set before goBack, and a close event is posted afterwards.
        DictInterpretFragment.titleClicked = true;
        goBack();
        EventBus.getDefault().post(new DictCloseEvent());
    }

    private void updateFavIcon(Boolean isOpen) {
        if (isOpen) {
            ivFav.setImageResource(R.mipmap.dict_ic_fav_2);
        } else {
            ivFav.setImageResource(R.mipmap.dict_ic_fav);
        }
    }

    private void updateReportIcon(Boolean isOpen) {
        if (isOpen) {
            ivReport.setImageResource(R.mipmap.btn_dict_report_select);
        } else {
            ivReport.setImageResource(R.mipmap.btn_dict_report);
        }
    }

    private void showFooter() {
        float cur = footer.getTranslationY();
        // Returns early if a show is already running or the footer is already at 0. A running hide
        // is cancelled, and its cancel listener clears hideAnimator.
        if (showAnimator != null || cur == 0) {
            return;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        // Starting from the current offset lets a reversal in the middle of a slide continue from
        // where the footer is.
        showAnimator = ObjectAnimator.ofFloat(footer, "translationY", cur, 0);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Clearing the field on both cancel and end lets the next call start a new
                // animation.
                showAnimator = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showAnimator = null;
            }
        });
        showAnimator.start();
    }

    private void hideFooter() {
        int height = footer.getHeight();
        float cur = footer.getTranslationY();
        // Hiding moves the footer down by its own height, e.g. with height 120 and offset 40 in
        // the middle of a show it animates from 40 to 120.
        if (hideAnimator != null || cur == height) {
            return;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        hideAnimator = ObjectAnimator.ofFloat(footer, "translationY", cur, height);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                hideAnimator = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideAnimator = null;
            }
        });
        hideAnimator.start();
    }

    private void toggleFooter(Boolean show) {
        if (show) {
            showFooter();
        } else {
            hideFooter();
        }
    }

    /**
     * A count of zero or less builds nothing.
     */
    private void setupPager(Integer count) {
        if (count > 0) {
            int seenSelectedPosition = viewModel.getSelectedPosition();
            // A shared selection of -1 means no page has been chosen yet. Otherwise the selection
            // kept by the activity-scoped view model is restored, e.g. after the view is
            // recreated.
            if (seenSelectedPosition == -1)
                viewModel.setSelectedPosition(wordIndex - 1);
            // The adapter constructor clears the static jump state, so setJumpState must come
            // after it. It prepares a jump to page wordIndex with from as the target node and
            // srcKey as the highlight node.
            InterpretPagerAdapter adapter = new InterpretPagerAdapter(this, count, isImmersive);
            vp.setAdapter(adapter);
            if (seenSelectedPosition == -1) {
                seenSelectedPosition = wordIndex - 1;
                adapter.setJumpState(wordIndex, from, srcKey);
            }
            // The callback is registered only after the first setCurrentItem, so it is called by
            // hand to record the selection and close the panels for the first page as well.
            vp.setCurrentItem(seenSelectedPosition, false);
            pageChangeListener.onPageSelected(seenSelectedPosition);
            vp.registerOnPageChangeCallback(pageChangeListener);
            // The offscreen limit of 1, which keeps one page alive on each side, is set in a
            // posted task after the adapter is attached; vp is checked because the view may be
            // unbound by the time the task runs.
            vp.post(() -> {
                if (vp != null && vp.getOffscreenPageLimit() != 1) {
                    vp.setOffscreenPageLimit(1);
                }
            });
        }
    }

    /**
     * Runs from onCreateView, after onCreate has read isImmersive from the arguments.
     */
    private void updateLayout() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        if (isImmersive) {
            constraintSet.setVisibility(R.id.group_dict_title, View.GONE);
            constraintSet.setMargin(R.id.container_dict_interpret, ConstraintSet.TOP, widthPx);
            constraintSet.setMargin(R.id.container_dict_interpret, ConstraintSet.BOTTOM, widthPx);
            constraintSet.setMargin(R.id.container_dict_interpret, ConstraintSet.START, heightPx);
            constraintSet.setMargin(R.id.container_dict_interpret, ConstraintSet.END, heightPx);
            // Connecting the top to id 0, the parent, anchors the container to the root instead of
            // placing it below the title group.
            constraintSet.connect(R.id.container_dict_interpret, ConstraintSet.TOP, 0, ConstraintSet.TOP);
        } else {
            constraintSet.setVisibility(R.id.group_dict_title, View.VISIBLE);
            constraintSet.setMargin(R.id.container_dict_interpret, ConstraintSet.TOP, 0);
            constraintSet.setMargin(R.id.container_dict_interpret, ConstraintSet.BOTTOM, 0);
            constraintSet.setMargin(R.id.container_dict_interpret, ConstraintSet.START, 0);
            constraintSet.setMargin(R.id.container_dict_interpret, ConstraintSet.END, 0);
            constraintSet.connect(R.id.container_dict_interpret, ConstraintSet.TOP, R.id.group_dict_title, ConstraintSet.BOTTOM);
        }
        constraintSet.applyTo(root);

        if (isImmersive) {
            root.setBackgroundColor(Color.TRANSPARENT);
            containerContent.setPadding(0, radius, 0, radius);
        } else {
            root.setBackgroundColor(Color.WHITE);
            containerContent.setPadding(0, 0, 0, 0);
        }

        // The pager cannot be swiped while the TouchView is touched or dragged, and swiping is
        // allowed again on release or cancel.
        touchView.setCallback(new TouchView.Callback() {

            @Override
            public void onTouchStart() {
                vp.setUserInputEnabled(false);
            }

            @Override
            public void onTouchEnd() {
                vp.setUserInputEnabled(true);
            }

            @Override
            public void onTouchCancel() {
                vp.setUserInputEnabled(true);
            }

            @Override
            public void onTouchMove() {
                vp.setUserInputEnabled(false);
            }
        });
        // Swiping starts disabled and is enabled only when the TouchView reports a touch end or
        // cancel.
        vp.setUserInputEnabled(false);
    }


    @Override
    public void onDestroyView() {
        // The bus is unregistered and the page callback removed before unbinding, because the
        // handlers use vp and tvTitle, which unbind sets to null.
        EventBus.getDefault().unregister(this);
        vp.unregisterOnPageChangeCallback(pageChangeListener);
        unbinder.unbind();
        super.onDestroyView();
    }

}
