/*
 * Binds one shelf book and wires its four touch targets to an ItemListener. bind stores the
 * request and works out the action code through actionFor, and the button later sends that code
 * with onActionClick. The state line shows the download state that was passed in. Each callback
 * reads the adapter position at tap time and uses the request from the latest bind.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.bean.DownloadRequest;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.image.ServerImageLoader;

/**
 * A book on the shelf: cover, name, download state and one action. The action's code tells the
 * listener what to do: 3 buy, 2 sign in and refresh the shelf, 4 continue a stopped course's
 * download (processDownloadTask goes on with its lesson), 1 start (or follow, or queue again) the
 * download. A downloaded book has no action: a tap on the row opens it.
 */
public class BookViewHolder extends RecyclerView.ViewHolder {
    /**
     * These are the download states that SeriesAdapter stores per row; a course whose
     * downloadStatus equals STATE_DONE starts there as done.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_WAIT = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_STOPPED = 4;

    public static final int ACTION_DOWNLOAD = 1;
    public static final int ACTION_LOGIN = 2;
    public static final int ACTION_BUY = 3;
    public static final int ACTION_CONTINUE = 4;

    public interface ItemListener {
        void onItemClick(View v, int position, DownloadRequest obj);

        void onItemLongClick(View view, int position, DownloadRequest obj);

        void onPrimaryClick(View view, int position, DownloadRequest obj);

        void onActionClick(View v, int position, DownloadRequest obj, int code);
    }

    private final ImageView cover;
    private final TextView name, state, action;
    private final ItemListener listener;
    private DownloadRequest request;
    /**
     * Set in bind: 0 means no action, and the button is then hidden.
     */
    private int code;

    public BookViewHolder(View itemView, ItemListener listener) {
        super(itemView);
        this.listener = listener;
        cover = itemView.findViewById(R.id.iv_bookshelf_book_cover);
        name = itemView.findViewById(R.id.tv_bookshelf_book_name);
        state = itemView.findViewById(R.id.tv_bookshelf_book_state);
        action = itemView.findViewById(R.id.btn_bookshelf_book_action);
        // The request is the one from the latest bind, and null before any bind.
        itemView.setOnClickListener(v -> listener.onItemClick(v, getAdapterPosition(), request));
        itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(v, getAdapterPosition(), request);
            return true;
        });
        cover.setOnClickListener(v -> listener.onPrimaryClick(v, getAdapterPosition(), request));
        action.setOnClickListener(v -> listener.onActionClick(v, getAdapterPosition(), request, code));
    }

    /** The action code for a book in the given download state. */
    public static int actionFor(CourseInfo course, int downloadState) {
        // Access is checked before download state, so a book that needs buying or sign-in gets
        // that action even when it is already downloaded.
        int access = BookViewHelper.checkPermission(course);
        if (access == BookViewHelper.ACCESS_BUY) return ACTION_BUY;
        if (access == BookViewHelper.ACCESS_LOGIN) return ACTION_LOGIN;
        if (downloadState == STATE_DONE) return 0;
        // Only a course continues a stopped download; any other stopped book gets ACTION_DOWNLOAD
        // again.
        return downloadState == STATE_STOPPED && BookTypeUtils.isCourse(course.type) ? ACTION_CONTINUE : ACTION_DOWNLOAD;
    }

    public void bind(CourseInfo course, DownloadRequest request, int downloadState, int progress) {
        this.request = request;
        Resources res = itemView.getResources();
        name.setText(course.name);
        ServerImageLoader.loadCover(cover, cover, ServerImageLoader.getCoverUrl(course), course.bookType);
        code = actionFor(course, downloadState);
        action.setVisibility(code == 0 ? View.GONE : View.VISIBLE);
        // Buy and sign-in labels follow the code; otherwise a stopped book is labelled continue
        // and any other book start.
        action.setText(code == ACTION_BUY ? res.getString(R.string.sts_13011) : code == ACTION_LOGIN ? res.getString(R.string.sts_12006)
                : downloadState == STATE_STOPPED ? res.getString(R.string.download_continue) : res.getString(R.string.download_start));
        switch (downloadState) {
            case STATE_WAIT:
                state.setText(R.string.download_waiting);
                break;
            case STATE_LOADING:
                state.setText(res.getString(R.string.download_progress, progress));
                break;
            case STATE_DONE:
                state.setText(R.string.download_done);
                break;
            // STATE_NONE and STATE_STOPPED clear the state line, so a stopped book shows its state
            // only through the continue label.
            default:
                state.setText(null);
        }
    }
}
