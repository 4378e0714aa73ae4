/*
 * Shows a column's news items (a Book and its BookEvent list) in a pull-to-refresh list.
 * onCreateView chooses the source. In saved-pair mode it reads a page id and identifier from
 * AdCounter and loads the cached column from the database. Otherwise it shows the column passed in
 * if that column has items, and fetches it from the network if not. An empty cache also falls back
 * to the network. Network results are parsed, saved to the database and shown on the main thread,
 * while failures end the refresh and show a network error. Every load subscription goes into one
 * CompositeDisposable that onDestroyView clears, and a NewsPraiseEvent reloads the column named by
 * the event id.
 */
package com.bravano.vvportal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.customview.commontitlebar.TitleBarListener;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookEvent;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.PayWorkerData;
import com.bravano.vvportal.event.NewsPraiseEvent;
import com.bravano.vvportal.exception.DatabaseException;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.listener.NewsClickListener;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.multimedia.video.TouchHelperView;
import com.bravano.vvportal.ad.AdCounter;
import com.bravano.vvportal.recyclerview.viewholder.BannerNewsItemHolder;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class WebUrlFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String K_1 = "1";
    private static final String K_2 = "2";
    private static final String K_3 = "3";

    private SuperTitleBar titleBar;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TouchHelperView touchLayer;

    /**
     * Passed to every row holder when it binds.
     */
    private BookItem section;
    private Book column;
    /**
     * When true, the AdCounter pair replaces column as the source of the ids used for the first
     * load and for every network fetch.
     */
    private boolean useSavedPair;
    private ActivityListener listener;
    private NewsClickListener itemListener;

    private BaseActivity activity;

    private CompositeDisposable disposables;

    /**
     * Assigned only in loadSavedPage. loadFromNetwork reads it only when useSavedPair is true, and
     * loadSavedPage always runs first in that case.
     */
    private Pair<Integer, String> savedPair;

    private NewsAdapter adapter;

    /**
     * Can be called from worker threads, so UI work goes through runOnUiThread. It is skipped once
     * onDetach has cleared activity.
     */
    private void onLoadFailed() {
        final BaseActivity current = activity;
        if (current != null) {
            current.runOnUiThread(() -> {
                refreshLayout.finishRefresh();
                current.showNetworkError();
            });
        }
    }

    /**
     * Runs off the main thread: on the single-thread executor, or inside the Rx callback of
     * loadPage.
     */
    private void loadFromNetwork() {
        if (!NetworkUtils.isNetworkAvailable()) {
            onLoadFailed();
            return;
        }

        try {
            // Without a saved pair, a column with id 12 and identifier "abc" yields
            // fetchColumn(12, "abc"), while no column yields (0, "").
            int nextPage = useSavedPair ? savedPair.first : column == null ? 0 : column.id;
            String docId = useSavedPair ? savedPair.second : column == null ? "" : column.identifier;
            disposables.add(NetworkUtils.fetchColumn(nextPage, docId)
                    .subscribe((r, throwable) -> {
                        // A null result covers the error case, where only the throwable is set.
                        if (r == null) {
                            onLoadFailed();
                            return;
                        }

                        // Both databases stay open while parsing and saving, and the finally block
                        // closes them whatever the outcome.
                        DbSession session = DbManager.getInstance().openDatabase();
                        DatabaseConnection connection = DatabaseHelper.getInstance().openDatabase();

                        try {
                            PayWorkerData data = BookInfoParser.parse(session, connection, r.first, false);
                            switch (data.status) {
                                // Status 1 is the only success case. The parsed book is saved,
                                // replaces column and is shown on the main thread, and any other
                                // status counts as a failure.
                                case 1:
                                    CourseCardDbHelper.getInstance().saveColumn(
                                            session, data.book, true);
                                    column = data.book;
                                    // Skipped once onDetach has cleared activity.
                                    if (activity != null) {
                                        activity.runOnUiThread(this::showColumn);
                                    }
                                    break;
                                default:
                                    onLoadFailed();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onLoadFailed();
                        } finally {
                            DbManager.getInstance().closeDatabase();
                            DatabaseHelper.getInstance().closeDatabase();
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailed();
        }
    }

    private void loadSavedPage() {
        savedPair = AdCounter.getSavedPair();
        // A page id of -1 or an empty identifier ends the refresh with a network error, and no
        // load starts.
        if (savedPair.first == -1 || TextUtils.isEmpty(savedPair.second)) {
            onLoadFailed();
            return;
        }
        loadPage(savedPair.first);
    }

    /**
     * Must run on the main thread. A column with no events leaves the list as it was, and only the
     * title changes.
     */
    private void showColumn() {
        refreshLayout.finishRefresh();
        if (column != null) {
            titleBar.setTitle(column.name);
            if (!column.events.isEmpty()) {
                adapter.setItems(column.events);
            }
        }
    }

    private void setupList() {
        // The adapter starts with an empty list of its own, filled later by showColumn.
        adapter = new NewsAdapter(activity, null, itemListener);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // Only pull-to-refresh is enabled. Each refresh runs loadFromNetwork on the executor and
        // skips the cache.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener((com.scwang.smart.refresh.layout.listener.OnRefreshListener) refreshLayout1 ->
                BaseApplication.instance.singleThreadExecutor.execute(this::loadFromNetwork));

        titleBar.setTitleClickListener(new TitleBarListener() {
            @Override
            public void onReturnClick() {
                listener.onReturn();
            }
        });
        // While the layer is touched, a BookStoreActivity host hides its controls, and it shows
        // them again on release. Other hosts are unaffected.
        touchLayer.setCallback(new TouchHelperView.TouchCallback() {
            @Override
            public void onTouchStart() {
                if (activity instanceof BookStoreActivity) {
                    ((BookStoreActivity) activity).hideCtl();
                }
            }

            @Override
            public void onTouchEnd() {
                if (activity instanceof BookStoreActivity) {
                    ((BookStoreActivity) activity).showCtl();
                }
            }
        });
    }

    /**
     * All three values go into the Bundle and are read back in onCreate.
     */
    public static WebUrlFragment newInstance(BookItem section, Book column, boolean useSavedPair) {
        Bundle args = new Bundle();
        args.putSerializable(K_1, section);
        args.putSerializable(K_2, column);
        args.putBoolean(K_3, useSavedPair);
        WebUrlFragment fragment = new WebUrlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {
        titleBar = view.findViewById(R.id.stb_web_url);
        recyclerView = view.findViewById(R.id.rv_web_url);
        refreshLayout = view.findViewById(R.id.srl_web_url);
        touchLayer = view.findViewById(R.id.touch_layer_web_url);
    }

    /**
     * The query runs on the io scheduler, where a DatabaseException becomes an
     * IllegalStateException error. The subscriber then gets c as null and treats it like an empty
     * cache. In both cases loadFromNetwork runs on that io thread, not on the executor.
     */
    private void loadPage(final int offset) {
        // read the cached column first, fall back to the network when it has no items
        disposables.add(Single.create((SingleOnSubscribe<Book>) emitter -> {
                    DbSession session = DbManager.getInstance().openDatabase();
                    DatabaseConnection connection = DatabaseHelper.getInstance().openDatabase();

                    try {
                        Book column = CourseCardDbHelper.getInstance().queryColumn(
                                session,
                                connection,
                                offset,
                                false, false, null,
                                false, 0);
                        emitter.onSuccess(column);
                    } catch (DatabaseException e) {
                        emitter.onError(new IllegalStateException());
                        e.printStackTrace();
                    } finally {
                        DbManager.getInstance().closeDatabase();
                        DatabaseHelper.getInstance().closeDatabase();
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe((c, throwable) -> {
                    // For example, a cached column whose events list is empty goes to the network,
                    // while one with three events is shown directly.
                    if (c == null || c.events == null || c.events.isEmpty()) {
                        loadFromNetwork();
                    } else {
                        column = c;
                        if (activity != null) {
                            activity.runOnUiThread(WebUrlFragment.this::showColumn);
                        }
                    }
                }));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_url, container, false);
        bindViews(view);
        setupList();
        if (BaseApplication.instance.appInfo.hasChannelBar()) {
            titleBar.applyChannelStyle();
        }
        // Saved-pair mode takes priority, and any column passed in is then ignored for the first
        // load.
        if (useSavedPair) {
            loadSavedPage();
        } else {
            if (column == null || column.events == null || column.events.isEmpty()) {
                // The fetch runs on the executor so that the network and database work stays off
                // the main thread.
                BaseApplication.instance.singleThreadExecutor.execute(this::loadFromNetwork);
            } else {
                showColumn();
            }
        }

        // Registered here and unregistered in onDestroyView, matching the view's lifetime.
        EventBus.getDefault().register(this);
        // consume touches so they don't reach the views below
        view.setOnTouchListener((view1, motionEvent) -> true);
        return view;
    }

    public void setListeners(ActivityListener listener, NewsClickListener itemListener) {
        this.listener = listener;
        this.itemListener = itemListener;
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, column stays null and useSavedPair stays false, so the first load
        // fetches (0, "") from the network.
        Bundle args = getArguments();
        if (args != null) {
            section = (BookItem) args.getSerializable(K_1);
            column = (Book) args.getSerializable(K_2);
            useSavedPair = args.getBoolean(K_3);
        }

        // Created once in onCreate. Every load adds to it, and onDestroyView calls disposables.clear() on it.
        disposables = new CompositeDisposable();
    }

    /**
     * Delivered on the main thread. Only the subscription is made here, and the query runs on the
     * io scheduler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsPraise(NewsPraiseEvent event) {
        loadPage(event.id);
    }

    /**
     * EventBus delivery stops before super.onDestroyView, so no reload starts after this point.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // clear, unlike dispose, leaves the container usable, so loads added after the view is
        // recreated are not disposed at once.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // After this point onLoadFailed and the result callbacks skip all UI work.
        activity = null;
        super.onDetach();
    }

    /**
     * A non-static inner class, so binding can read the fragment's current section.
     */
    class NewsAdapter extends RecyclerView.Adapter<BannerNewsItemHolder> {

        private ArrayList<BookEvent> items;
        private final LayoutInflater inflater;
        private NewsClickListener itemListener;

        /**
         * A null list is replaced by a new one. Otherwise the given list is used as it is and is
         * later changed in place by setItems.
         */
        public NewsAdapter(Context context, ArrayList<BookEvent> arrayList, NewsClickListener itemListener) {
            if (arrayList == null) {
                items = new ArrayList<>();
            } else {
                items = arrayList;
            }
            inflater = LayoutInflater.from(context);
            this.itemListener = itemListener;
        }

        @Override
        public void onBindViewHolder(BannerNewsItemHolder holder, int position) {
            BookEvent bookEvent = items.get(position);
            holder.bind(section, bookEvent, position);
        }

        /**
         * Replaces the contents of the same list; null leaves it empty. The whole list is redrawn
         * each time.
         */
        public void setItems(List<BookEvent> list) {
            items.clear();
            if (list != null) items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public BannerNewsItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.holder_news_v2_text, parent, false);
            return new BannerNewsItemHolder(view, itemListener);
        }
    }
}
