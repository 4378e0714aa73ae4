/*
 * Shows a media book's chapters with their length and download state, and keeps that state in step
 * with download events. bindData copies the chapters into a list owned by the fragment, and
 * refresh redraws the list only while the view exists. So data may arrive before onCreateView and
 * is shown when the view is built. onCreateView registers with EventBus and with the lesson-state
 * broadcast, and onDestroyView unregisters both. Taps are passed to the MultimediaCallback set by
 * the host, and nothing happens while it is null. Download state codes run from 0 to 5, and
 * stateText gives the label for each.
 */
package com.bravano.vvportal.multimedia.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.callback.MultimediaCallback;
import com.bravano.vvportal.download.DownloadDispatcher;
import com.bravano.vvportal.download.event.BookDownloadEvent;
import com.bravano.vvportal.download.event.DownloadProgressEvent;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.multimedia.TimeFormatUtil;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.model.CourseContent;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.util.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chapter page of a media book's detail: each chapter with its length and download state. A tap
 * on a chapter asks the detail page to play it, the icon to download it. Download events keep the
 * states current.
 */
public class MultimediaDownloadFragment extends BaseFragment {
    private MultimediaCallback callback;
    private CourseInfo courseInfo;
    /**
     * The fragment's own list, which bindData clears and refills in place, so the adapter always
     * reads this same instance.
     */
    private final List<Chapter> chapters = new ArrayList<>();
    private ChapterAdapter adapter;
    private TextView emptyView;

    /**
     * The arguments Bundle is empty; the course data arrives later through bindData instead.
     */
    public static MultimediaDownloadFragment newInstance() {
        Bundle args = new Bundle();
        MultimediaDownloadFragment fragment = new MultimediaDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setMultimediaCallback(MultimediaCallback callback) {
        this.callback = callback;
    }

    /**
     * May come before or after the view exists; the list shows the latest data either way.
     */
    public void bindData(CourseInfo courseInfo, CourseContent content) {
        // Each call replaces the earlier course and chapter list completely; a null content or
        // chapter list leaves the list empty.
        this.courseInfo = courseInfo;
        chapters.clear();
        if (content != null && content.chapters != null) chapters.addAll(content.chapters);
        refresh();
    }

    private void refresh() {
        // adapter is null before onCreateView and after onDestroyView, so calls then only store
        // data. emptyView is only used once the view exists.
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(chapters.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * No setup is done when attached; the callback comes through setMultimediaCallback.
     */
    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multimedia_download, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_multimedia_download);
        emptyView = view.findViewById(R.id.tv_multimedia_download_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChapterAdapter();
        recyclerView.setAdapter(adapter);
        // Shows whatever bindData stored before the view existed.
        refresh();
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view is alive.
        EventBus.getDefault().register(this);
        BroadcastHelper.registerReceiver(lessonReceiver, DownloadDispatcher.lessonStateFilter());
        return view;
    }

    /**
     * A chapter of this course started, moved on with, stopped, queued or failed its download.
     */
    private final BroadcastReceiver lessonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // States cannot be matched to a course before bindData has supplied one.
            if (courseInfo == null) return;
            for (Chapter chapter : chapters) {
                // applyLessonState reports whether it updated this chapter, and the list is
                // redrawn after each match.
                if (DownloadDispatcher.applyLessonState(intent, courseInfo.id, chapter)) refresh();
            }
        }
    };

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        BroadcastHelper.unregisterReceiver(lessonReceiver);
        // Clearing the adapter makes later refresh calls no-ops, so bindData or events after this
        // point never touch the destroyed views.
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Returns false until bindData has set a course.
     */
    private boolean isThisCourse(int bookId) {
        return courseInfo != null && courseInfo.id == bookId;
    }

    /**
     * A lesson of this course finished downloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonDownloadOK(DownloadProgressEvent event) {
        if (!isThisCourse(event.bookId)) return;
        for (Chapter chapter : chapters) {
            // Matches on the chapter id when the event names a media item, otherwise on the
            // chapter index. For example, byMedia false with lessonNo 3 marks the chapter whose
            // index is 3 as state 3.
            if (event.byMedia ? chapter.id == event.mediaId : chapter.index == event.lessonNo) {
                chapter.downloadState = 3;
            }
        }
        refresh();
    }

    /**
     * The course's own download (its record, not its chapters) stopped or failed (2): the chapters
     * still waiting or downloading stop with it. Its start, progress and end (1, 3, 4) are the
     * record's alone; each chapter tells its own (lessonReceiver, onLessonDownloadOK).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookDownloadEvent(BookDownloadEvent event) {
        // Only type 2 is handled here; other types concern the course record alone.
        if (!isThisCourse(event.bookId) || event.type != 2) return;
        for (Chapter chapter : chapters) {
            // Only states 1 and 4 move to 2. Finished or idle chapters keep their state.
            if (chapter.downloadState == 1 || chapter.downloadState == 4) chapter.downloadState = 2;
        }
        refresh();
    }

    private String stateText(Chapter chapter) {
        switch (chapter.downloadState) {
            case 1:
                // Shows the current progress, for example 42 gives "42%".
                return String.format(Locale.getDefault(), "%d%%", chapter.downloadProgress);
            case 2:
                return getString(R.string.sts_14010);
            case 3:
                return getString(R.string.mm_downloaded);
            case 4:
                return getString(R.string.sts_18001);
            case 5:
                return getString(R.string.sts_18007);
            default:
                // State 0 and any unknown code show no text.
                return "";
        }
    }

    private class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView duration;
            final TextView state;
            final View download;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_multimedia_download_title);
                duration = itemView.findViewById(R.id.tv_multimedia_download_duration);
                state = itemView.findViewById(R.id.tv_multimedia_download_state);
                download = itemView.findViewById(R.id.btn_multimedia_download);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_multimedia_download, parent, false));
        }

        /**
         * The first play of a course that the player does not hold yet goes through the detail
         * page's pay and playback screen.
         */
        @Override
        public void onBindViewHolder(Holder holder, int position) {
            Chapter chapter = chapters.get(position);
            holder.title.setText(chapter.title);
            TimeFormatUtil.setTime(holder.duration, chapter.duration);
            holder.state.setText(stateText(chapter));
            // The download button shows only for states 0, 2 and 5, and is hidden while a download
            // is in state 1 or 4 or finished (3).
            holder.download.setVisibility(chapter.downloadState == 0 || chapter.downloadState == 2 || chapter.downloadState == 5 ? View.VISIBLE : View.GONE);
            // Listeners are set again on every bind because holders are reused; each one captures
            // the chapter of the current position.
            holder.download.setOnClickListener(v -> {
                if (callback != null) callback.onDownloadClick(courseInfo, chapter);
            });
            holder.itemView.setOnClickListener(v -> {
                if (callback == null) return;
                CourseInfo playing = MultimediaService.getPendingCourse();
                // The first argument is true when the service holds no pending course or a
                // different one than this page's course.
                callback.onPlayClick(playing == null || playing.id != courseInfo.id, chapter);
            });
        }

        @Override
        public int getItemCount() {
            return chapters.size();
        }
    }
}
