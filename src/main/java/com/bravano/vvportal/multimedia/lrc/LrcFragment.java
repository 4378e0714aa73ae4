/*
 * Shows lyrics for the current track of the hosting MultimediaActivity in one of three views: a
 * RecyclerView of lines, a WebView filled from the course's JSON, or a plain scrolling text view.
 * updateViewState picks the visible one from the activity's LrcData, current Chapter and
 * CourseInfo. The player drives the list through scrollToIndex, which moves the highlight and
 * scrolls unless the user is dragging, and tapping a line seeks the activity to that line's time.
 * onCreateView must run restoreState, initViews and initRecyclerView in that order, because
 * updateViewState, called at the end of initRecyclerView, reads the web, text and list views found
 * in initViews.
 */
package com.bravano.vvportal.multimedia.lrc;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.animator.LrcItemAnimator;
import com.bravano.vvportal.fragment.VisibilityFragment;
import com.bravano.vvportal.helper.WebViewHelper;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.recyclerview.viewholder.LrcHolder;
import com.bravano.vvportal.util.ViewUtils;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

public class LrcFragment extends VisibilityFragment implements LrcHolder.Listener {
    /**
     * Set in onAttachContext and cleared in onDetach; every data lookup here goes through it, so
     * those methods only work while the fragment is attached.
     */
    private MultimediaActivity activity;
    private RecyclerView recyclerView;
    private ViewGroup webContainer;
    private WebView webView;
    private LrcAdapter adapter;
    /**
     * Last data passed to setLrcData; onItemClick maps tapped positions to times through it, not
     * through the adapter's list.
     */
    private LrcData lrcData;

    // 最后一次播放的句子序号
    private int lastIndex;
    /**
     * Line the player is on now; the delayed re-scroll after a fling returns to it, and -1 means
     * no line.
     */
    private int curIndex;

    /**
     * True from the start of a drag until a delayed callback clears it; while true, scrollToIndex
     * moves the highlight but leaves the list where the user put it.
     */
    private boolean scrolling;

    /**
     * Only the most recent web-lyrics load is kept, so each loadLrcWeb call replaces the previous
     * handle.
     */
    private Disposable disposable;

    private TextView lrcTextView;

    /**
     * Wraps lrcTextView; shown when the course has no lines and no lyrics JSON.
     */
    private View scrollView;

    /**
     * Nulling the field makes a second call a no-op. Both onDestroy and onDestroyView call this.
     */
    private void releaseWebView() {
        if (webView != null) {
            WebViewHelper.destroyWebView(webView);
            webView = null;
        }
    }

    /**
     * The WebView is built in code and added to fill webContainer, so webContainer must already be
     * found; initViews calls this last for that reason.
     */
    private void initWebView() {
        Context context = getActivity();
        webView = new WebView(context);
        webContainer.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebViewHelper.initWebView(webView);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A transparent background lets whatever is behind the container show through the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    public static LrcFragment newInstance() {
        Bundle args = new Bundle();
        LrcFragment fragment = new LrcFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter gets this fragment as its listener, so taps on rows reach onItemClick.
     */
    private void initRecyclerView() {
        Context context = activity;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new LrcAdapter(context, this);
        recyclerView.setAdapter(adapter);

        LrcItemAnimator animator = new LrcItemAnimator();
        recyclerView.setItemAnimator(animator);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Any new drag stops automatic scrolling at once, even during a pending delayed
                // callback.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrolling = true;
                } else {
                    // delay the roll to the playing one
                    recyclerView.postDelayed(() -> {
                        scrolling = false;
                        // Only a gesture that ended in a fling calls scrollToPosition with curIndex. After an
                        // IDLE change, only scrolling is cleared.
                        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                            recyclerView.scrollToPosition(curIndex);
                        }
                    }, 2000);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {

            }
        });

        // Runs once the adapter exists, so a matching LrcData can be pushed straight into it.
        updateViewState();
    }

    /**
     * Does nothing when there is no CourseInfo, and emits nothing when lrcJson is empty or has no
     * "value". Failures go to ErrorLogger. The subscription is kept so onDestroyView can dispose it.
     */
    private void loadLrcWeb() {
        CourseInfo courseInfo = activity.getCourseInfo();
        if (courseInfo == null) {
            return;
        }

        // 在后台线程解析网页歌词，主线程加载到 WebView
        disposable = Single.create((SingleOnSubscribe<String>) emitter -> {

            if (!TextUtils.isEmpty(courseInfo.lrcJson)) {
                // A malformed lrcJson throws JSONException here; Single.create turns the throw
                // into an error, which the subscriber sends to ErrorLogger.
                JSONObject jsonObject = new JSONObject(courseInfo.lrcJson);
                String encodeLrc = jsonObject.optString("value");
                if (!TextUtils.isEmpty(encodeLrc)) {
                    WebViewHelper.decode(encodeLrc);
                    if (!TextUtils.isEmpty(encodeLrc)) {
                        // If nothing reaches onSuccess, the Single simply never completes and the
                        // WebView stays blank until onDestroyView disposes it.
                        emitter.onSuccess(encodeLrc);
                    }
                }
            }

        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(d -> WebViewHelper.loadContent(webView, d), e -> ErrorLogger.log(e));
    }

    /**
     * The WebView is created after the containers are found, since initWebView adds it to
     * webContainer.
     */
    private void initViews(View v) {
        recyclerView = v.findViewById(R.id.rv_multimedia_lrc);
        webContainer = v.findViewById(R.id.container_lrc_web_view);

        lrcTextView = v.findViewById(R.id.tv_multimedia_lrc);
        scrollView = v.findViewById(R.id.sv_multimedia_lrc);
        initWebView();
    }

    /**
     * Indices survive recreation through the keys written in onSaveInstanceState; a fresh start
     * uses -1 for both, which updateSelection treats as out of range.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            lastIndex = savedInstanceState.getInt("key_last_index");
            curIndex = savedInstanceState.getInt("key_cur_index");
        } else {
            resetIndex();
        }
    }

    /**
     * Pauses the page while the fragment is hidden and resumes it in onVisible.
     */
    @Override
    protected void onInvisible() {
        WebViewHelper.pause(webView);
    }

    @Override
    protected void onVisible() {
        WebViewHelper.resume(webView);
    }

    /**
     * Only the adapter's list is emptied; the lrcData field and the saved indices are left as they
     * are.
     */
    public void clearLrc() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * Branches are tried in order, and when none applies (no chapter lyrics and no CourseInfo)
     * only the WebView is hidden while the list and text keep their previous visibility.
     */
    public void updateViewState() {
        LrcData lrcData = activity.getLrcData();
        CourseInfo courseInfo = activity.getCourseInfo();

        Chapter chapter = activity.getCurrentTrack();

        // 先隐藏网页 再判断
        webView.setVisibility(View.INVISIBLE);

        // lrc
        if (lrcData != null && chapter != null &&
                lrcData.chapterId == chapter.id &&
                lrcData.bookId == activity.bookId) {

            // Both chapterId and bookId must match; for example LrcData for chapter 7 of book 3 is
            // used only while chapter 7 of book 3 is playing.
            setLrcData(lrcData);

            webView.setVisibility(View.INVISIBLE);
            scrollView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

        } else if (chapter != null && chapter.hasLrc()) {

            // The chapter has lyrics but no matching LrcData yet, so the list is shown with
            // whatever the adapter already holds.
            webView.setVisibility(View.INVISIBLE);
            scrollView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

        } else if (courseInfo != null) {

            // Course-level fallback: the list is hidden and either the web page or the plain text
            // is shown.
            recyclerView.setVisibility(View.INVISIBLE);

            if (!TextUtils.isEmpty(courseInfo.lrcJson)) {
                webView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.INVISIBLE);

                // Starts a fresh asynchronous load each time this branch runs.
                loadLrcWeb();

            } else {
                webView.setVisibility(View.INVISIBLE);
                scrollView.setVisibility(View.VISIBLE);

                ViewUtils.setText(lrcTextView, courseInfo.lrcText);
            }
        }
    }

    /**
     * With -1 the first scrollToIndex has nothing to deselect and only selects the new line.
     */
    public void resetIndex() {
        lastIndex = -1;
        curIndex = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multimedia_lrc, container, false);

        restoreState(savedInstanceState);

        initViews(view);

        initRecyclerView();

        return view;
    }

    /**
     * The field is stored first, so onItemClick sees the data even when the adapter does not exist
     * yet before onCreateView.
     */
    public void setLrcData(LrcData lrcData) {
        this.lrcData = lrcData;
        if (adapter != null) {
            adapter.setData(lrcData);
        }
    }

    @Override
    protected void onAttachContext(Context context) {
        // The cast requires the host to be a MultimediaActivity; any other host throws
        // ClassCastException here.
        this.activity = (MultimediaActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read in restoreState.
        outState.putInt("key_last_index", lastIndex);
        outState.putInt("key_cur_index", curIndex);
    }

    @Override
    public void onItemClick(int position) {
        // Positions are checked against lrcData.items, so a tap that falls outside it is ignored.
        if (lrcData != null && position >= 0 && position < lrcData.items.size()) {
            LrcItem item = lrcData.items.get(position);
            activity.seekTo(item.time);
        }
    }

    /**
     * For example, with lastIndex 4, scrollToIndex(5) deselects 4, selects 5 and sets lastIndex to
     * 5; a repeat call with 5 skips the selection change and only scrolls again.
     */
    public void scrollToIndex(int playIndex) {
        this.curIndex = playIndex;

        if (lastIndex != playIndex) {
            if (adapter != null) {
                adapter.updateSelection(lastIndex, playIndex);
            }

            lastIndex = playIndex;
        }

        if (!scrolling) {
            // Needs recyclerView, so this must not be called before onCreateView.
            recyclerView.scrollToPosition(playIndex);
        }
    }

    @Override
    public void onDestroy() {
        releaseWebView();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Disposing before releasing the WebView stops a pending load from landing on a WebView
        // that is being destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        releaseWebView();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Later calls that read activity would fail with a NullPointerException after this point.
        activity = null;
        super.onDetach();
    }

    /**
     * Holds its own list of the same LrcItem objects as the LrcData, so the selected flag set here
     * lives on those shared items.
     */
    private class LrcAdapter extends RecyclerView.Adapter<LrcHolder> {
        private final LayoutInflater inflater;
        private ArrayList<LrcItem> list;
        private LrcHolder.Listener listener;

        /**
         * Copied from LrcData and passed to every holder, which decides how a row is drawn.
         */
        private boolean timed;

        LrcAdapter(Context context, LrcHolder.Listener listener) {
            super();
            this.inflater = LayoutInflater.from(context);
            this.list = new ArrayList<>();
            this.listener = listener;
        }

        /**
         * Indices outside the list, such as the initial -1, are skipped, so either half can run
         * alone.
         */
        public void updateSelection(int lastIndex, int index) {
            final int count = list.size();
            if (lastIndex >= 0 && lastIndex < count) {
                list.get(lastIndex).selected = false;
                notifyItemChanged(lastIndex);
            }

            if (index >= 0 && index < count) {
                list.get(index).selected = true;
                notifyItemChanged(index);
            }
        }

        /**
         * data must not be null, because its items are read directly; the whole list is replaced
         * and redrawn.
         */
        public void setData(LrcData data) {
            list.clear();
            list.addAll(data.items);
            timed = data.timed;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(LrcHolder holder, int position) {
            holder.bind(list.get(position), position, timed);
        }

        public void clear() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public LrcHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.holder_lrc, parent, false);
            return new LrcHolder(view, listener);
        }
    }
}
