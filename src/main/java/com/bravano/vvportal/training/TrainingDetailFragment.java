/*
 * Shows the detail screen of one training: a header with cover image, name, group and dates, and a
 * tabbed pager with one page per navigation entry of the loaded book info. The TrainingBean
 * arrives through the arguments bundle in onCreate. onActivityCreated asks the activity-scoped
 * TrainingDetailViewModel to load book info for it and observes the result, and bindBookInfo fills
 * the header and builds the pager and tabs. While the app bar collapses, an offset listener fades
 * the title bar from transparent to white. onDestroyView clears the view model's data and detaches
 * that listener before the views are unbound.
 */
package com.bravano.vvportal.training;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.layout.ScreenUtil;
import com.bravano.vvportal.training.datasource.BookInfoBook;
import com.bravano.vvportal.training.datasource.BookInfoNav;
import com.bravano.vvportal.training.datasource.BookInfoResp;
import com.bravano.vvportal.training.datasource.TrainingBean;
import com.bravano.vvportal.util.ViewUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Objects;

public class TrainingDetailFragment extends BaseFragment {
    private Unbinder unbinder;
    private TrainingBean trainingBean;
    private TrainingDetailViewModel viewModel;
    private NavPagerAdapter pagerAdapter;

    private CompositeDisposable disposables;

    @BindView(R.id.iv_training_detail_bg)
    ImageView ivBg;

    @BindView(R.id.tv_training_name)
    TextView tvName;

    @BindView(R.id.tv_training_time)
    TextView tvTime;

    @BindView(R.id.tv_training_group)
    TextView tvGroup;

    @BindView(R.id.pager_training_detail)
    ViewPager vp;

    @BindView(R.id.stl_training_detail)
    SlidingTabLayout stl;

    @BindView(R.id.appbar_training_detail)
    AppBarLayout mAppBar;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.title_bar_layout)
    View titleBarLayout;

    @BindColor(R.color.transparent)
    int sColorTransparent;

    @BindColor(com.bravano.adGD2A2.R.color.white)
    int sColorWhite;

    /**
     * 94dp converted to pixels with the display metrics; the title bar reaches full opacity once
     * the app bar has scrolled its height minus this amount.
     */
    private int titleBarThresholdPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 94, ScreenUtil.getDisplayMetrics());
    /**
     * -1 marks a value not yet measured; both values are computed on the first offset callback.
     */
    private int appBarHeight = -1;
    private int scrollRange = -1;

    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    private AppBarLayout.OnOffsetChangedListener offsetListener;

    private void setupAppBarListener() {
        offsetListener = (appBarLayout, verticalOffset) -> {
            // The offset is zero when the app bar is fully expanded and negative while it
            // collapses, so its absolute value is the distance scrolled.
            verticalOffset = Math.abs(verticalOffset);
            if (appBarHeight == -1) {
                appBarHeight = mAppBar.getMeasuredHeight();
                scrollRange = appBarHeight - titleBarThresholdPx;
            }

            if (scrollRange == -1) {
                return;
            }

            // Example: an app bar 400px tall with a 282px threshold (94dp at density 3) gives
            // scrollRange 118, so an offset of 59 yields a = 0.5, and any offset past 118 clamps
            // to 1.
            float a = verticalOffset * 1f / scrollRange;
            if (a > 1) {
                a = 1f;
            }

            // The blended color and the alpha both follow a, so the bar is invisible when expanded
            // and opaque white when collapsed.
            int color = (Integer) colorEvaluator.evaluate(a, sColorTransparent, sColorWhite);
            titleBarLayout.setBackgroundColor(color);
            titleBarLayout.setAlpha(a);
        };
        mAppBar.addOnOffsetChangedListener(offsetListener);
    }

    public static TrainingDetailFragment newInstance(TrainingBean trainingBean) {
        Bundle args = new Bundle();
        // Key "1" must match the key read back in onCreate.
        args.putSerializable("1", trainingBean);
        TrainingDetailFragment fragment = new TrainingDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null response is ignored, leaving the header and the pager empty.
     */
    private void onBookInfoLoaded(BookInfoResp resp) {
        if (resp != null) {
            bindBookInfo(resp);
        }
    }

    private void bindBookInfo(BookInfoResp bookInfoResp) {
        BookInfoBook book = bookInfoResp.getBookInfoBook();
        if (book != null) {
            // The title text and the cover come from the TrainingBean passed in; name, group and
            // dates come from the loaded book.
            ViewUtils.setText(tvTitle, trainingBean.getTrainingName());

            String coverUrl = trainingBean.getRealCoverUrl();

            ServerImageLoader.load(this, ivBg, coverUrl);
            ViewUtils.setText(tvName, book.getTrainingName());
            ViewUtils.setText(tvGroup, book.getGroupName());
            ViewUtils.setText(tvTime, TrainingBean.getDateStr(book.getTrainingStartTime(), book.getTrainingEndTime()));

            List<BookInfoNav> navItems = book.getNavList();

            pagerAdapter = new NavPagerAdapter(getChildFragmentManager(), navItems);
            vp.setAdapter(pagerAdapter);

            // navItems must be non-null here; an empty list leaves the tabs unattached to the
            // pager.
            int count = navItems.size();
            if (count > 0) {
                // More than four tabs get a fixed width of 85. Otherwise the screen width in dp is
                // split evenly: 1080px at density 3 with 3 tabs gives 1080 / 3 = 360, and 360 / 3
                // = 120.
                if (count > 4) {
                    stl.setTabWidth(85);
                } else {
                    int average = (int) (ScreenUtil.getScreenWidth() / count / ScreenUtil.getDisplayMetrics().density);
                    stl.setTabWidth(average);
                }
                stl.setViewPager(vp);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        disposables = new CompositeDisposable();
        setupAppBarListener();
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so the view model and its LiveData outlive this fragment's view,
        // which is why onDestroyView clears its data.
        viewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(TrainingDetailViewModel.class);
        // Observing with the view lifecycle owner stops delivery once this view is destroyed.
        viewModel.getBookInfoLiveData().observe(getViewLifecycleOwner(), this::onBookInfoLoaded);

        // Called on each creation of the view, so coming back to the fragment loads the book info
        // again.
        viewModel.loadBookInfo(trainingBean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            trainingBean = (TrainingBean) args.getSerializable("1");
        }
    }

    @OnClick(R.id.btn_return)
    public void onReturnClick() {
        goBack();
    }

    @Override
    public void onDestroyView() {
        // The view model is activity-scoped, so its data is cleared here rather than kept for the
        // next view of this fragment.
        viewModel.clearData();
        // Removed before unbind nulls mAppBar and titleBarLayout, which the listener reads.
        mAppBar.removeOnOffsetChangedListener(offsetListener);
        disposables.dispose();
        unbinder.unbind();
        super.onDestroyView();
    }
}
