/*
 * onCreateView builds a three-column grid and registers one receiver. loadShelf sends the request
 * whose parsed result comes back by broadcast, and showBooks fills the grid from it. The host
 * activity triggers reloads through the OnBookshelfListener calls, after this fragment registers
 * itself on attach. The tag, made from the class name and the creation time, keeps this instance's
 * answers apart from those of other pages.
 */
package com.bravano.vvportal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.list.adapter.SearchResultAdapter;
import com.bravano.vvportal.listener.OnBookshelfListener;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.worker.parse.StoreWorker;

import java.util.ArrayList;
import java.util.Map;

/**
 * The store's bookshelf tab: the books on the signed-in user's shelf, asked from the server each
 * time the tab is shown and when the user signs in or out. The answer is parsed with flag 93 under
 * this page's tag and comes back as "bookshelf_books_success" + tag (extra KEY_WORKER_DATA, a list
 * of Book) or "bookshelf_books_fail" + tag. A book just added (pending) is scrolled into view.
 */
public class BookshelfFragment extends BaseFragment implements OnBookshelfListener {

    private BookStoreActivity activity;
    private SearchResultAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyView;
    private BroadcastReceiver receiver;
    private String tag;
    /**
     * The value -1 means no book is waiting to be scrolled to; both showBooks and onBookshelfHide
     * set it back to -1.
     */
    private int pendingBookId = -1;

    public static BookshelfFragment newInstance() {
        return new BookshelfFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BookStoreActivity) context;
        // Hands this fragment to the host activity as its OnBookshelfListener.
        activity.setBookshelfListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation gets a new tag, so the requests and broadcast actions of an earlier
        // instance no longer match this one.
        tag = BookshelfFragment.class.getSimpleName() + System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_store_bookshelf, container, false);
        recyclerView = v.findViewById(R.id.rv_store_bookshelf);
        emptyView = v.findViewById(R.id.tv_store_bookshelf_empty);
        adapter = new SearchResultAdapter(getContext(), null, activity);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        // Registering before loadShelf puts the answer's actions in the filter before the request
        // is sent.
        registerReceiver();
        loadShelf();
        return v;
    }

    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (("bookshelf_books_success" + tag).equals(intent.getAction())) {
                    // A success broadcast with no list extra reaches showBooks as null and shows
                    // the empty view.
                    showBooks((ArrayList<Book>) intent.getSerializableExtra("KEY_WORKER_DATA"));
                } else if (("bookshelf_books_fail" + tag).equals(intent.getAction())) {
                    showBooks(null);
                } else if ("global_login_notify".equals(intent.getAction()) || "logout_success".equals(intent.getAction())) {
                    // Signing in or out changes whose shelf is shown, so the shelf is requested
                    // again.
                    loadShelf();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("bookshelf_books_success" + tag);
        filter.addAction("bookshelf_books_fail" + tag);
        filter.addAction("global_login_notify");
        filter.addAction("logout_success");
        BroadcastHelper.registerReceiver(receiver, filter);
    }

    /**
     * Example: with books of ids 7, 12 and 30 and pendingBookId 12, the grid scrolls to position
     * 1. If no id matches, the grid stays where it is, and in either case the pending id is
     * cleared.
     */
    private void showBooks(ArrayList<Book> books) {
        if (books == null) books = new ArrayList<>();
        adapter.setData(books);
        emptyView.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).id == pendingBookId) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
        pendingBookId = -1;
    }

    /**
     * Only a signed-in user has a shelf; offline nothing is asked.
     */
    private void loadShelf() {
        // Showing an empty list here also shows the empty view instead of leaving the previous
        // user's books on screen.
        if (BaseApplication.instance.getCurrentUser() == null || !NetworkUtils.isNetworkAvailable()) {
            showBooks(null);
            return;
        }
        NetworkUtils.requestUserBooks(tag, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> head) {
                StoreWorker.parseBookshelf(93, response, tag);
            }

            @Override
            public void onError(Throwable error) {
                // A failed request keeps whatever books are already shown and only reports the
                // error through the activity; the empty view is left unchanged.
                activity.showNetworkError();
            }
        });
    }

    @Override
    public void onBookshelfShow(boolean hasPendingBook, int bookId, boolean pendingFlag) {
        if (hasPendingBook) pendingBookId = bookId;
        // adapter is null until onCreateView has run. Before that the pending id is only stored,
        // and the loadShelf call in onCreateView later uses it.
        if (adapter != null) loadShelf();
    }

    @Override
    public void onBookshelfHide() {
        pendingBookId = -1;
    }

    @Override
    public void onDestroyView() {
        // The receiver belongs to the view and is removed here, while the request is cancelled
        // only in onDestroy.
        BroadcastHelper.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        BaseApplication.instance.cancelRequestByTag(tag);
        super.onDestroy();
    }
}
