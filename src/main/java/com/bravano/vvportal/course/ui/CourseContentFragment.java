/*
 * Shows a course's title and content on a page that swallows touches meant for what lies beneath
 * it. reloadContent starts a network request, and the course comes back later over EventBus as a
 * BookInfoEvent. onGetBookInfo passes the matching course to showDetail, which builds either a
 * tabbed pager or a single menu fragment. A payment event for the same book starts another reload.
 * EventBus registration and the disposables last only as long as the view, so onCreateView and
 * onDestroyView must stay paired.
 */
package com.bravano.vvportal.course.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.event.BookInfoEvent;
import com.bravano.vvportal.helper.RecyclerViewHelper;
import com.bravano.vvportal.multimedia.model.CourseContent;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.pay.ItemPaySuccessEvent;
import com.bravano.vvportal.record.RecordIntentService;
import com.bravano.vvportal.util.ViewUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The content page of a course the user has added: its title and its unit menu, fetched from the
 * server when opened and again after a purchase.
 */
public class CourseContentFragment extends BaseFragment {
    /**
     * newInstance and onCreate must use the same argument keys.
     */
    private static final String KEY_BOOK = "1";
    private static final String KEY_CLASSROOM = "2";

    @BindView(R.id.tv_course_content_title)
    TextView tvTitle;
    @BindView(R.id.pb_course_content)
    View pbLoading;
    @BindView(R.id.stl_course_content)
    SlidingTabLayout stl;
    @BindView(R.id.pager_course_content)
    ViewPager viewPager;

    /**
     * Not private. Each parsing Disposable it receives goes into disposables, which onDestroyView
     * clears.
     */
    final ContentView webView = new ContentView();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private Unbinder unbinder;
    private BaseActivity activity;
    private Book book;
    private int classroomId;

    public static CourseContentFragment newInstance(Book book, int classroomId) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_BOOK, book);
        args.putInt(KEY_CLASSROOM, classroomId);
        CourseContentFragment fragment = new CourseContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The host must be a BaseActivity, or this cast throws ClassCastException. While activity
        // is null, reloadContent does nothing.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        book = (Book) getArguments().getSerializable(KEY_BOOK);
        // Falls back to -1 when the argument is absent.
        classroomId = getArguments().getInt(KEY_CLASSROOM, -1);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_content, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Consuming every touch keeps taps from reaching views under this page.
        view.setOnTouchListener((v, event) -> true);
        // Registering before the request starts means the subscriber is already in place whenever
        // the BookInfoEvent is posted.
        EventBus.getDefault().register(this);
        reloadContent();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering and clearing disposables first stops late events and parsing from touching
        // views that unbind is about to null. ButterKnife's unbind throws if it is called twice.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Fetches the course again; the answer goes to CourseContentCallback.
     */
    void reloadContent() {
        // Without a book there is nothing to fetch, and without the activity there is no context
        // for the toast or the request.
        if (book == null || activity == null) return;
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, R.string.sts_14022, Toast.LENGTH_SHORT).show();
            return;
        }
        // Guarded because reloadContent is package-visible and may run while no view is bound.
        if (pbLoading != null) pbLoading.setVisibility(View.VISIBLE);
        // The result reaches the page indirectly: the callback is given this fragment, and the
        // course comes back as a BookInfoEvent.
        NetworkUtils.requestBookInfo(false, book.companyId, book.companyIdentifier, book.identifier, book.id, null, new CourseContentCallback(this));
    }

    /**
     * The page is being left: the study records made in it are uploaded.
     */
    public void onBack() {
        RecordIntentService.uploadRecords();
    }

    @OnClick(R.id.btn_course_content_return)
    public void onReturnClick() {
        goBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewerPay(ItemPaySuccessEvent event) {
        // Only a payment for this course's id reloads the page; purchases of other items leave it
        // alone.
        if (book != null && event.itemId == book.id) reloadContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBookInfo(BookInfoEvent event) {
        // Every subscriber on the bus receives each BookInfoEvent, so events without info, or for
        // another course id, are ignored here.
        if (event.bookInfo != null && event.bookInfo.info != null && book != null && event.bookInfo.info.id == book.id) {
            showDetail(event.bookInfo);
        }
    }

    /**
     * Shows a fetched course: its name as the title and below it the course's tabs (its menus, the
     * exam list among them, and intro pages), or its menu alone when it names no tabs.
     */
    private void showDetail(BookDetail detail) {
        // tvTitle is null once the view has been unbound, so a result that arrives late is dropped
        // here.
        if (tvTitle == null || detail == null || detail.info == null) return;
        pbLoading.setVisibility(View.GONE);
        ViewUtils.setText(tvTitle, detail.info.name);
        CourseContent content = detail.courseContent;
        // A non-empty template list selects the tabbed layout. A null or empty list falls through
        // to a single menu fragment.
        if (content != null && content.templates != null && !content.templates.isEmpty()) {
            viewPager.setVisibility(View.VISIBLE);
            // The adapter gets its own copy of the template list.
            viewPager.setAdapter(new CourseDetailPagerAdapter(getChildFragmentManager(), new ArrayList<>(content.templates), detail.info, content, content.examUnits));
            // The tab layout is adjusted for the tab count before it is attached to the pager.
            RecyclerViewHelper.adjustTabLayout(content.templates.size(), stl);
            stl.setViewPager(viewPager);
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.container_course_content, CourseDetailMenuFragment.newInstance(detail.info, detail.courseContent, null));
        // commitAllowingStateLoss lets the menu be placed even when the result arrives after the
        // state has been saved. That change may then be lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Holds the parsing of a fetched answer while the page is shown; the course it reads arrives
     * as BookInfoEvent.
     */
    class ContentView {
        /**
         * Tracked in the fragment's disposables, so onDestroyView disposes of parsing that is
         * still running.
         */
        void showContent(Disposable parsing) {
            disposables.add(parsing);
        }
    }
}
