/*
 * Shows a book's pages as a two-column grid inside BookActivity, with each grid cell holding a
 * two-page spread. The fragment takes page count, reading direction, bookmarks, book id and
 * thumbnail URL format from the activity's ViewerBookState, and passes the activity itself as the
 * page click listener. A thumbnail found in the shared image cache is shown at once. Otherwise a
 * default image is shown and a ThumbnailLoadTask runs on the fragment's thread pool and reports
 * back through onImageLoaded. That callback posts through the handler created in onCreate and
 * applies the bitmap only if the view's tag still names that page, which keeps late results off
 * recycled cells.
 */
package com.bravano.vvportal.viewer.thumbnail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.awsomedemo.DemoTool;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.util.DefaultImageHelper;
import com.bravano.vvportal.viewer.book.page.PageUrls;
import com.bravano.vvportal.viewer.book.state.ViewerBookState;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MenuThumbnailFragment extends BaseFragment {
    /**
     * Set in onAttachContext and cleared in onDetach; onCreateView and setupRecyclerView
     * dereference it in between.
     */
    private BookActivity activity;
    private ViewerBookState viewerInfo;

    private RecyclerView recyclerView;
    private ExecutorService executor;
    private Handler handler;

    public static MenuThumbnailFragment newInstance() {
        return new MenuThumbnailFragment();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        BookActivity bookActivity = activity;
        ViewerBookState bookInfo = viewerInfo;
        // BookActivity must implement OnPageClickListener, since it is passed here as the click
        // listener.
        ThumbnailAdapter adapter = new ThumbnailAdapter(bookActivity, bookInfo.pageCount, bookInfo.rightFirst, bookInfo.bookmarkPages, bookActivity);
        recyclerView.addOnScrollListener(new ThumbnailScrollListener());
        // The adapter is attached on a later pass of the message queue rather than inside
        // onCreateView.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(adapter);
            }
        });
    }

    private void findViews(View view) {
        recyclerView = view.findViewById(R.id.rv_menu_thumbnail);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewer_fragement_menu_thumbnail, container, false);
        // Relies on onAttachContext having already set activity.
        viewerInfo = activity.viewerBookState;
        findViews(view);
        setupRecyclerView();
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = ((BookActivity) getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A cached pool starts threads as needed, so several uncached thumbnails can load at the
        // same time.
        executor = Executors.newCachedThreadPool();
        // Created in onCreate, so posts run on the thread that created the fragment, which for
        // fragments is the main thread.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        // Drops pending bitmap posts so none of them touches views after destruction.
        handler.removeCallbacksAndMessages(null);
        executor.shutdown();
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailViewHolder> {
        private final LayoutInflater inflater;
        private final int totalPages;
        private final boolean rightFirst;
        private ArrayList<Integer> bookmarkedPages;

        public ThumbnailAdapter(Context context, int totalPages, boolean rightFirst, ArrayList<Integer> bookmarkedPages, OnPageClickListener pageClickListener) {
            inflater = LayoutInflater.from(context);
            this.bookmarkedPages = bookmarkedPages;
            this.totalPages = totalPages;
            this.rightFirst = rightFirst;
            this.pageClickListener = pageClickListener;
            // A null bookmark list becomes an empty one, so onBindViewHolder can call contains
            // without a null check.
            if (bookmarkedPages == null) this.bookmarkedPages = new ArrayList<>();
        }

        /**
         * 根据添加空白页的总页数计算页面数量
         */
        private int pageCount() {
            // Example: 5 pages read right-first become 6 slots and 3 rows; 5 pages otherwise give
            // 5 / 2 = 2 with remainder 1, so 3 rows; 4 pages otherwise give 2 rows.
            int total = totalPages;
            if (rightFirst) {
                total += 1;
            }

            int yu = total % 2;
            int c = total / 2;
            return yu != 0 ? c + 1 : c;
        }

        @Override
        public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
            // each row shows a spread of two pages
            int rightPage, leftPage;
            // With rightFirst, row 0 pairs pages 0 and 1 and row 2 pairs 4 and 5; otherwise row 0
            // pairs 1 and 2 and row 2 pairs 5 and 6. Page 0 is below 1, so bindPage shows it
            // blank.
            if (rightFirst) {
                leftPage = position * 2;
                rightPage = leftPage + 1;
            } else {
                leftPage = (position + 1) * 2 - 1;
                rightPage = leftPage + 1;
            }
            boolean left = bookmarkedPages.contains(leftPage);
            boolean right = bookmarkedPages.contains(rightPage);
            // totalPages becomes the holder's lastPage, so a page past the end is blanked and
            // ignored on click.
            holder.bindPage(totalPages, leftPage, rightPage, left, right);
        }

        @Override
        public int getItemCount() {
            return pageCount();
        }

        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.viewer_item_menu_thumbnail, parent, false);
            ThumbnailViewHolder holder = new ThumbnailViewHolder(view);
            // The listener is fixed at creation, so every recycled holder reports to the same
            // listener.
            holder.setOnPageClickListener(pageClickListener);
            return holder;
        }

        private OnPageClickListener pageClickListener;
    }

    public interface OnPageClickListener {
        void onPageClick(int page);
    }

    class ThumbnailViewHolder extends RecyclerView.ViewHolder implements ThumbnailLoadTask.ImageLoadCallback, View.OnClickListener {
        private ImageView thumbnailLeft;
        private ImageView thumbnailRight;
        private View bookmarkLeftView;
        private View bookmarkRightView;
        private TextView pageLeftText;
        private TextView pageRightText;
        private OnPageClickListener pageClickListener;
        /**
         * Read from dimension resources once per holder and passed to each load task as the target
         * size.
         */
        private final int thumbWidth, thumbHeight;
        /**
         * The pages of the last bound spread, read by onClick.
         */
        private int leftPage, rightPage, lastPage;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
            Resources resources = BaseApplication.instance.getResources();
            thumbWidth = (int) resources.getDimension(R.dimen.viewer_thumbnail_width);
            thumbHeight = (int) resources.getDimension(R.dimen.viewer_thumbnail_height);
            thumbnailLeft.setOnClickListener(this);
            thumbnailRight.setOnClickListener(this);
        }

        private void bindViews(View itemView) {
            thumbnailLeft = itemView.findViewById(R.id.iv_viewer_thumbnail_left);
            thumbnailRight = itemView.findViewById(R.id.iv_viewer_thumbnail_right);
            bookmarkLeftView = itemView.findViewById(R.id.iv_viewer_thumbnail_bookmark_left);
            bookmarkRightView = itemView.findViewById(R.id.iv_viewer_thumbnail_bookmark_right);
            pageLeftText = itemView.findViewById(R.id.tv_viewer_thumbnail_left);
            pageRightText = itemView.findViewById(R.id.tv_viewer_thumbnail_right);
        }

        private void setDefaultThumbnail(ImageView imageView) {
            // The default bitmap is cached under one fixed key and shared by every cell; if it
            // cannot be created, the view gets a null bitmap.
            final String KEY_THUMBNAIL_DEFAULT = "default_thumbnail_image_key";
            Bitmap bitmap = BaseApplication.instance.imageCache.getBitmap(KEY_THUMBNAIL_DEFAULT);
            if (bitmap == null) {
                bitmap = DefaultImageHelper.getDefaultThumbnail();
                if (bitmap != null) {
                    BaseApplication.instance.imageCache.putBitmap(KEY_THUMBNAIL_DEFAULT, bitmap);
                }
            }
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        private void loadThumbnail(ImageView imageView, int page) {
            final String cacheKey = PageUrls.getPageKey(viewerInfo.bookId, page);
            // The tag is set before the cache lookup, so a task started earlier for another page
            // is recognized as stale in onImageLoaded.
            imageView.setTag(cacheKey);
            Bitmap bitmap = BaseApplication.instance.imageCache.getBitmap(cacheKey);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                final String decodedText = DemoTool.socialEIrelia(new int[]{12, 34, 1, 25, 34, 22, 1, 12, 14, 27, 34, 12, 34, 1, 25,
                        34, 22, 1, 12, 14, 27, 34});
                // The URL is thumbnailUrlFormat formatted with the page number; onImageLoaded
                // later compares its key argument with this view's tag.
                ThumbnailLoadTask task = new ThumbnailLoadTask(this, String.format(viewerInfo.thumbnailUrlFormat, page), page, imageView, thumbWidth, thumbHeight, decodedText, cacheKey);
                executor.execute(task);
            }
        }

        public void bindPage(int lastPage, int left, int right, boolean leftB, boolean rightB) {
            this.leftPage = left;
            this.rightPage = right;
            this.lastPage = lastPage;
            // Holders are recycled, so both bookmark markers are reset first and reappear only for
            // bookmarked pages.
            bookmarkLeftView.setVisibility(View.INVISIBLE);
            bookmarkRightView.setVisibility(View.INVISIBLE);

            // Page 0 occurs only in right-first layouts and stays blank; clearing the tag makes
            // any late result for this view be dropped.
            if (left < 1) {
                pageLeftText.setVisibility(View.GONE);
                thumbnailLeft.setTag(null);
                thumbnailLeft.setImageBitmap(null);
            } else {
                if (leftB) bookmarkLeftView.setVisibility(View.VISIBLE);
                pageLeftText.setVisibility(View.VISIBLE);
                pageLeftText.setText(String.valueOf(left));
                // The default image goes in first and stays while the load runs or if it fails.
                setDefaultThumbnail(thumbnailLeft);
                loadThumbnail(thumbnailLeft, left);
            }

            // Example: with 5 pages not read right-first, row 2 holds pages 5 and 6; 6 exceeds
            // lastPage 5, so the right cell is blanked.
            if (right > lastPage) {
                pageRightText.setVisibility(View.GONE);
                thumbnailRight.setTag(null);
                thumbnailRight.setImageBitmap(null);
            } else {
                if (rightB) bookmarkRightView.setVisibility(View.VISIBLE);
                pageRightText.setVisibility(View.VISIBLE);
                pageRightText.setText(String.valueOf(right));
                setDefaultThumbnail(thumbnailRight);
                loadThumbnail(thumbnailRight, right);
            }
        }

        public void setOnPageClickListener(OnPageClickListener listener) {
            pageClickListener = listener;
        }

        @Override
        public void onImageLoaded(final String key, final Bitmap bitmap, final ImageView imageView) {
            // A null bitmap is ignored, leaving the default thumbnail; otherwise the view is
            // updated through the handler's thread.
            if (bitmap != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final String tag = (String) imageView.getTag();
                        // If the view was rebound to another page or blanked, its tag no longer
                        // equals key and this stale result is dropped.
                        if (TextUtils.isEmpty(tag) || !key.equals(tag)) return;
                        imageView.setImageBitmap(bitmap);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            int page = 1;
            switch (v.getId()) {
                case R.id.iv_viewer_thumbnail_left:
                    page = leftPage;
                    break;
                case R.id.iv_viewer_thumbnail_right:
                    page = rightPage;
                    break;
            }
            // Clicks on a blank cell are filtered out: page 0 on the left, or a right page past
            // lastPage.
            if (page <= lastPage && page != 0) {
                if (pageClickListener != null) {
                    pageClickListener.onPageClick(page);
                }
            }
        }
    }

    class ThumbnailScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }
}
