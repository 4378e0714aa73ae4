/*
 * Keeps a download state and a percentage for each row in arrays that run parallel to the course
 * list, so the notifyDownload calls can change one row by book id without touching the course
 * data. Each call finds the row, writes the arrays and posts notifyItemChanged to the handler, and
 * binding then hands the arrays' values to BookViewHolder. A touch listener on every created row
 * records whether a finger is down, which isTouchActive reports.
 */
package com.bravano.vvportal.recycler.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.bean.DownloadRequest;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.recyclerview.viewholder.BookViewHolder;

import java.util.ArrayList;

/**
 * The books of a shelf series with their download states, which the download broadcasts update
 * by book id. Row updates are posted to the page's handler.
 */
public class SeriesAdapter extends RecyclerView.Adapter<BookViewHolder> {
    private final Context context;
    private final Handler handler;
    private final ArrayList<CourseInfo> list;
    private final BookViewHolder.ItemListener listener;
    /**
     * Sized once from the list at construction, so index i always belongs to list position i.
     */
    private final int[] states;
    private final int[] progress;
    private boolean touchActive;

    public SeriesAdapter(Context context, Handler handler, ArrayList<CourseInfo> list, BookViewHolder.ItemListener listener) {
        this.context = context;
        this.handler = handler;
        this.list = list != null ? list : new ArrayList<>();
        this.listener = listener;
        states = new int[this.list.size()];
        progress = new int[this.list.size()];
        for (int i = 0; i < states.length; i++) {
            // Only a finished download is carried over from the course data: any other status
            // starts as STATE_NONE with progress 0, so a course already marked done shows no
            // download action.
            states[i] = this.list.get(i).downloadStatus == BookViewHolder.STATE_DONE ? BookViewHolder.STATE_DONE : BookViewHolder.STATE_NONE;
        }
    }

    /** Whether a finger is on one of the rows. */
    public boolean isTouchActive() {
        return touchActive;
    }

    private int indexOf(int bookId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == bookId) return i;
        }
        return -1;
    }

    private void update(int bookId, int state, int value) {
        int i = indexOf(bookId);
        // A book id that is not on this shelf is ignored.
        if (i == -1) return;
        states[i] = state;
        progress[i] = value;
        // Posting runs the row refresh on the handler's thread, after the arrays already hold the
        // new values.
        handler.post(() -> notifyItemChanged(i));
    }

    public void notifyDownloadWait(int bookId) {
        update(bookId, BookViewHolder.STATE_WAIT, 0);
    }

    public void notifyDownloadStart(int bookId) {
        update(bookId, BookViewHolder.STATE_LOADING, 0);
    }

    public void notifyDownloadProgress(int bookId, int value) {
        update(bookId, BookViewHolder.STATE_LOADING, value);
    }

    public void notifyDownloadStop(int bookId) {
        int i = indexOf(bookId);
        // Keeps the last reported percentage, so a row stopped at 40 still carries 40.
        if (i != -1) update(bookId, BookViewHolder.STATE_STOPPED, progress[i]);
    }

    public void notifyDownloadOk(int bookId) {
        update(bookId, BookViewHolder.STATE_DONE, 100);
    }

    /** The book at position was bought: its offer now says so. */
    public void notifyPaySuccess(int position, PeriodGoods periodGoods) {
        if (position < 0 || position >= list.size()) return;
        if (periodGoods != null) list.get(position).periodGoods = periodGoods;
        // A null periodGoods still refreshes the row.
        handler.post(() -> notifyItemChanged(position));
    }

    @NonNull
    @Override
    public BookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BookViewHolder holder = new BookViewHolder(LayoutInflater.from(context).inflate(R.layout.holder_bookshelf_book, parent, false), listener);
        holder.itemView.setOnTouchListener((v, event) -> {
            int a = event.getActionMasked();
            // Up, cancel or any other action sets it back to false, and returning false leaves the
            // row's click handling intact.
            touchActive = a == MotionEvent.ACTION_DOWN || a == MotionEvent.ACTION_MOVE;
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BookViewHolder holder, int position) {
        CourseInfo course = list.get(position);
        // A new request is built on each bind, with the course as both book and item, and it is
        // the one the holder hands to its listener.
        DownloadRequest request = new DownloadRequest();
        request.book = course;
        request.item = course;
        holder.bind(course, request, states[position], progress[position]);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
